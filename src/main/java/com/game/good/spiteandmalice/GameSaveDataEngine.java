/*
 * Serializable copy of nine GameEngine fields: layout, play flag, state, move count, dealer, turn,
 * two score totals and wild-card suit. saveData and loadData copy the same fields in opposite
 * directions, and the layout is passed by reference, so it is shared until it is written out.
 */
package com.game.good.spiteandmalice;

import java.io.Serializable;

class GameSaveDataEngine implements Serializable {

    private static final long serialVersionUID = 1L;

    CardLayout layout;
    /**
     * This default of true holds only until saveData overwrites it with the engine's flag.
     */
    boolean playing=true;
    int state;
    int moves;
    int dealer;
    int turn;
    int totalScoreS;
    int totalScoreN;
    int seqWildSuit;

    public GameSaveDataEngine(){
    }

    public void saveData(GameEngine engine){
        layout = engine.layout;
        playing = engine.playing;
        state = engine.state;
        moves = engine.moves;
        dealer = engine.dealer;
        turn = engine.turn;
        totalScoreS = engine.totalScoreS;
        totalScoreN = engine.totalScoreN;
        seqWildSuit = engine.seqWildSuit;
    }

    public void loadData(GameEngine engine){
        engine.layout = layout;
        engine.playing = playing;
        engine.state = state;
        engine.moves = moves;
        engine.dealer = dealer;
        engine.turn = turn;
        engine.totalScoreS = totalScoreS;
        engine.totalScoreN = totalScoreN;
        engine.seqWildSuit = seqWildSuit;
    }

}

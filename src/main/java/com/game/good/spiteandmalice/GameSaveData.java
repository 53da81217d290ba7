/*
 * Top-level object written to the save file: engine, AI and panel holders, made in the constructor
 * so saving code can fill them at once, plus the panel state and the AI level checked on load.
 */
package com.game.good.spiteandmalice;

import java.io.Serializable;

class GameSaveData implements Serializable{

    private static final long serialVersionUID = 1L;

    GameSaveDataEngine engine;
    GameSaveBrain brain;
    GameSavePanel panel;

    int state;
    int aiLevel;

    public GameSaveData(){
        engine = new GameSaveDataEngine();
        brain = new GameSaveBrain();
        panel = new GameSavePanel();
    }

}

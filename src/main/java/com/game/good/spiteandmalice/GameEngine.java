/*
 * Holds the rules and shared state of a two-player card game: it builds one mixed stock or a split
 * pair of stocks from the settings, shuffles them, and hands them to a CardLayout. That layout
 * holds every hand, discard, goal and center pile. The engine also tracks turn, dealer, move
 * count, phase and score. Move code first reads a card with getCardFromType, tests it with
 * enableCenterCard or enableDiscardCard, and moves it with popCardFromType and setCardFromType.
 * Wild cards played to a center pile get a rank and rotating suit from setWildCardRank. newgame
 * must run before play, since it resets counters and builds the layout.
 */
package com.game.good.spiteandmalice;

import java.util.Random;

public class GameEngine implements Cloneable {

    /**
     * Player ids returned by getTurn, getDealer and checkWinner; NOPLAYER is what checkWinner
     * gives for a tie.
     */
    static final int PLAYERS = 1;
    static final int PLAYERN = 2;
    static final int NOPLAYER = 3;

    /**
     * Source or target kinds for the getCardFromType, popCardFromType and setCardFromType family;
     * num then indexes a hand slot, discard pile or center pile.
     */
    static final int SELECT_GOAL = 1;
    static final int SELECT_HAND = 2;
    static final int SELECT_DISCARD = 3;
    static final int SELECT_CENTER = 4;

    /**
     * Phases stored in state; within this class only initGame sets one, to STATE_NONE.
     */
    static final int STATE_NONE = 0;
    static final int STATE_SEPARATE = 1;
    static final int STATE_CUT = 2;
    static final int STATE_DEAL = 3;
    static final int STATE_PLAY = 4;
    static final int STATE_PLAY_MOVE = 5;
    static final int STATE_DRAW = 6;
    static final int STATE_SLIDE_WASTE = 7;
    static final int STATE_SLIDE_PILE = 8;
    static final int STATE_RESHUFFLE = 9;

    /**
     * Bonus added to the winner's score in setScore, on top of the goal-pile margin.
     */
    static final int WINNER_POINT = 5;

    static final int CARD_HAND_COUNT = 5;
    static final int CENTER_PILE_COUNT = 4;
    static final int DISCARD_PILE_COUNT = 4;

    static final int MAX_PLAYER_COUNT = 2;
    static final int CARD_COUNT = 52;
    static final int CARD_JOKER_COUNT = 2;
    static final int CARD_SUIT_COUNT = 4;
    static final int CARD_SEQ_COUNT = 13;

    /**
     * Swap counts and interleave intervals passed to shuffleCard; the plain-deck pair is used for
     * full decks, the LITTLE pair by shuffleCardLittle, and COUNT3 by shufflePile.
     */
    static final int SHUFFLE_COUNT1 = 60000;
    static final int SHUFFLE_COUNT1_LITTLE = 600;
    static final int SHUFFLE_COUNT2 = 1000;
    static final int SHUFFLE_COUNT2_LITTLE = 10;
    static final int SHUFFLE_COUNT3 = 6000;

    Main main;
    CardLayout layout;
    boolean playing;
    int moves;
    int state;
    int dealer;
    int turn;
    int totalScoreS;
    int totalScoreN;
    /**
     * Next suit (1 to 4) that setWildCardRank gives a played wild card; it is shared across all
     * plays and reset to 1 by newgame.
     */
    int seqWildSuit;

    public GameEngine(Main main) {
        super();
        this.main = main;
        layout = new CardLayout();
        playing = false;
    }

    /**
     * The copy gets its own layout from layout.clone() while main stays shared; because the class
     * implements Cloneable, the catch does not run in practice.
     */
    @Override
    public GameEngine clone() {
        GameEngine clone = null;
        try {
            clone = (GameEngine) super.clone();
            clone.layout = layout.clone();
        } catch (CloneNotSupportedException e) {
        }
        return clone;
    }

    /**
     * netSeparate chooses between one mixed stock and a split pair of stocks; this variant leaves
     * cards in build order, while initLayoutShuffle shuffles them.
     */
    public void initLayout() {
        if (!main.settings.getNetSeparate()) {
            initCardListSingle(false);
        } else {
            initCardListDouble(false);
        }
    }

    public void initLayoutShuffle() {
        if (!main.settings.getNetSeparate()) {
            initCardListSingle(true);
        } else {
            initCardListDouble(true);
        }
    }

    /**
     * Builds all decks plus any jokers into one array, with keys numbered from 1 so each card is
     * unique. For example, two decks with jokers give 2*52+2*2 = 108 cards, keys 1 to 108.
     */
    public void initCardListSingle(boolean shuffle) {
        int cardrank;
        int keyno;
        int deckcount;
        int wildcardcount;

        deckcount = main.settings.getNetDeckValue();
        if (main.settings.getNetWildCard() == GameSettings.WILD_CARD_JOKERS) {//2=joker
            wildcardcount = CARD_JOKER_COUNT * deckcount;
        } else {
            wildcardcount = 0;
        }
        Card[] list = new Card[CARD_COUNT * deckcount + wildcardcount];
        Card tempcard;

        keyno = 1; //card id
        int cnt = 0;
        for (int i = 0; i < deckcount; i++) {
            for (int suit = 1; suit <= CARD_SUIT_COUNT; suit++) {
                for (cardrank = 1; cardrank <= CARD_SEQ_COUNT; cardrank++) {
                    tempcard = new Card();
                    tempcard.setKey(keyno);
                    tempcard.setSuit(suit);
                    tempcard.setRank(cardrank);
                    // Cards start face down; the wild flag is fixed here from the current
                    // wild-card setting, so changing that setting later does not re-flag built
                    // cards.
                    tempcard.setReverse(true);
                    tempcard.setWild(isWildCard(tempcard));
                    tempcard.setWildChanged(false);
                    list[cnt] = tempcard;
                    cnt++;
                    keyno++;
                }
            }
        }
        // Jokers come after all ranked cards, so their keys are the highest; with wildcardcount 0
        // this loop is skipped.
        for (int i = 0; i < wildcardcount; i++) {
            tempcard = new Card();
            tempcard.setKey(keyno);
            tempcard.setJoker();
            tempcard.setReverse(true);
            tempcard.setWild(true);
            tempcard.setWildChanged(false);
            list[cnt] = tempcard;
            cnt++;
            keyno++;
        }
        // The single stock gets twice the swaps used for each stock in the split mode.
        if (shuffle) shuffleCard(list, SHUFFLE_COUNT1 * 2, SHUFFLE_COUNT2);
        layout.setLayout(list);
    }

    /**
     * Splits the cards: list1 gets all but one deck plus every joker, and list2 gets exactly one
     * plain deck. For example, with two decks and jokers, list1 has 52+4 = 56 cards keyed 1 to 56
     * and list2 has 52 keyed 57 to 108.
     */
    public void initCardListDouble(boolean shuffle) {
        int cardrank;
        int keyno;
        int deckcount;
        int deckcount2;
        int wildcardcount;

        deckcount = main.settings.getNetDeckValue();
        if (main.settings.getNetWildCard() == GameSettings.WILD_CARD_JOKERS) {//2=joker
            wildcardcount = CARD_JOKER_COUNT * deckcount;
        } else {
            wildcardcount = 0;
        }
        // Joker count still uses the full deckcount, so all jokers land in list1 even though it
        // holds one deck fewer.
        deckcount2 = deckcount - 1;
        Card[] list1 = new Card[CARD_COUNT * deckcount2 + wildcardcount];
        Card[] list2 = new Card[CARD_COUNT];
        Card tempcard;
        keyno = 1; //card id
        int cnt1 = 0;
        for (int i = 0; i < deckcount2; i++) {
            for (int suit = 1; suit <= CARD_SUIT_COUNT; suit++) {
                for (cardrank = 1; cardrank <= CARD_SEQ_COUNT; cardrank++) {
                    tempcard = new Card();
                    tempcard.setKey(keyno);
                    tempcard.setSuit(suit);
                    tempcard.setRank(cardrank);
                    tempcard.setReverse(true);
                    tempcard.setWild(isWildCard(tempcard));
                    tempcard.setWildChanged(false);
                    list1[cnt1] = tempcard;
                    cnt1++;
                    keyno++;
                }
            }
        }
        for (int i = 0; i < wildcardcount; i++) {
            tempcard = new Card();
            tempcard.setKey(keyno);
            tempcard.setJoker();
            tempcard.setReverse(true);
            tempcard.setWild(true);
            tempcard.setWildChanged(false);
            list1[cnt1] = tempcard;
            cnt1++;
            keyno++;
        }
        // keyno carries on from list1, so keys stay unique across both arrays.
        int cnt2 = 0;
        for (int suit = 1; suit <= CARD_SUIT_COUNT; suit++) {
            for (cardrank = 1; cardrank <= CARD_SEQ_COUNT; cardrank++) {
                tempcard = new Card();
                tempcard.setKey(keyno);
                tempcard.setSuit(suit);
                tempcard.setRank(cardrank);
                tempcard.setReverse(true);
                tempcard.setWild(isWildCard(tempcard));
                tempcard.setWildChanged(false);
                list2[cnt2] = tempcard;
                cnt2++;
                keyno++;
            }
        }
        if (shuffle) {
            shuffleCard(list1, SHUFFLE_COUNT1, SHUFFLE_COUNT2);
            shuffleCard(list2, SHUFFLE_COUNT1, SHUFFLE_COUNT2);
        }
        layout.setLayoutSeparated(list1, list2);
    }

    public void shuffleCardLittle(Card[] list) {
        shuffleCard(list, SHUFFLE_COUNT1_LITTLE, SHUFFLE_COUNT2_LITTLE);
    }

    /**
     * Shuffles in place by cntmax random pair swaps (a pair with equal indices is skipped). Every
     * repeatcnt-th step, starting at step 0, it also does a perfect interleave: the front half
     * fills even slots and the back half fills odd slots. For length 5, list[0..2] go to slots 0,
     * 2, 4 and list[3..4] go to slots 1, 3. repeatcnt must be nonzero.
     */
    public void shuffleCard(Card[] list, int cntmax, int repeatcnt) {
        int id1, id2;
        for (int i = 0; i < cntmax; i++) {
            id1 = new Random().nextInt(list.length);
            id2 = new Random().nextInt(list.length);
            if (id1 != id2) {
                Card tmpcard = list[id1];
                list[id1] = list[id2];
                list[id2] = tmpcard;
            }
            if (i % repeatcnt == 0) {
                int max = list.length;
                Card[] wk = new Card[max];
                int w = 0;
                // The even-slot pass takes ceil(max/2) cards from the front, so for odd lengths
                // the front half is the larger one.
                for (int k = 0; k < max; k += 2) {
                    wk[k] = list[w];
                    w++;
                }
                for (int k = 1; k < max; k += 2) {
                    wk[k] = list[w];
                    w++;
                }
                for (int k = 0; k < list.length; k++) {
                    list[k] = wk[k];
                }
            }
        }
    }

    /**
     * The pile is emptied and refilled from the shuffled array in index order; list is read before
     * clear so no card is lost.
     */
    public void shufflePile(CardPile pile) {
        Card[] list = pile.getCardList();
        shuffleCard(list, SHUFFLE_COUNT3, SHUFFLE_COUNT2);
        pile.clear();
        for (int i = 0; i < list.length; i++) {
            pile.pushCard(list[i]);
        }
    }

    /**
     * The South player deals first; the scores reset, and the layout is rebuilt without shuffling.
     */
    public void newgame() {
        moves = 0;
        dealer = PLAYERS;
        totalScoreS = 0;
        totalScoreN = 0;
        seqWildSuit = 1;
        initLayout();
        initGame();
    }

    public void initGame() {
        state = STATE_NONE;
    }

    public CardLayout getCardLayout() {
        return layout;
    }

    public void setCardLayout(CardLayout layout) {
        this.layout = layout;
    }

    public boolean getPlaying() {
        return playing;
    }

    public void setPlaying(boolean flag) {
        this.playing = flag;
    }

    public int getMoves() {
        return moves;
    }

    public void setMoves(int val) {
        moves = val;
    }

    public void countMoves() {
        moves++;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getDealer() {
        return dealer;
    }

    /**
     * Setting the dealer also gives that player the turn.
     */
    public void setDealer(int playerno) {
        dealer = playerno;
        turn = dealer;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int playerno) {
        turn = playerno;
    }

    /**
     * Any turn value other than PLAYERS, including NOPLAYER, becomes PLAYERS.
     */
    public void changeTurn() {
        if (turn == PLAYERS) {
            turn = PLAYERN;
        } else {
            turn = PLAYERS;
        }
    }

    int getOpponentTurn() {
        return (turn == PLAYERS) ? PLAYERN : PLAYERS;
    }

    /**
     * True only when both the draw pile and the waste pile are empty.
     */
    public boolean checkExhaustedPile() {
        return (layout.pile.size() == 0 && layout.wastePile.size() == 0);
    }

    public boolean checkEnd() {
        return layout.isEnd();
    }

    public int getHandCount() {
        return getHandCount(turn);
    }

    public int getHandCount(int playerno) {
        return getCardCount(getHand(playerno));
    }

    /**
     * Counts the non-null slots, since hands keep empty slots as null.
     */
    public int getCardCount(Card[] list) {
        int cnt = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                cnt++;
            }
        }
        return cnt;
    }

    public Card[] getHand() {
        return getHand(turn);
    }

    public Card[] getHand(int playerno) {
        return (playerno == PLAYERS) ? layout.handS : layout.handN;
    }

    /**
     * Matches by card key, not position or identity; returns -1 when no slot holds that key.
     */
    public int getHandIndex(Card[] list, Card card) {
        Card tempcard;
        for (int i = 0; i < list.length; i++) {
            tempcard = list[i];
            if (tempcard != null) {
                if (tempcard.equalKey(card)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CardPile[] getDiscardPile() {
        return getDiscardPile(turn);
    }

    public CardPile[] getDiscardPile(int playerno) {
        return (playerno == PLAYERS) ? layout.discardPileS : layout.discardPileN;
    }

    /**
     * Only the top card of each discard pile is checked; empty piles are skipped, and -1 means no
     * top card matches.
     */
    public int getDiscardPileIndex(CardPile[] list, Card card) {
        for (int i = 0; i < list.length; i++) {
            CardPile pile1 = list[i];
            if (pile1.size() != 0) {
                if (pile1.getTopCard().equalKey(card)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CardPile getGoalPile() {
        return getGoalPile(turn);
    }

    public CardPile getGoalPile(int playerno) {
        return (playerno == PLAYERS) ? layout.goalPileS : layout.goalPileN;
    }

    /**
     * The player with the smaller goal pile wins, since goal cards are played off; equal sizes
     * give NOPLAYER.
     */
    public int checkWinner() {
        if (layout.goalPileS.size() < layout.goalPileN.size()) {
            return PLAYERS;
        } else if (layout.goalPileS.size() > layout.goalPileN.size()) {
            return PLAYERN;
        } else {
            return NOPLAYER;
        }
    }

    /**
     * Totals are recomputed from scratch, not accumulated. For example, if South's goal has 3
     * cards and North's has 7, South gets 5 + (7-3) = 9 and North gets 0; on a tie both stay 0.
     */
    public void setScore() {
        int winner;

        totalScoreS = 0;
        totalScoreN = 0;
        winner = checkWinner();
        if (winner == PLAYERS) {
            totalScoreS += WINNER_POINT;
            totalScoreS += (layout.goalPileN.size() - layout.goalPileS.size());
        } else if (winner == PLAYERN) {
            totalScoreN += WINNER_POINT;
            totalScoreN += (layout.goalPileS.size() - layout.goalPileN.size());
        }
    }

    public int getTotalScoreS() {
        return totalScoreS;
    }

    public int getTotalScoreN() {
        return totalScoreN;
    }

    /**
     * In kings-wild mode a center pile counts as full at 12 cards; otherwise it is full at 13.
     */
    public boolean checkCenterMax(int num) {
        if (main.settings.getNetWildCard() == GameSettings.WILD_CARD_KINGS) {//1=king
            if (layout.centerPile[num].size() == CARD_SEQ_COUNT - 1) {
                return true;
            }
        } else {
            if (layout.centerPile[num].size() == CARD_SEQ_COUNT) {
                return true;
            }
        }
        return false;
    }

    public boolean checkDoubleFreeze() {
        return checkFreezeS() && checkFreezeN();
    }

    public boolean checkFreeze() {
        return (turn == PLAYERS) ? checkFreezeS() : checkFreezeN();
    }

    public boolean checkFreezeS() {
        return checkFreezePile(layout.goalPileS, layout.discardPileS, layout.handS);
    }

    public boolean checkFreezeN() {
        return checkFreezePile(layout.goalPileN, layout.discardPileN, layout.handN);
    }

    /**
     * Reports a freeze only when the discard-ace option is off and no move exists. That means
     * neither the goal top nor any discard top nor any hand card fits any center pile, and no hand
     * card can be discarded.
     */
    public boolean checkFreezePile(CardPile goalPile, CardPile[] discardPile, Card[] hand) {
        Card wk;

        if (main.settings.getNetDiscardAce()) {
            return false; //discard A is enable
        }
        // The goal top is read without a size check, so goalPile is expected to hold a card here.
        for (int i = 0; i < layout.centerPile.length; i++) {
            if (enableCenterCard(goalPile.getTopCard(), i)) {
                return false;
            }
        }
        for (int i = 0; i < discardPile.length; i++) {
            if (discardPile[i].size() != 0) {
                wk = discardPile[i].getTopCard();
                for (int j = 0; j < layout.centerPile.length; j++) {
                    if (enableCenterCard(wk, j)) {
                        return false;
                    }
                }
            }
        }
        for (int i = 0; i < hand.length; i++) {
            Card c = hand[i];
            if (c != null) {
                if (enableDiscardCard(c)) {
                    return false;
                }
                for (int j = 0; j < layout.centerPile.length; j++) {
                    if (enableCenterCard(hand[i], j)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * An empty pile takes a rank-1 card, or a wild card when the wild-ace option is on. A
     * non-empty pile takes any wild card, or a card whose printed rank is one above the top's
     * effective rank. For example, a top wild set to rank 4 accepts a plain 5.
     */
    public boolean enableCenterCard(Card card, int num) {
        if (layout.centerPile[num].size() == 0) {
            if (card.getRank() == 1) {
                return true;
            }
            if (main.settings.getNetWildCardAce()) {
                if (card.isWild()) {
                    return true;
                }
            }
        } else {
            if (card.isWild()) {
                return true;
            }
            // The top card's rank goes through getCardRank so a played wild counts as its assigned
            // rank, while the candidate is compared by its printed rank.
            if (getCardRank(layout.centerPile[num].getTopCard()) + 1 == card.getRank()) {
                return true;
            }
        }
        return false;
    }

    /**
     * With the discard-ace option on, every card can be discarded; otherwise only cards other than
     * rank 1 can be.
     */
    public boolean enableDiscardCard(Card card) {
        if (main.settings.getNetDiscardAce()) {
            return true;
        }
        if (card.getRank() != 1) {
            return true; //want to discard 2-K card
        }
        return false;
    }

    /**
     * Decides wildness only from the setting: kings mode flags rank 13, jokers mode flags jokers,
     * and the disabled mode or any other value flags nothing.
     */
    public boolean isWildCard(Card card) {
        int wildcard = main.settings.getNetWildCard();
        if (wildcard == GameSettings.WILD_CARD_DISABLE) {//3=None
            return false;
        } else if (wildcard == GameSettings.WILD_CARD_KINGS) {//1=king
            if (card.getRank() == 13) {
                return true;
            }
        } else if (wildcard == GameSettings.WILD_CARD_JOKERS) {//2=joker
            if (card.isJoker()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Call before pushing the wild card, since the rank is read from the pile's current top: rank
     * 1 on an empty pile, else the top's effective rank plus 1.
     */
    public void setWildCardRank(Card card, int num) {
        if (layout.centerPile[num].size() == 0) {
            card.setWildRank(1);
        } else {
            card.setWildRank(getCardRank(layout.centerPile[num].getTopCard()) + 1);
        }
        card.setWildSuit(seqWildSuit);
        card.setWildChanged(true);
        // The suit cycles 1, 2, 3, 4, 1, and so on; after giving suit 4 the counter returns to 1.
        if (seqWildSuit < CARD_SUIT_COUNT) {
            seqWildSuit++;
        } else {
            seqWildSuit = 1;
        }
    }

    /**
     * A wild that has been played reports its assigned rank; every other card, including an
     * unplayed wild, reports its printed rank.
     */
    public int getCardRank(Card card) {
        if (card.isWildChanged()) {
            return card.getWildRank();
        } else {
            return card.getRank();
        }
    }

    /**
     * Reads without removing anything. The goal, discard and center cases use the pile top; the
     * hand case may return null for an empty slot; an unknown type gives null.
     */
    public Card getCardFromType(int selecttype, int num, int playerno) {
        Card card = null;
        switch (selecttype) {
            case SELECT_CENTER:
                card = layout.centerPile[num].getTopCard();
                break;
            case SELECT_DISCARD:
                card = getDiscardPile(playerno)[num].getTopCard();
                break;
            case SELECT_HAND:
                card = getHand(playerno)[num];
                break;
            case SELECT_GOAL:
                card = getGoalPile(playerno).getTopCard();
                break;
        }
        return card;
    }

    /**
     * Removes the card from its source. A hand slot is left null rather than shifted, so the other
     * slots keep their indices.
     */
    public Card popCardFromType(int selecttype, int num, int playerno) {
        Card card = null;
        switch (selecttype) {
            case SELECT_CENTER:
                card = layout.centerPile[num].popCard();
                break;
            case SELECT_DISCARD:
                card = getDiscardPile(playerno)[num].popCard();
                break;
            case SELECT_HAND:
                Card[] list = getHand(playerno);
                card = list[num];
                list[num] = null;
                break;
            case SELECT_GOAL:
                card = getGoalPile(playerno).popCard();
                break;
        }
        return card;
    }

    /**
     * Only center, discard and hand can be targets; a goal type or unknown type changes nothing. A
     * hand target overwrites the slot.
     */
    public void setCardFromType(Card card, int selecttype, int num, int playerno) {
        switch (selecttype) {
            case SELECT_CENTER:
                layout.centerPile[num].pushCard(card);
                break;
            case SELECT_DISCARD:
                getDiscardPile(playerno)[num].pushCard(card);
                break;
            case SELECT_HAND:
                getHand(playerno)[num] = card;
                break;
        }
    }

    /**
     * Packs the non-null cards to the front in their order and pads with null. For example, [A,
     * null, B, null, C] becomes [A, B, C, null, null]; the input is not changed.
     */
    public Card[] getLeftAlignedCard(Card[] list) {
        int max = list.length;
        Card[] retlist = new Card[max];
        for (int i = 0; i < max; i++) {
            retlist[i] = null;
        }
        int cnt = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                retlist[cnt] = list[i];
                cnt++;
            }
        }
        return retlist;
    }

    /**
     * Compacts the non-null cards, sorts them unless sorting is disabled, and returns them either
     * at exact length (justsize) or padded with nulls to the input length.
     */
    public Card[] getSortedCard(Card[] list, int sorttype, boolean justsize) {
        int cnt = getCardCount(list);
        Card[] wk = new Card[cnt];

        int cnt2 = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null) {
                wk[cnt2] = list[i];
                cnt2++;
            }
        }
        if (sorttype != GameSettings.SORT_DISABLE) {
            sortCard(wk, sorttype);
        }
        if (justsize) {
            return wk;
        } else {
            int max = list.length;
            Card[] retlist = new Card[max];
            for (int i = 0; i < max; i++) {
                retlist[i] = null;
            }
            for (int i = 0; i < cnt; i++) {
                retlist[i] = wk[i];
            }
            return retlist;
        }
    }

    /**
     * Exchange sort in place: each pair (i, j) with j after i is swapped when compareRank returns
     * a negative value.
     */
    void sortCard(Card[] list, int sorttype) {
        int max = list.length;
        Card temp;
        for (int i = 0; i < max; i++) {
            for (int j = i + 1; j < max; j++) {
                int k = compareRank(list[i], list[j], sorttype);
                if (k < 0) {
                    temp = list[i];
                    list[i] = list[j];
                    list[j] = temp;
                }
            }
        }
    }

    /**
     * Returns -1 only when the pair is out of order for the chosen direction; equal ranks return 1
     * and are never swapped. In descending mode, card ranks 3 then 7 give -1, so sortCard puts 7
     * first.
     */
    int compareRank(Card card1, Card card2, int sorttype) {
        int comp;

        if (card1.rank == card2.rank) {
            return 1;
        }
        if (sorttype == GameSettings.SORT_DESCENDING_ORDER) {
            comp = (card1.getRank() < card2.getRank()) ? -1 : 1;
        } else {
            comp = (card1.getRank() > card2.getRank()) ? -1 : 1;
        }
        return comp;
    }

    /**
     * For a hand, turns a slot index into the card's key, so the slot must hold a card; for other
     * types the index is returned unchanged.
     */
    public int getKeyFromIndex(int playerno, int selecttype, int num) {
        if (selecttype == SELECT_HAND) {
            return getCardFromType(selecttype, num, playerno).getKey();
        }
        return num;
    }

    /**
     * Inverse of getKeyFromIndex: for a hand it returns the slot holding that key, or -1 if none
     * does, and for other types it returns the value unchanged.
     */
    public int getIndexFromKey(int playerno, int selecttype, int key) {
        Card wk;
        if (selecttype == SELECT_HAND) {
            Card[] h = getHand(playerno);
            for (int i = 0; i < h.length; i++) {
                wk = h[i];
                if (wk != null) {
                    if (wk.getKey() == key) {
                        return i;
                    }
                }
            }
            return -1;
        }
        return key;
    }
}

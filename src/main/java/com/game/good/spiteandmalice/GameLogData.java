/*
 * Holds one game's log: the recorded rules, dealer, date, player number, per-player names, scores,
 * ranks and win flags, and an ordered list of operation strings. addData turns each operation
 * object into text by its type and stores it as "type=value"; getValue parses such an entry back
 * into a new object of the same kind. getDataString and setDataString convert the settings to and
 * from "key=value" lines, and setDataString also appends operation lines, so GameLog can write and
 * rebuild the whole object as plain lines. The per-player arrays have two slots, chosen by
 * getPlayerIndex.
 */
package com.game.good.spiteandmalice;

import com.game.good.common.Common;

import java.util.ArrayList;

/**
 * ゲーム操作のログデータ
 */
public class GameLogData {
    /**
     * A value of 0 makes addData discard every operation.
     */
    int logSize;
    int opponent;
    int aiLevel;
    int deck;
    boolean separate;
    int cardDeal;
    int wildCard;
    boolean wildCardAce; 
    boolean discardAce; 
    int blockedGame;
    int maxMoves = 0;
    /**
     * Stays NOPLAYER until setDealer is called or a dealer line is read.
     */
    int dealer = GameEngine.NOPLAYER;
    String date = "";
    int playerNumber = 0;
    /**
     * Slot 0 belongs to PLAYERS and slot 1 to PLAYERN; setDataString replaces these arrays with
     * whatever length the saved line holds.
     */
    String[] nameList = new String[2];
    String[] scoreList = new String[2];
    int[] rankList = new int[2];
    boolean[] winnerList = new boolean[2];
    /** 操作データ(種別=値)のリスト */
    ArrayList<String> dataList;
    
    static final String KEY_LOG_SIZE = "log_size";
    static final String KEY_OPPONENT = "opponent";
    static final String KEY_AI_LEVEL = "ai_level";
    static final String KEY_DECK = "deck";
    static final String KEY_SEPARATE = "separate";
    static final String KEY_CARD_DEAL = "card_deal";
    static final String KEY_WILD_CARD = "wild_card";
    static final String KEY_WILD_CARD_ACE = "wild_card_ace";
    static final String KEY_DISCARD_ACE = "discard_ace";
    static final String KEY_BLOCKED_GAME = "blocked_game";
    static final String KEY_MAX_MOVES = "max_moves";
    static final String KEY_DEALER = "dealer";
    static final String KEY_DATE = "date";
    static final String KEY_PLAYER_NUMBER = "player_number";
    static final String KEY_NAME_LIST = "name_list";
    static final String KEY_SCORE_LIST = "score_list";
    static final String KEY_RANK_LIST = "rank_list";
    static final String KEY_WINNER_LIST = "winner_list";
    /**
     * DATA_ keys begin operation lines and KEY_ constants begin setting lines; setDataString tells
     * them apart by exact key match.
     */
    static final String DATA_NULL = "d:null";
    static final String DATA_CARD = "d:card";
    static final String DATA_CARD_LIST = "d:card_list";
    static final String DATA_LAYOUT = "d:layout";
    static final String DATA_CARD_PILE = "d:card_pile";
    static final String DATA_INT = "d:int";    
    static final String DATA_BOOL = "d:bool";
    static final String DATA_STRING = "d:string";
    static final String DATA_DEBUG = "d:debug";
    /**
     * Text forms of the selection types, converted by getValueFromSelectType and
     * getSelectTypeFromValue.
     */
    static final String VALUE_GOAL = "goal";
    static final String VALUE_HAND = "hand";
    static final String VALUE_DISCARD = "discard";
    static final String VALUE_CENTER = "center";
    /**
     * Names are joined with a tab rather than the comma used for scores, ranks and winners, so a
     * comma inside a name survives a reload.
     */
    static final String DELIM_NAME = "\t";
    static final String DELIM_VALUE = ",";
    static final String DELIM_PARAM = "=";
    public GameLogData() {
        // Empty strings, 0 and false are set so that getDataString has no null slot to join.
        for (int i=0; i<2; i++) {
            nameList[i] = "";
            scoreList[i] = "";
            rankList[i] = 0;
            winnerList[i] = false;
        }
        this.dataList = new ArrayList<String>();
    }
    
    public void setGameSettings(GameSettings  gameSettings) {
       // Stores the getNet values of the settings; maxMoves, dealer, date and the player lists are
       // set separately.
       this.logSize = gameSettings.logSize;
       this.opponent = gameSettings.opponent;
       this.aiLevel = gameSettings.aiLevel;
       this.deck = gameSettings.getNetDeck();
       this.separate = gameSettings.getNetSeparate();
       this.cardDeal = gameSettings.getNetCardDeal();
       this.wildCard = gameSettings.getNetWildCard();
       this.wildCardAce = gameSettings.getNetWildCardAce();
       this.discardAce = gameSettings.getNetDiscardAce();
       this.blockedGame = gameSettings.getNetBlockedGame();
    }
    
    /**
     * 記録したルールを元の設定の複製に反映し、再生用の設定を返す。
     * @param defaultGameSettings 元のゲーム設定
     * @return 再生用のゲーム設定
     */
    public GameSettings getGameSettings(GameSettings defaultGameSettings) {           
       GameSettings result = defaultGameSettings.clone();
       // Replay always plays against the AI with CONTROL_TAP2, and the recorded opponent and
       // logSize are not applied; a disabled autoSort becomes ascending.
       result.opponent = GameSettings.OPPONENT_AI;
       result.aiLevel = aiLevel;
       result.deck = deck;
       result.separate = separate;
       result.cardDeal = cardDeal;
       result.wildCard = wildCard;
       result.wildCardAce = wildCardAce;
       result.discardAce = discardAce;
       result.blockedGame = blockedGame;
       result.control = GameSettings.CONTROL_TAP2;
       if (result.autoSort == GameSettings.SORT_DISABLE) result.autoSort = GameSettings.SORT_ASCENDING_ORDER;
       return result;
    }
    
    public void setMaxMoves(int maxMoves) {
        this.maxMoves = maxMoves;
    }
    
    public int getMaxMoves() {
        return this.maxMoves;
    }
    
    public void setDealer(int dealer) {
        this.dealer = dealer;
    }
    
    public int getDealer() {
        return this.dealer;
    }
    
    public void setDate(String date) {
        this.date = date;
    }
    
    public String getDate() {
        return this.date;
    }
    
    public void setPlayerNumber(int playerNumber) {
        this.playerNumber = playerNumber;
    }
    
    public int getPlayerNumber() {
        return this.playerNumber;
    }
    
    public void setRankS(int rank) {
        // The S variants always use the PLAYERS slot, index 0.
        int playerIndex = getPlayerIndex(GameEngine.PLAYERS);
        this.rankList[playerIndex] = rank;
    }
    
    public int getRankS() {
        int playerIndex = getPlayerIndex(GameEngine.PLAYERS);
        return this.rankList[playerIndex];
    }
    
    public void setWinS(boolean winner) {
        int playerIndex = getPlayerIndex(GameEngine.PLAYERS);
        this.winnerList[playerIndex] = winner;
    }
    
    public boolean getWinS() {
        int playerIndex = getPlayerIndex(GameEngine.PLAYERS);
        return this.winnerList[playerIndex];
    }
    
    public void setName(int player, String name) {
        // getPlayerIndex returns -1 for any other player number, and indexing with -1 throws
        // ArrayIndexOutOfBoundsException.
        int playerIndex = getPlayerIndex(player);
        this.nameList[playerIndex] = name;
    }
    
    public String getName(int player) {
        int playerIndex = getPlayerIndex(player);
        return this.nameList[playerIndex];
    }
    
    public void setScore(int player, String score) {
        int playerIndex = getPlayerIndex(player);
        this.scoreList[playerIndex] = score;
    }
    
    public String getScore(int player) {
        int playerIndex = getPlayerIndex(player);
        return this.scoreList[playerIndex];
    }
    
    public void setRank(int player, int rank) {
        int playerIndex = getPlayerIndex(player);
        this.rankList[playerIndex] = rank;
    }
    
    public int getRank(int player) {
        int playerIndex = getPlayerIndex(player);
        return this.rankList[playerIndex];
    }
    
    public void setWinner(int player, boolean winner) {
        int playerIndex = getPlayerIndex(player);
        this.winnerList[playerIndex] = winner;
    }
    
    public boolean getWinner(int player) {
        int playerIndex = getPlayerIndex(player);
        return this.winnerList[playerIndex];
    }
    
    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
    }
    
    public ArrayList<String> getDataList() {
        return this.dataList;
    }
    
    /**
     * 種別に応じて値を文字列にし、データを追加する。
     * @param key データ種別
     * @param value 値
     */
    public void addData(String key, Object value) {
        // ログを取らない設定
        if (this.logSize == 0) return;
        // Example: addData(DATA_INT, 3) stores "d:int=3" and DATA_NULL stores "d:null="; an
        // unknown key stores an empty value. The value must match the key's type or the cast
        // throws ClassCastException.
        String valStr = "";
        if (key.equals(DATA_NULL)) valStr = "";
        else if (key.equals(DATA_LAYOUT)) {
            valStr = ((CardLayout)value).getDataString();
        } else if (key.equals(DATA_INT)) {
            valStr = String.valueOf(((Integer)value).intValue());
        } else if (key.equals(DATA_BOOL)) {
            valStr = Common.convertBooleanToString(
                ((Boolean)value).booleanValue());
        } else if (key.equals(DATA_STRING)) {
            valStr = String.valueOf(value);
        } else if (key.equals(DATA_CARD)) {
            valStr = ((Card)value).getDataString();
        } else if (key.equals(DATA_CARD_LIST)) {
            // The cards are joined with "&", which convertStringToCardArray splits again.
            valStr = convertCardArrayToString((Card[])value);
        } else if (key.equals(DATA_CARD_PILE)) {
            valStr = ((CardPile)value).getDataString();
        } else if (key.equals(DATA_DEBUG)) {
            valStr = value.toString();
        }
        this.dataList.add(key + DELIM_PARAM + valStr);
    }
    
    public String getData(int index) {
        return this.dataList.get(index);
    }
    
    public String getKey(int index) {
        String[] values = Common.splitString(this.dataList.get(index), DELIM_PARAM, 1);
        return values[0];
    }
    
    /**
     * データを種別に応じたオブジェクトに戻して返す。
     * @param index インデックス
     * @return 値
     */
    public Object getValue(int index) {
        // Example: "d:int=3" gives Integer 3 and "d:null=" gives null. Each call builds a new
        // object, and a key with no branch also yields null.
        String[] values = Common.splitString(this.dataList.get(index), DELIM_PARAM, 1);
        String key = values[0];
        String valStr = values[1];
        if (key.equals(DATA_NULL)) {
            return null;
        } else if (key.equals(DATA_LAYOUT)) {
            CardLayout layout = new CardLayout();
            layout.setDataString(valStr);
            return layout;
        } else if (key.equals(DATA_INT)) {
            return Integer.valueOf(valStr);
        } else if (key.equals(DATA_BOOL)) {
            return Common.convertStringToBoolean(valStr);
        } else if (key.equals(DATA_STRING)) {
            return valStr;
        } else if (key.equals(DATA_CARD)) {
            Card card = new Card();
            card.setDataString(valStr);
            return card;
        } else if (key.equals(DATA_CARD_LIST)) {
            return convertStringToCardArray(values[1]);
        } else if (key.equals(DATA_CARD_PILE)) {
            CardPile cardPile = new CardPile();
            cardPile.setDataString(valStr);
            return cardPile;
        } else if (key.equals(DATA_DEBUG)) {
            return values[1];
        } 
        return null;
    }
    
    /**
     * 保存する設定項目のキー一覧を返す。
     * @return キーの配列
     */
    public String[] getKeyList() {
        // The order of this array is the order of the setting lines in a saved file.
        return new String[] {
            KEY_LOG_SIZE,
            KEY_OPPONENT,
            KEY_AI_LEVEL,
            KEY_DECK,
            KEY_SEPARATE,
            KEY_CARD_DEAL,
            KEY_WILD_CARD,
            KEY_WILD_CARD_ACE,
            KEY_DISCARD_ACE,
            KEY_BLOCKED_GAME,
            KEY_MAX_MOVES,
            KEY_DEALER,
            KEY_DATE,
            KEY_PLAYER_NUMBER,
            KEY_NAME_LIST,
            KEY_SCORE_LIST,
            KEY_RANK_LIST,
            KEY_WINNER_LIST,
        };
    }
    
    /**
     * 設定項目を「キー=値」の文字列にして返す。
     * @param key キー
     * @return 設定項目の文字列
     */
    public String getDataString(String key) {
        // Example: KEY_LOG_SIZE with logSize 50 gives "log_size=50"; a key not listed gives the
        // key followed by "=" and an empty value.
        String valStr = "";
        if (key.equals(KEY_LOG_SIZE)) {
            valStr = String.valueOf(this.logSize);
        } else if (key.equals(KEY_OPPONENT)) {
            valStr = String.valueOf(this.opponent);
        } else if (key.equals(KEY_AI_LEVEL)) {
            valStr = String.valueOf(this.aiLevel);
        } else if (key.equals(KEY_DECK)) {
            valStr = String.valueOf(this.deck);
        } else if (key.equals(KEY_SEPARATE)) {
            valStr = String.valueOf(this.separate);
        } else if (key.equals(KEY_CARD_DEAL)) {
            valStr = String.valueOf(this.cardDeal);
        } else if (key.equals(KEY_WILD_CARD)) {
            valStr = String.valueOf(this.wildCard);
        } else if (key.equals(KEY_WILD_CARD_ACE)) {
            valStr = Common.convertBooleanToString(this.wildCardAce);
        } else if (key.equals(KEY_DISCARD_ACE)) {
            valStr = Common.convertBooleanToString(this.discardAce);
        } else if (key.equals(KEY_BLOCKED_GAME)) {
            valStr = String.valueOf(this.blockedGame);
        } else if (key.equals(KEY_MAX_MOVES)) {
            valStr = String.valueOf(this.maxMoves);
        } else if (key.equals(KEY_DEALER)) {
            valStr = String.valueOf(this.dealer);
        } else if (key.equals(KEY_DATE)) {
            valStr = this.date;
        } else if (key.equals(KEY_PLAYER_NUMBER)) {
            valStr = String.valueOf(this.playerNumber);
        } else if (key.equals(KEY_NAME_LIST)) {
            valStr = Common.joinStringArray(this.nameList, DELIM_NAME);
        } else if (key.equals(KEY_SCORE_LIST)) {
            valStr = Common.joinStringArray(this.scoreList, DELIM_VALUE);
        } else if (key.equals(KEY_RANK_LIST)) {
            valStr = Common.joinIntegerArray(this.rankList, DELIM_VALUE);
        } else if (key.equals(KEY_WINNER_LIST)) {
            valStr = Common.joinBooleanArray(this.winnerList, DELIM_VALUE);
        }
        return key + DELIM_PARAM + valStr;
    }
    
    /**
     * 1行を解釈し、設定項目なら値を設定し、操作データならリストに追加する。
     * @param string 1行の文字列
     */
    public void setDataString(String string) {
        // A malformed number makes Integer.parseInt throw NumberFormatException, which
        // GameLog.getGameLogData does not catch since it handles only IOException.
        String[] values = Common.splitString(string, DELIM_PARAM, 1);
        String key = values[0];
        String valStr = values[1];
        if (key.equals(KEY_LOG_SIZE)) {
            this.logSize = Integer.parseInt(valStr);
        } else if (key.equals(KEY_OPPONENT)) {
            this.opponent = Integer.parseInt(valStr);
        } else if (key.equals(KEY_AI_LEVEL)) {
            this.aiLevel = Integer.parseInt(valStr);
        } else if (key.equals(KEY_DECK)) {
            this.deck = Integer.parseInt(valStr);
        } else if (key.equals(KEY_SEPARATE)) {
            this.separate = Common.convertStringToBoolean(valStr);
        } else if (key.equals(KEY_CARD_DEAL)) {
            this.cardDeal = Integer.parseInt(valStr);
        } else if (key.equals(KEY_WILD_CARD)) {
            this.wildCard = Integer.parseInt(valStr);
        } else if (key.equals(KEY_WILD_CARD_ACE)) {
            this.wildCardAce = Common.convertStringToBoolean(valStr);
        } else if (key.equals(KEY_DISCARD_ACE)) {
            this.discardAce = Common.convertStringToBoolean(valStr);
        } else if (key.equals(KEY_BLOCKED_GAME)) {
            this.blockedGame = Integer.parseInt(valStr);
        } else if (key.equals(KEY_MAX_MOVES)) {
            this.maxMoves = Integer.parseInt(valStr);
        } else if (key.equals(KEY_DEALER)) {
            this.dealer = Integer.parseInt(valStr);
        } else if (key.equals(KEY_DATE)) {
            this.date = valStr;
        } else if (key.equals(KEY_PLAYER_NUMBER)) {
            this.playerNumber = Integer.parseInt(valStr);
        } else if (key.equals(KEY_NAME_LIST)) {
            // The limit -1 keeps trailing empty strings, so "a\t" gives ["a", ""] and an empty
            // second name is not lost.
            this.nameList = valStr.split(DELIM_NAME, -1);
        } else if (key.equals(KEY_SCORE_LIST)) {
            this.scoreList = valStr.split(DELIM_VALUE, -1);
        } else if (key.equals(KEY_RANK_LIST)) {
            this.rankList = Common.splitToIntegerArray(valStr, DELIM_VALUE);
        } else if (key.equals(KEY_WINNER_LIST)) {
            this.winnerList = Common.splitToBooleanArray(valStr, DELIM_VALUE);
        } else if (key.equals(DATA_NULL) || key.equals(DATA_LAYOUT) 
                || key.equals(DATA_INT) || key.equals(DATA_BOOL) || key.equals(DATA_STRING)
                || key.equals(DATA_CARD) || key.equals(DATA_CARD_LIST) || key.equals(DATA_CARD_PILE)
                || key.equals(DATA_DEBUG)) {  
            // The whole line is kept with its key, in the same form addData stores, so getKey and
            // getValue read it unchanged.
            this.dataList.add(string);
        }
    }
    
    /**
     * カードの配列を「&」区切りの文字列にする。
     */
    String convertCardArrayToString(Card[] cardArray) {
        String[] strArray = new String[cardArray.length];
        for(int i = 0; i < cardArray.length; i++) {
            strArray[i] = cardArray[i].getDataString();    
        }
        return Common.joinStringArray(strArray, "&");
    }
    
    /**
     * 「&」区切りの文字列をカードの配列に戻す。
     */
    Card[] convertStringToCardArray(String connected) {
        // The limit -1 keeps empty pieces, so the card count is always one more than the number of
        // "&" separators.
        String[] values = connected.split("&", -1);  
        Card[] cardArray = new Card[values.length];
        for(int i = 0; i < values.length; i++) {
            Card card = new Card();
            card.setDataString(values[i]);
            cardArray[i] = card;
        }
        return cardArray;
    }
    
    public static String getValueFromSelectType(int selectType) {
        // Inverse of getSelectTypeFromValue; an unmatched type gives null, and null maps back to
        // -1 there.
        if (selectType == GameEngine.SELECT_GOAL) {
            return VALUE_GOAL;
        } else if (selectType == GameEngine.SELECT_HAND) {
            return VALUE_HAND;
        } else if (selectType == GameEngine.SELECT_DISCARD) {
            return VALUE_DISCARD;
        } else if (selectType == GameEngine.SELECT_CENTER) {
            return VALUE_CENTER;
        }
        return null;
    }
    
    public static int getSelectTypeFromValue(String value) {
        if (VALUE_GOAL.equals(value)) {
            return GameEngine.SELECT_GOAL;
        } else if (VALUE_HAND.equals(value)) {
            return GameEngine.SELECT_HAND;
        } else if (VALUE_DISCARD.equals(value)) {
            return GameEngine.SELECT_DISCARD;
        } else if (VALUE_CENTER.equals(value)) {
            return GameEngine.SELECT_CENTER;
        }
        return -1;
    }
    
    public boolean checkDebugData(int index) {
        String str = this.dataList.get(index);
        // A prefix test on the stored "type=value" text, so no parsing is needed to spot debug
        // entries.
        if (str.startsWith(DATA_DEBUG)) return true;
        return false;
    }
    
    /**
     * プレイヤー番号を配列の添字に変換する。
     * @param player プレイヤー番号
     * @return 添字。該当しなければ-1
     */
    int getPlayerIndex(int player) {
        // Any player number other than PLAYERS or PLAYERN leaves the result at -1.
        int result = -1;
        switch(player) {
        case GameEngine.PLAYERS:
            result = 0;
            break;
        case GameEngine.PLAYERN:
            result = 1;
            break;
        }
        return result;
    }
}

/*
 * Holds a snapshot of the card layout, engine counters and game log so a network game can be
 * resumed, and converts it to and from line-based text. setData fills the fields from the running
 * engine, and getDataString encodes them. setDataString decodes received text into the same
 * fields, and loadData writes them back into the engine, swapping the south and north sides when
 * pDirection is PLAYERN. Delimiters are nested: a newline between fields, '=' after each key, '&'
 * between array elements, a tab between log entries, and the literal text null for a null array,
 * pile or element.
 */
package com.game.good.spiteandmalice;

import com.game.good.common.Common;

import java.util.ArrayList;

public class NetResumeData {

	static final String KEY_LAYOUT_HAND_S = "layout_hand_s";
	static final String KEY_LAYOUT_HAND_N = "layout_hand_n";
	static final String KEY_LAYOUT_CENTER_PILE = "layout_center_pile";
	static final String KEY_LAYOUT_DISCARD_PILE_S = "layout_discard_pile_s";
	static final String KEY_LAYOUT_DISCARD_PILE_N = "layout_discard_pile_n";
	static final String KEY_LAYOUT_GOAL_PILE_S = "layout_goal_pile_s";
	static final String KEY_LAYOUT_GOAL_PILE_N = "layout_goal_pile_n";
	static final String KEY_LAYOUT_PILE = "layout_pile";
	static final String KEY_LAYOUT_WASTE_PILE = "layout_waste_pile";
	static final String KEY_PLAYING = "playing";
	static final String KEY_STATE = "state";
	static final String KEY_MOVES = "moves";
	static final String KEY_DEALER = "dealer";
	static final String KEY_TURN = "turn";
	static final String KEY_TOTAL_SCORE_S = "total_score_s";
	static final String KEY_TOTAL_SCORE_N = "total_score_n";
	static final String KEY_SEQ_WILD_SUIT = "seq_wild_suit";
	static final String KEY_LOG_DATA = "log_data";

	static final String DELIM_DATA = "\n";
	static final String DELIM_VALUE = "=";
	static final String DELIM_LOG = "\t";
	static final String DELIM_GAME_LIST = "\t";

	Main main;

	/**
	 * Snapshot fields are named by the S or N side they held when captured; loadData decides which
	 * engine side each one goes to.
	 */
	Card[] layoutHandS;
	Card[] layoutHandN;
	CardPile[] layoutCenterPile;
	CardPile[] layoutDiscardPileS;
	CardPile[] layoutDiscardPileN;
	CardPile layoutGoalPileS;
	CardPile layoutGoalPileN;
	CardPile layoutPile;
	CardPile layoutWastePile;
	boolean playing;
	int state;
	int moves;
	int dealer;
	int turn;
	int totalScoreS;
	int totalScoreN;
	int seqWildSuit;
	GameLogData logData;

	public NetResumeData(Main main) {
		this.main = main;
	}

	/**
	 * Stores references to the engine's current arrays and piles, not copies, so later changes
	 * made to those same objects also appear in the snapshot.
	 */
	public void setData() {
		GameEngine engine = main.engine;
		CardLayout layout = main.engine.layout;
		GameLog log = main.log;

		layoutHandS = layout.handS;
		layoutHandN = layout.handN;
		layoutCenterPile = layout.centerPile;
		layoutDiscardPileS = layout.discardPileS;
		layoutDiscardPileN = layout.discardPileN;
		layoutGoalPileS = layout.goalPileS;
		layoutGoalPileN = layout.goalPileN;
		layoutPile = layout.pile;
		layoutWastePile = layout.wastePile;
		playing = engine.playing;
		state = engine.state;
		moves = engine.moves;
		dealer = engine.dealer;
		turn = engine.turn;
		totalScoreS = engine.totalScoreS;
		totalScoreN = engine.totalScoreN;
		seqWildSuit = engine.seqWildSuit;
		logData = log.data;
	}

	// directions: 1 = south, 2 = north
	public void loadData(int pDirection) {
		GameEngine engine = main.engine;
		CardLayout layout = main.engine.layout;
		GameLog log = main.log;

		// direction is the side whose snapshot fills the engine's S fields, and directionN is the
		// opposite side. For example, with pDirection PLAYERN, direction is PLAYERN and directionN
		// is PLAYERS, so handS receives layoutHandN and handN receives layoutHandS. Any other
		// pDirection makes every side-dependent layout field null and both scores 0.
		int direction = getActualDirection(pDirection, 1);
		int directionN = getActualDirection(
				pDirection, 2);

		layout.handS = (Card[]) convertDirectionObject(direction,
				layoutHandS, layoutHandN);
		layout.handN = (Card[]) convertDirectionObject(directionN,
				layoutHandS, layoutHandN);
		// These fields have no S or N variant and are taken over unchanged.
		layout.centerPile = layoutCenterPile;
		layout.discardPileS = (CardPile[]) convertDirectionObject(direction,
				layoutDiscardPileS, layoutDiscardPileN);
		layout.discardPileN = (CardPile[]) convertDirectionObject(directionN,
				layoutDiscardPileS, layoutDiscardPileN);
		layout.goalPileS = (CardPile) convertDirectionObject(direction,
				layoutGoalPileS, layoutGoalPileN);
		layout.goalPileN = (CardPile) convertDirectionObject(directionN,
				layoutGoalPileS, layoutGoalPileN);
		layout.pile = layoutPile;
		layout.wastePile = layoutWastePile;
		engine.playing = playing;
		// state passes through unchanged. dealer and turn are swapped between PLAYERS and PLAYERN
		// when pDirection is PLAYERN; see convertDirection for the NOPLAYER fallback.
		engine.state = convertState(pDirection, state);
		engine.moves = moves;
		engine.dealer = convertDirection(pDirection, dealer);
		engine.turn = convertDirectionForTurn(pDirection, turn, state);
		engine.totalScoreS = convertDirectionInteger(direction,
				totalScoreS, totalScoreN);
		engine.totalScoreN = convertDirectionInteger(directionN,
				totalScoreS, totalScoreN);
		engine.seqWildSuit = seqWildSuit;

		// After the swap, the S hand is sorted by the auto-sort setting and marked not reversed.
		// The N hand is marked reversed, then passed through shuffleCardLittle and
		// getLeftAlignedCard. setHandReverse needs both hands to be non-null, which holds only for
		// a pDirection of PLAYERS or PLAYERN with non-null snapshot hands.
		layout.handS = engine.getSortedCard(
				layout.handS, main.settings.getAutoSort(), false);
		setHandReverse(layout.handS, false);
		setHandReverse(layout.handN, true);
		engine.shuffleCardLittle(layout.handN);
		layout.handN = engine.getLeftAlignedCard(layout.handN);

		// Only the entry list is replaced, and the engine's GameLogData object stays. logData must
		// already be set by setData or setDataString.
		log.data.dataList = logData.dataList;
	}

	/**
	 * Null slots are skipped, so hands with gaps can be passed.
	 */
	void setHandReverse(Card[] cards, boolean reverse) {
		for (int i = 0; i < cards.length; i++) {
			Card card = cards[i];

			if (card != null) {
				card.setReverse(reverse);
			}
		}
	}

	/**
	 * Returns which unchanged, as convertState does below.
	 */
	int convertGameState(int pDirection, int which) {
		return which;
	}

	/**
	 * The state argument is not used; turn is mapped exactly like the dealer.
	 */
	int convertDirectionForTurn(int pDirection, int which, int state) {
		return convertDirection(pDirection, which);
	}

	int convertState(int pDirection, int which) {
		return which;
	}

	/**
	 * Maps a slot number to a player. sn 1 returns pDirection itself and sn 2 returns the opposite
	 * of PLAYERS or PLAYERN. Any other sn, or sn 2 with a pDirection that is neither player, gives
	 * NOPLAYER.
	 */
	int getActualDirection(int pDirection, int sn) {
		switch (sn) {
		case 1:
			return pDirection;
		case 2:
			if (pDirection == GameEngine.PLAYERS)
				return GameEngine.PLAYERN;
			else if (pDirection == GameEngine.PLAYERN)
				return GameEngine.PLAYERS;
			break;
		}

		return GameEngine.NOPLAYER;
	}

	/**
	 * With PLAYERS it returns which as is. With PLAYERN it swaps PLAYERS and PLAYERN and turns any
	 * other which into NOPLAYER. Any other pDirection also yields NOPLAYER.
	 */
	int convertDirection(int pDirection, int which) {
		if (pDirection == GameEngine.PLAYERS)
			return which;
		else if (pDirection == GameEngine.PLAYERN) {
			if (which == GameEngine.PLAYERS)
				return GameEngine.PLAYERN;
			else if (which == GameEngine.PLAYERN)
				return GameEngine.PLAYERS;
		}

		return GameEngine.NOPLAYER;
	}

	/**
	 * These three pickers return the S argument for PLAYERS and the N argument for PLAYERN, and
	 * fall back to false, 0 or null for any other direction.
	 */
	boolean convertDirectionBoolean(int pDirection, boolean rtnS,
			boolean rtnN) {
		switch (pDirection) {
		case GameEngine.PLAYERS:
			return rtnS;
		case GameEngine.PLAYERN:
			return rtnN;
		}

		return false;
	}

	int convertDirectionInteger(int pDirection, int rtnS, int rtnN) {
		switch (pDirection) {
		case GameEngine.PLAYERS:
			return rtnS;
		case GameEngine.PLAYERN:
			return rtnN;
		}

		return 0;
	}

	Object convertDirectionObject(int pDirection, Object rtnS,
			Object rtnN) {
		switch (pDirection) {
		case GameEngine.PLAYERS:
			return rtnS;
		case GameEngine.PLAYERN:
			return rtnN;
		}

		return null;
	}

	/**
	 * Writes one key=value line per field. setDataString matches by key, so line order does not
	 * matter, but no value may contain a newline.
	 */
	public String getDataString() {
		ArrayList<String> data = new ArrayList<String>();

		data.add(getDataValue(KEY_LAYOUT_HAND_S,
				convertCardArrayToString(layoutHandS)));
		data.add(getDataValue(KEY_LAYOUT_HAND_N,
				convertCardArrayToString(layoutHandN)));
		data.add(getDataValue(KEY_LAYOUT_CENTER_PILE,
				convertCardPileArrayToString(layoutCenterPile)));
		data.add(getDataValue(KEY_LAYOUT_DISCARD_PILE_S,
				convertCardPileArrayToString(layoutDiscardPileS)));
		data.add(getDataValue(KEY_LAYOUT_DISCARD_PILE_N,
				convertCardPileArrayToString(layoutDiscardPileN)));
		data.add(getDataValue(KEY_LAYOUT_GOAL_PILE_S,
				convertCardPileToString(layoutGoalPileS)));
		data.add(getDataValue(KEY_LAYOUT_GOAL_PILE_N,
				convertCardPileToString(layoutGoalPileN)));
		data.add(getDataValue(KEY_LAYOUT_PILE,
				convertCardPileToString(layoutPile)));
		data.add(getDataValue(KEY_LAYOUT_WASTE_PILE,
				convertCardPileToString(layoutWastePile)));
		data.add(getDataValue(KEY_PLAYING,
				Common.convertBooleanToString(playing)));
		data.add(getDataValue(KEY_STATE, String.valueOf(state)));
		data.add(getDataValue(KEY_MOVES, String.valueOf(moves)));
		data.add(getDataValue(KEY_DEALER, String.valueOf(dealer)));
		data.add(getDataValue(KEY_TURN, String.valueOf(turn)));
		data.add(getDataValue(KEY_TOTAL_SCORE_S,
				String.valueOf(totalScoreS)));
		data.add(getDataValue(KEY_TOTAL_SCORE_N,
				String.valueOf(totalScoreN)));
		data.add(getDataValue(KEY_SEQ_WILD_SUIT,
				String.valueOf(seqWildSuit)));
		data.add(getDataValue(KEY_LOG_DATA, getDataStringLog()));

		return Common.joinStringArray(
				data.toArray(new String[0]), DELIM_DATA);
	}

	/**
	 * Joins every log entry with tabs, so entries must not contain a tab or a newline; logData
	 * must be non-null.
	 */
	String getDataStringLog() {
		ArrayList<String> temp = new ArrayList<String>();

		for (int i = 0, size = logData.getDataList().size(); i < size; i++) {
			temp.add(logData.getData(i));
		}

		return Common.joinStringArray(
				temp.toArray(new String[0]), DELIM_LOG);
	}

	String getDataValue(String key, String value) {
		return key + DELIM_VALUE + value;
	}

	public void setDataString(String data) {
		// Limit -1 keeps trailing empty pieces. A line whose key matches no constant is ignored,
		// and any field whose key is absent keeps its earlier value. A non-numeric value for an
		// integer key throws NumberFormatException, leaving the fields read before it already
		// updated.
		String[] temp = data.split(DELIM_DATA, -1);

		for (int i = 0; i < temp.length; i++) {
			String[] subTemp = Common.splitString(temp[i], DELIM_VALUE, 1);
			String key = subTemp[0];
			String value = subTemp[1];

			if (key.equals(KEY_LAYOUT_HAND_S)) {
				layoutHandS = convertStringToCardArray(value);
			} else if (key.equals(KEY_LAYOUT_HAND_N)) {
				layoutHandN = convertStringToCardArray(value);
			} else if (key.equals(KEY_LAYOUT_CENTER_PILE)) {
				layoutCenterPile = convertStringToCardPileArray(value);
			} else if (key.equals(KEY_LAYOUT_DISCARD_PILE_S)) {
				layoutDiscardPileS = convertStringToCardPileArray(value);
			} else if (key.equals(KEY_LAYOUT_DISCARD_PILE_N)) {
				layoutDiscardPileN = convertStringToCardPileArray(value);
			} else if (key.equals(KEY_LAYOUT_GOAL_PILE_S)) {
				layoutGoalPileS = convertStringToCardPile(value);
			} else if (key.equals(KEY_LAYOUT_GOAL_PILE_N)) {
				layoutGoalPileN = convertStringToCardPile(value);
			} else if (key.equals(KEY_LAYOUT_PILE)) {
				layoutPile = convertStringToCardPile(value);
			} else if (key.equals(KEY_LAYOUT_WASTE_PILE)) {
				layoutWastePile = convertStringToCardPile(value);
			} else if (key.equals(KEY_PLAYING)) {
				playing = Common.convertStringToBoolean(value);
			} else if (key.equals(KEY_STATE)) {
				state = Integer.parseInt(value);
			} else if (key.equals(KEY_MOVES)) {
				moves = Integer.parseInt(value);
			} else if (key.equals(KEY_DEALER)) {
				dealer = Integer.parseInt(value);
			} else if (key.equals(KEY_TURN)) {
				turn = Integer.parseInt(value);
			} else if (key.equals(KEY_TOTAL_SCORE_S)) {
				totalScoreS = Integer.parseInt(value);
			} else if (key.equals(KEY_TOTAL_SCORE_N)) {
				totalScoreN = Integer.parseInt(value);
			} else if (key.equals(KEY_SEQ_WILD_SUIT)) {
				seqWildSuit = Integer.parseInt(value);
			} else if (key.equals(KEY_LOG_DATA)) {
				setDataStringLog(value);
			}
		}
	}

	void setDataStringLog(String data) {
		final String delim = DELIM_LOG;

		// Limit -1 keeps empty log entries so the entry count survives the round trip. An empty
		// text is a log with no entries.
		String[] temp = data.isEmpty() ? new String[0] : data.split(delim, -1);
		logData = new GameLogData();

		for (int i = 0; i < temp.length; i++) {
			logData.setDataString(temp[i]);
		}
	}

	/**
	 * The scalar array helpers put ',' between elements and write the literal text null for a null
	 * array; each reader mirrors the matching writer.
	 */
	String convertIntegerArrayToString(int[] data) {
		if (data == null) {
			return "null";
		} else {
			final String delim = ",";
			return Common.joinIntegerArray(data, delim);
		}
	}

	int[] convertStringToIntegerArray(String data) {
		if (data.equals("null")) {
			return null;
		} else {
			final String delim = ",";
			return Common.splitToIntegerArray(data, delim);
		}
	}

	String convertBooleanArrayToString(boolean[] data) {
		if (data == null) {
			return "null";
		} else {
			final String delim = ",";
			return Common.joinBooleanArray(data, delim);
		}
	}

	boolean[] convertStringToBooleanArray(String data) {
		if (data.equals("null")) {
			return null;
		} else {
			final String delim = ",";
			return Common.splitToBooleanArray(data, delim);
		}
	}

	String convertCardPileToString(CardPile data) {
		if (data == null) {
			return "null";
		} else {
			return data.getDataString();
		}
	}

	CardPile convertStringToCardPile(String data) {
		if (data.equals("null")) {
			return null;
		} else {
			CardPile pile = new CardPile();

			pile.setDataString(data);

			return pile;
		}
	}

	/**
	 * Elements are joined with '&' and a null element is written as null. So a 3-slot hand with an
	 * empty middle slot encodes as <card>&null&<card> and decodes back to 3 slots with null at
	 * index 1. Card data strings must not contain '&'.
	 */
	String convertCardArrayToString(Card[] data) {
		if (data == null) {
			return "null";
		} else {
			final String delim = "&";
			String[] temp = new String[data.length];

			for (int i = 0; i < data.length; i++) {
				Card subData = data[i];

				if (subData == null) {
					temp[i] = "null";
				} else {
					temp[i] = subData.getDataString();
				}
			}

			return Common.joinStringArray(temp, delim);
		}
	}

	Card[] convertStringToCardArray(String data) {
		if (data.equals("null")) {
			return null;
		} else {
			final String delim = "&";
			// Limit -1 keeps empty pieces, so the element count matches what the writer produced.
			// Each non-null piece builds a fresh Card through setDataString.
			String[] temp = data.split(delim, -1);
			Card[] cards = new Card[temp.length];

			for (int i = 0; i < temp.length; i++) {
				if (temp[i].equals("null")) {
					cards[i] = null;
				} else {
					Card subCard = new Card();

					subCard.setDataString(temp[i]);
					cards[i] = subCard;
				}
			}

			return cards;
		}
	}

	/**
	 * Same format as the card array helpers, with CardPile data strings as the elements.
	 */
	String convertCardPileArrayToString(CardPile[] data) {
		if (data == null) {
			return "null";
		} else {
			final String delim = "&";
			String[] temp = new String[data.length];

			for (int i = 0; i < data.length; i++) {
				CardPile subData = data[i];

				if (subData == null) {
					temp[i] = "null";
				} else {
					temp[i] = subData.getDataString();
				}
			}

			return Common.joinStringArray(temp, delim);
		}
	}

	CardPile[] convertStringToCardPileArray(String data) {
		if (data.equals("null")) {
			return null;
		} else {
			final String delim = "&";
			String[] temp = data.split(delim, -1);
			CardPile[] piles = new CardPile[temp.length];

			for (int i = 0; i < temp.length; i++) {
				if (temp[i].equals("null")) {
					piles[i] = null;
				} else {
					CardPile subPile = new CardPile();

					subPile.setDataString(temp[i]);
					piles[i] = subPile;
				}
			}

			return piles;
		}
	}

	/**
	 * Encodes a list of Integer with '&' and null markers in the same way; the reader parses each
	 * piece with Integer.parseInt.
	 */
	String convertArrayListToString(ArrayList<Integer> data) {
		if (data == null) {
			return "null";
		} else {
			final String delim = "&";
			String[] temp = new String[data.size()];

			for (int i = 0; i < data.size(); i++) {
				Integer subData = data.get(i);

				if (subData == null) {
					temp[i] = "null";
				} else {
					temp[i] = String.valueOf(subData);
				}
			}

			return Common.joinStringArray(temp, delim);
		}
	}

	ArrayList<Integer> convertStringToArrayList(String data) {
		if (data.equals("null")) {
			return null;
		} else {
			final String delim = "&";
			String[] temp = data.split(delim, -1);
			ArrayList<Integer> list = new ArrayList<Integer>();

			for (int i = 0; i < temp.length; i++) {
				if (temp[i].equals("null")) {
					list.add(null);
				} else {
					list.add(Integer.parseInt(temp[i]));
				}
			}

			return list;
		}
	}

}

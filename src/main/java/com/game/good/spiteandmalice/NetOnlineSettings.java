/*
 * Turns the current game settings into comma-separated key=value text for online play, and turns
 * such text back into localized, readable descriptions. getConditionString and getConditionValue
 * carry only the card deal setting, while getInfoString and getInfoValue carry seven settings.
 * Each decoder matches keys against the constants below and looks up display text through
 * GameRules. Both decoders return an empty string on any exception, such as a pair that has no
 * value after '='.
 */
package com.game.good.spiteandmalice;

import com.game.good.common.Common;

import java.util.ArrayList;

public class NetOnlineSettings {

	static final String KEY_DECK = "deck";
	static final String KEY_SEPARATE = "separate";
	static final String KEY_CARD_DEAL = "card_deal";
	static final String KEY_WILD_CARD = "wild_card";
	static final String KEY_WILD_CARD_ACE = "wild_card_ace";
	static final String KEY_DISCARD_ACE = "discard_ace";
	static final String KEY_BLOCKED_GAME = "blocked_game";

	Main main;

	public NetOnlineSettings(Main main) {
		this.main = main;
	}

	/**
	 * Yields a single pair of the form card_deal=<setting value>, which getConditionValue reads
	 * back.
	 */
	public String getConditionString() {
		String data = "";

		data += KEY_CARD_DEAL + "=" + main.settings.getCardDeal();

		return data;
	}

	public String getConditionValue(String str) {
		try {
			GameRules rules = new GameRules(main.context);

			String cardDeal = "";

			String[] temp = str.split("=");

			// Only the first pair is read. If its key is not card_deal, the placeholder is
			// replaced with an empty string instead of failing.
			if (temp[0].equals(KEY_CARD_DEAL)) {
				cardDeal = rules.getCardDeal(temp[1]);
			}

			String message = main.context.getString(R.string.online_condition);
			message = message.replace("#card_deal#", cardDeal);

			return message;
		}
		catch (Exception e) {
			return "";
		}
	}

	public String getInfoString() {
		GameSettings settings = main.settings;

		int deck = settings.getDeck();
		boolean separate = settings.getSeparate();
		int cardDeal = settings.getCardDeal();
		int wildCard = settings.getWildCard();
		boolean wildCardAce = settings.getWildCardAce();
		boolean discardAce = settings.getDiscardAce();
		int blockedGame = settings.getBlockedGame();

		// Pairs are joined with commas and split on '=', so the values must not contain either
		// character. getInfoValue shows the items in this same order.
		ArrayList<String> data = new ArrayList<String>();

		data.add(KEY_DECK + "=" + deck);
		data.add(KEY_SEPARATE + "=" + Common.convertBooleanToString(separate));
		data.add(KEY_CARD_DEAL + "=" + cardDeal);
		data.add(KEY_WILD_CARD + "=" + wildCard);
		data.add(KEY_WILD_CARD_ACE
				+ "=" + Common.convertBooleanToString(wildCardAce));
		data.add(KEY_DISCARD_ACE
				+ "=" + Common.convertBooleanToString(discardAce));
		data.add(KEY_BLOCKED_GAME + "=" + blockedGame);

		return Common.joinStringArray(data.toArray(new String[0]), ",");
	}

	public String getInfoValue(String str) {
		try {
			GameRules rules = new GameRules(main.context);

			StringBuilder message = new StringBuilder();
			String[] temp = str.split(",");

			// Each known key adds a label, a newline, its text and a blank line. Keys with no
			// matching branch are skipped, and one malformed pair turns the whole result into the
			// empty string through the catch.
			for (int i = 0; i < temp.length; i++) {
				String[] subTemp = temp[i].split("=");
				String key = subTemp[0];

				// デッキ数
				if (key.equals(KEY_DECK)) {
					message.append(
							getInfoItemString(
									R.string.p_deck,
									rules.getDeck(subTemp[1])) + "\n");

				} else if (key.equals(KEY_SEPARATE)) {
					message.append(
							getInfoItemString(
									R.string.p_separate,
									rules.getSeparate(
											Common.convertStringToBoolean(subTemp[1])))
							+ "\n");

				} else if (key.equals(KEY_CARD_DEAL)) {
					message.append(
							getInfoItemString(
									R.string.p_card_deal,
									rules.getCardDeal(subTemp[1])) + "\n");

					// ワイルドカードルール
				} else if (key.equals(KEY_WILD_CARD)) {
					message.append(
							getInfoItemString(
									R.string.p_wild_card,
									rules.getWildCard(subTemp[1])) + "\n");

					// エースの扱い
				} else if (key.equals(KEY_WILD_CARD_ACE)) {
					message.append(
							getInfoItemString(
									R.string.p_wild_card_ace,
									rules.getWildCardAce(
											Common.convertStringToBoolean(subTemp[1])))
							+ "\n");

				} else if (key.equals(KEY_DISCARD_ACE)) {
					message.append(
							getInfoItemString(
									R.string.p_discard_ace,
									rules.getDiscardAce(
											Common.convertStringToBoolean(subTemp[1])))
							+ "\n");

					// ブロックするゲーム
				} else if (key.equals(KEY_BLOCKED_GAME)) {
					message.append(
							getInfoItemString(
									R.string.p_blocked_game,
									rules.getBlockedGame(subTemp[1])) + "\n");

				}

			}

			return message.toString();
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * Resolves the label resource and puts it on its own line above the text. Callers append one
	 * more newline, which leaves a blank line between items.
	 */
	String getInfoItemString(int param, String text) {
		return main.context.getResources().getString(param) + "\n" + text
				+ "\n";
	}

}

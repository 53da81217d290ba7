/*
 * Static helpers that turn cards, hands, suits and player numbers into short text labels, and that
 * compare two-part version strings. A card label is the suit letter followed by the rank number. A
 * hand label joins the labels of its non-null cards with commas.
 */
package com.game.good.spiteandmalice;

//共通関数クラス
public class CommonGame {
	//手札の文字列を取得
	public static String getHandString(Card[] card) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < card.length; i++) {
			Card c = card[i];
			if (c != null) {
				buf.append(getCardString(c));
				if (i != card.length - 1) {
					buf.append(",");
				}
			}
		}
		return buf.toString();
	}

	//任意のカードの文字列を取得
	public static String getCardString(Card card) {
		// Example: a heart of rank 12 gives "H12", and a joker has no suit letter, so it gives
		// "-1".
		return getSuitString(card.getSuit()) + card.getRank();
	}

	//2つのバージョン比較
	//	指定されたバージョンより大きいか等しいかを判定
	//	指定したバージョンの方が大きい場合は-1を返すようにする
	//	.(ドット)で文字列を区切って、各桁を数値比較。
	public static int compareVersion(String ver1, String ver2) {
		// Only the first two dot-separated numbers count: "1.10" against "1.9" compares 10 with 9
		// and returns 1, and "2.0.5" against "2.0" returns 0. A version with fewer than two parts
		// throws.
		String[] sp = ver1.split("\\.", -1);
		int v1Hi = Integer.parseInt(sp[0]);
		int v1Lo = Integer.parseInt(sp[1]);

		String[] sp2 = ver2.split("\\.", -1);
		int v2Hi = Integer.parseInt(sp2[0]);
		int v2Lo = Integer.parseInt(sp2[1]);

		if (v1Hi > v2Hi) {
			return 1;
		} else if (v1Hi < v2Hi) {
			return -1;
		} else {
			if (v1Lo > v2Lo) {
				return 1;
			} else if (v1Lo < v2Lo) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	//プレイヤー番号からプレイヤーの方位文字列を取得
	public static String getDirectionString(int player) {
		switch (player) {
			case GameEngine.PLAYERS:
				return "S";
			case GameEngine.PLAYERN:
				return "N";
			default:
				return "";
		}
	}

	//任意のスーツの文字列を取得
	public static String getSuitString(int suit) {
		switch (suit) {
			case Card.SUIT_SPADE:
				return "S";
			case Card.SUIT_HEART:
				return "H";
			case Card.SUIT_DIAMOND:
				return "D";
			case Card.SUIT_CLUB:
				return "C";
			default:
				return "";
		}
	}
}

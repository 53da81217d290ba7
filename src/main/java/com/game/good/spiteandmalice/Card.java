/*
 * Represents one playing card: a unique key, suit, rank, a face-down flag, and wild-card state. It
 * compares cards by key, by suit and rank, by colour, and by rank succession. Cards move between
 * piles by reference, so copy and clone give a separate object when a table must be duplicated.
 * getDataString and setDataString turn all eight fields into one comma-separated record and read
 * it back in the same order.
 */
package com.game.good.spiteandmalice;

import java.io.Serializable;

//カードクラス
public class Card implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Suit codes run from 1 to 4, and 0 means no suit; setJoker stores JOKER (-1) in both suit and
	 * rank.
	 */
	public static final int SUIT_NONE = 0;
	public static final int SUIT_SPADE = 1;
	public static final int SUIT_HEART = 2;
	public static final int SUIT_DIAMOND = 3;
	public static final int SUIT_CLUB = 4;
	public static final int JOKER = -1;

	/**
	 * The key tells apart two cards of equal suit and rank, so equalKey identifies a physical card
	 * while equalValue only compares what is printed on it.
	 */
	int key;//ユニークなキー
	int suit;//スーツ
	int rank;//ランク
	boolean reverse;//反転フラグ
	boolean isWild = false;//ワイルド
	boolean isWildChanged = false;//ワイルドが変化したかのフラグ
	int wildSuit;//ワイルドカードのスーツ
	int wildRank;//ワイルドカードのランク

	/**
	 * Every field is a primitive, so the field-by-field copy from super.clone is already
	 * independent; the catch cannot run because the class implements Cloneable.
	 */
	@Override
	public Card clone() {
		try {
			return (Card)super.clone();
		} catch (CloneNotSupportedException cne) {
			return null;
		}
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public void setSuit(int suit) {
		this.suit = suit;
	}

	public int getSuit() {
		return this.suit;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return this.rank;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public boolean getReverse() {
		return this.reverse;
	}

	public void setJoker() {
		suit = JOKER;
		rank = JOKER;
	}

	public boolean isJoker() {
		return suit == JOKER && rank == JOKER;
	}

	public void setWild(boolean f) {
		isWild = f;
	}

	public boolean isWild() {
		return isWild;
	}

	public void setWildChanged(boolean f) {
		isWildChanged = f;
	}

	public boolean isWildChanged() {
		return isWildChanged;
	}

	public void setWildSuit(int suit) {
		wildSuit = suit;
	}

	public int getWildSuit() {
		return wildSuit;
	}

	public void setWildRank(int rank) {
		wildRank = rank;
	}

	public int getWildRank() {
		return wildRank;
	}

	//カードのコピー(キーも含めて全項目をコピーする)
	public void copy(Card src) {
		// Fills this existing object rather than creating one, which is how CardLayout.copyCard
		// and CardPile.copy build independent cards.
		key = src.getKey();
		suit = src.getSuit();
		rank = src.getRank();
		reverse = src.getReverse();
		isWild = src.isWild;
		isWildChanged = src.isWildChanged;
		wildSuit = src.wildSuit;
		wildRank = src.wildRank;
	}

	//同じキーか比較
	public boolean equalKey(Card card) {
		return card.getKey() == this.getKey();
	}

	//同じ数字とスーツか比較
	public boolean equalValue(Card card) {
		return (card.getSuit() == this.getSuit() && card.getRank() == this.getRank());
	}

	//同じ数字とスーツか比較
	public boolean equalSuitAndRank(int suit, int rank) {
		return (suit == this.suit && rank == this.rank);
	}

	//同じスーツか比較
	public boolean isSameSuit(Card card) {
		return card.getSuit() == this.getSuit();
	}

	//同じ色か比較
	public boolean isSameColor(Card card) {
		// Defined as the negation of isAltColor, so any pair that isAltColor cannot place in
		// opposite colours, such as suitless cards or a joker beside a spade, counts as the same
		// colour.
		return !isAltColor(card);
	}

	//フェイスカード(J,Q,K)か比較
	public boolean isFaceCard() {
		return this.rank == 11 || this.rank == 12 || this.rank == 13;
	}

	//違う色か比較
	public boolean isAltColor(Card card) {
		//お互いがジョーカーの場合は同色とする
		if (card.getRank() == JOKER && this.getRank() == JOKER) return false;
		// Example: argument spade and this heart gives true; argument heart and this club reaches
		// the second branch and gives true; heart against diamond falls through to false.
		if (card.getSuit() == SUIT_SPADE || card.getSuit() == SUIT_CLUB) {
			return this.getSuit() == SUIT_HEART || this.getSuit() == SUIT_DIAMOND;
		} else if (this.getSuit() == SUIT_SPADE || this.getSuit() == SUIT_CLUB) {
			return card.getSuit() == SUIT_HEART || card.getSuit() == SUIT_DIAMOND;
		}
		return false;
	}

	//同じ数字か比較(数字のみ比較)
	public boolean isSameRank(Card card) {
		return card.getRank() == this.getRank();
	}

	//次のカードか比較
	public boolean isNextRank(Card card) {
		// True only when this card is exactly one above the argument, e.g. argument rank 4 and
		// this rank 5; nothing here wraps from 13 back to 1.
		return card.getRank() + 1 == this.getRank();
	}

	//データ文字列を返す
	//	カンマ区切りで連結した文字列を返す
	public String getDataString() {
		// Booleans are written as 1 or 0 so setDataString can parse every field with
		// Integer.parseInt; key 7, spade, rank 3, face up and not wild gives "7,1,3,0,0,0,0,0".
		int re = (reverse ? 1 : 0);
		int isWildInt = (isWild ? 1 : 0);
		int isWildChangedInt = (isWildChanged ? 1 : 0);
		return key + "," + suit + "," + rank + "," + re + "," + isWildInt + "," + isWildChangedInt + "," + wildSuit + "," + wildRank;
	}

	//データ文字列をセット
	//	カンマ区切りの文字列を読み込む
	// 	先頭からキー値、スーツ、ランク、反転フラグ、ワイルド、ワイルド変化フラグ、ワイルドのスーツ、ワイルドのランク
	public void setDataString(String src) throws NumberFormatException {
		// At least eight fields are required, or an ArrayIndexOutOfBoundsException is thrown; a
		// non-numeric field throws after earlier fields were already overwritten, and any flag
		// other than 1 reads as false.
		String[] sp = src.split(",");
		key = Integer.parseInt(sp[0]);
		suit = Integer.parseInt(sp[1]);
		rank = Integer.parseInt(sp[2]);
		reverse = (Integer.parseInt(sp[3]) == 1);
		isWild = (Integer.parseInt(sp[4]) == 1);
		isWildChanged = (Integer.parseInt(sp[5]) == 1);
		wildSuit = Integer.parseInt(sp[6]);
		wildRank = Integer.parseInt(sp[7]);
	}
}

/*
 * Holds the whole table for two sides, S and N: a hand array each, center piles, discard piles for
 * each side, a goal pile each, the stock pile and a waste pile, all sized from GameEngine
 * constants. setLayout and setLayoutSeparated first empty everything through initLayout and then
 * fill only the stock and waste piles. clone and copy both produce a layout whose Card objects are
 * independent of the source. getDataString and setDataString save and restore only the stock and
 * waste piles.
 */
package com.game.good.spiteandmalice;

import java.io.Serializable;

//カードの配置(レイアウト)クラス
public class CardLayout implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	Card[] handS;//手札(南)
	Card[] handN;//手札(北)
	CardPile[] centerPile;//中央にあるカード山
	CardPile goalPileS;//ゴールのカード山(南)
	CardPile goalPileN;//ゴールのカード山(北)
	CardPile pile;//山札
	CardPile wastePile;//捨てられたカード山
	CardPile[] discardPileS;//カードを捨てるカード山(南)
	CardPile[] discardPileN;//カードを捨てるカード山(北)

	/**
	 * super.clone copies references only, so each array and pile is replaced with a deep copy;
	 * without this the clone and the original would move the same cards.
	 */
	@Override
	public CardLayout clone() {
		try {
			CardLayout clone = (CardLayout)super.clone();

			//CardLayoutの内部カードデータを全て複製する
			clone.handS = getCloneCardList(handS);
			clone.handN = getCloneCardList(handN);

			clone.centerPile = getCloneCardPileList(centerPile);
			clone.discardPileS = getCloneCardPileList(discardPileS);
			clone.discardPileN = getCloneCardPileList(discardPileN);

			clone.goalPileS = getCloneCardPile(goalPileS);
			clone.goalPileN = getCloneCardPile(goalPileN);
			clone.pile = getCloneCardPile(pile);
			clone.wastePile = getCloneCardPile(wastePile);

			return clone;
		} catch (CloneNotSupportedException cne) {
			return null;
		}
	}

	//渡されたカードを複製して、クローンを返す
	public Card getCloneCard(Card card) {
		Card ret = null;
		if (card == null) {
			return ret;
		}
		ret = card.clone();
		return ret;
	}

	//渡されたカードリストを複製して、クローンを返す
	public Card[] getCloneCardList(Card[] clist) {
		if (clist == null) {
			return null;
		}
		Card[] ret = new Card[clist.length];
		for (int i = 0; i < clist.length; i++) {
			if (clist[i] != null) {
				ret[i] = clist[i].clone();
			} else {
				ret[i] = null;
			}
		}
		return ret;
	}

	//渡されたカード山を複製して、クローンを返す
	public CardPile getCloneCardPile(CardPile cpile) {
		CardPile ret = null;
		if (cpile == null) {
			return ret;
		}
		ret = cpile.clone();
		return ret;
	}

	//渡されたカード山リストを複製して、クローンを返す
	public CardPile[] getCloneCardPileList(CardPile[] cplist) {
		if (cplist == null) {
			return null;
		}
		CardPile[] ret = new CardPile[cplist.length];
		for (int i = 0; i < cplist.length; i++) {
			ret[i] = getCloneCardPile(cplist[i]);
		}
		return ret;
	}

	/**
	 * Hand slots start as null, meaning no card, while every pile slot gets an empty CardPile so
	 * callers can push and clear without null checks.
	 */
	public CardLayout() {
		//手札、カード山の生成
		handS = new Card[GameEngine.CARD_HAND_COUNT];
		handN = new Card[GameEngine.CARD_HAND_COUNT];

		centerPile = new CardPile[GameEngine.CENTER_PILE_COUNT];
		for (int i = 0; i < centerPile.length; i++) {
			centerPile[i] = new CardPile();
		}

		discardPileS = new CardPile[GameEngine.DISCARD_PILE_COUNT];
		for (int i = 0; i < discardPileS.length; i++) {
			discardPileS[i] = new CardPile();
		}

		discardPileN = new CardPile[GameEngine.DISCARD_PILE_COUNT];
		for (int i = 0; i < discardPileN.length; i++) {
			discardPileN[i] = new CardPile();
		}

		goalPileS = new CardPile();
		goalPileN = new CardPile();
		pile = new CardPile();
		wastePile = new CardPile();

	}

	//レイアウトを初期化
	public void initLayout() {
		//手札、カード山を空にする
		for (int i = 0; i < handS.length; i++) {
			// Piles below are cleared in place rather than replaced, so references already taken
			// to these pile objects stay valid.
			handS[i] = null;
		}
		for (int i = 0; i < handN.length; i++) {
			handN[i] = null;
		}
		for (int i = 0; i < centerPile.length; i++) {
			centerPile[i].clear();
		}
		for (int i = 0; i < discardPileS.length; i++) {
			discardPileS[i].clear();
		}
		for (int i = 0; i < discardPileN.length; i++) {
			discardPileN[i].clear();
		}
		goalPileS.clear();
		goalPileN.clear();
		pile.clear();
		wastePile.clear();
	}

	//最初に配られたときのカードをセット
	//	カードはシャッフルされていること
	public void setLayout(Card[] cardS) {
		// The array order is kept: cardS[0] ends up at the bottom of the stock and the last
		// element becomes its top card.
		initLayout();

		//最初は全て山札に積む
		for (int i = 0; i < cardS.length; i++) {
			pile.pushCard(cardS[i]);
		}
	}

	//山札と捨て札を分けてセット
	public void setLayoutSeparated(Card[] cardS, Card[] cardN) {
		initLayout();

		//引数通りに代入
		for (int i = 0; i < cardS.length; i++) {
			pile.pushCard(cardS[i]);
		}
		for (int i = 0; i < cardN.length; i++) {
			wastePile.pushCard(cardN[i]);
		}
	}

	//ゲーム終了判定
	//	どちらかのゴールのカード山が0枚のとき
	public boolean isEnd() {
		return (goalPileS.size() == 0 || goalPileN.size() == 0);
	}

	//コピーする
	public void copy(CardLayout layout) {
		//各部の複製
		for (int i = 0; i < handS.length; i++) {
			// Hand and pile arrays are reused, so the source arrays must be at least as long as
			// these or an ArrayIndexOutOfBoundsException is thrown.
			handS[i] = copyCard(layout.handS[i]);
		}
		for (int i = 0; i < handN.length; i++) {
			handN[i] = copyCard(layout.handN[i]);
		}
		for (int i = 0; i < centerPile.length; i++) {
			// Unlike initLayout, each pile is replaced by a new CardPile object, so references
			// held to the old piles stop reflecting this layout.
			centerPile[i] = copyPile(layout.centerPile[i]);
		}
		for (int i = 0; i < discardPileS.length; i++) {
			discardPileS[i] = copyPile(layout.discardPileS[i]);
		}
		for (int i = 0; i < discardPileN.length; i++) {
			discardPileN[i] = copyPile(layout.discardPileN[i]);
		}
		goalPileS = copyPile(layout.goalPileS);
		goalPileN = copyPile(layout.goalPileN);
		pile = copyPile(layout.pile);
		wastePile = copyPile(layout.wastePile);
	}

	//カード山をコピー
	CardPile copyPile(CardPile src) {
		// Pushes copies from bottom to top so order is preserved; src must not be null.
		CardPile dst = new CardPile();
		Card[] cloneList = src.getCardList();
		for (int i = 0; i < cloneList.length; i++) {
			dst.pushCard(copyCard(cloneList[i]));
		}
		return dst;
	}

	//カードのコピー
	Card copyCard(Card src) {
		Card ret = null;
		if (src == null) {
			return ret;
		}
		ret = new Card();
		ret.copy(src);
		return ret;
	}

	//データ文字列の取得
	public String getDataString() {
		// Example: a stock of cards c1 and c2 with an empty waste pile gives "c1:c2#", where c1
		// and c2 are card records.
		return pile.getDataString() + "#" + wastePile.getDataString();
	}

	//データ文字列をせっと
	public void setDataString(String src){
		//#区切り文字で区切る（最後が空でも分割するようにする）
		String[] sp = src.split("#", -1);
		// The -1 limit keeps a trailing empty part, so "x#" splits into two parts and the waste
		// pile is reset to empty instead of keeping its old cards.
		pile.setDataString(sp[0]);
		// A string with no '#' restores only the stock and leaves the waste pile as it was.
		if (sp.length >= 2) {
			wastePile.setDataString(sp[1]);
		}
	}
}

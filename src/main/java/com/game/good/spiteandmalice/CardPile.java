/*
 * Models a stack of cards backed by an ArrayList, where index 0 is the bottom and the last element
 * is the top. Cards are pushed and popped at the top, and a run can be read or removed from any
 * index up to the top. Peek and pop return null on an empty pile instead of throwing.
 * getDataString and setDataString store the pile from bottom to top as card records joined by ':'.
 */
package com.game.good.spiteandmalice;

import java.io.Serializable;
import java.util.ArrayList;

//カード山クラス
public class CardPile implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	ArrayList<Card> data;//カード束

	@Override
	public CardPile clone() {
		try {
			// Each card is cloned as well, so changing a card in the copy never touches a card
			// held by this pile.
			CardPile clone = (CardPile)super.clone();

			//カードリストも各カードを複製して作り直す
			clone.data = new ArrayList<Card>();
			for (int i = 0; i < data.size(); i++){
				clone.data.add(data.get(i).clone());
			}

			return clone;
		} catch (CloneNotSupportedException cne) {
			return null;
		} 
	}

	public CardPile() {
		data = new ArrayList<Card>();
	}

	//一番上のカードを覗き見
	public Card getTopCard() {
		if (data.size() == 0)
			return null;
		return data.get(data.size() - 1);
	}

	//一番下のカードを覗き見
	public Card getBottomCard(){
		if (data.size() == 0)
			return null;
		return data.get(0);
	}

	//全部を返す
	public Card[] getCardList() {
		return data.toArray(new Card[0]);
	}

	//指定位置以降を返す
	public Card[] getCardListByIndex(int no) {
		ArrayList<Card> outList = new ArrayList<Card>();
		// Returns the cards from index no to the top in their order; no equal to size gives an
		// empty array, and a negative no throws at get.
		for (int i = no; i < data.size(); i++) {
			outList.add(data.get(i));
		}
		return outList.toArray(new Card[0]);
	}

	//一番上のカードを取り出し除去
	public Card popCard() {
		if (data.size() == 0)
			return null;
		Card outCard = data.get(data.size() - 1);
		data.remove(data.size() - 1);
		return outCard;
	}

	//全部を取り出して除去
	public Card[] popCardList() {
		Card[] outCard = data.toArray(new Card[0]);
		data.clear();
		return outCard;
	}

	//指定位置からを取り出して除去
	public Card[] popCardListByIndex(int no) {
		Card[] outCard = getCardListByIndex(no);
		// Removing from the top down keeps the lower indexes stable; with 5 cards and no=2 it
		// removes indexes 4, 3 and 2 and returns those three cards bottom first.
		for (int i = data.size() - 1; i >= no; i--) {
			data.remove(i);
		}
		return outCard;
	}

	//一番下のカードを取り出し除去
	public Card popBottomCard(){
		if (data.size() == 0)
			return null;
		Card res = data.get(0);
		data.remove(0);
		return res;
	}

	//カードを追加
	public void pushCard(Card card) {
		data.add(card);
	}

	//カードを複数追加
	public void pushCardList(Card[] card) {
		for (int i = 0; i < card.length; i++) {
			data.add(card[i]);
		}
	}

	//選択したカードを削除
	public void removeCard(int index){
		data.remove(index);
	}

	//枚数を返す
	public int size() {
		return data.size();
	}

	//初期化
	public void clear() {
		data.clear();
	}

	//コピー
	public void copy(CardPile src) {
		// Appends copies to whatever this pile already holds instead of replacing it.
		Card[] cloneList = src.getCardList();
		for (int i = 0; i < cloneList.length; i++) {
			Card card = new Card();
			card.copy(cloneList[i]);
			pushCard(card);
		}
	}

	//比較(keyで)
	public boolean equal(CardPile cloneCardPile) {
		// Only keys in matching positions count, so piles of equal-valued cards with different
		// keys are unequal.
		if (cloneCardPile.size() == this.size()) {
			Card[] cpCardList = cloneCardPile.getCardList();
			Card[] cardList = this.getCardList();
			for (int i = 0; i < cpCardList.length; i++) {
				if (!cpCardList[i].equalKey(cardList[i])) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	//データ文字列の取得
	//	カード区切りは:
	//	各カード内のデータは,
	public String getDataString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			buf.append(data.get(i).getDataString());
			// The separator goes only between records, so an empty pile yields "" and a single
			// card yields just its record.
			if (i != data.size() - 1) {
				buf.append(":");
			}
		}
		return buf.toString();
	}

	//データ文字列をせっと
	public void setDataString(String src)throws NumberFormatException {
		data = new ArrayList<Card>();
		// A blank string means an empty pile; without this check split would give one empty record
		// and parsing it would throw NumberFormatException.
		if (src.trim().equals("")) {
			return;
		}
		String[] sp = src.split(":");
		for (int i = 0; i < sp.length; i++) {
			Card card = new Card();
			card.setDataString(sp[i]);
			data.add(card);
		}
	}
}

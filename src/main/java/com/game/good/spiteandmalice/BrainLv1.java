/*
 * An AI level with the same move order as the easiest one but no random misses. check() takes the
 * goal top card to a center pile if any accepts it, then the first hand card by index that fits,
 * then the first non-empty discard top that fits. Otherwise it moves a random discardable hand
 * card onto a discard pile. The chosen move is stored in four fields for the getters to read after
 * check().
 */
package com.game.good.spiteandmalice;

import java.util.ArrayList;
import java.util.Random;

class BrainLv1 implements Brain {
	
	Main main;
	
	/**
	 * SELECT_ codes from GameEngine; indexFrom stays -1 for a goal move.
	 */
	int selectFrom;
	int indexFrom;
	int selectTo;
	int indexTo;
	
	public BrainLv1(Main main) {
		this.main = main;
	}
	
	@Override
	public void init() {
		
	}
	
	// 選択元: 1 ゴール, 2 手札, 3 捨て札 / 選択先: 3 捨て札, 4 センターパイル
	@Override
	public void check() {
		
		CardLayout layout = main.engine.layout;
		
		// チェック　ゴール
		
		int index = getCenterIndex(layout, main.engine.getGoalPile().getTopCard());
		if (index != -1) {
			setSelect(GameEngine.SELECT_GOAL, -1,
					GameEngine.SELECT_CENTER, index);
			return;
		}
		
		// チェック　手札
		
		Card[] cards = main.engine.getHand();
		for (int i = 0; i < cards.length; i++) {
			if (cards[i] == null) {
				continue;
			}
			int idx = getCenterIndex(layout, cards[i]);
			if (idx != -1) {
				setSelect(GameEngine.SELECT_HAND, i,
						GameEngine.SELECT_CENTER, idx);
				return;
			}
		}
		
		// チェック　捨て札
		
		CardPile[] discards = main.engine.getDiscardPile();
		for (int i = 0; i < discards.length; i++) {
			if (discards[i].size() == 0) {
				continue;
			}
			int idx = getCenterIndex(layout, discards[i].getTopCard());
			if (idx != -1) {
				setSelect(GameEngine.SELECT_DISCARD, i,
						GameEngine.SELECT_CENTER, idx);
				return;
			}
		}
		
		// 捨て札
		
		checkDiscard();
	}
	
	// センターパイルのインデックスを取得
	int getCenterIndex(CardLayout layout, Card card) {
		// The center pile is chosen at random among all legal ones, so the same card may go to
		// different piles on repeated calls; -1 means no pile accepts it.
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < layout.centerPile.length; i++) {
			if (!enableCenterCard(layout, card, i)) {
				continue;
			}
			list.add(i);
		}
		
		if (list.size() == 0) {
			return -1;
		}
		
		Integer[] num = list.toArray(new Integer[0]);
		Random random = new Random();
		return num[random.nextInt(num.length)];
	}
	
	// センターパイルに移動可能かチェック
	boolean enableCenterCard(CardLayout layout, Card card, int index) {
		
		// An empty pile starts only with rank 1, or with a wild card when the settings allow wild
		// aces; any other pile accepts a wild card or the next rank above the engine's rank for
		// its top card.
		if (layout.centerPile[index].size() == 0) {
			if (card.getRank() == 1) {
				return true;
			}
			if (main.settings.getNetWildCardAce() && card.isWild()) {
				return true;
			}
		} else {
			if (card.isWild()) {
				return true;
			}
			Card c = layout.centerPile[index].getTopCard();
			if (main.engine.getCardRank(c) + 1 == card.getRank()) {
				return true;
			}
		}
		
		return false;
	}
	
	// 捨て札
	void checkDiscard() {
		int from = getHandIndexRandom();
		int to = getDiscardIndexRandom();
		
		setSelect(GameEngine.SELECT_HAND, from,
				GameEngine.SELECT_DISCARD, to);
	}
	
	/**
	 * The caller must have at least one discardable card in hand; an empty candidate list makes
	 * Random.nextInt(0) throw.
	 */
	int getHandIndexRandom() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		Card[] cards = main.engine.getHand();
		for (int i = 0; i < cards.length; i++) {
			if (cards[i] == null) {
				continue;
			}
			if (main.engine.enableDiscardCard(cards[i])) {
				// 捨て札可能なカードのみ選択
				list.add(i);
			}
		}
		
		Integer[] num = list.toArray(new Integer[0]);
		Random random = new Random();
		return num[random.nextInt(num.length)];
	}
	
	/**
	 * Prefers the lowest-index empty discard pile, and picks uniformly among all piles only when
	 * every pile has cards.
	 */
	int getDiscardIndexRandom() {
		CardPile[] piles = main.engine.getDiscardPile();
		for (int i = 0; i < piles.length; i++) {
			if (piles[i].size() == 0) {
				return i;
			}
		}
		Random random = new Random();
		return random.nextInt(piles.length);
	}
	
	void setSelect(int from, int fromIdx, int to, int toIdx) {
		selectFrom = from;
		indexFrom = fromIdx;
		selectTo = to;
		indexTo = toIdx;
	}
	
	@Override
	public int getSelectFrom() {
		return selectFrom;
	}
	
	@Override
	public int getIndexFrom() {
		return indexFrom;
	}
	
	@Override
	public int getSelectTo() {
		return selectTo;
	}
	
	@Override
	public int getIndexTo() {
		return indexTo;
	}
	
}

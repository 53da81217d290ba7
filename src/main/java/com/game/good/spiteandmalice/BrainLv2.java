/*
 * Chooses the computer player's next move, one move per call to check(), and exposes it through
 * the four getters. check() first replays any stored multi-move plan. Otherwise it runs a bounded
 * depth-first search over simulated layouts for a chain of hand and discard plays that ends with
 * the goal pile's top card going onto a center pile. Failing that, it handles an all-ace hand,
 * then searches for center plays that leave the opponent's goal card farther away, and finally
 * falls back to a discard. The searches share the path stack, visited list, node counter and
 * best-so-far fields, so each entry point resets them before recursing, and the engine's current
 * turn decides which side's hand and piles are read.
 */
package com.game.good.spiteandmalice;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

class BrainLv2 implements Brain {

	/**
	 * Size gap between two discard piles at which checkDiscardValue prefers the smaller pile
	 * before looking at ranks; sizes 5 and 2 differ by 3, so the 2-card pile wins.
	 */
	static final int DISCARD_PILE_MAX_DIFF1 = 3;
	
	/**
	 * Used with DISCARD_PILE_VALUE: a pile whose rank gap to the hand card is at least that value
	 * loses when it is also at least this many cards taller than the other candidate.
	 */
	static final int DISCARD_PILE_MAX_DIFF2 = 2;
	
	/**
	 * Rank-gap threshold from getDiscardRankDiff, paired with DISCARD_PILE_MAX_DIFF2.
	 */
	static final int DISCARD_PILE_VALUE = 4;
	
	/**
	 * Depth limit of the first goal search in check(); the deeper SEARCH_MAX_DEPTH_GOAL search
	 * runs only when this one finds nothing.
	 */
	static final int SEARCH_MAX_DEPTH_GOAL_SHALLOW = 3;
	
	/**
	 * Node budget per goal search; searchCount is shared by all branches, so once it passes this
	 * value every remaining branch returns at once.
	 */
	static final int SEARCH_MAX_COUNT_GOAL = 100;
	
	static final int SEARCH_MAX_DEPTH_GOAL = 20;
	
	/**
	 * Node budget and depth limit for searchCenter, applied the same way as the goal limits.
	 */
	static final int SEARCH_MAX_COUNT_CENTER = 100;
	
	static final int SEARCH_MAX_DEPTH_CENTER = 10;
	
	Main main;
	
	/**
	 * Depth of the best path found in the current search, or -1 while none has been recorded;
	 * check() reads it after each search to decide whether to play the stored plan.
	 */
	int searchDepth;
	
	/**
	 * Opponent-goal distance from getGoalDiffOpponent for the best center path, -1 before one is
	 * recorded.
	 */
	int searchDiff;
	
	/**
	 * Number of wild cards in the best goal path; checkGoal prefers fewer.
	 */
	int searchWild;
	
	/**
	 * Nodes visited in the current search, counted across every recursive branch.
	 */
	int searchCount;
	
	/**
	 * Layouts already expanded in the current search; containsSameLayout checks each, so a layout
	 * reached by a different move order is not searched twice.
	 */
	ArrayList<CardLayout> searchLayout;
	
	/**
	 * Hand slot and discard pile chosen by checkDiscard, -1 when none qualifies.
	 */
	int searchDiscardHand;
	
	int searchDiscardPile;
	
	/**
	 * The move chosen by the last check() call, read through the getters; indexFrom is -1 when the
	 * source is the goal pile.
	 */
	int selectFrom;
	
	int indexFrom;
	
	int selectTo;
	
	int indexTo;
	
	/**
	 * Moves from the search root to the layout being examined; each push before a recursive call
	 * is matched by a pop after it.
	 */
	Stack<BrainManager.SelectIndex> searchPathStack;
	
	/**
	 * Moves still to be played from the last recorded plan, first move at index 0; check() hands
	 * out one per call until it is empty.
	 */
	Stack<BrainManager.SelectIndex> searchPathResult;
	
	int searchHandCount;
	
	public BrainLv2(Main main) {
		this.main = main;
	}

	/**
	 * Clears any stored plan so the next check() searches afresh.
	 */
	@Override
	public void init() {
		searchPathResult = new Stack<BrainManager.SelectIndex>();
	}

	/**
	 * Stores one move in the select fields. A stored plan is consumed first, so a plan found in
	 * one call is played over the following calls without searching again. Each later stage runs
	 * only when the earlier ones found nothing, judged by searchDepth staying -1 or checkAllAce
	 * returning false.
	 */
	@Override
	public void check() {
		if (searchPathResult == null) {
			init();
		}
		if (searchPathResult.size() > 0) {
			popSearchPathResult();
			return;
		}
		
		CardLayout layout = main.engine.layout;

		// The shallow pass spends the whole node budget on depths up to 3, so a short path to the
		// goal card is not lost when the deep pass uses up its budget in long branches.
		searchGoal(layout, SEARCH_MAX_DEPTH_GOAL_SHALLOW);
		if (searchDepth != -1) {
			popSearchPathResult();
			return;
		}
		
		searchGoal(layout, SEARCH_MAX_DEPTH_GOAL);
		if (searchDepth != -1) {
			popSearchPathResult();
			return;
		}
		
		if (checkAllAce(layout)) {
			return;
		}
		
		searchCenter(layout);
		
		if (searchDepth != -1) {
			popSearchPathResult();
			return;
		}
		
		// Reached only when no center play was found; picks a hand card to discard.
		checkDiscard();
	}

	/**
	 * Resets the shared search state and searches from layout; afterwards searchDepth is -1 if
	 * nothing was found, otherwise searchPathResult holds the best path ending with the
	 * goal-to-center move.
	 */
	void searchGoal(CardLayout layout, int searchMaxDepth) {
		searchPathStack = new Stack<BrainManager.SelectIndex>();
		searchLayout = new ArrayList<CardLayout>();
		searchCount = 0;
		searchDepth = -1;
		searchHandCount = 0;
		searchWild = 0;
		
		searchGoalSub(layout, 0, 0, 0, searchMaxDepth);
	}
	
	/**
	 * Visits one simulated layout; depth counts plays made so far and wildCount how many were
	 * wild. Branches run non-wild hand cards, non-wild discard tops, wild hand cards, wild discard
	 * tops, so paths with fewer wilds tend to be reached before the budget runs out.
	 */
	void searchGoalSub(CardLayout layout, int depth, int wildCount, int handCount, int searchMaxDepth) {
		
		if (depth > searchMaxDepth) {
			return;
		}
		if (searchCount > SEARCH_MAX_COUNT_GOAL) {
			return;
		}
		searchCount++;
		
		// This test comes after the counter increments, so a repeated layout still uses up budget.
		if (containsSameLayout(searchLayout, layout)) {
			return;
		}
		searchLayout.add(layout);

		CardPile goalPile = getGoalPileFromLayout(layout);
		Card goalCard = goalPile.getTopCard();
		int[] indexArray = getEnableCenterIndex(layout, goalCard);
		// When the goal card fits somewhere, this layout is a leaf: the path is recorded if it
		// beats the best and nothing is searched beyond it. A best of depth 2 with 1 wild is
		// replaced by depth 3 with 0 wilds, because fewer wilds rank first.
		if (indexArray.length > 0) {
			boolean isBetter = false;
			if (searchDepth == -1) {
				isBetter = true;
			} else if (checkGoal(depth, wildCount)) {
				isBetter = true;
			}
			if (isBetter) {
				int centerIndex = getGoalCenterIndexWildCard(layout, indexArray);
				searchDepth = depth;
				searchWild = wildCount;
				// The goal move is pushed only long enough to copy the complete path into
				// searchPathResult, then popped so the path stack matches the recursion again.
				pushSearchPathStack(GameEngine.SELECT_GOAL, -1, GameEngine.SELECT_CENTER, centerIndex);
				copySearchPathStack();
				popSearchPathStack();
			}
			return;
		}
		
		// hand not wild
		Card[] hand = getHandFromLayout(layout);
		
		// Hand cards of equal rank lead to layouts that equalHand treats as the same, so only the
		// first card of each rank is tried.
		boolean[] checkDup = initCheckDup();
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] == null) {
				continue;
			}
			if (hand[i].isWild()) {
				continue;
			}
			if (getCheckDup(checkDup, hand[i])) {
				continue;
			}
			setCheckDup(checkDup, hand[i]);

			indexArray = getEnableCenterIndex(layout, hand[i]);
			if (indexArray.length == 0) {
				continue;
			}
			// Center piles whose top is closest below the goal card's rank are tried first,
			// steering the depth-first search toward playing the goal card sooner.
			sortGoalCenterIndex(layout, indexArray);
			for (int j = 0; j < indexArray.length; j++) {
				pushSearchPathStack(GameEngine.SELECT_HAND, i, GameEngine.SELECT_CENTER, indexArray[j]);
				CardLayout newLayout = createLayoutCenterFromHand(layout, i, indexArray[j]);
				searchGoalSub(newLayout, depth + 1, wildCount, handCount + 1, searchMaxDepth);
				popSearchPathStack();
			}
		}
		
		// Only each pile's top card can be played; empty piles are skipped.
		CardPile[] discardPile = getDiscardPileFromLayout(layout);
		for (int i = 0; i < discardPile.length; i++) {
			if (discardPile[i].size() == 0) {
				continue;
			}
			Card card = discardPile[i].getTopCard();
			if (card.isWild()) {
				continue;
			}
			indexArray = getEnableCenterIndex(layout, card);
			if (indexArray.length == 0) {
				continue;
			}
			sortGoalCenterIndex(layout, indexArray);
			for (int j = 0; j < indexArray.length; j++) {
				pushSearchPathStack(GameEngine.SELECT_DISCARD, i, GameEngine.SELECT_CENTER, indexArray[j]);
				CardLayout newLayout = createLayoutCenterFromDiscard(layout, i, indexArray[j]);
				searchGoalSub(newLayout, depth + 1, wildCount, handCount, searchMaxDepth);
				popSearchPathStack();
			}
		}
		
		// hand wild
		checkDup = initCheckDup();
		// Wild cards come last and add one to wildCount.
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] == null) {
				continue;
			}
			if (hand[i].isWild() == false) {
				continue;
			}
			if (getCheckDup(checkDup, hand[i])) {
				continue;
			}
			setCheckDup(checkDup, hand[i]);

			indexArray = getEnableCenterIndex(layout, hand[i]);
			if (indexArray.length == 0) {
				continue;
			}
			for (int j = 0; j < indexArray.length; j++) {
				pushSearchPathStack(GameEngine.SELECT_HAND, i, GameEngine.SELECT_CENTER, indexArray[j]);
				CardLayout newLayout = createLayoutCenterFromHand(layout, i, indexArray[j]);
				searchGoalSub(newLayout, depth + 1, wildCount + 1, handCount + 1, searchMaxDepth);
				popSearchPathStack();
			}
		}
		
		for (int i = 0; i < discardPile.length; i++) {
			if (discardPile[i].size() == 0) {
				continue;
			}
			Card card = discardPile[i].getTopCard();
			if (card.isWild() == false) {
				continue;
			}
			indexArray = getEnableCenterIndex(layout, card);
			if (indexArray.length == 0) {
				continue;
			}
			for (int j = 0; j < indexArray.length; j++) {
				pushSearchPathStack(GameEngine.SELECT_DISCARD, i, GameEngine.SELECT_CENTER, indexArray[j]);
				CardLayout newLayout = createLayoutCenterFromDiscard(layout, i, indexArray[j]);
				searchGoalSub(newLayout, depth + 1, wildCount + 1, handCount, searchMaxDepth);
				popSearchPathStack();
			}
		}
	}
	
	/**
	 * Tells whether a goal path of this depth and wild count beats the stored best. A path worse
	 * on both counts is rejected at once; otherwise checkGoalValue decides, and a tie keeps the
	 * earlier path.
	 */
	boolean checkGoal(int depth, int wildCount) {
		if (depth > searchDepth && wildCount > searchWild) {
			return false;
		}
		
		int value = checkGoalValue(depth, wildCount, searchDepth, searchWild);
		if (value > 0 ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Picks the center pile for the goal card. A non-wild goal card is placed at random among the
	 * candidates, which all take it at the same rank. A wild goal card is placed on each candidate
	 * in a simulated layout, and the pile that leaves the opponent's goal card farthest from every
	 * center top wins, the earliest index on ties.
	 */
	int getGoalCenterIndexWildCard(CardLayout layout, int[] indexArray) {
		if (getGoalPileFromLayout(layout).getTopCard().isWild() == false) {
			Random rand = new Random();
			
			return indexArray[rand.nextInt(indexArray.length)];
		}

		// wild - max rank diff limit
		int[] centerDiff = new int[indexArray.length];
		for (int j = 0; j < centerDiff.length; j++) {
			CardLayout newLayout = createLayoutCenterFromGoal(layout, indexArray[j]);
			centerDiff[j] = getGoalDiffOpponent(newLayout);
		}
		
		int maxCenterDiff = -1;
		int maxCenterIndex = -1;
		for (int j = 0; j < centerDiff.length; j++) {
			if (maxCenterIndex == -1 || centerDiff[j] > maxCenterDiff) {
				maxCenterDiff = centerDiff[j];
				maxCenterIndex = indexArray[j];
			}
		}
		
		return maxCenterIndex;
	}
	
	/**
	 * Sorts centerIndex in place, ascending by getCenterRankDiff to the goal card, swapping the
	 * parallel rankDiff array alongside. Tops 6 and 2 with goal 8 give 2 and 6, so the pile topped
	 * by 6 comes first.
	 */
	void sortGoalCenterIndex(CardLayout layout, int[] centerIndex) {
		Card goalCard = getGoalPileFromLayout(layout).getTopCard();
		
		int[] rankDiff = new int[centerIndex.length];
		for (int i = 0; i < rankDiff.length; i++) {
			Card card = layout.centerPile[centerIndex[i]].getTopCard();
			rankDiff[i] = getCenterRankDiff(layout, card, goalCard);
		}
		
		for (int i = 0; i < centerIndex.length; i++) {
			for (int j = i + 1; j < centerIndex.length; j++) {
				if (rankDiff[i] > rankDiff[j]) {
					int tempRankDiff = rankDiff[i];
					rankDiff[i] = rankDiff[j];
					rankDiff[j] = tempRankDiff;
					int temp = centerIndex[i];
					centerIndex[i] = centerIndex[j];
					centerIndex[j] = temp;
				}
			}
		}
	}
	
	/**
	 * Applies when getNetDiscardAce is off and every card left in hand is an ace, which an empty
	 * hand also satisfies. Plays a hand ace onto the first center pile the engine accepts, or else
	 * a discard top that fits a center; returns true only if a move was set.
	 */
	boolean checkAllAce(CardLayout layout) {
		if (main.settings.getNetDiscardAce()) {
			return false;
		}
		// All Ace
		Card[] hand = getHandFromLayout(layout);
		boolean allAce = true;
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] == null) {
				continue;
			}
			if (hand[i].getRank() != 1) {
				allAce = false;
			}
		}
		
		if (allAce) {
			CardPile[] centerPile = layout.centerPile;
			for (int i = 0; i < hand.length; i++) {
				if (hand[i] == null) {
					continue;
				}
				for (int j = 0; j < centerPile.length; j++) {
					if (main.engine.enableCenterCard(hand[i], j)) {
						setSelect(GameEngine.SELECT_HAND, i, GameEngine.SELECT_CENTER, j);
						return true;
					}
				}
			}
			
			CardPile[] discardPile = getDiscardPileFromLayout(layout);
			for (int i = 0; i < discardPile.length; i++) {
				if (discardPile[i].size() == 0) {
					continue;
				}
				Card card = discardPile[i].getTopCard();
				for (int j = 0; j < centerPile.length; j++) {
					if (main.engine.enableCenterCard(card, j)) {
						setSelect(GameEngine.SELECT_DISCARD, i, GameEngine.SELECT_CENTER, j);
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Resets the shared search state and searches center plays; afterwards searchDepth is -1 if no
	 * play was found.
	 */
	void searchCenter(CardLayout layout) {
		searchPathStack = new Stack<BrainManager.SelectIndex>();
		searchLayout = new ArrayList<CardLayout>();
		searchCount = 0;
		searchDepth = -1;
		searchDiff = -1;
		searchWild = 0;
		searchHandCount = 0;
		
		searchCenterSub(layout, 0, 0, 0);
	}
	
	/**
	 * Explores non-wild plays from hand and discard tops onto center piles; wild cards are not
	 * used here. Every layout reached after at least one play is a candidate, so a recorded path
	 * is a complete plan at any length.
	 */
	void searchCenterSub(CardLayout layout, int depth, int wildCount, int handCount) {
		
		if (depth > SEARCH_MAX_DEPTH_CENTER) {
			return;
		}
		if (searchCount > SEARCH_MAX_COUNT_CENTER) {
			return;
		}
		searchCount++;
		
		if (containsSameLayout(searchLayout, layout)) {
			return;
		}
		searchLayout.add(layout);

		// A layout where the current player's goal card fits a center pile is neither recorded nor
		// expanded, so each recorded plan ends in a layout where it does not fit.
		if (getEnableCenterIndex(layout, getGoalPileFromLayout(layout).getTopCard()).length > 0) {
			return;
		}
		
		// The root is skipped because it makes no move. checkCenter favours the longest path, then
		// the larger opponent distance: a 2-play path with diff 3 replaces a 1-play path with diff
		// 5.
		if (depth > 0) {
			int diff = getGoalDiffOpponent(layout);
			boolean isBetter = false;
			if (searchDepth == -1) {
				isBetter = true;
			} else if (checkCenter(depth, diff)) {
				isBetter = true;
			}
			if (isBetter) {
				searchDepth = depth;
				searchDiff = diff;
				copySearchPathStack();
			}
		}
		
		// Stops extending a path once CARD_HAND_COUNT hand cards have been played along it.
		if (handCount >= GameEngine.CARD_HAND_COUNT) {
			return;
		}
		
		// hand not wild
		Card[] hand = getHandFromLayout(layout);
		
		boolean[] checkDup = initCheckDup();
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] == null) {
				continue;
			}
			if (hand[i].isWild()) {
				continue;
			}
			if (getCheckDup(checkDup, hand[i])) {
				continue;
			}
			setCheckDup(checkDup, hand[i]);

			
			int[] indexArray = getEnableCenterIndex(layout, hand[i]);
			if (indexArray.length == 0) {
				continue;
			}
			for (int j = 0; j < indexArray.length; j++) {
				pushSearchPathStack(GameEngine.SELECT_HAND, i, GameEngine.SELECT_CENTER, indexArray[j]);
				CardLayout newLayout = createLayoutCenterFromHand(layout, i, indexArray[j]);
				searchCenterSub(newLayout, depth + 1, wildCount, handCount + 1);
				popSearchPathStack();
			}
		}
		
		CardPile[] discardPile = getDiscardPileFromLayout(layout);
		for (int i = 0; i < discardPile.length; i++) {
			if (discardPile[i].size() == 0) {
				continue;
			}
			Card card = discardPile[i].getTopCard();
			if (card.isWild()) {
				continue;
			}
			int[] indexArray = getEnableCenterIndex(layout, card);
			if (indexArray.length == 0) {
				continue;
			}
			for (int j = 0; j < indexArray.length; j++) {
				pushSearchPathStack(GameEngine.SELECT_DISCARD, i, GameEngine.SELECT_CENTER, indexArray[j]);
				CardLayout newLayout = createLayoutCenterFromDiscard(layout, i, indexArray[j]);
				searchCenterSub(newLayout, depth + 1, wildCount, handCount);
				popSearchPathStack();
			}
		}
	}
	
	/**
	 * A path both shorter and with smaller diff is rejected at once; otherwise checkCenterValue
	 * decides, and a tie keeps the earlier path.
	 */
	boolean checkCenter(int depth, int diff) {
		if (depth < searchDepth && diff < searchDiff) {
			return false;
		}
		
		int value = checkCenterValue(depth, diff, searchDepth, searchDiff);
		if (value > 0 ) {
			return true;
		}
		return false;
	}

	/**
	 * Ranks a center pile must climb from centerCard to reach goalCard, wrapping past the end of
	 * the sequence. A wild goal card counts as 1 and a null top as rank 0. Top 5 and goal 8 give
	 * 3; top 8 and goal 3 give 3 + S - 8, where S is CARD_SEQ_COUNT, or one less when kings are
	 * wild.
	 */
	int getCenterRankDiff(CardLayout layout, Card centerCard, Card goalCard) {
		if (goalCard.isWild()) {
			return 1;
		}
		
		int goalRank = goalCard.getRank();
		int centerRank = 0;
		if (centerCard != null) {
			if (centerCard.isWild()) {
				centerRank = centerCard.getWildRank();
			} else {
				centerRank = centerCard.getRank();
			}
		}
		if (centerRank < goalRank) {
			return goalRank - centerRank;
		} else {
			return goalRank + ((main.settings.getNetWildCard() == GameSettings.WILD_CARD_KINGS ? GameEngine.CARD_SEQ_COUNT - 1 : GameEngine.CARD_SEQ_COUNT) - centerRank);
		}
	}
	
	/**
	 * Smallest climb from any center top to the opponent's goal card; larger values mean the
	 * opponent is farther from playing it.
	 */
	int getGoalDiffOpponent(CardLayout layout) {
		Card goalCard = getOpponentGoalPile(layout).getTopCard();
		int minRankDiff = -1;
		for (int i = 0; i < layout.centerPile.length; i++) {
			Card centerCard = layout.centerPile[i].getTopCard();
			int rankDiff = getCenterRankDiff(layout, centerCard, goalCard);
			if (minRankDiff == -1 || rankDiff < minRankDiff) {
				minRankDiff = rankDiff;
			}
		}
		return minRankDiff;
	}
	
	/**
	 * Lists center piles the card can go on, keeping only the first pile for each top rank and the
	 * first empty pile, since either choice gives the same new top rank. Tops 3, empty, 3, empty
	 * leave indices 0 and 1 before the legality check.
	 */
	int[] getEnableCenterIndex(CardLayout layout, Card card) {
		boolean[] enable = new boolean[layout.centerPile.length];
		for (int i = 0; i < enable.length; i++) {
			enable[i] = true;
		}
		for (int i = 0; i < layout.centerPile.length; i++) {
			if (enable[i] == false) {
				continue;
			}
			if (layout.centerPile[i].size() > 0) {
				Card centerCard = layout.centerPile[i].getTopCard();
				int centerRank = main.engine.getCardRank(centerCard);
				for (int j = i + 1; j < layout.centerPile.length; j++) {
					if (layout.centerPile[j].size() > 0) {
						Card centerCard2 = layout.centerPile[j].getTopCard();
						int centerRank2 = main.engine.getCardRank(centerCard2);
						if (centerRank == centerRank2) {
							enable[j] = false;
						}
					}
				}
			} else {
				for (int j = i + 1; j < layout.centerPile.length; j++) {
					if (layout.centerPile[j].size() == 0) {
						enable[j] = false;
					}
				}
			}
		}
		for (int i = 0; i < layout.centerPile.length; i++) {
			if (enable[i] == false) {
				continue;
			}
			if (enableCenterCard(layout, card, i) == false) {
				enable[i] = false;
			}
		}
		
		return getIndexArray(enable, true);
	}
	
	/**
	 * Counts first so the result has exact length, then lists matching positions in ascending
	 * order.
	 */
	int[] getIndexArray(boolean[] flagArray, boolean flag) {
		int indexCount = getIndexCount(flagArray, flag);
		int[] result = new int[indexCount];
		int index = 0;
		for (int i = 0; i < flagArray.length; i++) {
			if (flagArray[i] == flag) {
				result[index] = i;
				index++;
			}
		}
		
		return result;
	}
	
	int getIndexCount(boolean[] flagArray, boolean flag) {
		int count = 0;
		for (int i = 0; i < flagArray.length; i++) {
			if (flagArray[i] == flag) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Legality on a simulated layout: an empty pile takes a rank-1 card, or a wild one when
	 * getNetWildCardAce is set; a non-empty pile takes any wild or exactly the rank above the top
	 * card's effective rank.
	 */
	boolean enableCenterCard(CardLayout layout, Card card, int centerIndex) {
		if (layout.centerPile[centerIndex].size() == 0) {
			// 空
			if (card.getRank() == 1) {
				return true;
			} else if (main.settings.getNetWildCardAce() && card.isWild()) {
				return true;
			}
			return false;
		}

		if (card.isWild()) {
			return true;
		}
		Card centerCard = layout.centerPile[centerIndex].getTopCard();
		int centerRank = main.engine.getCardRank(centerCard);
		if (card.getRank() == centerRank + 1) {
			return true;
		}
		return false;
	}
	
	void pushSearchPathStack(int selectFrom, int indexFrom, int selectTo, int indexTo) {
		BrainManager.SelectIndex temp = new BrainManager.SelectIndex();
		temp.selectFrom = selectFrom;
		temp.indexFrom = indexFrom;
		temp.selectTo = selectTo;
		temp.indexTo = indexTo;
		searchPathStack.add(temp);
	}
	
	void popSearchPathStack() {
		searchPathStack.pop();
	}
	
	/**
	 * Copies each entry into new SelectIndex objects, bottom first, so later pushes and pops on
	 * the working path leave the stored plan unchanged and it reads in play order.
	 */
	void copySearchPathStack() {
		Stack<BrainManager.SelectIndex> result = new Stack<BrainManager.SelectIndex>();
		for (BrainManager.SelectIndex t: searchPathStack) {
			BrainManager.SelectIndex temp = new BrainManager.SelectIndex();
			temp.selectFrom = t.selectFrom;
			temp.indexFrom = t.indexFrom;
			temp.selectTo = t.selectTo;
			temp.indexTo = t.indexTo;
			result.add(temp);
		}
		searchPathResult = result;
	}
	
	/**
	 * Moves the first stored step into the select fields; every caller runs it only when the plan
	 * is non-empty.
	 */
	void popSearchPathResult() {
		BrainManager.SelectIndex temp = searchPathResult.get(0);
		selectFrom = temp.selectFrom;
		indexFrom = temp.indexFrom;
		selectTo = temp.selectTo;
		indexTo = temp.indexTo;
		searchPathResult.remove(0);
	}
	
	void setSelect(int selectFrom, int indexFrom, int selectTo, int indexTo) {
		this.selectFrom = selectFrom;
		this.indexFrom = indexFrom;
		this.selectTo = selectTo;
		this.indexTo = indexTo;
	}

	/**
	 * Simulation helper: builds a new CardLayout through copy and applies one move to its piles,
	 * so the layout passed in stays the parent for other branches.
	 */
	CardLayout createLayoutCenterFromGoal(CardLayout layout, int centerIndex) {
		CardLayout newLayout = new CardLayout();
		newLayout.copy(layout);
		CardPile pile = getGoalPileFromLayout(newLayout);
		Card card = pile.getTopCard();
		putCenter(newLayout.centerPile[centerIndex], card);
		pile.popCard();
		return newLayout;
	}

	CardLayout createLayoutCenterFromHand(CardLayout layout, int handIndex, int centerIndex) {
		CardLayout newLayout = new CardLayout();
		newLayout.copy(layout);
		Card[] hand = getHandFromLayout(newLayout);
		Card card = hand[handIndex];
		putCenter(newLayout.centerPile[centerIndex], card);
		
		// The slot is set to null rather than compacted, so the remaining cards keep the slot
		// numbers that later moves on the path refer to.
		hand[handIndex] = null;
		return newLayout;
	}

	CardLayout createLayoutCenterFromDiscard(CardLayout layout, int discardIndex, int centerIndex) {
		CardLayout newLayout = new CardLayout();
		newLayout.copy(layout);
		CardPile pile = getDiscardPileFromLayout(newLayout)[discardIndex];
		Card card = pile.popCard();
		putCenter(newLayout.centerPile[centerIndex], card);
		return newLayout;
	}

	/**
	 * A wild card takes suit 1 and the rank just above the pile top, 1 on an empty pile, so later
	 * rank checks treat it as that card. A pile reaching the full sequence length, CARD_SEQ_COUNT
	 * or one less when kings are wild, is cleared.
	 */
	void putCenter(CardPile pile, Card card) {
		if (card.isWild()) {
			card.setWildChanged(true);
			card.setWildSuit(1);
			if (pile.size() == 0) {
				card.setWildRank(1);
			} else {
				Card centerCard = pile.getTopCard();
				card.setWildRank(main.engine.getCardRank(centerCard) + 1);
			}
		}
		
		pile.pushCard(card);
		if (main.settings.getNetWildCard() == GameSettings.WILD_CARD_KINGS) {
			if (pile.size() >= GameEngine.CARD_SEQ_COUNT - 1) {
				pile.clear();
			}
		} else {
			if (pile.size() >= GameEngine.CARD_SEQ_COUNT) {
				pile.clear();
			}
		}
	}
	
	/**
	 * Linear scan of every visited layout, whose number is held down by the node budget.
	 */
	boolean containsSameLayout(ArrayList<CardLayout> list, CardLayout layout) {
		for (CardLayout item: list) {
			if (equalLayout(layout, item)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Two layouts count as the same search state when goal pile sizes, per-index center pile
	 * sizes, hand ranks regardless of slot, and discard piles compared card by card by rank all
	 * agree.
	 */
	boolean equalLayout(CardLayout layout1, CardLayout layout2) {
		CardPile goalPile1 = getGoalPileFromLayout(layout1);
		CardPile goalPile2 = getGoalPileFromLayout(layout2);
		if (goalPile1.size() != goalPile2.size()) {
			return false;
		}
		
		for (int i = 0; i < layout1.centerPile.length; i++) {
			if (layout1.centerPile[i].size() != layout2.centerPile[i].size()) {
				return false;
			}
		}
		
		if (equalHand(getHandFromLayout(layout1), getHandFromLayout(layout2)) == false) {
			return false;
		}

		
		CardPile[] discardPile1 = getDiscardPileFromLayout(layout1);
		CardPile[] discardPile2 = getDiscardPileFromLayout(layout2);
		if (discardPile1.length != discardPile2.length) {
			return false;
		}

		for (int i = 0; i < discardPile1.length; i++) {
			if (discardPile1[i].size() != discardPile2[i].size()) {
				return false;
			}
		}
		
		for (int i = 0; i < discardPile1.length; i++) {
			if (equalPile(discardPile1[i], discardPile2[i]) == false) {
				return false;
			}
		}
		return true;
	}
	
	boolean equalPile(CardPile pile1, CardPile pile2) {
		if (pile1.size() != pile2.size()) {
			return false;
		}
		if (pile1.size() == 0) {
			return true;
		}
		Card[] card1 = pile1.getCardList();
		Card[] card2 = pile2.getCardList();
		for (int i = 0; i < card1.length; i++) {
			if (main.engine.getCardRank(card1[i]) != main.engine.getCardRank(card2[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares hands as multisets of effective ranks: each card of hand1 claims the first
	 * unclaimed hand2 card of equal rank, so ranks {4,4,7} and {7,4,null,4} match.
	 */
	boolean equalHand(Card[] hand1, Card[] hand2) {
		int count1 = 0;
		for (int i = 0; i < hand1.length; i++) {
			if (hand1[i] != null) {
				count1++;
			}
		}
		int count2 = 0;
		for (int i = 0; i < hand2.length; i++) {
			if (hand2[i] != null) {
				count2++;
			}
		}
		if (count1 != count2) {
			return false;
		}
		
		boolean[] check = new boolean[hand1.length];
		for (int i = 0; i < check.length; i++) {
			check[i] = false;
		}
		
		for (int i = 0; i < hand1.length; i++) {
			if (hand1[i] == null) {
				continue;
			}
			boolean b = false;
			for (int j = 0; j < hand2.length; j++) {
				if (hand2[j] == null) {
					continue;
				}
				if (check[j]) {
					continue;
				}
				if (main.engine.getCardRank(hand1[i]) == main.engine.getCardRank(hand2[j])) {
					check[j] = true;
					b = true;
					break;
				}
			}
			if (b == false) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * When the turn is PLAYERS the S fields are used, on any other turn the N fields;
	 * getOpponentGoalPile does the reverse.
	 */
	CardPile getGoalPileFromLayout(CardLayout layout) {
		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			return layout.goalPileS;
		} else {
			return layout.goalPileN;
		}
	}
	
	Card[] getHandFromLayout(CardLayout layout) {
		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			return layout.handS;
		} else {
			return layout.handN;
		}
	}
	
	CardPile[] getDiscardPileFromLayout(CardLayout layout) {
		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			return layout.discardPileS;
		} else {
			return layout.discardPileN;
		}
	}
	
	CardPile getOpponentGoalPile(CardLayout layout) {
		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			return layout.goalPileN;
		} else {
			return layout.goalPileS;
		}
	}

	/**
	 * Works on the engine's live hand and piles, not a simulated layout. The first legal pairing
	 * becomes the best, and each later one replaces it when checkDiscardValue is positive; if no
	 * card passes enableDiscardCard, both indices stay -1.
	 */
	void checkDiscard() {
		Card[] hand = main.engine.getHand();
		CardPile[] pile = main.engine.getDiscardPile();

		searchDiscardHand = -1;
		searchDiscardPile = -1;
		for (int i = 0; i < hand.length; i++) {
			if (hand[i] == null) {
				continue;
			}
			if (main.engine.enableDiscardCard(hand[i]) == false) {
				continue;
			}
			for (int j = 0; j < pile.length; j++) {
				boolean isBetter = false;
				if (searchDiscardHand == -1) {
					isBetter = true;
				} else {
					int value = checkDiscardValue(hand, pile, i, j, searchDiscardHand, searchDiscardPile);
					if (value > 0) {
						isBetter = true;
					}
				}
				if (isBetter) {
					searchDiscardHand = i;
					searchDiscardPile = j;
				}
			}
		}
		setSelect(GameEngine.SELECT_HAND, searchDiscardHand, GameEngine.SELECT_DISCARD, searchDiscardPile);
	}
	
	/**
	 * Positive when discarding hand1 onto pile1 beats the current best of hand2 onto pile2,
	 * negative when worse. In order: a non-wild card beats a wild one; an empty pile beats a
	 * non-empty one; between two empty piles, the lower index for the same card or the higher rank
	 * for two non-wild cards; then a pile smaller by 3 or more wins.
	 */
	int checkDiscardValue(Card[] hand, CardPile[] discard, int handIndex1, int pileIndex1, int handIndex2, int pileIndex2) {
		Card hand1 = hand[handIndex1];
		Card hand2 = hand[handIndex2];
		if (hand1.isWild() == false && hand2.isWild()) {
			return 1;
		} else if (hand1.isWild() && hand2.isWild() == false) {
			return -1;
		}
		
		CardPile pile1 = discard[pileIndex1];
		CardPile pile2 = discard[pileIndex2];
		if (pile1.size() == 0 && pile2.size() > 0) {
			return 1;
		} else if (pile1.size() > 0 && pile2.size() == 0) {
			return -1;
		} else if (pile1.size() == 0 && pile2.size() == 0) {
			if (handIndex1 == handIndex2) {
				if (pileIndex1 < pileIndex2) {
					return 1;
				} else if (pileIndex1 > pileIndex2) {
					return -1;
				} else {
					return 0;
				}
			} else if (hand1.isWild() == false && hand2.isWild() == false) {
				if (hand1.getRank() > hand2.getRank()) {
					return 1;
				} else if (hand1.getRank() < hand2.getRank()) {
					return -1;
				}
			}
			return 0;
		} else if (pile1.size() - pile2.size() >= DISCARD_PILE_MAX_DIFF1) {
			return -1;
		} else if (pile2.size() - pile1.size() >= DISCARD_PILE_MAX_DIFF1) {
			return 1;
		}
		
		Card pile1Card = pile1.getTopCard();
		Card pile2Card = pile2.getTopCard();

		// Both cards have the same wildness here, so this rank-match test covers only non-wild
		// pairs; a card matching its pile's top rank wins, and the smaller pile decides when both
		// match.
		if (hand1.isWild() == false) {
			if (hand1.getRank() == pile1Card.getRank() && hand2.getRank() == pile2Card.getRank()) {
				if (pile1.size() < pile2.size()) {
					return 1;
				} else if (pile1.size() > pile2.size()) {
					return -1;
				}
			} else if (hand1.getRank() == pile1Card.getRank()) {
				return 1;
			} else if (hand2.getRank() == pile2Card.getRank()) {
				return -1;
			}
		}
		
		int value1 = getDiscardRankDiff(pile1Card, hand1); // 1 - 13
		int value2 = getDiscardRankDiff(pile2Card, hand2); // 1 - 13
		// A gap of 4 or more on a pile at least 2 taller loses outright: gaps 5 and 6 with sizes 4
		// and 2 return -1, although the smaller gap alone would favour pile1.
		if (value1 >= DISCARD_PILE_VALUE && pile1.size() - pile2.size() >= DISCARD_PILE_MAX_DIFF2) {
			return -1;
		} else if (value2 >= DISCARD_PILE_VALUE && pile2.size() - pile1.size() >= DISCARD_PILE_MAX_DIFF2) {
			return 1;
		}
		
		if (value1 < value2) {
			return 1;
		} else if (value1 > value2) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Ranks from handCard up to pileCard, wrapping like getCenterRankDiff, and 13 when either card
	 * is wild. Hand 7 under pile top 9 gives 2; hand 9 on pile top 9 gives a full S.
	 */
	int getDiscardRankDiff(Card pileCard, Card handCard) {
		int handRank = handCard.getRank();
		int pileRank = pileCard.getRank();
		if (handCard.isWild() || pileCard.isWild()) {
			pileRank = 13;
		} else {
			if (pileRank > handRank) {
				return pileRank - handRank;
			} else {
				return pileRank + ((main.settings.getNetWildCard() == GameSettings.WILD_CARD_KINGS ? GameEngine.CARD_SEQ_COUNT - 1 : GameEngine.CARD_SEQ_COUNT) - handRank);
			}
		}
		return pileRank;
	}
	
	/**
	 * Seen-flags for ranks: slot rank-1 for ranks 1 to 13, slot 13 for any wild.
	 */
	boolean[] initCheckDup() {
		boolean[] checkDup = new boolean[14];
		for (int i = 0; i < checkDup.length; i++) {
			checkDup[i] = false;
		}
		return checkDup;
	}
	
	void setCheckDup(boolean[] checkDup, Card card) {
		if (card.isWild()) {
			checkDup[13] = true;
		} else {
			checkDup[card.getRank() - 1] = true;
		}
	}
	
	boolean getCheckDup(boolean[] checkDup, Card card) {
		if (card.isWild()) {
			return checkDup[13];
		} else {
			return checkDup[card.getRank() - 1];
		}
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

	/**
	 * Compares two center paths: more plays wins, then the larger opponent distance; positive
	 * means the first path is better.
	 */
	int checkCenterValue(int depth1, int diff1, int depth2, int diff2) {
		if (depth1 < depth2) {
			return -1;
		} else if (depth1 > depth2) {
			return 1;
		}
		if (diff1 < diff2) {
			return -1;
		} else if (diff1 > diff2) {
			return 1;
		}
		return 0;
	}

	/**
	 * Compares two goal paths: fewer wild cards wins, then fewer plays; positive means the first
	 * path is better.
	 */
	int checkGoalValue(int depth1, int wild1, int depth2, int wild2) {
		if (wild1 < wild2) {
			return 1;
		} else if (wild1 > wild2) {
			return -1;
		}
		if (depth1 < depth2) {
			return 1;
		} else if (depth1 > depth2) {
			return -1;
		}
		return 0;
	}

}

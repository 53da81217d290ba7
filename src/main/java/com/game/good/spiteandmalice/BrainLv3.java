/*
 * Computer player for Spite and Malice that chooses one move per call to check() and exposes it
 * through the four getters. It first runs a bounded depth-first search over copied layouts for
 * plays from hand and discard piles onto center piles that make its own goal card playable, with a
 * shallow depth limit and then a deep one. If that fails, it plays an ace when the hand holds only
 * aces. Next it searches for center plays that leave the opponent's goal card far from playable,
 * and otherwise it picks a hand-to-discard move. A path found by a search is stored in
 * searchPathResult and replayed one move per later call.
 */
package com.game.good.spiteandmalice;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

/**
 * The search helpers keep their state in instance fields, so a single instance must not run two
 * searches at once.
 */
class BrainLv3 implements Brain {

    /**
     * Thresholds on the opponent's goal distance, used by checkCenterValue: 3 or less is low, 6 or
     * more is middle, 9 or more is high.
     */
    static final int SEARCH_DIFF_HIGH = 9;
    static final int SEARCH_DIFF_MIDDLE = 6;
    static final int SEARCH_DIFF_LOW = 3;

    /**
     * Used by checkDiscardValue: a pile 3 or more cards taller always loses, and a pile 2 taller
     * loses when the hand card is 4 or more ranks below its top.
     */
    static final int DISCARD_PILE_MAX_DIFF1 = 3;
    static final int DISCARD_PILE_MAX_DIFF2 = 2;
    static final int DISCARD_PILE_VALUE = 4;

    /**
     * Limits for the goal search: it stops expanding once more than 300 nodes were counted, and it
     * skips nodes deeper than the depth limit, so depths 0 through 40 are explored.
     */
    static final int SEARCH_MAX_COUNT_GOAL = 300;
    static final int SEARCH_MAX_DEPTH_GOAL = 40;
    static final int SEARCH_MAX_COUNT_CENTER = 300;
    static final int SEARCH_MAX_DEPTH_CENTER = 30;
    static final int SEARCH_MAX_COUNT_GOAL_DIFF = 100;
    static final int SEARCH_MAX_DEPTH_GOAL_DIFF = 20;
    /**
     * Depth limit for the first, cheap goal search tried by check().
     */
    static final int SEARCH_MAX_DEPTH_GOAL_SHALLOW = 3;
    /**
     * In checkCenter, a path that leaves the opponent closer than 5 ranks is rejected unless it is
     * no worse than the best so far.
     */
    static final int SEARCH_MIN_DIFF_CENTER = 5;

    Main main;

    /**
     * Node counter and visited layouts for searchGoal and searchCenter, reset at the start of
     * each.
     */
    int searchCount;
    ArrayList<CardLayout> searchLayout;
    /**
     * searchGoalDiff has its own counter and visited list because it is called from inside the
     * goal and center searches, and sharing theirs would corrupt them.
     */
    int searchCountDiff;
    ArrayList<CardLayout> searchLayoutDiff;
    /**
     * -1 means no path has been recorded yet; otherwise this is the depth of the best path.
     */
    int searchDepth;
    /**
     * Wild count, hand-card count and opponent distance of the best path, which new candidates are
     * compared against.
     */
    int searchWild;
    int searchHandCount;
    int searchDiff;
    /**
     * The move returned by the getters; each branch of check() sets it.
     */
    int selectFrom, selectTo;
    int indexFrom, indexTo;
    /**
     * searchPathStack holds the moves on the current recursion path; searchPathResult holds a copy
     * of the best one, consumed from its bottom.
     */
    Stack<BrainManager.SelectIndex> searchPathStack;
    Stack<BrainManager.SelectIndex> searchPathResult;
    /**
     * Best hand slot, discard pile and own goal distance found by checkDiscard.
     */
    int searchDiscardHand, searchDiscardPile;
    int searchDiscardDiff;

    public BrainLv3(Main main) {
        this.main = main;
    }

    /**
     * Clears any pending plan by replacing the stored path with an empty stack.
     */
    @Override
    public void init() {
        searchPathResult = new Stack<BrainManager.SelectIndex>();
    }

    @Override
    public void check() {
        // init() is also called lazily here, so check() works without a separate init.
        if (searchPathResult == null) {
            init();
        }
        // A plan stored by an earlier search is replayed one move per call before any new search
        // runs, so searches happen only after the previous plan has been used up.
        if (searchPathResult.size() > 0) {
            popSearchPathResult();
            return;
        }
        CardLayout layout = main.engine.layout;
        // The depth-3 search runs first because the deep search is capped at about 300 visited
        // nodes and can spend that budget on long branches before it reaches a short path.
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
        // When checkAllAce picks a move, it has already called setSelect, so nothing more is
        // needed.
        if (checkAllAce(layout)) {
            return;
        }
        searchCenter(layout);
        if (searchDepth != -1) {
            popSearchPathResult();
            return;
        }
        // Runs only when no center play was chosen, and it always sets a hand-to-discard move.
        checkDiscard();
    }

    /**
     * Resets the shared search fields before starting at depth 0 with no wilds and no hand cards
     * used.
     */
    void searchGoal(CardLayout layout, int maxDepth) {
        searchPathStack = new Stack<BrainManager.SelectIndex>();
        searchLayout = new ArrayList<CardLayout>();
        searchCount = 0;
        searchDepth = -1;
        searchHandCount = 0;
        searchWild = 0;
        searchGoalSub(layout, 0, 0, 0, maxDepth);
    }

    /**
     * Each node is a fresh copy of the layout, so recursion never undoes moves; only the path
     * stack is pushed and popped around each child. Branches are tried in this order: non-wild
     * hand cards, non-wild discard tops, wild hand cards, wild discard tops. Paths without wilds
     * are therefore reached first, before the node budget runs out.
     */
    void searchGoalSub(CardLayout layout, int depth, int wild, int handCount, int maxDepth) {
        if (depth > maxDepth) {
            return;
        }
        // The budget counts every visit, including ones later rejected as duplicates, and it is
        // shared by the whole search rather than by each branch.
        if (searchCount > SEARCH_MAX_COUNT_GOAL) {
            return;
        }
        searchCount++;
        // The same layout can be reached by playing cards in a different order; such repeats are
        // cut off here.
        if (containsSameLayout(searchLayout, layout)) {
            return;
        }
        searchLayout.add(layout);
        // A node whose goal top card fits a center pile ends its branch: the path plus the goal
        // move is recorded, or discarded, and the search does not go deeper from it.
        CardPile goal = getGoalPileFromLayout(layout);
        int[] indexArray = getEnableCenterIndex(layout, goal.getTopCard());
        if (indexArray.length > 0) {
            // The first success is always taken; later ones replace it only when checkGoal rates
            // them better.
            if (searchDepth == -1 || checkGoal(depth, wild, handCount)) {
                int centerIndex = getGoalCenterIndexWildCard(layout, indexArray);
                searchDepth = depth;
                searchWild = wild;
                // pile kinds: 1 goal, 2 hand, 3 discard, 4 center
                pushSearchPathStack(GameEngine.SELECT_GOAL, -1, GameEngine.SELECT_CENTER, centerIndex);
                // The goal move is pushed only so it is part of the copied result, then popped
                // again so the stack matches the recursion depth.
                copySearchPathStack();
                popSearchPathStack();
            }
            return;
        }
        Card[] hand = getHandFromLayout(layout);
        // Cards of a rank already tried at this node are skipped, because playing either gives
        // layouts that equalHand treats as equal.
        boolean[] checkDup = initCheckDup();
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && !hand[i].isWild()) {
                if (!getCheckDup(checkDup, hand[i])) {
                    setCheckDup(checkDup, hand[i]);
                } else {
                    continue;
                }
                indexArray = getEnableCenterIndex(layout, hand[i]);
                if (indexArray.length == 0) {
                    continue;
                }
                // Tries the center piles whose top is closest below the goal card first, so the
                // first paths found tend to be short.
                sortGoalCenterIndex(layout, indexArray);
                for (int k = 0; k < indexArray.length; k++) {
                    pushSearchPathStack(GameEngine.SELECT_HAND, i, GameEngine.SELECT_CENTER, indexArray[k]);
                    // Only plays from hand add to handCount; discard plays do not.
                    searchGoalSub(createLayoutCenterFromHand(layout, i, indexArray[k]), depth + 1, wild, handCount + 1, maxDepth);
                    popSearchPathStack();
                }
            }
        }
        CardPile[] discardPile = getDiscardPileFromLayout(layout);
        for (int j = 0; j < discardPile.length; j++) {
            if (discardPile[j].size() == 0) {
                continue;
            }
            Card card = discardPile[j].getTopCard();
            if (card.isWild()) {
                continue;
            }
            indexArray = getEnableCenterIndex(layout, card);
            if (indexArray.length == 0) {
                continue;
            }
            sortGoalCenterIndex(layout, indexArray);
            for (int k = 0; k < indexArray.length; k++) {
                pushSearchPathStack(GameEngine.SELECT_DISCARD, j, GameEngine.SELECT_CENTER, indexArray[k]);
                searchGoalSub(createLayoutCenterFromDiscard(layout, j, indexArray[k]), depth + 1, wild, handCount, maxDepth);
                popSearchPathStack();
            }
        }
        // Fresh flags for the wild pass; since all wilds share one flag, only the first wild in
        // hand is tried at each node.
        checkDup = initCheckDup();
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && hand[i].isWild()) {
                if (!getCheckDup(checkDup, hand[i])) {
                    setCheckDup(checkDup, hand[i]);
                } else {
                    continue;
                }
                indexArray = getEnableCenterIndex(layout, hand[i]);
                if (indexArray.length == 0) {
                    continue;
                }
                for (int k = 0; k < indexArray.length; k++) {
                    pushSearchPathStack(GameEngine.SELECT_HAND, i, GameEngine.SELECT_CENTER, indexArray[k]);
                    // Both the wild count and the hand count grow here, which lowers this path's
                    // rank in checkGoalValue.
                    searchGoalSub(createLayoutCenterFromHand(layout, i, indexArray[k]), depth + 1, wild + 1, handCount + 1, maxDepth);
                    popSearchPathStack();
                }
            }
        }
        for (int j = 0; j < discardPile.length; j++) {
            if (discardPile[j].size() == 0) {
                continue;
            }
            Card card = discardPile[j].getTopCard();
            if (!card.isWild()) {
                continue;
            }
            indexArray = getEnableCenterIndex(layout, card);
            if (indexArray.length == 0) {
                continue;
            }
            for (int k = 0; k < indexArray.length; k++) {
                pushSearchPathStack(GameEngine.SELECT_DISCARD, j, GameEngine.SELECT_CENTER, indexArray[k]);
                searchGoalSub(createLayoutCenterFromDiscard(layout, j, indexArray[k]), depth + 1, wild + 1, handCount, maxDepth);
                popSearchPathStack();
            }
        }
    }

    /**
     * A candidate with more depth and more wilds is rejected outright when it also uses fewer hand
     * cards than the best. Otherwise checkGoalValue decides, preferring fewer wilds and then less
     * depth.
     */
    boolean checkGoal(int depth, int wild, int handCount) {
        if (depth > searchDepth && wild > searchWild && handCount < searchHandCount) {
            return false;
        }
        int value = checkGoalValue(depth, wild, handCount, searchDepth, searchWild, searchHandCount);
        return value > 0;
    }

    /**
     * Picks the center pile for the goal card. A non-wild goal card goes to a random candidate
     * pile. A wild goal card is tried on each candidate pile, and the pile that leaves the
     * opponent's goal card farthest away is chosen; ties keep the earliest.
     */
    int getGoalCenterIndexWildCard(CardLayout layout, int[] index) {
        CardPile goal = getGoalPileFromLayout(layout);
        Card card = goal.getTopCard();
        if (!card.isWild()) {
            int pos = (new Random()).nextInt(index.length);
            return index[pos];
        }
        int length = index.length;
        int[] diff = new int[length];
        for (int i = 0; i < length; i++) {
            diff[i] = getGoalDiffOpponent(createLayoutCenterFromGoal(layout, index[i]));
        }
        int maxIndex = -1;
        int maxDiff = -1;
        for (int i = 0; i < length; i++) {
            // maxIndex == -1 forces the first entry to be taken even if its distance is negative.
            if (maxIndex == -1 || diff[i] > maxDiff) {
                maxDiff = diff[i];
                maxIndex = index[i];
            }
        }
        return maxIndex;
    }

    /**
     * Sorts the candidate pile indices in place, ascending by how many ranks each pile's top is
     * below the goal card, swapping the rank values along with the indices. For example, with goal
     * 7 and tops 2 and 5, the distances are 5 and 2, so the pile topped by 5 comes first. A wild
     * goal card gives 1 for every pile, and the order stays unchanged.
     */
    void sortGoalCenterIndex(CardLayout layout, int[] index) {
        CardPile goal = getGoalPileFromLayout(layout);
        Card card = goal.getTopCard();
        int length = index.length;
        int[] rank = new int[length];
        for (int i = 0; i < length; i++) {
            CardPile center = layout.centerPile[index[i]];
            Card card2 = center.getTopCard();
            rank[i] = getCenterRankDiff(layout, card2, card);
        }
        for (int i = 0; i < index.length; i++) {
            for (int j = i + 1; j < index.length; j++) {
                if (rank[i] > rank[j]) {
                    int a = rank[i];
                    int b = rank[j];
                    rank[i] = b;
                    rank[j] = a;
                    a = index[i];
                    b = index[j];
                    index[i] = b;
                    index[j] = a;
                }
            }
        }
    }

    /**
     * Applies only when getNetDiscardAce() is false and every card in hand is an ace; an all-null
     * hand also passes the test. It then plays the first ace, or failing that the first discard
     * top, that the engine's live enableCenterCard accepts, and it reports whether a move was set.
     */
    boolean checkAllAce(CardLayout layout) {
        if (main.settings.getNetDiscardAce()) {
            return false;
        }
        Card[] hand = getHandFromLayout(layout);
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && hand[i].getRank() != 1) {
                return false;
            }
        }
        CardPile[] center = layout.centerPile;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] == null) {
                continue;
            }
            for (int j = 0; j < center.length; j++) {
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
            for (int j = 0; j < center.length; j++) {
                if (main.engine.enableCenterCard(card, j)) {
                    setSelect(GameEngine.SELECT_DISCARD, i, GameEngine.SELECT_CENTER, j);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * searchDiff starts at the opponent's current distance, so the first candidate is measured
     * against making no plays at all.
     */
    void searchCenter(CardLayout layout) {
        searchPathStack = new Stack<BrainManager.SelectIndex>();
        searchLayout = new ArrayList<CardLayout>();
        searchCount = 0;
        searchDepth = -1;
        searchDiff = getGoalDiffOpponent(layout);
        searchWild = 0;
        searchHandCount = 0;
        searchCenterSub(layout, 0, 0, 0);
    }

    /**
     * Same traversal as searchGoalSub without index sorting, but each non-root node is scored as a
     * candidate by how far the opponent's goal card ends up.
     */
    void searchCenterSub(CardLayout layout, int depth, int wild, int handCount) {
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
        CardPile goal = getGoalPileFromLayout(layout);
        int[] indexArray = getEnableCenterIndex(layout, goal.getTopCard());
        // Layouts where the own goal card becomes playable are pruned, not recorded; only the goal
        // search handles them.
        if (indexArray.length > 0) {
            return;
        }
        int diff = getGoalDiffOpponent(layout);
        // Depth 0 is the current layout, and an empty path is never a candidate.
        if (depth > 0) {
            if (checkCenter(layout, depth, wild, handCount)) {
                searchDepth = depth;
                searchDiff = diff;
                searchWild = wild;
                searchHandCount = handCount;
                copySearchPathStack();
            }
        }
        // The node is scored before this check, but once as many hand cards as CARD_HAND_COUNT
        // have been played, the branch is not extended further, not even by discard plays.
        if (handCount >= GameEngine.CARD_HAND_COUNT) {
            return;
        }
        Card[] hand = getHandFromLayout(layout);
        boolean[] checkDup = initCheckDup();
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && !hand[i].isWild()) {
                if (!getCheckDup(checkDup, hand[i])) {
                    setCheckDup(checkDup, hand[i]);
                } else {
                    continue;
                }
                indexArray = getEnableCenterIndex(layout, hand[i]);
                if (indexArray.length == 0) {
                    continue;
                }
                for (int k = 0; k < indexArray.length; k++) {
                    pushSearchPathStack(GameEngine.SELECT_HAND, i, GameEngine.SELECT_CENTER, indexArray[k]);
                    searchCenterSub(createLayoutCenterFromHand(layout, i, indexArray[k]), depth + 1, wild, handCount + 1);
                    popSearchPathStack();
                }
            }
        }
        CardPile[] discardPile = getDiscardPileFromLayout(layout);
        for (int j = 0; j < discardPile.length; j++) {
            if (discardPile[j].size() == 0) {
                continue;
            }
            Card card = discardPile[j].getTopCard();
            if (card.isWild()) {
                continue;
            }
            indexArray = getEnableCenterIndex(layout, card);
            if (indexArray.length == 0) {
                continue;
            }
            for (int k = 0; k < indexArray.length; k++) {
                pushSearchPathStack(GameEngine.SELECT_DISCARD, j, GameEngine.SELECT_CENTER, indexArray[k]);
                searchCenterSub(createLayoutCenterFromDiscard(layout, j, indexArray[k]), depth + 1, wild, handCount);
                popSearchPathStack();
            }
        }
        checkDup = initCheckDup();
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] != null && hand[i].isWild()) {
                if (!getCheckDup(checkDup, hand[i])) {
                    setCheckDup(checkDup, hand[i]);
                } else {
                    continue;
                }
                indexArray = getEnableCenterIndex(layout, hand[i]);
                if (indexArray.length == 0) {
                    continue;
                }
                for (int k = 0; k < indexArray.length; k++) {
                    pushSearchPathStack(GameEngine.SELECT_HAND, i, GameEngine.SELECT_CENTER, indexArray[k]);
                    searchCenterSub(createLayoutCenterFromHand(layout, i, indexArray[k]), depth + 1, wild + 1, handCount + 1);
                    popSearchPathStack();
                }
            }
        }
        for (int j = 0; j < discardPile.length; j++) {
            if (discardPile[j].size() == 0) {
                continue;
            }
            Card card = discardPile[j].getTopCard();
            if (!card.isWild()) {
                continue;
            }
            indexArray = getEnableCenterIndex(layout, card);
            if (indexArray.length == 0) {
                continue;
            }
            for (int k = 0; k < indexArray.length; k++) {
                pushSearchPathStack(GameEngine.SELECT_DISCARD, j, GameEngine.SELECT_CENTER, indexArray[k]);
                searchCenterSub(createLayoutCenterFromDiscard(layout, j, indexArray[k]), depth + 1, wild + 1, handCount);
                popSearchPathStack();
            }
        }
    }

    /**
     * Gates a center-search candidate. It rejects paths using more than one wild, and paths that
     * leave the opponent closer than 5 ranks while being worse than the best. It also rejects
     * discard-only paths that do not raise the distance above the best. For example, with a
     * current distance of 7, a path giving 4 fails because 4 < 5 and 4 < 7.
     */
    boolean checkCenter(CardLayout layout, int depth, int wild, int handCount) {
        if (wild > 1) {
            return false;
        }
        int diff = getGoalDiffOpponent(layout);
        if (diff < SEARCH_MIN_DIFF_CENTER && diff < searchDiff) {
            return false;
        }
        if (handCount <= 0 && diff <= searchDiff) {
            return false;
        }
        int value = checkCenterValue(diff, depth, wild, handCount, searchDiff, searchDepth, searchWild, searchHandCount);
        return value > 0;
    }

    int getGoalDiff(CardLayout layout) {
        return searchGoalDiff(layout, main.engine.getTurn());
    }

    /**
     * Distance of the opponent's goal card from playability, after the best plays the search can
     * find from their discard piles only.
     */
    int getGoalDiffOpponent(CardLayout layout) {
        return searchGoalDiff(layout, main.engine.getOpponentTurn());
    }

    /**
     * Returns the smallest rank distance from any center pile's top to this player's goal top
     * card. It returns -1 only if there are no center piles.
     */
    int getGoalDiffFromTurn(CardLayout layout, int goalTurn) {
        CardPile goal = getGoalPileFromLayout(layout, goalTurn);
        Card card = goal.getTopCard();
        int result = -1;
        for (int i = 0; i < layout.centerPile.length; i++) {
            CardPile center = layout.centerPile[i];
            int diff = getCenterRankDiff(layout, center.getTopCard(), card);
            if (result == -1 || diff < result) {
                result = diff;
            }
        }
        return result;
    }

    /**
     * Counts how many ranks must be added to the center top to reach the goal card. An empty pile
     * counts as rank 0 and a wild goal card counts as 1. For example, goal 5 on top 2 gives 3, and
     * an ace goal on an empty pile gives 1. If the top is not below the goal, the count wraps
     * around the full sequence length, which is one shorter under the kings-wild setting.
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
        int result = 0;
        if (centerRank < goalRank) {
            result = goalRank - centerRank;
        } else {
            result = goalRank + ((main.settings.getNetWildCard() == GameSettings.WILD_CARD_KINGS ? GameEngine.CARD_SEQ_COUNT - 1 : GameEngine.CARD_SEQ_COUNT) - centerRank);
        }
        return result;
    }

    /**
     * Resets only the diff-search fields, so it can run inside the goal and center searches
     * without disturbing them.
     */
    int searchGoalDiff(CardLayout layout, int goalTurn) {
        searchLayoutDiff = new ArrayList<CardLayout>();
        searchCountDiff = 0;
        return searchGoalDiffSub(layout, goalTurn, 0, SEARCH_MAX_DEPTH_GOAL_DIFF);
    }

    /**
     * Returns the minimum of this layout's distance and the distances of every reachable layout,
     * within a depth of 20 and a shared budget of about 100 visits. A playable goal card returns
     * 1, and any child returning 1 ends the search at once, because that value is taken as final.
     */
    int searchGoalDiffSub(CardLayout layout, int goalTurn, int depth, int maxDepth) {
        int result = getGoalDiffFromTurn(layout, goalTurn);
        if (depth > maxDepth) {
            return result;
        }
        if (searchCountDiff > SEARCH_MAX_COUNT_GOAL_DIFF) {
            return result;
        }
        searchCountDiff++;
        // Duplicates are compared for the given player's piles, not the current turn's.
        if (containsSameLayout(searchLayoutDiff, layout, goalTurn)) {
            return result;
        }
        searchLayoutDiff.add(layout);
        CardPile goal = getGoalPileFromLayout(layout, goalTurn);
        int[] indexArray = getEnableCenterIndex(layout, goal.getTopCard());
        if (indexArray.length > 0) {
            return 1;
        }
        // the opponent's hand is hidden, so only their discard piles are searched
        if (goalTurn != main.engine.getOpponentTurn()) {
            Card[] hand = getHandFromLayout(layout);
            boolean[] checkDup = initCheckDup();
            for (int i = 0; i < hand.length; i++) {
                if (hand[i] == null) {
                    continue;
                }
                if (getCheckDup(checkDup, hand[i])) {
                    continue;
                } else {
                    setCheckDup(checkDup, hand[i]);
                }
                indexArray = getEnableCenterIndex(layout, hand[i]);
                if (indexArray.length == 0) {
                    continue;
                }
                sortGoalCenterIndex(layout, indexArray);
                for (int k = 0; k < indexArray.length; k++) {
                    // Hand cards here include wilds, and the children's distances are folded into
                    // result by taking the minimum.
                    int ret = searchGoalDiffSub(createLayoutCenterFromHand(layout, i, indexArray[k]), goalTurn, depth + 1, maxDepth);
                    if (ret == 1) {
                        return ret;
                    }
                    if (ret < result) {
                        result = ret;
                    }
                }
            }
        }
        // Discard tops are tried whether wild or not, using the given player's discard piles.
        CardPile[] discardPile = getDiscardPileFromLayout(layout, goalTurn);
        for (int j = 0; j < discardPile.length; j++) {
            if (discardPile[j].size() == 0) {
                continue;
            }
            indexArray = getEnableCenterIndex(layout, discardPile[j].getTopCard());
            if (indexArray.length == 0) {
                continue;
            }
            for (int k = 0; k < indexArray.length; k++) {
                int ret = searchGoalDiffSub(createLayoutCenterFromDiscard(layout, j, indexArray[k], goalTurn), goalTurn, depth + 1, maxDepth);
                if (ret == 1) {
                    return ret;
                }
                if (ret < result) {
                    result = ret;
                }
            }
        }
        return result;
    }

    /**
     * Returns the indices of center piles that can take the card. Of several piles with the same
     * top rank, or several empty piles, only the first is kept, because playing onto any of them
     * gives an equivalent layout. For example, tops [3, 3, empty, empty] with card 4 give flags
     * [true, false, true, false], and since only pile 0 accepts a 4, the result is [0].
     */
    int[] getEnableCenterIndex(CardLayout layout, Card card) {
        CardPile[] center = layout.centerPile;
        boolean[] flag = new boolean[center.length];
        for (int i = 0; i < flag.length; i++) {
            flag[i] = true;
        }
        // skip center piles equivalent to an earlier one (same top rank, or both empty)
        for (int i = 0; i < center.length; i++) {
            if (!flag[i]) {
                continue;
            }
            if (center[i].size() > 0) {
                Card card1 = center[i].getTopCard();
                int rank1 = main.engine.getCardRank(card1);
                for (int k = i + 1; k < center.length; k++) {
                    if (center[k].size() > 0) {
                        Card card2 = center[k].getTopCard();
                        int rank2 = main.engine.getCardRank(card2);
                        if (rank1 == rank2) {
                            flag[k] = false;
                        }
                    }
                }
            } else {
                for (int k = i + 1; k < center.length; k++) {
                    if (center[k].size() == 0) {
                        flag[k] = false;
                    }
                }
            }
        }
        for (int i = 0; i < center.length; i++) {
            if (flag[i]) {
                if (!enableCenterCard(layout, card, i)) {
                    flag[i] = false;
                }
            } else {
                flag[i] = false;
            }
        }
        return getIndexArray(flag, true);
    }

    /**
     * Returns, in ascending order, the positions whose flag equals select; the array is sized
     * exactly by a counting pass first.
     */
    int[] getIndexArray(boolean[] flag, boolean select) {
        int size = getIndexCount(flag, select);
        int[] result = new int[size];
        int k = 0;
        for (int i = 0; i < flag.length; i++) {
            if (flag[i] == select) {
                result[k] = i;
                k++;
            }
        }
        return result;
    }

    int getIndexCount(boolean[] flag, boolean select) {
        int result = 0;
        for (int i = 0; i < flag.length; i++) {
            if (flag[i] == select) {
                result++;
            }
        }
        return result;
    }

    /**
     * Rule used on simulated layouts. An empty pile takes an ace, or a wild when
     * getNetWildCardAce() is set. A non-empty pile takes any wild, or a card exactly one rank
     * above the top's rank as reported by getCardRank.
     */
    boolean enableCenterCard(CardLayout layout, Card card, int centerIndex) {
        CardPile pile = layout.centerPile[centerIndex];
        if (pile.size() == 0) {
            if (card.getRank() == 1) {
                return true;
            }
            if (main.settings.getNetWildCardAce() && card.isWild()) {
                return true;
            }
            return false;
        }
        if (card.isWild()) {
            return true;
        }
        int centerRank = main.engine.getCardRank(pile.getTopCard());
        if (card.getRank() == centerRank + 1) {
            return true;
        }
        return false;
    }

    /**
     * A new SelectIndex is created for each push, so entries are never shared between pushes.
     */
    void pushSearchPathStack(int selectFrom, int indexFrom, int selectTo, int indexTo) {
        BrainManager.SelectIndex select = new BrainManager.SelectIndex();
        select.selectFrom = selectFrom;
        select.indexFrom = indexFrom;
        select.selectTo = selectTo;
        select.indexTo = indexTo;
        searchPathStack.add(select);
    }

    void popSearchPathStack() {
        searchPathStack.pop();
    }

    /**
     * Builds a new stack with fresh entries, bottom first, and replaces any earlier result, so
     * later pushes and pops on searchPathStack do not change the stored plan.
     */
    void copySearchPathStack() {
        Stack<BrainManager.SelectIndex> stack = new Stack<BrainManager.SelectIndex>();
        for (BrainManager.SelectIndex select : searchPathStack) {
            BrainManager.SelectIndex select2 = new BrainManager.SelectIndex();
            select2.selectFrom = select.selectFrom;
            select2.indexFrom = select.indexFrom;
            select2.selectTo = select.selectTo;
            select2.indexTo = select.indexTo;
            stack.add(select2);
        }
        searchPathResult = stack;
    }

    /**
     * Takes the bottom entry, which is the first move of the path, so moves replay in the order
     * they were searched. The stored path must not be empty.
     */
    void popSearchPathResult() {
        BrainManager.SelectIndex select = searchPathResult.get(0);
        selectFrom = select.selectFrom;
        indexFrom = select.indexFrom;
        selectTo = select.selectTo;
        indexTo = select.indexTo;
        searchPathResult.remove(0);
    }

    void setSelect(int selectFrom, int indexFrom, int selectTo, int indexTo) {
        this.selectFrom = selectFrom;
        this.indexFrom = indexFrom;
        this.selectTo = selectTo;
        this.indexTo = indexTo;
    }

    CardLayout createLayoutCenterFromGoal(CardLayout layout, int index) {
        return createLayoutCenterFromGoal(layout, index, main.engine.getTurn());
    }

    /**
     * Works on a copy. The goal top is placed before it is popped, because putCenter needs the
     * card that getTopCard returns.
     */
    CardLayout createLayoutCenterFromGoal(CardLayout layout, int index, int goalTurn) {
        CardLayout result = new CardLayout();
        result.copy(layout);
        CardPile goal = getGoalPileFromLayout(result, goalTurn);
        putCenter(result.centerPile[index], goal.getTopCard());
        goal.popCard();
        return result;
    }

    CardLayout createLayoutCenterFromHand(CardLayout layout, int indexFrom, int indexTo) {
        return createLayoutCenterFromHand(layout, indexFrom, indexTo, main.engine.getTurn());
    }

    /**
     * The hand slot becomes null rather than being removed, so slot indices in the recorded path
     * stay valid for later moves.
     */
    CardLayout createLayoutCenterFromHand(CardLayout layout, int indexFrom, int indexTo, int goalTurn) {
        CardLayout result = new CardLayout();
        result.copy(layout);
        Card[] hand = getHandFromLayout(result, goalTurn);
        Card card = hand[indexFrom];
        putCenter(result.centerPile[indexTo], card);
        hand[indexFrom] = null;
        return result;
    }

    CardLayout createLayoutCenterFromDiscard(CardLayout layout, int indexFrom, int indexTo) {
        return createLayoutCenterFromDiscard(layout, indexFrom, indexTo, main.engine.getTurn());
    }

    /**
     * Pops the discard top first, then places it, so the source pile shrinks by one card.
     */
    CardLayout createLayoutCenterFromDiscard(CardLayout layout, int indexFrom, int indexTo, int goalTurn) {
        CardLayout result = new CardLayout();
        result.copy(layout);
        CardPile pile = getDiscardPileFromLayout(result, goalTurn)[indexFrom];
        Card card = pile.popCard();
        putCenter(result.centerPile[indexTo], card);
        return result;
    }

    CardLayout createLayoutDiscardFromHand(CardLayout layout, int indexFrom, int indexTo) {
        return createLayoutDiscardFromHand(layout, indexFrom, indexTo, main.engine.getTurn());
    }

    /**
     * The hand card is pushed onto the chosen discard pile with no rank check.
     */
    CardLayout createLayoutDiscardFromHand(CardLayout layout, int indexFrom, int indexTo, int goalTurn) {
        CardLayout result = new CardLayout();
        result.copy(layout);
        Card[] hand = getHandFromLayout(result, goalTurn);
        Card card = hand[indexFrom];
        getDiscardPileFromLayout(result, goalTurn)[indexTo].pushCard(card);
        hand[indexFrom] = null;
        return result;
    }

    /**
     * A wild card is fixed as suit 1 and one rank above the pile top, or rank 1 on an empty pile.
     * When a pile reaches the full sequence length, which is one less under the kings-wild
     * setting, it is cleared. This keeps every center pile's size equal to its top rank.
     */
    void putCenter(CardPile centerPile, Card card) {
        if (card.isWild()) {
            card.setWildChanged(true);
            card.setWildSuit(1);
            if (centerPile.size() == 0) {
                card.setWildRank(1);
            } else {
                Card card2 = centerPile.getTopCard();
                int rank = main.engine.getCardRank(card2);
                card.setWildRank(rank + 1);
            }
        }
        centerPile.pushCard(card);
        if (main.settings.getNetWildCard() == GameSettings.WILD_CARD_KINGS) {
            if (centerPile.size() >= GameEngine.CARD_SEQ_COUNT - 1) {
                centerPile.clear();
            }
        } else {
            if (centerPile.size() >= GameEngine.CARD_SEQ_COUNT) {
                centerPile.clear();
            }
        }
    }

    boolean containsSameLayout(ArrayList<CardLayout> list, CardLayout layout) {
        return containsSameLayout(list, layout, main.engine.getTurn());
    }

    /**
     * A linear scan, so each visited node costs time proportional to the number already visited.
     */
    boolean containsSameLayout(ArrayList<CardLayout> list, CardLayout layout, int goalTurn) {
        for (CardLayout clayout : list) {
            if (equalLayout(layout, clayout, goalTurn)) {
                return true;
            }
        }
        return false;
    }

    boolean equalLayout(CardLayout layout1, CardLayout layout2) {
        return equalLayout(layout1, layout2, main.engine.getTurn());
    }

    /**
     * Compares only what can change during a search for goalTurn. Goal pile and center pile sizes
     * are compared; center sizes are enough because each center pile's size fixes its top rank.
     * The hands are compared as multisets of ranks, and the discard piles by their rank sequences.
     * The other player's piles are ignored.
     */
    boolean equalLayout(CardLayout layout1, CardLayout layout2, int goalTurn) {
        CardPile goal1 = getGoalPileFromLayout(layout1, goalTurn);
        CardPile goal2 = getGoalPileFromLayout(layout2, goalTurn);
        if (goal1.size() != goal2.size()) {
            return false;
        }
        for (int i = 0; i < layout1.centerPile.length; i++) {
            if (layout1.centerPile[i].size() != layout2.centerPile[i].size()) {
                return false;
            }
        }
        if (!equalHand(getHandFromLayout(layout1, goalTurn), getHandFromLayout(layout2, goalTurn))) {
            return false;
        }
        CardPile[] discard1 = getDiscardPileFromLayout(layout1, goalTurn);
        CardPile[] discard2 = getDiscardPileFromLayout(layout2, goalTurn);
        if (discard1.length != discard2.length) {
            return false;
        }
        for (int i = 0; i < discard1.length; i++) {
            if (discard1[i].size() != discard2[i].size()) {
                return false;
            }
        }
        for (int i = 0; i < discard1.length; i++) {
            if (!equalPile(discard1[i], discard2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Piles are equal when they have the same size and matching getCardRank values position by
     * position; suits are ignored.
     */
    boolean equalPile(CardPile pile1, CardPile pile2) {
        if (pile1.size() != pile2.size()) {
            return false;
        }
        if (pile1.size() == 0) {
            return true;
        }
        Card[] list1 = pile1.getCardList();
        Card[] list2 = pile2.getCardList();
        for (int i = 0; i < list1.length; i++) {
            if (main.engine.getCardRank(list1[i]) != main.engine.getCardRank(list2[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two hands as multisets of ranks, regardless of slot positions. Each card in hand1
     * claims one unused card of equal rank in hand2. For example, [3, 5, null] and [5, null, 3]
     * are equal, but [3, 3] and [3, 5] are not.
     */
    boolean equalHand(Card[] hand1, Card[] hand2) {
        int size1 = 0;
        for (int i = 0; i < hand1.length; i++) {
            if (hand1[i] != null) {
                size1++;
            }
        }
        int size2 = 0;
        for (int i = 0; i < hand2.length; i++) {
            if (hand2[i] != null) {
                size2++;
            }
        }
        if (size1 != size2) {
            return false;
        }
        int length = hand1.length;
        boolean[] flag2 = new boolean[length];
        for (int i = 0; i < length; i++) {
            flag2[i] = false;
        }
        for (int i = 0; i < hand1.length; i++) {
            if (hand1[i] == null) {
                continue;
            }
            boolean result = false;
            for (int j = 0; j < hand2.length; j++) {
                if (hand2[j] == null) {
                    continue;
                }
                if (flag2[j]) {
                    continue;
                }
                if (main.engine.getCardRank(hand1[i]) != main.engine.getCardRank(hand2[j])) {
                    continue;
                }
                flag2[j] = true;
                result = true;
                break;
            }
            if (!result) {
                return false;
            }
        }
        return true;
    }

    CardPile getGoalPileFromLayout(CardLayout layout) {
        return getGoalPileFromLayout(layout, main.engine.getTurn());
    }

    /**
     * GameEngine.PLAYERS selects the S-side piles; any other turn value selects the N side. The
     * same mapping is used for hands and discard piles below.
     */
    CardPile getGoalPileFromLayout(CardLayout layout, int goalTurn) {
        if (goalTurn == GameEngine.PLAYERS) {
            return layout.goalPileS;
        } else {
            return layout.goalPileN;
        }
    }

    Card[] getHandFromLayout(CardLayout layout) {
        return getHandFromLayout(layout, main.engine.getTurn());
    }

    Card[] getHandFromLayout(CardLayout layout, int goalTurn) {
        if (goalTurn == GameEngine.PLAYERS) {
            return layout.handS;
        } else {
            return layout.handN;
        }
    }

    CardPile[] getDiscardPileFromLayout(CardLayout layout) {
        return getDiscardPileFromLayout(layout, main.engine.getTurn());
    }

    CardPile[] getDiscardPileFromLayout(CardLayout layout, int goalTurn) {
        if (goalTurn == GameEngine.PLAYERS) {
            return layout.discardPileS;
        } else {
            return layout.discardPileN;
        }
    }

    CardPile getOpponentGoalPile(CardLayout layout) {
        return getGoalPileFromLayout(layout, main.engine.getOpponentTurn());
    }

    /**
     * Works on the engine's live layout, hand and piles. For every hand card that the engine
     * allows as a discard and every discard pile, it simulates the discard and measures its own
     * goal distance with searchGoalDiff. It keeps the pair that checkDiscardValue rates best.
     */
    void checkDiscard() {
        CardLayout layout = main.engine.getCardLayout();
        int goalTurn = main.engine.getTurn();
        Card[] hand = main.engine.getHand();
        CardPile[] discardPile = main.engine.getDiscardPile();
        searchDiscardHand = -1;
        searchDiscardPile = -1;
        searchDiscardDiff = 0;
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] == null) {
                continue;
            }
            if (!main.engine.enableDiscardCard(hand[i])) {
                continue;
            }
            for (int j = 0; j < discardPile.length; j++) {
                CardLayout layoutSub = createLayoutDiscardFromHand(layout, i, j, goalTurn);
                int diff = searchGoalDiff(layoutSub, goalTurn);
                // The first pair is taken unconditionally and is replaced only by a strictly
                // better one, so ties keep the earlier hand slot and pile.
                if (searchDiscardHand == -1 || checkDiscardValue(hand, discardPile, i, j, diff, searchDiscardHand, searchDiscardPile, searchDiscardDiff) > 0) {
                    searchDiscardHand = i;
                    searchDiscardPile = j;
                    searchDiscardDiff = diff;
                }
            }
        }
        // If no hand card is allowed as a discard, both indices stay -1.
        setSelect(GameEngine.SELECT_HAND, searchDiscardHand, GameEngine.SELECT_DISCARD, searchDiscardPile);
    }

    /**
     * Returns 1 when candidate (hand slot 1, pile 1) beats the current best (slot 2, pile 2), -1
     * when it loses, and 0 on a tie. Rules are checked in order: a non-wild card beats a wild, and
     * an empty pile beats a non-empty one. Then a smaller own goal distance wins, then pile height
     * and rank closeness to the pile top.
     */
    int checkDiscardValue(Card[] hand, CardPile[] discardPile, int handPos1, int pilePos1, int diff1, int handPos2, int pilePos2, int diff2) {
        Card handCard1 = hand[handPos1];
        Card handCard2 = hand[handPos2];
        if (!handCard1.isWild() && handCard2.isWild()) {
            return 1;
        }
        if (handCard1.isWild() && !handCard2.isWild()) {
            return -1;
        }
        CardPile pile1 = discardPile[pilePos1];
        CardPile pile2 = discardPile[pilePos2];
        if (pile1.size() == 0 && pile2.size() > 0) {
            return 1;
        }
        if (pile1.size() > 0 && pile2.size() == 0) {
            return -1;
        }
        // With both piles empty, the same card prefers the lower pile index, and otherwise the
        // higher-ranked non-wild card is discarded first.
        if (pile1.size() == 0 && pile2.size() == 0) {
            if (handPos1 == handPos2) {
                if (pilePos1 < pilePos2) {
                    return 1;
                }
                if (pilePos1 > pilePos2) {
                    return -1;
                }
                return 0;
            }
            if (!handCard1.isWild() && !handCard2.isWild()) {
                if (handCard1.getRank() > handCard2.getRank()) {
                    return 1;
                }
                if (handCard1.getRank() < handCard2.getRank()) {
                    return -1;
                }
            }
            return 0;
        }
        if (diff1 < diff2) {
            return 1;
        }
        if (diff1 > diff2) {
            return -1;
        }
        // A pile 3 or more cards taller loses; for example, sizes 5 and 2 differ by 3, so pile 1
        // is rejected.
        if (pile1.size() - pile2.size() >= DISCARD_PILE_MAX_DIFF1) {
            return -1;
        }
        if (pile2.size() - pile1.size() >= DISCARD_PILE_MAX_DIFF1) {
            return 1;
        }
        Card topCard1 = pile1.getTopCard();
        Card topCard2 = pile2.getTopCard();
        // When the candidate is not wild, the best is not wild either, since wild-versus-non-wild
        // cases returned above. Matching the pile's top rank wins, and if both match, the shorter
        // pile wins.
        if (!handCard1.isWild()) {
            if (handCard1.getRank() == topCard1.getRank() && handCard2.getRank() == topCard2.getRank()) {
                if (pile1.size() < pile2.size()) {
                    return 1;
                }
                if (pile1.size() > pile2.size()) {
                    return -1;
                }
            } else {
                if (handCard1.getRank() == topCard1.getRank()) {
                    return 1;
                }
                if (handCard2.getRank() == topCard2.getRank()) {
                    return -1;
                }
            }
        }
        int refDiff1 = getDiscardRankDiff(topCard1, handCard1);
        int refDiff2 = getDiscardRankDiff(topCard2, handCard2);
        // A card 4 or more ranks below its pile top loses when that pile is also 2 or more cards
        // taller; otherwise the smaller rank gap wins.
        if (refDiff1 >= DISCARD_PILE_VALUE && pile1.size() - pile2.size() >= DISCARD_PILE_MAX_DIFF2) {
            return -1;
        }
        if (refDiff2 >= DISCARD_PILE_VALUE && pile2.size() - pile1.size() >= DISCARD_PILE_MAX_DIFF2) {
            return 1;
        }
        if (refDiff1 < refDiff2) {
            return 1;
        }
        if (refDiff1 > refDiff2) {
            return -1;
        }
        return 0;
    }

    /**
     * Counts how many ranks the hand card lies below the pile top. For example, top 9 and hand 7
     * give 2; if the hand card is not below, the count wraps around the sequence length. Any wild
     * on either side gives a fixed 13.
     */
    int getDiscardRankDiff(Card pileCard, Card handCard) {
        int handRank = handCard.getRank();
        int pileRank = pileCard.getRank();
        if (handCard.isWild() || pileCard.isWild()) {
            return 13;
        }
        int result = 0;
        if (pileRank > handRank) {
            result = pileRank - handRank;
        } else {
            result = pileRank + ((main.settings.getNetWildCard() == GameSettings.WILD_CARD_KINGS ? GameEngine.CARD_SEQ_COUNT - 1 : GameEngine.CARD_SEQ_COUNT) - handRank);
        }
        return result;
    }

    /**
     * Flags 0 to 12 stand for ranks 1 to 13, and flag 13 is shared by all wild cards.
     */
    boolean[] initCheckDup() {
        boolean[] flag = new boolean[14];
        for (int i = 0; i < flag.length; i++) {
            flag[i] = false;
        }
        return flag;
    }

    void setCheckDup(boolean[] flag, Card card) {
        if (card.isWild()) {
            flag[13] = true;
        } else {
            flag[card.getRank() - 1] = true;
        }
    }

    boolean getCheckDup(boolean[] flag, Card card) {
        if (card.isWild()) {
            return flag[13];
        } else {
            return flag[card.getRank() - 1];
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
     * Returns 1 when candidate 1 beats the current best (2). Rules are checked in order. A low
     * opponent distance against a high one decides first, then fewer wilds, then emptying the
     * hand. Next comes a low against a middle distance, then more hand cards played, then the
     * larger distance, then having a recorded depth, then lower depth. For example, a distance of
     * 2 against 10 returns -1 whatever the wild counts.
     */
    int checkCenterValue(int diff1, int depth1, int wild1, int handCount1, int diff2, int depth2, int wild2, int handCount2) {
        if (diff1 <= SEARCH_DIFF_LOW && diff2 >= SEARCH_DIFF_HIGH) {
            return -1;
        }
        if (diff2 <= SEARCH_DIFF_LOW && diff1 >= SEARCH_DIFF_HIGH) {
            return 1;
        }
        if (wild1 < wild2) {
            return 1;
        }
        if (wild1 > wild2) {
            return -1;
        }
        if (handCount1 == GameEngine.CARD_HAND_COUNT && handCount2 < GameEngine.CARD_HAND_COUNT) {
            return 1;
        }
        if (handCount2 == GameEngine.CARD_HAND_COUNT && handCount1 < GameEngine.CARD_HAND_COUNT) {
            return -1;
        }
        if (diff1 <= SEARCH_DIFF_LOW && diff2 >= SEARCH_DIFF_MIDDLE) {
            return -1;
        }
        if (diff2 <= SEARCH_DIFF_LOW && diff1 >= SEARCH_DIFF_MIDDLE) {
            return 1;
        }
        if (handCount1 < handCount2) {
            return -1;
        }
        if (handCount1 > handCount2) {
            return 1;
        }
        if (diff1 < diff2) {
            return -1;
        }
        if (diff1 > diff2) {
            return 1;
        }
        // In checkCenter the candidate depth is always positive, so this only matters when no best
        // path has been recorded yet.
        if (depth1 != -1 && depth2 == -1) {
            return 1;
        }
        if (depth1 == -1 && depth2 != -1) {
            return -1;
        }
        if (depth1 < depth2) {
            return 1;
        }
        if (depth1 > depth2) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns 1 when goal path 1 beats path 2: fewer wilds first, then lower depth, and 0 on a
     * tie.
     */
    int checkGoalValue(int depth1, int wild1, int handCount1, int depth2, int wild2, int handCount2) {
        if (wild1 < wild2) {
            return 1;
        }
        if (wild1 > wild2) {
            return -1;
        }
        if (depth1 < depth2) {
            return 1;
        }
        if (depth1 > depth2) {
            return -1;
        }
        return 0;
    }
}

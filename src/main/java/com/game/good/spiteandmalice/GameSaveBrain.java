/*
 * Serializable snapshot of the AI player's move and search state, copied to and from the live
 * Brain. saveData and loadData test the brain against BrainLv0 to BrainLv3 in turn and copy a
 * growing set of fields. Lv0 and Lv1 copy only the four move fields, Lv2 adds the search fields,
 * and Lv3 also adds the diff fields. Fields that the matched level does not use keep their
 * defaults of 0 or null. The stacks and lists are assigned by reference, so until the holder is
 * serialized it shares them with the brain. Writing succeeds only if SelectIndex and CardLayout
 * are serializable.
 */
package com.game.good.spiteandmalice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Stack;

class GameSaveBrain implements Serializable{

    /**
     * A fixed serialVersionUID lets files saved earlier still deserialize as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    int  selectFrom=0;		//取得元の種類
    int  indexFrom=0;		//取得元の場所

    int  selectTo=0;		//配置先の種類
    int  indexTo=0;			//配置先の場所

    /**
     * These stay null unless the holder was filled from a BrainLv2 or BrainLv3.
     */
    Stack<BrainManager.SelectIndex> searchPathResult = null;
    Stack<BrainManager.SelectIndex> searchPathStack = null;
    ArrayList<CardLayout> searchLayout = null;
    int searchCount = 0;
    int searchDepth = 0;
    int searchDiff = 0;
    int searchWild = 0;
    int searchHandCount = 0;			//手持カード枚数
    int searchDiscardHand = 0;			//捨てたカード枚数（手持カード捨て札進行状態）
    int searchDiscardPile = 0;			//捨てたカード枚数（山札捨て札進行状態）

    /**
     * Only a BrainLv3 sets these three fields; for other levels they stay 0 or null.
     */
    int searchDiscardDiff = 0;
    ArrayList<CardLayout> searchLayoutDiff = null;
    int searchCountDiff = 0;

    /**
     * If the brain is none of the four levels, nothing is copied and every field keeps its
     * default.
     */
    public void saveData(Brain brain){
        if(brain instanceof BrainLv0){
            BrainLv0 b = (BrainLv0)brain;
            selectFrom = b.selectFrom;
			indexFrom = b.indexFrom;
            selectTo = b.selectTo;
            indexTo = b.indexTo;
        }
        else if(brain instanceof BrainLv1){
            BrainLv1 b = (BrainLv1)brain;
            selectFrom = b.selectFrom;
            indexFrom = b.indexFrom;
            selectTo = b.selectTo;
            indexTo = b.indexTo;
        }
        else if(brain instanceof BrainLv2){
            BrainLv2 b = (BrainLv2)brain;
            selectFrom = b.selectFrom;
            indexFrom = b.indexFrom;
            selectTo = b.selectTo;
            indexTo = b.indexTo;

            // This shares the brain's live collections instead of copying them, so changes made
            // before writing show up in the saved file.
            searchPathResult = b.searchPathResult;
            searchPathStack = b.searchPathStack;
            searchLayout = b.searchLayout;
            searchCount = b.searchCount;
            searchDepth = b.searchDepth;
            searchDiff = b.searchDiff;
            searchWild = b.searchWild;
            searchHandCount = b.searchHandCount;
            searchDiscardHand = b.searchDiscardHand;
            searchDiscardPile = b.searchDiscardPile;
        }
        else if(brain instanceof BrainLv3){
            BrainLv3 b = (BrainLv3)brain;
            selectFrom = b.selectFrom;
            indexFrom = b.indexFrom;
            selectTo = b.selectTo;
            indexTo = b.indexTo;

            searchPathResult = b.searchPathResult;
            searchPathStack = b.searchPathStack;
            searchLayout = b.searchLayout;
            searchCount = b.searchCount;
            searchDepth = b.searchDepth;
            searchDiff = b.searchDiff;
            searchWild = b.searchWild;
            searchHandCount = b.searchHandCount;
            searchDiscardHand = b.searchDiscardHand;
            searchDiscardPile = b.searchDiscardPile;

            searchDiscardDiff = b.searchDiscardDiff;
            searchLayoutDiff = b.searchLayoutDiff;
            searchCountDiff = b.searchCountDiff;
        }
    }

    /**
     * Mirrors saveData. A holder saved from a Lv1 brain and loaded into a Lv2 brain sets that
     * brain's search stacks and layout to null and its counts to 0.
     */
    public void loadData(Brain brain) {
        if(brain instanceof BrainLv0){
            BrainLv0 b = (BrainLv0)brain;
            b.selectFrom = selectFrom;
            b.indexFrom = indexFrom;
            b.selectTo = selectTo;
            b.indexTo = indexTo;
        }
        else if(brain instanceof BrainLv1){
            BrainLv1 b = (BrainLv1)brain;
            b.selectFrom = selectFrom;
            b.indexFrom = indexFrom;
            b.selectTo = selectTo;
            b.indexTo = indexTo;
        }
        else if(brain instanceof BrainLv2){
            BrainLv2 b = (BrainLv2)brain;
            b.selectFrom = selectFrom;
            b.indexFrom = indexFrom;
            b.selectTo = selectTo;
            b.indexTo = indexTo;

            // After a load, the brain holds the deserialized collections themselves, not copies of
            // them.
            b.searchPathResult = searchPathResult;
            b.searchPathStack = searchPathStack;
            b.searchLayout = searchLayout;
            b.searchCount = searchCount;
            b.searchDepth = searchDepth;
            b.searchDiff = searchDiff;
            b.searchWild = searchWild;
            b.searchHandCount = searchHandCount;
            b.searchDiscardHand = searchDiscardHand;
            b.searchDiscardPile = searchDiscardPile;
        }
        else if(brain instanceof BrainLv3){
            BrainLv3 b = (BrainLv3)brain;
            b.selectFrom = selectFrom;
            b.indexFrom = indexFrom;
            b.selectTo = selectTo;
            b.indexTo = indexTo;

            b.searchPathResult = searchPathResult;
            b.searchPathStack = searchPathStack;
            b.searchLayout = searchLayout;
            b.searchCount = searchCount;
            b.searchDepth = searchDepth;
            b.searchDiff = searchDiff;
            b.searchWild = searchWild;
            b.searchHandCount = searchHandCount;
            b.searchDiscardHand = searchDiscardHand;
            b.searchDiscardPile = searchDiscardPile;

            b.searchDiscardDiff = searchDiscardDiff;
            b.searchLayoutDiff = searchLayoutDiff;
            b.searchCountDiff = searchCountDiff;
        }
    }

}

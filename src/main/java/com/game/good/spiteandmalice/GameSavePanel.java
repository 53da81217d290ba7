/*
 * Snapshot of PanelView's card motion in progress, its current selection and three flags. saveData
 * copies the fields out of the panel. loadData copies them back, then reopens the dialog if one
 * was showing and refreshes the title bar. Because those last two calls go through main.vPanel,
 * that view must already exist when a load runs.
 */
package com.game.good.spiteandmalice;

import java.io.Serializable;

class GameSavePanel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The array is stored by reference, and each Card in it must be serializable for the write to
     * succeed.
     */
    Card[]  motionCard;
    int     motionTypeFrom;
    int     motionIndexFrom;
    int     motionTypeTo;
    int     motionIndexTo;
    int     motionIndex;

    Card    selectedCard;
    int     selectedType;
    int     selectedIndex;

    boolean checkGoalPile;
    boolean netSaveFlg;
    boolean isShowingDialog;

    public GameSavePanel(){
    }

    public void saveData(PanelView panel){
        motionCard = panel.motionCard;
        motionTypeFrom = panel.motionTypeFrom;
        motionIndexFrom = panel.motionIndexFrom;
        motionTypeTo = panel.motionTypeTo;
        motionIndexTo = panel.motionIndexTo;
        motionIndex = panel.motionIndex;
        selectedCard = panel.selectedCard;
        selectedType = panel.selectedType;
        selectedIndex = panel.selectedIndex;
        checkGoalPile = panel.checkGoalPile;
        netSaveFlg = panel.netSaveFlg;
        isShowingDialog = panel.isShowingDialog;
    }

    public void loadData(PanelView panel){
        panel.motionCard = motionCard;
        panel.motionTypeFrom = motionTypeFrom;
        panel.motionIndexFrom = motionIndexFrom;
        panel.motionTypeTo = motionTypeTo;
        panel.motionIndexTo = motionIndexTo;
        panel.motionIndex = motionIndex;
        panel.selectedCard = selectedCard;
        panel.selectedType = selectedType;
        panel.selectedIndex = selectedIndex;
        panel.checkGoalPile = checkGoalPile;
        panel.netSaveFlg = netSaveFlg;
        panel.isShowingDialog = isShowingDialog;
        // The dialog thread restarts only after isShowingDialog has been restored. The call goes
        // through panel.main.vPanel, which GameSave passes in as the panel, so both name the same
        // view.
        if(panel.isShowingDialog) panel.main.vPanel.runDialogThread();
        // The title bar is refreshed after every load, whether or not a dialog was showing.
        panel.main.vPanel.setTitleBar();
    }

}

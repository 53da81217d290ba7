/*
 * Serializable holder for the online login settings. The user ID and password are copied only when
 * the save-ID flag is set; otherwise both are stored as empty strings, and on load the live fields
 * are set to empty strings.
 */
package com.game.good.spiteandmalice;

import java.io.Serializable;

class GameSaveSystemData implements Serializable{

    private static final long serialVersionUID = 1L;

    boolean netOnlineSaveID;
    String netOnlineID;
    String netOnlinePassword;

    public GameSaveSystemData(){
    }

    //データの保存
    public void saveData(NetOnlineServicePrivate onlinePrivate){

        // IDの保存
        netOnlineSaveID = onlinePrivate.saveId;
        // With saveId false, the file holds empty strings, and loadData then clears the live ID
        // and password whatever they held.
        if( netOnlineSaveID ){
            netOnlineID = onlinePrivate.userID;
            netOnlinePassword = onlinePrivate.userPassword;
        }
        else{
            netOnlineID = "";
            netOnlinePassword = "";
        }

    }

    //データの復元
    public void loadData(NetOnlineServicePrivate onlinePrivate){
        // IDの復元
        onlinePrivate.saveId = netOnlineSaveID;
        if( netOnlineSaveID ){
            onlinePrivate.userID = netOnlineID;
            onlinePrivate.userPassword = netOnlinePassword;
        }
        else{
            onlinePrivate.userID = "";
            onlinePrivate.userPassword = "";
        }
    }

}

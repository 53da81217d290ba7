/*
 * Saves two kinds of state to app-private files using Java serialization. One file holds system
 * data, meaning the online login settings. The other holds a game snapshot: panel state, AI level,
 * engine, AI search state and panel details. Each save deletes any existing file, fills a
 * serializable holder from Main's live objects and writes it. Each load checks that the file
 * exists, reads and casts the holder, then copies it back. I/O and class-lookup failures come back
 * as false rather than being thrown, and streams are closed in finally blocks.
 */
package com.game.good.spiteandmalice;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class GameSave {

    /**
     * These names are relative to the app's files directory, and existFile builds the same path
     * through getFilesDir.
     */
    static final String FILENAME = "save";
    static final String FILENAME_SYSTEM = "save_system";

    Main main;

    public GameSave(Main main){
        this.main = main;
    }

    //システムデータの保存
    public boolean saveSystemData(){
        ObjectOutputStream os = null;
        try {
            // The earlier file is deleted before the new one is written, so if the write fails no
            // earlier copy remains.
            if(existSystemData()) deleteSystemData();

            GameSaveSystemData saveData = new GameSaveSystemData();
            saveData.saveData(main.onlinePrivate);

            os = new ObjectOutputStream(
                    main.context.openFileOutput(FILENAME_SYSTEM, Context.MODE_PRIVATE));
            os.writeObject(saveData);
            return true;

        } catch (FileNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        } finally {
            try {
                // Close errors are ignored because the method's result is already decided by this
                // point.
                if (os != null) os.close();
            } catch (IOException ex) {}
        }

    }

    //システムデータの復元
    public boolean loadSystemData(){
        boolean ret=false;

        // 終了状態保存データをロードする
        ObjectInputStream is = null;
        try {

            // This early return still runs the finally block, where is is null and nothing is
            // closed.
            if (!existSystemData()) return false;

            is = new ObjectInputStream(main.context.openFileInput(FILENAME_SYSTEM));
            GameSaveSystemData loadData = (GameSaveSystemData) is.readObject();
            // Live login state changes only after a full successful read, so every false return
            // before this leaves it as it was.
            loadData.loadData(main.onlinePrivate);

            ret = true;
        }catch (StreamCorruptedException e) {
            return false;
        }catch (FileNotFoundException e) {
            return false;
        }catch (IOException e) {
            return false;
        }catch (ClassNotFoundException e) {
            return false;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException isE) {}
        }
        return ret;
    }

    public boolean existSystemData(){
        return existFile(FILENAME_SYSTEM);
    }

    public boolean deleteSystemData(){
        return deleteFile(FILENAME_SYSTEM);
    }


    //データの保存
    public boolean saveData(){
        ObjectOutputStream os = null;
        try {
            if(existData()) deleteData();

            GameSaveData saveData = new GameSaveData();

            //データ保存
            saveData.state = main.vPanel.state;
            saveData.aiLevel = main.settings.getAILevel();
            saveData.engine.saveData(main.engine);
            saveData.brain.saveData(main.brain.brain);
            saveData.panel.saveData(main.vPanel);

            os = new ObjectOutputStream(
                    main.context.openFileOutput(FILENAME, Context.MODE_PRIVATE));
            os.writeObject(saveData);

            return true;

        } catch (FileNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        } finally {
            try {
                if (os != null) os.close();
            } catch (IOException ex) {}
        }

    }

    //データの復元
    public boolean loadData(){
        boolean ret=false;

        // 終了状態保存データをロードする
        ObjectInputStream is = null;
        try {

            if (!existData()) return false;

            is = new ObjectInputStream(main.context.openFileInput(FILENAME));
            GameSaveData loadData = (GameSaveData) is.readObject();

            // State is restored only when the current AI level equals the saved one. For example,
            // a file saved at level 2 and loaded at level 3 leaves the live game untouched, yet
            // the method still returns true.
            if(main.settings.getAILevel()  == loadData.aiLevel) {
                main.vPanel.state = loadData.state;
                loadData.engine.loadData(main.engine);
                loadData.brain.loadData(main.brain.brain);
                loadData.panel.loadData(main.vPanel);
            }

            ret = true;
        }catch (StreamCorruptedException e) {
            return false;
        }catch (FileNotFoundException e) {
            return false;
        }catch (IOException e) {
            return false;
        }catch (ClassNotFoundException e) {
            return false;
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException isE) {}
        }
        return ret;
    }

    public boolean existData(){
        return existFile(FILENAME);
    }

    public boolean deleteData(){
        return deleteFile(FILENAME);
    }


    //ファイルの存在チェック
    boolean existFile(String fileName){
        // Existence is checked with a File built from the files directory plus "/" plus the name,
        // the same place openFileOutput writes to.
        final String path = main.context.getFilesDir().getPath() + "/" + fileName;
        if(!new File(path).exists()){
            return false;
        }
        else{
            return true;
        }
    }

    //ファイルの削除
    boolean deleteFile(String fileName){
        // Context.deleteFile returns true only if the file was actually removed.
        return main.context.deleteFile(fileName);
    }

}

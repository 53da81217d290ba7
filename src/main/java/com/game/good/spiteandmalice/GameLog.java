/*
 * Records a game's operations as private app files and reads them back for replay. Three kinds of
 * file are used: one save file, numbered data files, and an index file whose lines are the headers
 * of the data files being kept. The current GameLogData in `data` is either started by initData or
 * rebuilt line by line from a file by getGameLogData, then read in order through dataIndex with
 * getLogKey, getLogValue and popLogValue. addGameLogData adds a header for `data` to the index and
 * trims it to the newest entries, writes `data` to the file that header names, and then deletes
 * every data file the index no longer lists.
 */
package com.game.good.spiteandmalice;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * ゲーム操作のログファイルを管理する。
 */
public class GameLog {
    /** ログデータ */
    GameLogData data;
    /** 読み出し中のデータ位置 */
    int dataIndex;
    Context context;
    final static String LOG_FILE_PREFIX = "log_spite_and_malice_";
    final static String LOG_FILE_SAVE = LOG_FILE_PREFIX + "save";
    final static String LOG_FILE_INDEX = LOG_FILE_PREFIX + "index";
    final static String LOG_FILE_DATA = LOG_FILE_PREFIX + "data_";
    /**
     * Upper bound for the sequence suffix getNextFileName tries after a timestamp that has
     * one-second resolution.
     */
    final static int MAX_NUMBER = 100000000;
    
    public GameLog(Context context) {
        this.context = context;
        data = new GameLogData();
        dataIndex = 0;
    }
    
    /**
     * データを初期化する。
     * @param gameSettings ゲーム設定
     */
    public void initData(GameSettings gameSettings) {
        // The new object starts with an empty operation list; dataIndex is left as it was, so a
        // reader must call resetDataIndex before reading from the start.
        data = new GameLogData();
        data.setGameSettings(gameSettings);
    }
    
    public int getDataIndex() {
        return dataIndex;
    }
    
    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }
    
    public void resetDataIndex() {
        this.dataIndex = 0;
    }
    
    public int getDataSize() {
        return data.getDataList().size();
    }

    public String getLogKey() {
        // Reads the entry at dataIndex without a bounds check, so dataIndex must be below
        // getDataSize().
        return data.getKey(dataIndex);
    }
    
    public Object getLogValue() {
        return data.getValue(dataIndex);
    }
    
    /**
     * 現在位置の値を返し、次のデータへ進む。
     * @return ログデータの値
     */
    public Object popLogValue() {
        // Past the last entry, ArrayList.get throws IndexOutOfBoundsException; callers compare
        // dataIndex with getDataSize() to stop.
        Object result = data.getValue(dataIndex);
        dataIndex++;
        return result;
    }
    
    public void loadData() {
        // `data` becomes null when the save file is missing or unreadable, so existSaveFile is the
        // check to make first.
        this.data = getGameLogData(LOG_FILE_SAVE);
    }
    
    public void loadDataByFileName(String filename) {
        this.data = getGameLogData(filename);
   }
    
    /**
     * ログファイルを読み込む。
     * @param filename ファイル名
     * @return ログデータ。ファイルが無いか読み込めない場合はnull
     */
    public GameLogData getGameLogData(String filename) {
        GameLogData data = null;
        BufferedReader br = null;
        
        try {
            // A missing file returns null before any stream is opened.
            if (!existFile(filename)) return null;
            data = new GameLogData();            
            br = new BufferedReader(new InputStreamReader(context.openFileInput(filename)));            
            
            String line;
            while ((line = br.readLine()) != null) {
                // Each line is routed by its key: setting lines fill fields, operation lines are
                // appended in file order, and lines with other keys are dropped.
                data.setDataString(line);
            }
            br.close();
            return data;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) {}
        }
    }
    
    public boolean saveData() {       
        return saveData(LOG_FILE_SAVE, this.data);
    }
    
    /**
     * 設定行(キー=値)の後にデータ行を1行ずつ書き出す。
     * @param filename 保存ファイル名
     * @param data ログデータ
     * @return 保存に成功すればtrue
     */
    boolean saveData(String filename, GameLogData data) {
        PrintWriter pw = null;
        
        try { 
            // Any earlier file of the same name is removed first, so no old lines remain after a
            // shorter log is written.
            if (existFile(filename)) deleteFile(filename);
            
            pw = new PrintWriter(context.openFileOutput(filename, Context.MODE_PRIVATE));
            
            // Setting lines come first, in getKeyList order, then operations; setDataString routes
            // each line by its key, so reading does not depend on this order.
            String[] keyList = data.getKeyList();
            for(int i = 0; i < keyList.length; i++) {
                pw.println(data.getDataString(keyList[i]));
            }
            int size = data.getDataList().size();
            for(int i = 0; i < size; i++) {
                pw.println(data.getData(i));
            }
            pw.flush();
            pw.close();
            // PrintWriter does not throw on write errors, so checkError is how a failed write
            // becomes a false result.
            return !pw.checkError();
        } catch (IOException e) {
            if (pw != null) pw.close();
            return false;
        }
    }
   
    /**
     * インデックスに追加し、ログを保存して不要なログファイルを削除する。
     * @param offset 保持するログの件数
     */
    public void addGameLogData(int offset) {
        // A null header means the index could not be written, so nothing is saved or deleted. With
        // offset 0 the index is rewritten empty, no data is saved, and deleteLogFile then removes
        // every data file.
        GameLogHeader header = addGameLogIndex(this.data, offset);
        
        if (header == null) return;
        if (offset > 0) saveData(header.fileName, this.data);
        deleteLogFile();
    }
     
    /**
     * ヘッダを追加し、新しい方からoffset件だけをインデックスファイルに書き出す。
     * @param logDat ログデータ
     * @param offset 保持するログの件数
     * @return 追加したヘッダ。書き込みに失敗した場合はnull
     */
    GameLogHeader addGameLogIndex(GameLogData logDat, int offset) {
        ArrayList<GameLogHeader> headerList = getGameLogHeaderList();
        ArrayList<GameLogHeader> newList;
        GameLogHeader header;

        header = getNextGameLogHeader(logDat);
        headerList.add(header);
        // Example: 3 headers in the index plus the new one gives 4, and offset 3 gives from = 1,
        // so the oldest header is dropped and its data file later deleted.
        int from = headerList.size() - offset;
        if (from < 0) {
            from = 0;
        }
        newList = new ArrayList<GameLogHeader>();
        for(int i = from; i < headerList.size(); i++) {
            newList.add(headerList.get(i));
        }

        PrintWriter pw = null;
        
        try { 
            // The index is rewritten in full each time, so it holds only newList.
            pw = new PrintWriter(context.openFileOutput(
                LOG_FILE_INDEX, Context.MODE_PRIVATE));
            
            for(int i = 0; i < newList.size(); i++) {
                pw.println(newList.get(i).getDataString());
            }
            pw.flush();
            pw.close();
        } catch (IOException e) {
            if (pw != null) pw.close();
            return null;
        }

        // The header is returned before its data file exists; addGameLogData writes that file
        // afterwards.
        return header;
    }
    
    public GameLogHeader getGameLogHeaderLastData() {
        ArrayList<GameLogHeader> headerList = 
                getGameLogHeaderList();
        if (headerList.size() == 0) {
            return null;
        }
        // Headers are appended at the end of the index, so the last one is the newest.
        return headerList.get(headerList.size()-1);
    }
        
    /**
     * インデックスファイルからヘッダの一覧を読み込む。空行は読み飛ばす。
     * @return ログヘッダのリスト
     */
    public ArrayList<GameLogHeader> getGameLogHeaderList() {
        BufferedReader br = null;
        ArrayList<GameLogHeader> list = new ArrayList<GameLogHeader>();
        
        try {
            if (!existFile(LOG_FILE_INDEX)) return list;
            
            br = new BufferedReader(new InputStreamReader(context.openFileInput(LOG_FILE_INDEX)));            
        
            String line;
            while ((line = br.readLine()) != null) {
                // Blank lines are skipped because GameLogHeader.setDataString needs four
                // tab-separated fields.
                if (line.trim().equals("")) {
                    continue;
                }
                GameLogHeader data = new GameLogHeader();
                data.setDataString(line);
                list.add(data);
            }
            br.close();
        } catch (IOException e) {
            // 読み込めた分だけを返す
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) {}
        }
        return list;
    }
     
    GameLogHeader getNextGameLogHeader(GameLogData logDat) {
        GameLogHeader header = new GameLogHeader();
        header.date = logDat.date;
        header.winner = logDat.getWinS();
        header.rank = logDat.getRankS();
        // May be null when every suffix up to MAX_NUMBER is already taken.
        header.fileName = getNextFileName();
        return header;
    }
    
    /**
     * 現在日時と連番から、まだ存在しないログファイル名を作る。
     * @return ファイル名。空きが無い場合はnull
     */
    String getNextFileName() {
        String result;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_");
        for(int i = 1; i <= MAX_NUMBER; i++) {
            // Example: the name is LOG_FILE_DATA, the formatted time and "1"; if that file exists,
            // "2" is tried, and so on, so logs made within one second still get distinct names.
            result = LOG_FILE_DATA + dateFormat.format(date) + i;
            if (!existFile(result)) {
                return result;
            }
        }
        return null;
    }
    
    /**
     * インデックスに載っていないログファイルを削除する。
     */
    void deleteLogFile() {
        ArrayList<GameLogHeader> headerList = getGameLogHeaderList();
        
        String[] fileList = context.fileList();
        for(int i = 0; i < fileList.length; i++) {
            // Only names with the data prefix are checked, so the save and index files, whose
            // names lack "data_", are never removed here.
            if (fileList[i].startsWith(LOG_FILE_DATA)) {
                if (!containsFileNameInHeaderList(
                        headerList, fileList[i])) {
                    deleteFile(fileList[i]);
                }
            }
        }
    }
    
    boolean containsFileNameInHeaderList(
            ArrayList<GameLogHeader> headerList,
            String filename) {
        for(int i = 0; i < headerList.size(); i++) {
            // A header with a null file name never matches, since equals(null) is false.
            if (filename.equals(headerList.get(i).getFileName())) {
                return true;
            }
        }
        return false;
    }
    
    public boolean existSaveFile() {
        return existFile(LOG_FILE_SAVE);
    }
    
    public boolean deleteSaveFile() {
        return deleteFile(LOG_FILE_SAVE);
    }
    
    public boolean existFile(String filename) {
        // Builds the path inside getFilesDir, the directory that openFileInput, openFileOutput and
        // deleteFile use.
        String path = context.getFilesDir().getPath() + "/" + filename;
        File file = new File(path);
        return file.exists();
    }
    
    boolean deleteFile(String filename) {
        return context.deleteFile(filename);
    }
}

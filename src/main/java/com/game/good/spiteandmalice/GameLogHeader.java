package com.game.good.spiteandmalice;

import com.game.good.common.Common;

/**
 * ゲーム操作のログヘッダデータパッケージ<br>
 * ログ形式=日付(タブ)勝ち負け(タブ)順位(タブ)ログファイル名
 */
public class GameLogHeader {
    /** 日付 */
    String date;
    /** 勝ち負け */
    boolean winner;
    /** 順位 */
    int rank;
    /** ログファイル名 */
    String fileName;
    /**
     * A tab is used because dates and file names may contain commas and spaces.
     */
    static final String DELIM = "\t";
    
    /**
     * 日付を設定する。
     * @param date 日付
     */
    public void setDate(String date) {
        this.date = date;
    }
    
    /**
     * 日付を取得する。
     * @return 日付を返す。
     */
    public String getDate() {
        return this.date;
    }
    
    /**
     * 勝ち負けを設定する。
     * @param winner 勝ち負け
     */
    public void setWinner(boolean winner) {
        this.winner = winner;
    }
    
    /**
     * 勝ち負けを取得する。
     * @return 勝ち負けを返す。
     */
    public boolean getWinner() {
        return this.winner;
    }
    
    /**
     * 順位を設定する。
     * @param rank 順位
     */
    public void setRank(int rank) {
        this.rank = rank;
    }
    
    /**
     * 順位を取得する。
     * @return 順位を返す。
     */
    public int getRank() {
        return this.rank;
    }
    
    /**
     * ファイル名を設定する。
     * @param fileName ファイル名
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    /**
     * ファイル名を取得する。
     * @return ファイル名を返す。
     */
    public String getFileName() {
        return this.fileName;
    }
    
    /**
     * データを解釈し設定する。
     * @param data データ
     */
    public void setDataString(String data) {
        // Expects four tab-separated fields; fewer causes an index error, and a non-number rank
        // makes parseInt throw.
        String[] values = data.split(DELIM, -1);
        this.date = values[0];
        // parseBoolean takes "true" in any case as true and everything else as false, which
        // matches String.valueOf in getDataString.
        this.winner = Boolean.parseBoolean(values[1]);
        this.rank = Integer.parseInt(values[2]);
        this.fileName = values[3];
    }
    
    /**
     * データを文字列にして取得する。
     * @return データを返す。
     */
    public String getDataString() {
        String[] values = new String[4];
        values[0] = this.date;
        values[1] = String.valueOf(this.winner);
        values[2] = String.valueOf(this.rank);
        values[3] = this.fileName;
        // A null date or file name is written out as text, so it comes back as a string and not as
        // null.
        return Common.joinStringArray(values, DELIM);
    }
}

/*
 * Builds a readable summary of the game's network settings from Android string resources.
 * getSettingInfo takes seven values from GameSettings and, for each, writes a heading, a newline,
 * the readable choice and a blank line. Integer settings are turned into strings and matched
 * against a values array, and the entry at the same index is shown. Boolean settings pick one of
 * two string resources. Every lookup goes through the Context given to the constructor.
 */
package com.game.good.spiteandmalice;

import android.content.Context;
import android.content.res.Resources;

public class GameRules {

	Context context;
	
	public GameRules(Context context) {
		this.context=context;
	}
	
	public String getSettingInfo(GameSettings set){
		Resources r = context.getResources();
		// The order of the seven blocks is fixed here, and the text ends with a trailing blank
		// line.
		String ret = 
			r.getString(R.string.p_deck)+"\n"+getDeck(set.getNetDeck())+"\n\n"+
			r.getString(R.string.p_separate)+"\n"+getSeparate(set.getNetSeparate())+"\n\n"+
			r.getString(R.string.p_card_deal)+"\n"+getCardDeal(set.getNetCardDeal())+"\n\n"+
			r.getString(R.string.p_wild_card)+"\n"+getWildCard(set.getNetWildCard())+"\n\n"+
			r.getString(R.string.p_wild_card_ace)+"\n"+getWildCardAce(set.getNetWildCardAce())+"\n\n"+
			r.getString(R.string.p_discard_ace)+"\n"+getDiscardAce(set.getNetDiscardAce())+"\n\n"+
			r.getString(R.string.p_blocked_game)+"\n"+getBlockedGame(set.getNetBlockedGame())+"\n\n";
		return ret;
	}
	
	//新しい山札の枚数
	public String getDeck(int aDeck){ return getDeck(String.valueOf(aDeck)); }
	public String getDeck(String aDeck){
		return getEntryFromArray(R.array.pe_deck,R.array.pv_deck,aDeck);
	}

	//各プレイヤーの独自の山札
	public String getSeparate(boolean aSeparate){
		return getEntryFromBoolean(
				R.string.p_separate_enable,R.string.p_separate_disable,aSeparate);
	}

	//カード配布の仕方
	public String getCardDeal(int aCardDeal){ return getCardDeal(String.valueOf(aCardDeal)); }
	public String getCardDeal(String aCardDeal){
		return getEntryFromArray(R.array.pe_card_deal,R.array.pv_card_deal,aCardDeal);
	}

	//ワイルドカード
	public String getWildCard(int aWildCard){ return getWildCard(String.valueOf(aWildCard)); }
	public String getWildCard(String aWildCard){
		return getEntryFromArray(R.array.pe_wild_card,R.array.pv_wild_card,aWildCard);
	}

	//ワイルドカードのエース
	public String getWildCardAce(boolean aWildCardAce){
		return getEntryFromBoolean(
				R.string.p_wild_card_ace_enable,R.string.p_wild_card_ace_disable,aWildCardAce);
	}

	//捨て札の重ね方
	public String getDiscardAce(boolean aDiscardAce){
		return getEntryFromBoolean(
				R.string.p_discard_ace_enable,R.string.p_discard_ace_disable,aDiscardAce);
	}

	//ゲームブロック中に山札が無くなった時の対処
	public String getBlockedGame(int aBlockedGame){ return getBlockedGame(String.valueOf(aBlockedGame)); }
	public String getBlockedGame(String aBlockedGame){
		return getEntryFromArray(R.array.pe_blocked_game,R.array.pv_blocked_game,aBlockedGame);
	}

	//ブーリアンから選択文字列を取得
	String getEntryFromBoolean(int trueId,int falseId,boolean value){
		if(value) return context.getResources().getString(trueId);
		else return context.getResources().getString(falseId);
	}
	
	//選択文字列配列から選択文字列を取得
	String getEntryFromArray(int entriesId,int valuesId,String value) {
		Resources r = context.getResources();
		String[] entries = r.getStringArray(entriesId);
		String[] values  = r.getStringArray(valuesId);
		// 選択された項目をindexで判別
		for (int i = 0; i < values.length; i++) {
			// A null value throws NullPointerException here, because equals is called on the
			// value.
			if (value.equals(values[i])) return entries[i];
		}
		// With no matching value the result is an empty string, so that setting's line comes out
		// blank in getSettingInfo.
		return "";
	}
}

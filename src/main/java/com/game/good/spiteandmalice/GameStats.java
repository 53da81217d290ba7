/*
 * Counts finished games per game type, both by rank and by wins, in two arrays that load and save
 * mirror to a private preferences file. setGameStatsData changes only memory, so save must follow
 * for a result to persist. The readers sum the arrays into totals and whole-percent win rates.
 */
package com.game.good.spiteandmalice;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Win and rank counts per game type, kept across launches in the app's private preferences. Game
 * types are one per AI level (0, 1, 2, 3 and random) and one for every network opponent.
 */
public class GameStats {

	static final String PREFS_NAME = "stats";

	static final int GAME_TYPE_AI_LEVEL_0 = 0;
	static final int GAME_TYPE_AI_LEVEL_1 = 1;
	static final int GAME_TYPE_AI_LEVEL_2 = 2;
	static final int GAME_TYPE_AI_LEVEL_3 = 3;
	static final int GAME_TYPE_AI_LEVEL_X = 4;
	static final int GAME_TYPE_NETWORK = 5;
	static final int GAME_TYPE_COUNT = 6;

	static final int RANK_COUNT = 2;

	Context context;
	long[][] rank = new long[GAME_TYPE_COUNT][RANK_COUNT];
	long[] wins = new long[GAME_TYPE_COUNT];

	public GameStats(Context context) {
		this.context = context;
	}

	public void load() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (int type = 0; type < GAME_TYPE_COUNT; type++) {
			for (int r = 0; r < RANK_COUNT; r++) {
				// Keys use 1-based ranks, so rank_3_1 holds the first places of type 3; a missing
				// key reads as 0.
				rank[type][r] = prefs.getLong("rank_" + type + "_" + (r + 1), 0);
			}
			wins[type] = prefs.getLong("wins_" + type, 0);
		}
	}

	public void save() {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		for (int type = 0; type < GAME_TYPE_COUNT; type++) {
			for (int r = 0; r < RANK_COUNT; r++) {
				editor.putLong("rank_" + type + "_" + (r + 1), rank[type][r]);
			}
			editor.putLong("wins_" + type, wins[type]);
		}
		// commit writes synchronously before it returns.
		editor.commit();
	}

	//ゲームの結果を加える
	public void setGameStatsData(GameStatsData data) {
		// rank must be 1 or 2 and gameTypeID must be 0 to 5; any other value makes the array index
		// throw.
		rank[data.gameTypeID][data.rank - 1]++;
		if (data.winner) {
			wins[data.gameTypeID]++;
		}
	}

	//対戦相手とAIレベルからゲーム種別を取得する
	public int getGameTypeID(int opponent, int level) {
		if (opponent != GameSettings.OPPONENT_AI) {
			return GAME_TYPE_NETWORK;
		}
		switch (level) {
		case GameSettings.AI_LEVEL_0: return GAME_TYPE_AI_LEVEL_0;
		case GameSettings.AI_LEVEL_1: return GAME_TYPE_AI_LEVEL_1;
		case GameSettings.AI_LEVEL_3: return GAME_TYPE_AI_LEVEL_3;
		case GameSettings.AI_LEVEL_X: return GAME_TYPE_AI_LEVEL_X;
		// Any level not listed above falls to type 2.
		default: return GAME_TYPE_AI_LEVEL_2;
		}
	}

	//順位ごとのゲーム数（1位が添字0）
	public long[] getRank(int type) {
		// Returns a copy, so callers cannot change the stored counts.
		return rank[type].clone();
	}

	public long getTotal(int type) {
		long total = 0;
		for (int r = 0; r < RANK_COUNT; r++) {
			total += rank[type][r];
		}
		return total;
	}

	public long getTotal() {
		long total = 0;
		for (int type = 0; type < GAME_TYPE_COUNT; type++) {
			total += getTotal(type);
		}
		return total;
	}

	public long getWins(int type) {
		return wins[type];
	}

	public long getWins() {
		long total = 0;
		for (int type = 0; type < GAME_TYPE_COUNT; type++) {
			total += wins[type];
		}
		return total;
	}

	//勝率（％）
	public int getWinsRate(int type) {
		return getRate(getWins(type), getTotal(type));
	}

	public int getWinsRate() {
		return getRate(getWins(), getTotal());
	}

	int getRate(long wins, long total) {
		// Integer division truncates: 2 wins in 3 games gives 200 / 3 = 66. No games gives 0
		// instead of dividing by zero.
		return total == 0 ? 0 : (int)(wins * 100 / total);
	}
}

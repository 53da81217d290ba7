package com.game.good.spiteandmalice;

/**
 * The result of one finished game for the statistics: its game type, the player's rank and
 * whether the player won.
 */
public class GameStatsData {

	int gameTypeID;
	/**
	 * 1-based, since GameStats.setGameStatsData subtracts one to index.
	 */
	int rank;
	boolean winner;

	public void setGameTypeID(int gameTypeID) {
		this.gameTypeID = gameTypeID;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setWinner(boolean winner) {
		this.winner = winner;
	}
}

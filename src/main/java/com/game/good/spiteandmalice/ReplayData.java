/*
 * Keeps an ordered list of engine snapshots, each paired with a log position, and a cursor for
 * stepping through them.
 */
package com.game.good.spiteandmalice;

import java.util.ArrayList;

public class ReplayData {

	Main main;
	ArrayList<GameEngine> engineList;
	ArrayList<Integer> logIndexList;
	/**
	 * The cursor is 1-based. At 0 the getters return null and -1. next stops at the list size and
	 * back stops at 1, so with three entries an advanced cursor stays between 1 and 3.
	 */
	int index;

	public ReplayData(Main main) {
		this.main = main;

		engineList = new ArrayList<GameEngine>();
		logIndexList = new ArrayList<Integer>();
		index = 0;
	}

	public void addData(GameEngine engine, int logIndex) {
		engineList.add(engine);
		logIndexList.add(logIndex);
	}

	public GameEngine getGameEngine() {
		if (index > 0
				&& engineList.size() > 0
				&& index <= engineList.size()) {

			return engineList.get(index - 1);

		} else {
			return null;
		}
	}

	public int getLogIndex() {
		if (index > 0
				&& logIndexList.size() > 0
				&& index <= logIndexList.size()) {

			return logIndexList.get(index - 1);

		} else {
			return -1;
		}
	}

	public int getSize() {
		return engineList.size();
	}

	public int getIndex() {
		return index;
	}

	public void back() {
		if (index > 1) {
			index--;
		}
	}

	public void next() {
		if (engineList.size() > index) {
			index++;
		}
	}

}

/*
 * Builds the Brain for the chosen AI level and forwards each call to it. initLevel must run before
 * init, check or the getters, since until then brain is null. The level constant AI_LEVEL_X is
 * first replaced by a random level, and aiLevel keeps the resolved value.
 */
package com.game.good.spiteandmalice;

import java.io.Serializable;
import java.util.Random;

public class BrainManager {

	Brain brain;
	int aiLevel;
	
	Main main;
	
	public BrainManager(Main main) {
		this.main = main;
	}
	
	public void initLevel(int level) {
		// 4: ランダムにレベルを選ぶ
		if (level == GameSettings.AI_LEVEL_X) {
			level = getRandomLevel();
		}
		
		aiLevel = level;
		
		// A level matching no case leaves brain as it was, so init() then runs on the previous
		// brain, or fails if there was none.
		switch (level) {
		case GameSettings.AI_LEVEL_1 :
			brain = new BrainLv1(main);
			break;
		case GameSettings.AI_LEVEL_2 :
			brain = new BrainLv2(main);
			break;
		case GameSettings.AI_LEVEL_3 :
			brain = new BrainLv3(main);
			break;
		case GameSettings.AI_LEVEL_0 :
			brain = new BrainLv0(main);
			break;
		}
		
		brain.init();
	}
	
	int getRandomLevel() {
		Random random = new Random();
		// nextInt(4) gives 0 to 3, so each of the four levels has a one-in-four chance.
		int rand = random.nextInt(4);
		if (rand == 0) {
			return GameSettings.AI_LEVEL_0;
		} else if (rand == 1) {
			return GameSettings.AI_LEVEL_1;
		} else if (rand == 2) {
			return GameSettings.AI_LEVEL_2;
		} else if (rand == 3) {
			return GameSettings.AI_LEVEL_3;
		}
		return GameSettings.AI_LEVEL_2;
	}
	
	public void init() {
		brain.init();
	}
	
	public void check() {
		brain.check();
	}
	
	public int getSelectFrom() {
		return brain.getSelectFrom();
	}
	
	public int getIndexFrom() {
		return brain.getIndexFrom();
	}
	
	public int getSelectTo() {
		return brain.getSelectTo();
	}
	
	public int getIndexTo() {
		return brain.getIndexTo();
	}
	
	/**
	 * Holds one move's source and target codes in a Serializable form.
	 */
	static class SelectIndex implements Serializable {

		private static final long serialVersionUID = 1L;
		int selectFrom;
		int indexFrom;
		int selectTo;
		int indexTo;
	}
}

/*
 * Computer-player contract: check() chooses one move, and the four getters then report it.
 */
package com.game.good.spiteandmalice;

interface Brain {

	public void init();
	public void check();
	public int getSelectFrom();
	public int getIndexFrom();
	public int getSelectTo();
	public int getIndexTo();
	
}

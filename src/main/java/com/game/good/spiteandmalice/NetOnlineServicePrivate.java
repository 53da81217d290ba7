package com.game.good.spiteandmalice;

/**
 * Client of the online game server. The login data is kept across launches by GameSave.
 */
public class NetOnlineServicePrivate {

	Main main;

	boolean saveId;
	String userID = "";
	String userPassword = "";

	public NetOnlineServicePrivate(Main main) {
		this.main = main;
	}
}

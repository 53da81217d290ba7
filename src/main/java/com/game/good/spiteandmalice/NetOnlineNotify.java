package com.game.good.spiteandmalice;

/**
 * Notification from the online game server: the number of rooms in play.
 */
public class NetOnlineNotify {

	static int roomCount;

	public static int getRoomCount() {
		return roomCount;
	}
}

/*
 * Polls on its own thread while running: each round opens a new server connection, sends COUNT,
 * stores the number after the first tab of the reply, redraws the panel and sleeps. stop only
 * clears the flag, so the loop ends after the current round and sleep.
 */
package com.game.good.spiteandmalice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Asks the online game server every ONLINE_NOTIFY_INTERVAL seconds how many rooms are in play;
 * the table shows the count while not connected.
 */
public class NetOnlineNotify implements Runnable {

	/**
	 * Static, so every instance shares one value, which getRoomCount reads.
	 */
	static volatile int roomCount;

	Main main;
	volatile boolean running;

	public NetOnlineNotify(Main main) {
		this.main = main;
	}

	public static int getRoomCount() {
		return roomCount;
	}

	void start() {
		running = true;
		new Thread(this).start();
	}

	void stop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			try (Socket socket = NetOnlineServicePrivate.connectServer(main.context)) {
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				out.println("COUNT");
				String[] answer = in.readLine().split("\t");
				// A missing reply (readLine gives null), a missing field or a non-number throws a
				// RuntimeException, which is caught below like a network error.
				roomCount = Integer.parseInt(answer[1]);
			} catch (IOException | RuntimeException e) {
				// サーバーに届かない場合は表示しない
				roomCount = 0;
			}
			// Redraws every round, including after a failure that reset the count to 0.
			main.vPanel.drawView();
			try {
				Thread.sleep(GameSettings.ONLINE_NOTIFY_INTERVAL * 1000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

/*
 * Runs two app instances in one process that play each other over TCP on the loopback address. One
 * hosts and one joins, through the same dialogs a user would answer. Each test first picks a free
 * port and stores it with the network preferences. `startNetGame` and `join` connect the pair.
 * `playUntil` then alternates moves between the two tables and, after each one, checks that both
 * tables show the same cards from opposite sides. Other tests cover a dropped host, resuming a
 * saved network game, a peer speaking the protocol by hand, and a port outside the valid range.
 */
package com.game.good.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Two app instances play each other over TCP/IP on this machine's loopback address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class TcpGameTest {

	@org.junit.After
	public void closeApps() {
		GameDriver.closeAll();
	}

	int port;

	@Before
	public void setUp() throws Exception {
		// Binding port 0 lets the system choose a free port. Closing the socket right away frees
		// that port for the host instance to bind.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// `opponent` "3" selects the TCP game for both instances. `confirm` false, together with
		// the deal and animation settings, keeps every instance that is started consistent.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("opponent", "3").putString("port", String.valueOf(port))
				.putString("card_deal", "3").putString("animation", "60").putBoolean("confirm", false).commit();
	}

	/** Starts an app instance and picks Host (0) or Join (1) in its TCP/IP dialog. */
	static GameDriver startNetGame(int choice) {
		GameDriver game = new GameDriver();
		// Item 0 of the TCP dialog is Host and item 1 is Join. The `idle` lets the chosen action
		// run before the caller goes on.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		game.idle();
		return game;
	}

	static GameDriver join(String address) {
		GameDriver guest = startNetGame(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)shadowOf(dialog).getView()).setText(address);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		guest.idle();
		return guest;
	}

	static void assertSameTable(GameDriver a, GameDriver b) {
		CardLayout la = a.main.engine.layout;
		CardLayout lb = b.main.engine.layout;
		for (int i = 0; i < 4; i++) {
			// Each player's south piles are the other's north piles, so the discard and goal piles
			// are compared crosswise, while the shared centre piles are compared directly.
			assertTrue(la.centerPile[i].equal(lb.centerPile[i]));
			assertTrue(la.discardPileS[i].equal(lb.discardPileN[i]));
			assertTrue(la.discardPileN[i].equal(lb.discardPileS[i]));
		}
		assertEquals(la.goalPileS.size(), lb.goalPileN.size());
		assertEquals(la.goalPileN.size(), lb.goalPileS.size());
	}

	@Test
	public void twoPlayersConnectAgreeTheRulesAndSeeEachOthersPlays() {
		GameDriver host = startNetGame(0);
		GameDriver guest = join("localhost");
		// The handshake is complete once the host's panel reaches state 6 and the guest's reaches
		// state 5; both conditions are polled together.
		host.waitUntil("the handshake", () -> host.main.vPanel.state == 6 && guest.main.vPanel.state == 5);
		assertEquals(GameSettings.CARD_DEAL_13, guest.main.settings.getNetCardDeal());
		// The guest receives the host's card deal and name. The regex strips a single trailing 1
		// or 2 from the shown name; for example, "Player2" compares as "Player".
		assertEquals(host.main.settings.getPlayerName(), guest.main.vPanel.netPlayerNameN.replaceAll("[12]$", ""));

		// A whole game, each side seeing the other's plays, then the rematch.
		playUntil(host, guest, () -> host.main.vPanel.msgDialog != null && guest.main.vPanel.msgDialog != null);
		int winner = guest.main.engine.checkWinner();
		// The two tables number the players the other way round: a guest result of 1 must be 2 on
		// the host, 2 must be 1, and 3 is the same on both.
		assertEquals(winner == 3 ? 3 : 3 - winner, host.main.engine.checkWinner());
		host.main.vPanel.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		guest.main.vPanel.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitUntil("the rematch", () -> host.main.vPanel.state == 6 && guest.main.vPanel.state == 5);
		// The rematch runs over the connection that is already open.
		assertTrue(guest.main.net.isConnected());
		playUntil(host, guest, () -> host.main.engine.getMoves() > 0 && guest.main.engine.getMoves() > 0);

		// The host leaves in mid-game: the guest is told the connection was lost.
		host.controller.pause().stop().destroy();
		// Destroying the host closes its socket. The guest first sets `errorNetFlg`, and the
		// `idle` then lets its lost-connection dialog appear.
		guest.waitUntil("the lost connection", () -> guest.main.vPanel.errorNetFlg);
		guest.idle();
		assertEquals(guest.activity.getString(R.string.net_msg_lost), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, guest.main.vPanel.state);
	}

	/** The host deals; each side plays by turns until the condition holds. */
	static void playUntil(GameDriver host, GameDriver guest, java.util.function.BooleanSupplier done) {
		// Deals only once the host is at state 6 with no game running and the guest is at state 5,
		// then taps the deal area on the host.
		host.waitUntil("the deal button", () -> host.main.vPanel.state == 6 && host.main.vPanel.checkGameStateNone() && guest.main.vPanel.state == 5);
		host.draw();
		host.tap(host.main.vPanel.bmpAreaBtn);
		while (true) {
			host.waitUntil("a turn", () -> host.myTurn() || guest.myTurn() || done.getAsBoolean());
			if (done.getAsBoolean()) {
				return;
			}
			// Only one side can have the turn, so the one whose turn it is plays and the other is
			// the one checked.
			GameDriver player = host.myTurn() ? host : guest;
			GameDriver other = (player == host) ? guest : host;
			player.playOneMove(false);
			int moves = player.main.engine.getMoves();
			// The move is synced once the other table's count matches and neither panel is in
			// state 4. The other instance's `main` is locked so its engine and panel are read
			// together while its own threads may change them.
			player.waitUntil("the play on the other table", () -> {
				synchronized (other.main) {
					return other.main.engine.getMoves() == moves && other.main.vPanel.state != 4 && player.main.vPanel.state != 4;
				}
			});
			// After every move, both tables must show the same cards seen from opposite sides.
			assertSameTable(player, other);
		}
	}

	/** Answers Yes to "Resume the saved game?": the host is asked first, then the guest. */
	static void answerResume(GameDriver game) {
		// Two answers are needed: the host is asked first, then the guest.
		for (int i = 0; i < 2; i++) {
			game.waitUntil("the resume question", () -> resumeDialogs(game).size() == 1);
			resumeDialogs(game).get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			game.idle();
		}
	}

	static java.util.List<AlertDialog> resumeDialogs(GameDriver game) {
		java.util.List<AlertDialog> found = new java.util.ArrayList<AlertDialog>();
		// `getShownDialogs` lists the dialogs of every instance in the process. The activity
		// passed in only supplies the message text, so the second pass can find and answer the
		// guest's question.
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog && game.activity.getString(R.string.net_msg_resume)
					.equals(shadowOf((AlertDialog)dialog).getMessage().toString())) {
				found.add((AlertDialog)dialog);
			}
		}
		return found;
	}

	@Test
	public void savedNetGameResumesWhenBothAnswerYes() {
		GameDriver host = startNetGame(0);
		GameDriver guest = join("localhost");
		// Stops after at least three moves, at a point where one side has the turn, so the saved
		// game is resumed at a clear turn.
		playUntil(host, guest, () -> host.main.engine.getMoves() > 2 && (host.myTurn() || guest.myTurn()));
		String table = GameDriver.layoutString(host.main.engine.layout);
		int turn = host.main.engine.getTurn();
		host.controller.pause().stop().destroy();
		guest.waitUntil("the lost connection", () -> guest.main.vPanel.errorNetFlg);

		GameDriver host2 = startNetGame(0);
		guest.draw();
		guest.tap(guest.main.vPanel.bmpButton[0]);
		// On the guest, item 1 of the menu opened by button 0 is Join, followed by the same
		// address dialog that `join` fills in.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		guest.idle();
		AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)shadowOf(address).getView()).setText("localhost");
		address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answerResume(host2);

		// Both sides are back in play when both panels are in their think state and the guest
		// engine is in state 4.
		host2.waitUntil("the resumed game", () -> host2.main.vPanel.state == host2.main.vPanel.getThinkState()
				&& guest.main.vPanel.state == guest.main.vPanel.getThinkState() && guest.main.engine.getState() == 4);
		assertEquals(table, GameDriver.layoutString(host2.main.engine.layout));
		assertEquals(turn, host2.main.engine.getTurn());
		// The guest numbers the turn the other way round, so host turn 1 is guest turn 2; the
		// values add up to 3.
		assertEquals(3 - turn, guest.main.engine.getTurn());
		assertSameTable(host2, guest);
	}

	@Test
	public void aVersionTheServerDoesNotAcceptIsRefused() throws Exception {
		GameDriver host = startNetGame(0);
		try (Socket socket = connect()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			// The peer speaks the protocol by hand. It must first read the host's `RESUME_NO` line
			// and answer with the same value. It then sends the app name with " 1.0" and expects
			// the host's init text back before the host rejects it.
			assertEquals(String.valueOf(NetService.RESUME_NO), in.readLine());
			out.println(NetService.RESUME_NO);
			out.println(GameSettings.APPLICATIN_NAME_2 + " 1.0");
			assertEquals(host.main.vPanel.getNetInitText(), in.readLine());
		}
		// After the exchange, the host treats the rejected peer as a lost connection: it closes
		// the link and returns its panel to state 0.
		host.waitUntil("the refusal", () -> host.main.vPanel.errorNetFlg);
		host.idle();
		assertEquals(host.activity.getString(R.string.net_msg_lost), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(host.main.net.isConnected());
		assertEquals(0, host.main.vPanel.state);
	}

	@Test
	public void aPortOutOfRangeIsReportedLikeARefusedConnection() {
		// 70000 is above 65535, the highest TCP port, so hosting fails, and the failure is shown
		// with the same lost-connection message.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("port", "70000").commit();
		GameDriver host = startNetGame(0);
		host.waitUntil("the failure", () -> host.main.vPanel.errorNetFlg);
		host.idle();
		assertEquals(host.activity.getString(R.string.net_msg_lost), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, host.main.vPanel.state);
	}

	Socket connect() throws Exception {
		// Retries for up to 10 seconds, every 20 ms, because the host may not be listening yet
		// when `connect` is called. Only `ConnectException` is retried, and the last one is
		// rethrown after the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			try {
				return new Socket("localhost", port);
			} catch (java.net.ConnectException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(20);
			}
		}
	}
}

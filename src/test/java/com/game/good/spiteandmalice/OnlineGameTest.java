/*
 * Runs two app instances against a local online server. Each instance logs in, one creates a
 * private room, and the other joins it after reading its rules; then the pair plays. The tests go
 * on to check the room count seen by a third instance, a rematch offer followed by a cancel, and
 * the report of a dropped link. All instances share one set of settings because they all read the
 * same default preferences.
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
import android.widget.LinearLayout;

import com.game.good.online.OnlineServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Two app instances meet in a private room of the online server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class OnlineGameTest {

	OnlineServerStandIn server;

	@Before
	public void setUp() throws Exception {
		// The server is given port 0, and the port read back with getPort is the one written to
		// the online_server preference.
		server = new OnlineServerStandIn(0);
		server.start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("opponent", "4").putString("online_server", "localhost:" + server.getPort())
				.putString("card_deal", "3").putString("animation", "60").putBoolean("confirm", false).commit();
	}

	@After
	public void tearDown() throws Exception {
		GameDriver.closeAll();
		server.stop();
	}

	static AlertDialog waitForDialog(GameDriver game, int title) {
		String text = game.activity.getString(title);
		game.waitUntil("the dialog " + text, () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Only a showing dialog with a matching title counts, since the latest dialog may be
			// an older one that has been dismissed.
			return dialog != null && dialog.isShowing() && text.equals(String.valueOf(shadowOf(dialog).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Starts an app instance, logs in and creates (BUTTON_POSITIVE) or joins (BUTTON_NEUTRAL) a room. */
	static GameDriver enterRoom(String id, String room, int button) {
		GameDriver game = new GameDriver();
		AlertDialog login = waitForDialog(game, R.string.online_title_private);
		// The login dialog's view holds the id field first and the password field second.
		LinearLayout fields = (LinearLayout)shadowOf(login).getView();
		((EditText)fields.getChildAt(0)).setText(id);
		((EditText)fields.getChildAt(1)).setText("secret");
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();
		AlertDialog rooms = waitForDialog(game, R.string.online_room);
		((EditText)shadowOf(rooms).getView()).setText(room);
		rooms.getButton(button).performClick();
		game.idle();
		return game;
	}


	/** The guest reads the room's rules and joins. */
	static void joinRoom(GameDriver guest, String name) {
		// The room's rules dialog is recognised by having the room name as its title.
		guest.waitUntil("the room's rules", () -> name.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog room = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(room).getMessage().toString().startsWith("Cards dealt: 13 cards\n\nDecks\n2 decks"));
		room.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		guest.idle();
	}

	@Test
	public void twoPlayersMeetInAPrivateRoomAgreeTheRulesAndPlay() {
		GameDriver host = enterRoom("ann", "table1", DialogInterface.BUTTON_POSITIVE);
		GameDriver guest = enterRoom("bob", "table1", DialogInterface.BUTTON_NEUTRAL);
		joinRoom(guest, "table1");

		TcpGameTest.playUntil(host, guest, () -> host.main.engine.getMoves() > 0);
		// Once play has started, the guest's net card deal is the 13-card deal and the server
		// counts one room in play.
		assertEquals(GameSettings.CARD_DEAL_13, guest.main.settings.getNetCardDeal());
		assertEquals(1, server.getRoomsInPlay());

		// A third player, not logged in, is told of the room in play; the Online button logs in.
		GameDriver watcher = new GameDriver();
		// The watcher dismisses the login with the negative button, so its panel stays at state 0
		// yet it still receives the count of rooms in play.
		waitForDialog(watcher, R.string.online_title_private).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		watcher.idle();
		watcher.waitUntil("the room count", () -> NetOnlineNotify.getRoomCount() == 1);
		assertEquals(0, watcher.main.vPanel.state);
		watcher.draw();
		// Panel button 2 opens the login dialog again.
		watcher.tap(watcher.main.vPanel.bmpButton[2]);
		waitForDialog(watcher, R.string.online_title_private);
	}

	@Test
	public void rematchOfferedAndCancelledReachesTheOtherSide() {
		GameDriver host = enterRoom("ann", "table2", DialogInterface.BUTTON_POSITIVE);
		GameDriver guest = enterRoom("bob", "table2", DialogInterface.BUTTON_NEUTRAL);
		joinRoom(guest, "table2");
		TcpGameTest.playUntil(host, guest, () -> host.main.vPanel.msgDialog != null && guest.main.vPanel.msgDialog != null);

		// The host closes its score and offers a rematch: the guest sees the offer.
		host.main.vPanel.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		// The guest's rematch state reads 5 once the host's offer arrives. Accepting it starts the
		// rematch, after which the host and guest panel states are 6 and 5.
		guest.waitUntil("the offer", () -> guest.main.vPanel.netOnlineStateRematch == 5);
		guest.main.vPanel.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		guest.idle();
		host.waitUntil("the rematch", () -> host.main.vPanel.state == 6 && guest.main.vPanel.state == 5);

		// The guest leaves for a new game instead: the host sees the cancel.
		guest.draw();
		// Pressing button 0 on the guest sends a cancel: the host's rematch state becomes 6, its
		// panel returns to 0, its link closes and the server has no room in play.
		guest.tap(guest.main.vPanel.bmpButton[0]);
		host.waitUntil("the cancel", () -> host.main.vPanel.netOnlineStateRematch == 6);
		assertEquals(0, host.main.vPanel.state);
		assertFalse(host.main.net.isConnected());
		assertEquals(0, server.getRoomsInPlay());
	}

	@Test
	public void droppedClientIsReportedToItsPeer() throws Exception {
		GameDriver host = enterRoom("ann", "table3", DialogInterface.BUTTON_POSITIVE);
		GameDriver guest = enterRoom("bob", "table3", DialogInterface.BUTTON_NEUTRAL);
		joinRoom(guest, "table3");
		TcpGameTest.playUntil(host, guest, () -> host.main.engine.getMoves() > 0);

		// The guest's link breaks without leaving the room.
		((NetStreamService)guest.main.net).socket.close();
		// The host notices the drop through errorNetFlg. After the looper runs, its online state
		// is 3 and the lost-connection message is showing.
		host.waitUntil("the drop", () -> host.main.vPanel.errorNetFlg);
		host.idle();
		assertEquals(3, host.main.vPanel.netOnlineState);
		assertEquals(host.activity.getString(R.string.net_msg_lost), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}

/*
 * Plays a game, replays its saved log through Options, and checks that the replay reaches the same
 * moves. The replay must also leave the log and the statistics untouched. `playAGame` and
 * `replayTheNewestLog` share the `game` field: the first plays to the score dialog, and the second
 * walks Options > Log > Replay and returns to the table in replay mode. Other tests cover the
 * checkpoint buttons during a replay, a game that ended on an empty draw pile, and Options opened
 * directly at a log file.
 */
package com.game.good.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class ReplayTest {

	@org.junit.After
	public void closeApps() {
		GameDriver.closeAll();
	}

	GameDriver game;

	void playAGame() {
		// `replay_interval` 4 is set together with the deal, animation and AI level before the
		// activity starts, so it already applies to the game that is logged.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("card_deal", "3").putString("animation", "60").putString("ai_level", "5")
				.putString("replay_interval", "4").commit();
		game = new GameDriver();
		game.playToScoreDialog();
	}

	/** Options > Log, the newest game, Replay: back to the table in replay mode. */
	void replayTheNewestLog() {
		game.draw();
		game.tap(game.main.vPanel.bmpButton[2]);
		ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
		Preferences options = Robolectric.buildActivity(Preferences.class, started.intent).setup().get();
		options.setPreferenceClickEvent(options.getPreference("log"));
		// The log list's first item is chosen; the `idle` lets the log's dialog open before its
		// button is read.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		game.idle();
		// The negative button of the log dialog is the one that starts the replay, as the
		// `isReplayMode` check below confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		game.idle();
		// Passing the Options result back by hand is what switches the game activity into replay
		// mode.
		shadowOf(game.activity).receiveResult(started.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		game.idle();
		assertTrue(game.activity.isReplayMode());
		game.draw();
		// Tapping the table's main area starts the replay running.
		game.tap(game.main.vPanel.bmpAreaBtn);
	}

	@Test
	public void replayedLogReachesTheSameFinalLayout() {
		playAGame();
		// The final layout and move count are read while the score dialog still shows, before
		// dismissing it can set up anything new.
		String played = GameDriver.layoutString(game.main.engine.layout);
		int moves = game.main.engine.getMoves();
		game.main.vPanel.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();

		replayTheNewestLog();
		// The replay is over when a message dialog appears, just as a played game ends with its
		// score dialog.
		game.waitUntil("the end of the replay", () -> game.main.vPanel.msgDialog != null);
		assertEquals(played, GameDriver.layoutString(game.main.engine.layout));
		assertEquals(moves, game.main.engine.getMoves());

		// The end of the log sets the same log up again, and the replay wrote no log or stats.
		game.main.vPanel.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();
		assertTrue(game.activity.isReplayMode());
		// Dismissing the end dialog loads the same log again at index 0. It adds no log entry
		// (still one header) and no game to the statistics (`load` rereads them, still a total of
		// 1).
		assertEquals(0, game.main.log.getDataIndex());
		assertEquals(1, game.main.log.getGameLogHeaderList().size());
		game.main.stats.load();
		assertEquals(1, game.main.stats.getTotal());

		// Options in the replay opens at the replayed log; back without Replay is normal play.
		game.tap(game.main.vPanel.bmpButton[4]);
		// In replay mode, button 4 opens Options with the replayed file name in the intent.
		Intent intent = shadowOf(game.activity).getNextStartedActivityForResult().intent;
		Preferences options = Robolectric.buildActivity(Preferences.class, intent).setup().get();
		assertEquals(game.activity.replayFileName, intent.getStringExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME));
		// Opened with that file name, Options shows the log's dialog straight away.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		options.finish();
		shadowOf(game.activity).receiveResult(intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		// Finishing Options without choosing Replay sends a result that takes the game out of
		// replay mode.
		assertTrue(! game.activity.isReplayMode());
	}

	/** A game that ended on an empty draw pile replays to its end. */
	@Test
	public void gameEndedOnAnEmptyDrawPileReplaysToItsEnd() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("card_deal", "1").putString("blocked_game", "2").putString("animation", "60")
				.putString("ai_level", "5").commit();
		game = new GameDriver();
		game.draw();
		game.tap(game.main.vPanel.bmpAreaBtn);
		// Each pass either plays one discard on the player's turn or stops once the end dialog
		// appears.
		while (game.main.vPanel.msgDialog == null) {
			game.waitUntil("a turn or the end", () -> game.myTurn() || game.main.vPanel.msgDialog != null);
			if (game.main.vPanel.msgDialog == null) {
				// Only discards, so that the draw pile runs out before a goal pile.
				CardLayout layout = game.main.engine.layout;
				int h = 0;
				// Scans the south hand for the first card that exists and may be discarded; the
				// loop assumes one such card is always there.
				while (layout.handS[h] == null || ! game.main.engine.enableDiscardCard(layout.handS[h])) {
					h++;
				}
				game.tap(game.main.vPanel.bmpAreaHandS[h]);
				// `h % 4` keeps the pile index among the four discard piles; for example, hand
				// slot 4 discards onto pile 0.
				game.tap(game.main.vPanel.getBitmapAreaDiscardPileNextS(h % 4));
			}
		}
		// Confirms the game ended because the draw pile ran out, not because a goal pile emptied.
		assertTrue(game.main.engine.checkExhaustedPile());
		int moves = game.main.engine.getMoves();
		game.main.vPanel.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();

		replayTheNewestLog();
		game.waitUntil("the end of the replay", () -> game.main.vPanel.msgDialog != null);
		assertEquals(moves, game.main.engine.getMoves());
	}

	@Test
	public void backAndNextStepThroughTheCheckpoints() {
		playAGame();
		game.main.vPanel.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();
		// A slow replay, so that the buttons meet it between checkpoints.
		PreferenceManager.getDefaultSharedPreferences(game.activity).edit()
				.putString("animation", "70").putString("animation_rate", "10").commit();
		// `settings.load` rereads the new animation values, so they affect the replay without
		// restarting the activity.
		game.main.settings.load();

		replayTheNewestLog();
		PanelView panel = game.main.vPanel;
		// Button 1 steps back one checkpoint and button 3 steps forward one. The test expects
		// checkpoint 2 to lie before move 8 and checkpoint 3 at or after it.
		game.waitUntil("the third checkpoint", () -> panel.replayData.getIndex() == 3);
		game.tap(panel.bmpButton[1]);
		assertEquals(2, panel.replayData.getIndex());
		assertTrue(game.main.engine.getMoves() < 8);
		game.tap(panel.bmpButton[3]);
		assertEquals(3, panel.replayData.getIndex());
		assertTrue(game.main.engine.getMoves() >= 8);
	}

	static AlertDialog openOptionsAtLog(GeneralActivity activity, String name) {
		Intent intent = new Intent(activity, Preferences.class)
				.putExtra(GeneralActivity.INTENT_KEY_REPLAY, true)
				.putExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME, name);
		Robolectric.buildActivity(Preferences.class, intent).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void optionsOpenedAtALogShowItOnlyWhenItCanBeRead() {
		GameDriver game = new GameDriver();
		// A directory with a log's name exists but cannot be read as a log file.
		new File(game.activity.getFilesDir(), "log_spite_and_malice_data_unreadable").mkdirs();
		// `getLatestAlertDialog` returns null when no dialog was shown. So a missing log and an
		// unreadable one both open Options with no dialog.
		assertNull(openOptionsAtLog(game.activity, "log_spite_and_malice_data_missing"));
		assertNull(openOptionsAtLog(game.activity, "log_spite_and_malice_data_unreadable"));

		GameLog log = game.main.log;
		log.data.setDate("2026/12/01 10:00:00");
		log.saveData("log_spite_and_malice_data_kept", log.data);
		// A log saved under the given name opens a dialog titled with the date string stored in
		// that log.
		assertEquals("2026/12/01 10:00:00", shadowOf(openOptionsAtLog(game.activity, "log_spite_and_malice_data_kept")).getTitle().toString());
	}
}

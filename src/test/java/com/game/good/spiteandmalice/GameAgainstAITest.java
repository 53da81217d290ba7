/*
 * Plays a full game against the computer through screen taps and drags, then checks the score
 * dialog and the game log and stats it records. Two shorter tests check that the opponents dialog
 * sets the AI level and that the rules dialog shows the rules text.
 */
package com.game.good.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class GameAgainstAITest {

	@org.junit.After
	public void closeApps() {
		GameDriver.closeAll();
	}

	GameDriver game;
	PanelView panel;
	GameEngine engine;
	boolean tapped;
	boolean dragged;

	/**
	 * Settings are written before the GameDriver is built, so the app loads them when it starts.
	 */
	void start(String cardDeal) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("card_deal", cardDeal).putString("animation", "60").putString("ai_level", "5")
				.putString("control", "20").commit();
		game = new GameDriver();
		panel = game.main.vPanel;
		engine = game.main.engine;
	}

	@Test
	public void gameRunsFromTheDealToTheScoreDialog() {
		start("3");
		game.draw();
		game.tap(panel.bmpAreaBtn);
		boolean aiPlayed = false;
		while (true) {
			game.waitUntil("a turn or the end", () -> game.myTurn() || panel.msgDialog != null);
			if (panel.msgDialog != null) {
				break;
			}
			// The computer counts as having played once the move count is positive and its discard
			// piles hold at least one card.
			aiPlayed |= engine.getMoves() > 0 && totalDiscardN() > 0;
			int moves = engine.getMoves();
			// The flags choose the input. At first both are false, so the first hand-to-center
			// move is a tap; then tapped is true and dragged false, so the second is a drag. After
			// that both are true, so taps are used again.
			int move = game.playOneMove(tapped && ! dragged);
			if (move == GameDriver.MOVE_HAND_TO_CENTER) {
				// The card was taken: by tap first, then by drag.
				assertEquals(moves + 1, engine.getMoves());
				dragged = tapped;
				tapped = true;
			}
		}
		assertTrue(tapped && dragged && aiPlayed);

		AlertDialog score = panel.msgDialog;
		assertEquals("Player", ((TextView)score.findViewById(R.id.dlg_name_s)).getText().toString());
		assertEquals("Computer", ((TextView)score.findViewById(R.id.dlg_name_n)).getText().toString());
		int winner = engine.checkWinner();
		// The winner label is filled only when checkWinner returns 1.
		assertEquals(winner == 1 ? "Winner" : "", ((TextView)score.findViewById(R.id.dlg_win_s)).getText().toString());

		score.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();
		// Closing the score dialog records one game log entry and one stats game, counted as a win
		// only when checkWinner returned 1. It also returns both panel and engine to state 0.
		assertEquals(1, game.main.log.getGameLogHeaderList().size());
		GameStats stats = new GameStats(game.activity);
		stats.load();
		int type = stats.getGameTypeID(1, 5);
		assertEquals(1, stats.getTotal(type));
		assertEquals(winner == 1 ? 1 : 0, stats.getWins(type));
		assertEquals(0, panel.state);
		assertEquals(0, engine.getState());
	}

	@Test
	public void opponentsDialogSetsTheNextGamesLevel() {
		start("2");
		game.draw();
		game.tap(panel.bmpButton[1]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choosing the level-3 item and confirming changes both the saved AI level and the brain
		// in use.
		shadowOf(dialog).clickOnItem(PanelView.OPPONENT_INDEX_AI_LEVEL_3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();

		assertEquals(GameSettings.AI_LEVEL_3, game.main.settings.getAILevel());
		assertTrue(game.main.brain.brain instanceof BrainLv3);
		assertEquals(0, panel.state);
	}

	@Test
	public void rulesDialogShowsTheRulesText() {
		start("3");
		game.draw();
		game.tap(panel.bmpButton[3]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(new GameRules(game.activity).getSettingInfo(game.main.settings), shadowOf(dialog).getMessage().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("13 cards"));
	}

	int totalDiscardN() {
		int count = 0;
		for (CardPile pile : engine.layout.discardPileN) {
			count += pile.size();
		}
		return count;
	}
}

/*
 * Checks that a game left in mid-play is saved and resumed by a fresh activity. The save must work
 * after a few moves, during the deal, and while the score dialog shows. With saving off, the next
 * start is a new game instead. `start` seeds the preferences and builds the first `GameDriver`.
 * `leave` runs that activity through pause, stop and destroy. A second `GameDriver` built
 * afterwards must load what was stored.
 */
package com.game.good.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class SaveTest {

	@org.junit.After
	public void closeApps() {
		GameDriver.closeAll();
	}

	/**
	 * The `save` flag is written with the other preferences so the activity reads it at creation.
	 */
	GameDriver start(boolean save) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("card_deal", "3").putString("animation", "60").putString("ai_level", "5")
				.putBoolean("save", save).commit();
		return new GameDriver();
	}

	/** Deals and plays a few of the player's moves. */
	static void playAFewMoves(GameDriver game) {
		game.draw();
		game.tap(game.main.vPanel.bmpAreaBtn);
		for (int i = 0; i < 3; i++) {
			game.waitUntil("the player's turn", game::myTurn);
			game.playOneMove(false);
		}
		game.waitUntil("the player's turn", game::myTurn);
	}

	static void leave(GameDriver game) {
		// Running the full teardown lets the activity store its game the way it would when the
		// user leaves.
		game.controller.pause().stop().destroy();
	}

	@Test
	public void gameLeftAfterAFewMovesResumesInANewActivity() {
		GameDriver game = start(true);
		playAFewMoves(game);
		leave(game);
		// These values are read after `leave`, so they are the state the resumed activity must
		// reproduce.
		String layout = GameDriver.layoutString(game.main.engine.layout);
		int turn = game.main.engine.getTurn();
		int moves = game.main.engine.getMoves();

		// A new `GameDriver` reads the stored game while it is created, so its engine can be
		// compared at once.
		GameDriver resumed = new GameDriver();
		assertEquals(layout, GameDriver.layoutString(resumed.main.engine.layout));
		assertEquals(turn, resumed.main.engine.getTurn());
		assertEquals(moves, resumed.main.engine.getMoves());
		assertEquals(game.main.log.getDataSize(), resumed.main.log.getDataSize());
		assertTrue(resumed.myTurn());
		resumed.playOneMove(false);
		assertEquals(moves + 1, resumed.main.engine.getMoves());
	}

	@Test
	public void gameLeftWhileDealingIsSavedDealt() {
		GameDriver game = start(true);
		// A different animation value is loaded before dealing, so the tap leaves the panel in
		// state 4 when the activity is left.
		PreferenceManager.getDefaultSharedPreferences(game.activity).edit().putString("animation", "30").commit();
		game.main.settings.load();
		game.draw();
		game.tap(game.main.vPanel.bmpAreaBtn);
		assertEquals(4, game.main.vPanel.state);
		leave(game);

		GameDriver resumed = new GameDriver();
		// The resumed activity shows a completed deal: five cards in hand 1, engine state 4, and
		// the panel in its think state.
		assertEquals(5, resumed.main.engine.getHandCount(1));
		assertEquals(4, resumed.main.engine.getState());
		assertEquals(resumed.main.vPanel.getThinkState(), resumed.main.vPanel.state);
	}

	@Test
	public void scoreDialogShowingWhenLeftShowsAgain() {
		GameDriver game = start(true);
		game.playToScoreDialog();
		leave(game);

		GameDriver resumed = new GameDriver();
		resumed.idle();
		assertNotNull(resumed.main.vPanel.msgDialog);
		assertEquals(game.main.engine.checkWinner(), resumed.main.engine.checkWinner());
	}

	@Test
	public void withSaveOffANewStartDealsANewGame() {
		GameDriver game = start(false);
		playAFewMoves(game);
		leave(game);
		// With saving off, leaving stores nothing, so `existData` is false and the next activity
		// starts at engine state 0 with no goal pile.
		assertFalse(game.main.save.existData());

		GameDriver next = new GameDriver();
		assertEquals(0, next.main.engine.getState());
		assertFalse(next.main.engine.getPlaying());
		assertTrue(next.main.engine.layout.goalPileS.size() == 0);
	}
}

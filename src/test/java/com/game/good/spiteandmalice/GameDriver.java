/*
 * Runs one app instance under Robolectric as a test's player. The constructor starts the activity
 * and hands the game its surface. Tests then alternate waitUntil, which runs the main looper until
 * a condition holds, with draws and taps aimed at the centres of the panel's hit areas.
 * playOneMove picks a legal move from the engine's layout and performs it through touches. Every
 * driver is kept in started so that closeAll can shut each one down after a test.
 */
package com.game.good.spiteandmalice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Drives the app in Robolectric as its host would: starts the activity, hands the game its
 * surface, draws frames and touches the screen.
 */
class GameDriver {

	/**
	 * Holds every driver built so far, so closeAll can destroy each activity; the tests call
	 * closeAll in their After methods.
	 */
	static final java.util.List<GameDriver> started = new java.util.ArrayList<GameDriver>();

	final ActivityController<GeneralActivity> controller;
	final GeneralActivity activity;
	final Main main;

	GameDriver() {
		controller = Robolectric.buildActivity(GeneralActivity.class).setup();
		activity = controller.get();
		main = activity.main;
		started.add(this);
		idle();
		// The surface gets the size the view was laid out with.
		for (SurfaceHolder.Callback callback : shadowOf(main).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(main.getHolder());
			callback.surfaceChanged(main.getHolder(), PixelFormat.RGBA_8888, main.getWidth(), main.getHeight());
		}
	}

	/** Closes the app instances a test started, which stops their game threads. */
	static void closeAll() {
		for (GameDriver game : started) {
			if (! game.activity.isDestroyed()) {
				game.controller.pause().stop().destroy();
			}
		}
		started.clear();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void waitUntil(String what, BooleanSupplier condition) {
		// Polls every 5 ms for up to 60 seconds, running the main looper before each check.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			idle();
			// The condition is read while holding main's monitor, the same one draw holds while
			// rendering, so a check never overlaps a frame render.
			synchronized (main) {
				if (condition.getAsBoolean()) {
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				// On timeout the message reports the panel, engine and animation states, the view
				// size and the panel thread, to show where the game stopped.
				fail("timed out waiting for " + what + " panel=" + main.vPanel.state + " engine=" + main.engine.getState() + " anm=" + main.vPanel.anmManager.getCategory() + "/" + main.vPanel.anmManager.getType() + " size=" + main.getWidth() + "x" + main.getHeight() + " thread=" + main.vPanel.thread);
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	Bitmap draw() {
		// The bitmap takes the view's current size, so a view of zero size makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
		synchronized (main) {
			main.vPanel.drawCanvas(new Canvas(bitmap));
		}
		return bitmap;
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both set to now, with no meta state; idle then runs any
		// work the touch posted.
		main.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	void tap(DrawBitmap area) {
		// A frame is drawn first so the touch lands on the areas as they are currently drawn.
		draw();
		touch(MotionEvent.ACTION_DOWN, centerX(area), centerY(area));
		touch(MotionEvent.ACTION_UP, centerX(area), centerY(area));
	}

	void drag(DrawBitmap from, DrawBitmap to) {
		draw();
		touch(MotionEvent.ACTION_DOWN, centerX(from), centerY(from));
		touch(MotionEvent.ACTION_MOVE, centerX(to), centerY(to));
		touch(MotionEvent.ACTION_UP, centerX(to), centerY(to));
	}

	static int centerX(DrawBitmap area) {
		// Gives the centre in screen pixels as position plus start offset plus half the width; for
		// example, posX 100, startX 10 and width 80 give 150.
		return area.getPosX() + area.getStartX() + area.getWidth() / 2;
	}

	static int centerY(DrawBitmap area) {
		return area.getPosY() + area.getStartY() + area.getHeight() / 2;
	}

	static final int MOVE_GOAL_TO_CENTER = 1;
	static final int MOVE_HAND_TO_CENTER = 2;
	static final int MOVE_DISCARD_TO_CENTER = 3;
	static final int MOVE_DISCARD = 4;

	boolean myTurn() {
		return main.vPanel.state == 6 && main.engine.getState() == 4 && main.engine.getTurn() == 1;
	}

	/**
	 * Plays a card to a center pile if one fits (goal pile first), else discards a hand card, by
	 * tapping the card and then the pile; a hand card may be dragged instead.
	 */
	int playOneMove(boolean dragHandCard) {
		PanelView panel = main.vPanel;
		GameEngine engine = main.engine;
		CardLayout layout = engine.layout;
		// Moves are tried in a fixed order: the goal pile top, then hand cards by slot, then
		// discard pile tops, each against center piles 0 to 3. If none fits, a hand card goes to a
		// discard pile.
		for (int c = 0; c < 4; c++) {
			if (engine.enableCenterCard(layout.goalPileS.getTopCard(), c)) {
				tap(panel.bmpAreaGoalPileS);
				tap(panel.bmpAreaCenterPile[c]);
				return MOVE_GOAL_TO_CENTER;
			}
		}
		for (int h = 0; h < 5; h++) {
			for (int c = 0; c < 4; c++) {
				if (layout.handS[h] != null && engine.enableCenterCard(layout.handS[h], c)) {
					if (dragHandCard) {
						int control = main.settings.control;
						// Control is switched to tap-and-drag only for this drag and restored
						// afterwards, so other moves keep the test's setting.
						main.settings.control = GameSettings.CONTROL_TAP_AND_DRAG;
						drag(panel.bmpAreaHandS[h], panel.bmpAreaCenterPile[c]);
						main.settings.control = control;
					} else {
						tap(panel.bmpAreaHandS[h]);
						tap(panel.bmpAreaCenterPile[c]);
					}
					return MOVE_HAND_TO_CENTER;
				}
			}
		}
		for (int d = 0; d < 4; d++) {
			Card top = layout.discardPileS[d].getTopCard();
			for (int c = 0; c < 4; c++) {
				if (top != null && engine.enableCenterCard(top, c)) {
					tap(panel.getBitmapAreaDiscardPileS(d));
					tap(panel.bmpAreaCenterPile[c]);
					return MOVE_DISCARD_TO_CENTER;
				}
			}
		}
		for (int h = 0; h < 5; h++) {
			if (layout.handS[h] != null && engine.enableDiscardCard(layout.handS[h])) {
				tap(panel.bmpAreaHandS[h]);
				// The discard pile is chosen from the hand slot, so slot 4 goes to pile 0.
				tap(panel.getBitmapAreaDiscardPileNextS(h % 4));
				return MOVE_DISCARD;
			}
		}
		// 0 means no move was found and nothing was touched.
		return 0;
	}

	/**
	 * Deals and plays the player's side until the score dialog shows.
	 */
	void playToScoreDialog() {
		draw();
		tap(main.vPanel.bmpAreaBtn);
		while (true) {
			waitUntil("a turn or the end", () -> myTurn() || main.vPanel.msgDialog != null);
			if (main.vPanel.msgDialog != null) {
				return;
			}
			playOneMove(false);
		}
	}

	/**
	 * Builds one string for the whole layout. It starts with the layout's data string, then adds
	 * the south and north goal piles, the center piles, the south and north discard piles and both
	 * hands, with '|' between parts.
	 */
	static String layoutString(CardLayout layout) {
		StringBuilder text = new StringBuilder(layout.getDataString());
		for (CardPile pile : new CardPile[] {layout.goalPileS, layout.goalPileN}) {
			text.append('|').append(pile.getDataString());
		}
		for (CardPile[] piles : new CardPile[][] {layout.centerPile, layout.discardPileS, layout.discardPileN}) {
			for (CardPile pile : piles) {
				text.append('|').append(pile.getDataString());
			}
		}
		return text.append('|').append(CommonGame.getHandString(layout.handS))
				.append('|').append(CommonGame.getHandString(layout.handN)).toString();
	}
}

/*
 * Drives the Options screen from a running game and checks that its settings take effect. Each
 * test seeds the default preferences, starts a `GameDriver`, and opens Options through the table's
 * button. It then enters values the same way the screen does, including the change listener's
 * veto. Finally it hands the screen's result back to the game activity and checks the table, the
 * log, the AI, the stored statistics or the input checks. The `@After` method closes every app
 * instance so that no test sees another's activity.
 */
package com.game.good.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class OptionsTest {

	@org.junit.After
	public void closeApps() {
		GameDriver.closeAll();
	}

	GameDriver game;
	ActivityController<Preferences> options;
	Intent optionsIntent;

	/**
	 * Writes the preferences before the `GameDriver` exists so the new activity reads them when it
	 * starts; `commit` stores them synchronously rather than in the background.
	 */
	void start() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("card_deal", "3").putString("animation", "60").putString("ai_level", "5").commit();
		game = new GameDriver();
	}

	/** Taps the Options button and opens the screen it asks for. */
	Preferences openOptions() {
		game.draw();
		game.tap(game.main.vPanel.bmpButton[2]);
		// The intent is kept in a field because `closeOptions` must pass the same intent back to
		// `receiveResult`.
		ShadowActivity.IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
		optionsIntent = started.intent;
		options = Robolectric.buildActivity(Preferences.class, optionsIntent).setup();
		return options.get();
	}

	/** Enters a value the way the Options screen does: the change listener may refuse it. */
	static boolean enter(Preference preference, String value) {
		// A listener that returns false leaves the stored value unchanged, so `enter` reports the
		// refusal and writes nothing, just as the screen would.
		Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
		if (listener != null && ! listener.onPreferenceChange(preference, value)) {
			return false;
		}
		// Only `ListPreference` and `EditTextPreference` keys are passed in; any other preference
		// type would fail the cast.
		if (preference instanceof ListPreference) {
			((ListPreference)preference).setValue(value);
		} else {
			((EditTextPreference)preference).setText(value);
		}
		return true;
	}

	void closeOptions() {
		Preferences screen = options.get();
		screen.finish();
		// Finishing the screen alone does not reach the game, so its result code and intent are
		// delivered to the game activity by hand, as the system would after
		// `startActivityForResult`.
		shadowOf(game.activity).receiveResult(optionsIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Runs the work the result posted, so the game has applied the new settings before the
		// assertions.
		game.idle();
	}

	@Test
	public void changedCardFaceAndTableColourAreWhatTheTableDraws() {
		start();
		game.draw();
		game.tap(game.main.vPanel.bmpAreaBtn);
		// Options is opened only once the deal has reached the player's turn or panel state 5, so
		// the new colours are drawn over a dealt table.
		game.waitUntil("the deal", () -> game.myTurn() || game.main.vPanel.state == 5);
		Preferences screen = openOptions();
		assertTrue(enter(screen.getPreference("card_face"), "4"));
		assertTrue(enter(screen.getPreference("bg_color"), "2"));
		closeOptions();

		Bitmap table = game.draw();
		// Column 2 at mid-height is expected to show only the table, so its pixel must equal the
		// RGB that `BackgroundColor` gives for index 2.
		assertEquals(Color.rgb(BackgroundColor.getRed(2), BackgroundColor.getGreen(2), BackgroundColor.getBlue(2)), table.getPixel(2, table.getHeight() / 2));
		DrawBitmap hand = game.main.vPanel.bmpAreaHandS[0];
		// The centre of the first south hand card must show this colour once card face 4 is
		// chosen.
		assertEquals(0xFFDDF7DD, table.getPixel(GameDriver.centerX(hand), GameDriver.centerY(hand)));
	}

	@Test
	public void rulesChangedBeforeTheDealAreTheRulesTheLogAndTheAIUse() {
		start();
		Preferences screen = openOptions();
		assertTrue(enter(screen.getPreference("deck"), "2"));
		assertTrue(enter(screen.getPreference("ai_level"), "3"));
		closeOptions();
		// Deck value "2" is expected to appear in the log's settings as `GameSettings.DECK_3`, and
		// AI level "3" to reach the brain as `aiLevel` 3.
		assertEquals(GameSettings.DECK_3, game.main.log.data.getGameSettings(game.main.settings).deck);
		assertEquals(3, game.main.brain.aiLevel);
	}

	@Test
	public void inputChecksRefuseBadValuesAndResetRestoresDefaults() {
		start();
		Preferences screen = openOptions();
		Preference red = screen.getPreference("bg_color_red");
		assertTrue(enter(red, "255"));
		// The red channel accepts 255 but refuses 256 (out of range), "05" (leading zero), a
		// number too long for an int, and a blank entry.
		assertFalse(enter(red, "256"));
		assertFalse(enter(red, "05"));
		assertFalse(enter(red, "99999999999"));
		assertFalse(enter(red, " "));
		// A blank player name is refused, while any ordinary name such as "Ann" is kept.
		assertFalse(enter(screen.getPreference("player_name"), " "));
		assertTrue(enter(screen.getPreference("player_name"), "Ann"));
		assertFalse(enter(screen.getPreference("frame_rate"), "0"));
		assertFalse(enter(screen.getPreference("frame_rate"), "x"));
		// A frame rate of 0 or a non-number is refused, while a port of 0 is accepted.
		assertTrue(enter(screen.getPreference("port"), "0"));

		screen.setPreferenceClickEvent(screen.getPreference("reset"));
		// Reset only asks for confirmation; the positive button performs it, and the later `idle`
		// lets it finish before the defaults are read back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();
		assertEquals("Player", ((EditTextPreference)screen.getPreference("player_name")).getText());
		assertEquals("0", ((EditTextPreference)screen.getPreference("bg_color_red")).getText());
	}

	@Test
	public void statsDialogsShowTheCountsAfterAGame() {
		start();
		game.playToScoreDialog();
		// Whether the player won decides the expected counts, because the AI may win either way.
		boolean won = game.main.engine.checkWinner() == 1;
		game.main.vPanel.msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.idle();

		Preferences screen = openOptions();
		screen.setPreferenceClickEvent(screen.getPreference("games_played"));
		AlertDialog played = ShadowAlertDialog.getLatestAlertDialog();
		// After one game, `games_first` shows 1 only if the player won, and `games_total` shows 1
		// in either case.
		assertEquals(won ? "1" : "0", text(played, R.id.games_first));
		assertEquals("1", text(played, R.id.games_total));

		screen.setPreferenceClickEvent(screen.getPreference("games_won"));
		AlertDialog wins = ShadowAlertDialog.getLatestAlertDialog();
		String line = won ? "1/1 (100%)" : "0/1 (0%)";
		assertEquals(line, text(wins, R.id.games_difficulty_0));
		// A difficulty with no games shows "0/0 (0%)", so a zero game count is shown as 0% rather
		// than failing. The only game played appears on the difficulty-0 line, whose text matches
		// the total.
		assertEquals("0/0 (0%)", text(wins, R.id.games_difficulty_3));
		assertEquals(line, text(wins, R.id.games_total));
	}

	static String text(AlertDialog dialog, int id) {
		return ((TextView)dialog.findViewById(id)).getText().toString();
	}
}

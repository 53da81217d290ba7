/*
 * Checks that the rules text lists each chosen setting in a fixed order, as a title line, a value
 * line and a blank line.
 */
package com.game.good.spiteandmalice;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Test
	public void rulesTextNamesTheChosenSettings() {
		Context context = RuntimeEnvironment.getApplication();
		// The settings are saved before GameSettings loads them, so the text reflects these values
		// rather than the defaults.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("deck", "3").putBoolean("separate", true).putString("card_deal", "3")
				.putString("wild_card", "2").putString("blocked_game", "2").commit();
		GameSettings settings = new GameSettings(context);
		settings.load();

		String info = new GameRules(context).getSettingInfo(settings);

		assertEquals("Decks\n4 decks\n\n"
				+ "Separate decks\nGoal piles and draw pile come from separate decks\n\n"
				+ "Goal pile\n13 cards\n\n"
				+ "Wild cards\nJokers\n\n"
				+ "Wild card as ace\nOnly an ace starts a center pile\n\n"
				+ "Discard aces\nAces may not be discarded\n\n"
				+ "Blocked game\nEnd the game\n\n", info);
	}
}

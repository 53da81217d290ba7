/*
 * Starts the app on a native-graphics Robolectric screen and taps the main button to deal. It then
 * checks that the rendered table is saved as a non-empty file and shows a hand card.
 */
package com.game.good.spiteandmalice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on a phone-sized screen, deals, and writes the table to target/table.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class AppStartTest {

	@org.junit.After
	public void closeApps() {
		GameDriver.closeAll();
	}

	@Test
	public void appStartsDealsAndShowsTheTable() throws Exception {
		GameDriver game = new GameDriver();
		PanelView panel = game.main.vPanel;

		game.draw();
		game.tap(panel.bmpAreaBtn);
		game.waitUntil("the deal", () -> game.main.engine.getState() == 4 && (panel.state == 5 || panel.state == 6));

		// A second frame is drawn after the deal so the saved image holds the dealt cards.
		Bitmap table = game.draw();
		File file = new File("target/table.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			table.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(file.length() > 0);
		// The first hand card is drawn where a tap finds it, over the table colour.
		assertEquals(5, game.main.engine.getHandCount(1));
		// The pixel at the first hand card's centre must differ from the pixel two columns in from
		// the left edge at mid-height, which is taken as the table colour.
		int pixel = table.getPixel(GameDriver.centerX(panel.bmpAreaHandS[0]), GameDriver.centerY(panel.bmpAreaHandS[0]));
		assertNotEquals(table.getPixel(2, table.getHeight() / 2), pixel);
	}
}

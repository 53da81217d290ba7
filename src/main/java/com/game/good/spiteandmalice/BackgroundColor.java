package com.game.good.spiteandmalice;

/**
 * The RGB values of the preset table colours that the bg_color setting offers.
 */
public class BackgroundColor {

	static final int GREEN = 1;
	static final int BLUE = 2;
	static final int RED = 3;
	static final int BROWN = 4;
	static final int GRAY = 5;

	// {赤, 緑, 青}
	static int[] getColor(int bgColor) {
		// Returns a new array on each call.
		switch (bgColor) {
		case BLUE: return new int[] {20, 50, 120};
		case RED: return new int[] {110, 20, 30};
		case BROWN: return new int[] {100, 70, 40};
		case GRAY: return new int[] {60, 60, 60};
		// GREEN and any unknown value fall back to green.
		default: return new int[] {0, 100, 50};
		}
	}

	public static int getRed(int bgColor) {
		return getColor(bgColor)[0];
	}

	public static int getGreen(int bgColor) {
		return getColor(bgColor)[1];
	}

	public static int getBlue(int bgColor) {
		return getColor(bgColor)[2];
	}
}

/*
 * Fits a fixed design layout to whatever pixel size the view reports, for an abstract SurfaceView
 * that subclasses draw on. setSize stores the view size and calls setRate, which picks the
 * orientation, a 25, 50 or 100 percent scale step and one ratio for both axes, and sets baseWidth
 * and baseHeight. setSize then works out the letterbox offset that centers the layout. The drawing
 * helpers turn layout coordinates into pixels with that ratio and give DrawBitmap the start offset
 * plus addX/addY and diffX/diffY. setSize must run before any drawing, because until then the
 * ratios are 0.
 */
package com.game.good.spiteandmalice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceView;

public abstract class BasicCanvas extends SurfaceView {
	
	/**
	 * Indices into the rate array in setRate and keys for getRate(int), which map them to 0.25,
	 * 0.5 and 1.0.
	 */
	final static int SIZE_25 = 0;
	final static int SIZE_50 = 1;
	final static int SIZE_100 = 2;
	
	/**
	 * setRate picks portrait only when width < height, so a square view counts as landscape.
	 */
	final static int ORIENTATION_PORTRAIT = 1;
	final static int ORIENTATION_LANDSCAPE = 2;
	
	/**
	 * Design layout size at SIZE_100 before getDefaultBaseHeight adds any button strip.
	 */
	final static int DEFAULT_BASE_WIDTH_P = 1200;
	final static int DEFAULT_BASE_HEIGHT_P = 1624;
	
	final static int DEFAULT_BASE_WIDTH_L = 1920;
	final static int DEFAULT_BASE_HEIGHT_L = 900;
	
	Context context;
	
	/**
	 * Pixels per layout unit, set by setRate; both always get the same value, so the layout keeps
	 * its aspect.
	 */
	float ratioX;
	float ratioY;
	
	int orientation;
	int baseWidth;
	int baseHeight;
	/**
	 * Letterbox offset in pixels that centers the scaled layout inside the view, set by setSize.
	 */
	int startPosX;
	int startPosY;
	int width;
	int height;
	
	/**
	 * Extra offset set from outside through setAddX/setAddY; setSize leaves it alone, and
	 * getStartPosX/Y add it in.
	 */
	int addX;
	int addY;
	
	/**
	 * Offset that setSize resets to 0 and only getStartPosXPlusDiffX/YPlusDiffY add in.
	 */
	int diffX;
	int diffY;
	
	/**
	 * One of the SIZE_ constants, chosen by setRate.
	 */
	int size;
	
	public BasicCanvas(Context context) {
		super(context);
		this.context = context;
		
		setBackgroundColor(Color.TRANSPARENT);
			
	}
	
	public float getRate() {
		
		return getRate(size);
	}
	
	public void setSize(int width, int height, int buttonPosition, int buttonSize) {
		this.width = width;
		this.height = height;
		
		// Must come after width and height are stored, since checkRate reads them, and before the
		// centering below, which uses the baseWidth/baseHeight that setRate sets.
		setRate(width, height, buttonPosition, buttonSize);
		
		// Compares the view with the base aspect: for 1080x1920 and base 1200x1624, fitHeight =
		// 1624*1080/1200 = 1461.6 < 1920, so the layout is width-bound and startPosY =
		// (1920-1461.6)/2 = 229.
		float fitHeight = (float)baseHeight * (float)width / (float)baseWidth;
		float fitWidth = (float)baseWidth * (float)height / (float)baseHeight;
		
		// Height-bound case: empty bands go left and right.
		if (fitHeight > height) {
			startPosX = (int)(((float)width - fitWidth) / 2);
			startPosY = 0;
		} else if (fitHeight < height) {
			startPosX = 0;
			startPosY = (int)(((float)height - fitHeight) / 2);
		} else {
			startPosX = 0;
			startPosY = 0;
		}
		
		diffX = 0;
		diffY = 0;
	}
	
	/**
	 * Picks the size step (25, 50 or 100 percent) whose fit ratio is closest to 1 without going
	 * above it. For example, a 1080x1920 screen with the 1200x1624 portrait base at button position 3
	 * fits SIZE_100 at min(0.9, 1.18) = 0.9. SIZE_50 would give 1.8, which is over 1, so it is skipped.
	 */
	void setRate(int width, int height, int buttonPosition, int buttonSize) {
		float[] rate = new float[3];
		if (width < height) {
			orientation = ORIENTATION_PORTRAIT;
		} else {
			orientation = ORIENTATION_LANDSCAPE;
		}
		
		// These locals hide the fields and hold the unscaled defaults; the fields are set later by
		// setBaseLength for the chosen step.
		int baseWidth = getDefaultBaseWidth(orientation, buttonPosition, buttonSize);
		int baseHeight = getDefaultBaseHeight(orientation, buttonPosition, buttonSize);
		
		rate[SIZE_25] = checkRate(baseWidth, baseHeight, SIZE_25);
		rate[SIZE_50] = checkRate(baseWidth, baseHeight, SIZE_50);
		rate[SIZE_100] = checkRate(baseWidth, baseHeight, SIZE_100);
		
		float diff = -1f;
		float useRate = -1f;
		// Only steps whose ratio is at most 1 qualify, and the smallest d wins, so this takes the
		// largest ratio that does not scale up. Because the test is strict, a tie keeps the
		// earlier, smaller step.
		for (int i = 0; i < rate.length; i++) {
			float d = 1f - rate[i];
			if (d >= 0f) {
				if (diff < 0f || diff > d) {
					diff = d;
					switch (i) {
					case SIZE_25 :
						this.size = SIZE_25;
						useRate = rate[SIZE_25];
						break;
					case SIZE_50 :
						this.size = SIZE_50;
						useRate = rate[SIZE_50];
						break;
					case SIZE_100 :
						this.size = SIZE_100;
						useRate = rate[SIZE_100];
						break;
					}
				}
				
			}
			
			
		}
		
		// Even SIZE_100 exceeds 1 when no step qualifies; the full-size base is then kept and
		// scaled up by its ratio.
		if (diff < 0f) {
			this.size = SIZE_100;
			useRate = rate[SIZE_100];
		}
		
		setBaseLength(size, orientation, buttonPosition, buttonSize);
		
		ratioX = useRate;
		ratioY = useRate;
		
	}
	
	void setBaseLength(int size, int orientation, int buttonPosition, int buttonSize) {
		int w = getDefaultBaseWidth(orientation, buttonPosition, buttonSize);
		int h = getDefaultBaseHeight(orientation, buttonPosition, buttonSize);
		if (size == SIZE_100) {
			baseWidth = w;
			baseHeight = h;
		} else {
			// Rounds half up, the same as checkRate does, so the stored base matches the one the
			// ratio was measured on; for example, 1624*0.5 gives 812.
			baseWidth = (int)((float)w * getRate(size) + 0.5f);
			baseHeight = (int)((float)h * getRate(size) + 0.5f);
		}
	}
	
	/**
	 * The width and height parameters hide the fields and hold base dimensions, while this.width
	 * and this.height are the view size. The smaller of the two ratios is returned so that the
	 * whole layout fits on both axes.
	 */
	float checkRate(int width, int height, int size) {
		if (size != SIZE_100) {
			width = (int)((float)width * getRate(size) + 0.5f);
			height = (int)((float)height * getRate(size) + 0.5f);
		}
		
		float rateW = (float)this.width / (float)width;
		float rateH = (float)this.height / (float)height;
		
		if (rateW > rateH) {
			return rateH;
		} else {
			return rateW;
		}
	}
	
	/**
	 * The width depends only on orientation; an orientation other than the two constants gives 0.
	 */
	int getDefaultBaseWidth(int orientation, int buttonPosition, int buttonSize) {
		if (orientation == ORIENTATION_PORTRAIT) {
			return DEFAULT_BASE_WIDTH_P;
		} else if (orientation == ORIENTATION_LANDSCAPE) {
			return DEFAULT_BASE_WIDTH_L;
		}
				
		return 0;
	}
	
	int getDefaultBaseHeight(int orientation, int buttonPosition, int buttonSize) {
		
		// Starts at 0, so an unknown orientation yields only the button addition.
		int height = 0;
		
		if (orientation == ORIENTATION_PORTRAIT) {
			height = DEFAULT_BASE_HEIGHT_P;
		} else if (orientation == ORIENTATION_LANDSCAPE) {
			height = DEFAULT_BASE_HEIGHT_L;
		}
		
		// Button position 3 adds no button strip. Otherwise button size 1 or 2 adds the small or large button
		// height from resources, and other values add nothing.
		if (buttonPosition == GameSettings.BUTTON_POSITION_DISABLE) {
			return height;
		}
		
		int add = 0;
		if (buttonSize == GameSettings.BUTTON_SIZE_SMALL) {
			add = context.getResources().getInteger(R.integer.button_height_small);
		} else if (buttonSize == GameSettings.BUTTON_SIZE_LARGE) {
			add = context.getResources().getInteger(R.integer.button_height_large);
		}
		return height + add;
	} 
	
	/**
	 * Any value other than SIZE_25 or SIZE_50 maps to 1.0.
	 */
	public float getRate(int size) {
		
		if (size == SIZE_25) {
			return 0.25f;
		} else if (size == SIZE_50) {
			return 0.5f;
		} else {
			return 1.0f;
		}
		
	}
	
	public float getRatioX() {
		return ratioX;
	}
	
	public float getRatioY() {
		return ratioY;
	}
	
	public int getSize() {
		return size;
	}
	
	public int getOrientation() {
		return orientation;
	}
	
	/**
	 * Pixel offset that the positioning methods give DrawBitmap as the origin.
	 */
	public int getStartPosX() {
		return startPosX + addX;
	}
	
	public int getStartPosY() {
		return startPosY + addY;
	}
	
	public int getCanvasHeight() {
		return height;
	}
	
	public int getCanvasWidth() {
		return width;
	}
	
	public int getBaseHeight() {
		return baseHeight;
	}
	
	public int getBaseWidth() {
		return baseWidth;
	}
	
	public void setAddX(int x) {
		addX = x;
	}
	
	public int getAddX() {
		return addX;
	}
	
	public void setAddY(int y) {
		addY = y;
	}
	
	public int getAddY() {
		return addY;
	}
	
	public void setDiffX(int x) {
		diffX = x;
	}
	
	public int getDiffX() {
		return diffX;
	}
	
	public void setDiffY(int y) {
		diffY = y;
	}
	
	public int getDiffY() {
		return diffY;
	}
	
	public int getStartPosXPlusDiffX() {
		return getStartPosX() + diffX;
	}

	public int getStartPosYPlusDiffY() {
		return getStartPosY() + diffY;
	}
	
	/**
	 * Converts a scroll fraction of the start offset into layout units by dividing by the ratio.
	 * With startPosX 100, scroll 0.5 and ratioX 0.8 this gives 62, while the WithoutRatio form
	 * gives 50 pixels. Both give 0 whenever the subclass's checkStretchPosition is false.
	 */
	public int getDiffPosX(float scroll) {
		if (!checkStretchPosition()) {
			return 0;
		}
		return (int)((float)getStartPosX() * scroll / ratioX);
	}
	
	public int getDiffPosXWithoutRatio(float scroll) {
		if (!checkStretchPosition()) {
			return 0;
		}
		return (int)((float)getStartPosX() * scroll);
	}
	
	public int getDiffPosY(float scroll) {
		if (!checkStretchPosition()) {
			return 0;
		}
		return (int)((float)getStartPosY() * scroll / ratioY);
	}

	public int getDiffPosYWithoutRatio(float scroll) {
		if (!checkStretchPosition()) {
			return 0;
		}
		return (int)((float)getStartPosY() * scroll);
	}

	public abstract boolean checkStretchPosition();
	
	/**
	 * x and y are layout units, scaled and truncated to pixels (x=100 at ratio 0.9 gives left 90);
	 * the origin is passed separately, so DrawBitmap combines the two.
	 */
	public void setPosition(DrawBitmap image, int x, int y) {

		int left = (int)((float)x * ratioX);
		int top = (int)((float)y * ratioY);
		
		image.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), left, top);
	}

	public void drawBitmap(Canvas canvas, DrawBitmap image, int x, int y) {
		
		setPosition(image, x, y);
		
		image.drawBitmap(canvas);
	}

	public void setPosition(DrawBitmap image, int x, int y, float scrollX, float scrollY) {

		// left is already in pixels, so the scroll shift uses the pixel form rather than
		// getDiffPosX.
		int left = (int)((float)x * ratioX) + getDiffPosXWithoutRatio(scrollX);
		int top = (int)((float)y * ratioY) + getDiffPosYWithoutRatio(scrollY);
		
		image.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), left, top);
	}
	
	public void drawBitmap(Canvas canvas, DrawBitmap image, int x, int y, float scrollX, float scrollY) {
		
		setPosition(image, x, y, scrollX, scrollY);
		
		image.drawBitmap(canvas);
	}
	
	/**
	 * x and y are taken as pixels relative to the origin, so the ratio is not applied.
	 */
	public void setPositionWithoutRatio(DrawBitmap image, int x, int y) {

		int left = x;
		int top = y;
		
		image.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), left, top);
	}
	
	public void drawBitmapWithoutRatio(Canvas canvas, DrawBitmap image, int x, int y) {
		
		setPositionWithoutRatio(image, x, y);
		
		image.drawBitmap(canvas);
	}

	public void setPositionWithoutRatio(DrawBitmap image, int x, int y, float scrollX, float scrollY) {

		int left = x + getDiffPosXWithoutRatio(scrollX);
		int top = y + getDiffPosYWithoutRatio(scrollY);
		
		image.setPosition(getStartPosXPlusDiffX(), getStartPosYPlusDiffY(), left, top);
	}
	
	public void drawBitmapWithoutRatio(Canvas canvas, DrawBitmap image, int x, int y, float scrollX, float scrollY) {
		
		setPositionWithoutRatio(image, x, y, scrollX, scrollY);
		
		image.drawBitmap(canvas);
	}

	/**
	 * Uses origin 0,0, so x and y are raw view pixels with no start, add or diff offset.
	 */
	public void setPositionWithoutStart(DrawBitmap image, int x, int y) {

		int left = x;
		int top = y;
		
		image.setPosition(0, 0, left, top);
	}

	public void drawBitmapWithoutStart(Canvas canvas, DrawBitmap image, int x, int y) {
		
		setPositionWithoutStart(image, x, y);
		
		image.drawBitmap(canvas);
	}
	
	/**
	 * These overloads pass rotate false and angle 0.
	 */
	public void drawBitmapResize(Canvas canvas, DrawBitmap image, int x, int y, float scaleX, float scaleY) {
		
		setPosition(image, x, y);
		
		image.drawBitmapResize(canvas, scaleX, scaleY, false, 0f);
	}
	
	public void drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap image, int x, int y, float scaleX, float scaleY) {
		
		setPositionWithoutRatio(image, x, y);
		
		image.drawBitmapResize(canvas, scaleX, scaleY, false, 0f);
	}

	public void drawBitmapResize(Canvas canvas, DrawBitmap image, int x, int y, float scaleX, float scaleY, boolean rotate, float angle) {
		
		setPosition(image, x, y);
		
		image.drawBitmapResize(canvas, scaleX, scaleY, rotate, angle);
	}
	
	public void drawBitmapResizeWithoutRatio(Canvas canvas, DrawBitmap image, int x, int y, float scaleX, float scaleY, boolean rotate, float angle) {
		
		setPositionWithoutRatio(image, x, y);
		
		image.drawBitmapResize(canvas, scaleX, scaleY, rotate, angle);
	}

	public void drawBitmapRotate(Canvas canvas, DrawBitmap image, int x, int y, float angle) {
		
		setPosition(image, x, y);
		
		image.drawBitmapRotate(canvas, angle);
	}
	
	public void drawBitmapRotateWithoutRatio(Canvas canvas, DrawBitmap image, int x, int y, float angle) {
		
		setPositionWithoutRatio(image, x, y);
		
		image.drawBitmapRotate(canvas, angle);
	}

	/**
	 * Left pixel offset, measured from the start position, that centers count items of the given
	 * pixel width across the scaled base. For a base of 1200 at ratio 0.9, four items of 100 give
	 * (1080-400)/2 = 340; the result is negative when the items are wider than the base.
	 */
	public int getCenterPos(int width, int count) {
		float f = ((int)((float)baseWidth * ratioX)) - (width * count);
		return (int)(f / 2f);
	}
	
	/**
	 * top and bottom are layout units and height is pixels. For top 0, bottom 400, ratio 0.5 and
	 * two items of 50, this gives (200-100)/2 = 50.
	 */
	public int getMiddlePos(int top, int bottom, int height, int count) {
		int h = (int)(((float)bottom - (float)top) * ratioY);
		int f = h - (height * count);
		return (int)(f / 2f);
	}
	
	/**
	 * True only when both ratios are exactly 1.0, with no tolerance.
	 */
	public static boolean isFitSize(double rateX, double rateY) {
		return (rateX == 1.0 && rateY == 1.0);
	}
}

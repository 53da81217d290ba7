/*
 * Loads an image resource at its raw pixel size and keeps it beside a copy scaled either by ratios
 * or to an exact size, never smaller than 1×1. rotate swaps both for a single rotated bitmap, and
 * recycle frees them.
 */
package com.game.good.spiteandmalice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

//リソースの画像を読み込み、表示倍率に合わせて調整するクラス
public class BasicBitmap {

	Bitmap srcBmp;//元画像
	Bitmap bmp;//調整後画像
	int baseWidth;//元画像の幅
	int baseHeight;//元画像の高さ
	int width;//調整後画像の幅
	int height;//調整後画像の高さ

	//倍率を指定して読み込む
	public BasicBitmap(Main main, int resId, float ratioX, float ratioY) {
		this(main, resId, ratioX, ratioY, false);
	}

	//倍率を指定して読み込む
	//	quality: 画質の設定に従って縮尺するか（カードの画像）
	public BasicBitmap(Main main, int resId, float ratioX, float ratioY, boolean quality) {
		srcBmp = decode(main, resId);
		// Filtering is off only for quality-dependent images when the graphics setting is below
		// high.
		boolean filter = !quality || main.settings.getGraphicsQuality() == GameSettings.GRAPHICS_QUALITY_HIGH;
		// Adding 0.5f rounds to the nearest pixel: a width of 71 at ratio 1.5 gives 106.5 + 0.5,
		// which truncates to 107.
		setBitmap((int)(srcBmp.getWidth() * ratioX + 0.5f), (int)(srcBmp.getHeight() * ratioY + 0.5f), filter);
	}

	//サイズを指定して読み込む
	public BasicBitmap(Main main, int resId, int width, int height) {
		srcBmp = decode(main, resId);
		setBitmap(width, height, true);
	}

	Bitmap decode(Main main, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Density scaling is turned off, so the ratios apply to the file's own pixel size.
		options.inScaled = false;
		return BitmapFactory.decodeResource(main.context.getResources(), resId, options);
	}

	void setBitmap(int width, int height, boolean filter) {
		baseWidth = srcBmp.getWidth();
		baseHeight = srcBmp.getHeight();
		// createScaledBitmap rejects a size of zero, which a very small ratio could round down to.
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		bmp = Bitmap.createScaledBitmap(srcBmp, this.width, this.height, filter);
	}

	//画像を回転する
	public void rotate(float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		// After this both fields hold the same rotated bitmap, so the identity check in recycle
		// frees it only once.
		recycle();
		srcBmp = rotated;
		bmp = rotated;
		baseWidth = width = rotated.getWidth();
		baseHeight = height = rotated.getHeight();
	}

	public void recycle() {
		if (bmp != srcBmp) {
			srcBmp.recycle();
		}
		bmp.recycle();
	}
}

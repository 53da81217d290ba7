/*
 * Wraps one image taken from a BasicBitmap so it can be drawn at a screen position and hit-tested
 * for taps. The draw point is a start offset plus a position, and containsPos tests the same point
 * extended by the click area. drawBitmap draws the prepared image unchanged. drawBitmapResize and
 * drawBitmapRotate build temporary scaled or rotated bitmaps on each call, draw them and recycle
 * them, but recycleBitmap never recycles srcBmp or bmp. The zoom setting in main.settings decides
 * whether scaling starts from the prepared bmp or from srcBmp.
 */
package com.game.good.spiteandmalice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

//画像描画に関するクラス
public class DrawBitmap {

	int startX;//表示座標X開始オフセット位置
	int startY;//表示座標Y開始オフセット位置
	int posX;//画面表示X座標
	int posY;//画面表示Y座標
	int width;//調整後画像の幅
	int height;//調整後画像の高さ
	int baseWidth;//画像の幅の基準
	int baseHeight;//画像の高さの基準
	int clickWidth;//クリックとして有効とする範囲
	int clickHeight;//クリックとして有効とする範囲

	Bitmap bmp;//調整後画像
	Bitmap srcBmp;//元画像
	boolean createBmpResize;//リサイズされた画像を生成したかのフラグ
	Main main;//メインクラス

	public DrawBitmap(Main main, BasicBitmap bitmap){
		this.main = main;
		// With a null bitmap only main is set, and the images stay null.
		if (bitmap == null) {
			return;
		}
		setBitmap(bitmap);

		startX = 0;
		startY = 0;
		posX = 0;
		posY = 0;
		createBmpResize = false;
	}

	public DrawBitmap(Main main) {
		this.main = main;
	}

	public void setBitmap(BasicBitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		srcBmp = bitmap.srcBmp;
		this.bmp = bitmap.bmp;

		baseWidth = bitmap.baseWidth;
		baseHeight = bitmap.baseHeight;

		width = bitmap.width;
		height = bitmap.height;

		//クリックエリアをBitmapサイズに設定
		clickWidth = width;
		clickHeight = height;
	}

	public Bitmap getBitmap() {
		return bmp;
	}

	public int getBaseWidth(){
		return baseWidth;
	}

	public int getBaseHeight(){
		return baseHeight;
	}

	public int getWidth(){
		return width;
	}

	public int getHeight(){
		return height;
	}

	public void setWidth(int width){
		this.width = width;
	}

	public void setHeight(int height){
		this.height = height;
	}

	public int getStartX(){
		return startX;
	}

	public int getStartY(){
		return startY;
	}

	public void setPosX(int posX){
		this.posX = posX;
	}

	public void setPosY(int posY){
		this.posY = posY;
	}

	public int getPosX(){
		return posX;
	}

	public int getPosY(){
		return posY;
	}

	//座標設定
	//	(startPosX,startPosY)を含めて表示
	//	配置する位置(posX,posY)
	public void setPosition(int startPosX, int startPosY, int posX, int posY) {
		// Offset and position are added when drawing and hit-testing, so start (10,20) with
		// position (5,5) draws at (15,25).
		this.startX = startPosX;
		this.startY = startPosY;
		this.posX = posX;
		this.posY = posY;
	}

	//クリックエリアの設定
	public void setClickArea(int width, int height) {
		this.clickWidth = width;
		this.clickHeight = height;
	}

	//ビットマップを指定された場所に描画
	public void drawBitmap(Canvas canvas) {
		//個別拡大縮小処理させないようにする
		canvas.drawBitmap(bmp, posX + startX, posY + startY, null);
	}

	//ビットマップをリサイズして描画
	public void drawBitmapResize(Canvas canvas, float valueX, float valueY, boolean rotate, float angle) {
		createBmpResize = true;
		// valueX and valueY multiply the computed magnification; a null result, from a zero size
		// or an empty prepared image, skips drawing.
		Bitmap bmpResize = getBitmapResize(srcBmp, rotate, angle, valueX, valueY);//こちらの画像リサイズの場合は元画像からの倍率指定する
		if (bmpResize == null) {
			return;
		}
		// Rotation is applied to the already-scaled bitmap, and that rotated copy is recycled as
		// soon as it has been drawn.
		if (rotate) {
			Bitmap tmpBmp = getBitmapRotate(bmpResize, angle);
			canvas.drawBitmap(tmpBmp, posX + startX, posY + startY, null);
			recycleBitmap(tmpBmp);
		} else {
			canvas.drawBitmap(bmpResize, posX + startX, posY + startY, null);
		}
		if (createBmpResize)
			recycleBitmap(bmpResize);//ヒープ領域節約のためリサイクルする
	}

	//ビットマップを回転して描画
	public void drawBitmapRotate(Canvas canvas, float angle) {
		// The flag is set before scaling because getBitmapResize clears it when it returns the
		// shared bmp, which the check below must then leave alone.
		createBmpResize = true;
		Bitmap bmpResize = getBitmapResize(srcBmp, true, angle);
		if (bmpResize == null) {
			return;
		}
		Bitmap tmpBmp = getBitmapRotate(bmpResize, angle);
		canvas.drawBitmap(tmpBmp, posX + startX, posY + startY, null);
		recycleBitmap(tmpBmp);
		if (createBmpResize)
			recycleBitmap(bmpResize);//ヒープ領域節約のためリサイクルする
	}

	//x,yがこのビットマップの内部かを返す
	//	ビットマップ範囲の指定
	//	start位置が(1,1)でwidth,heightが2,2のときは、自身の(1,1)から
	//	自身領域左上(0,0)から3x3の矩形領域に含まれるかを判定
	public boolean containsPos(int x, int y) {
		// Both edges are inclusive: a draw point of (10,10) with clickWidth 20 accepts x from 10
		// to 30, a span of 21 pixels.
		if (posX + startX <= x && posX + startX + clickWidth >= x) {
			if (posY + startY <= y && posY + startY + clickHeight >= y) {
				return true;
			}
		}
		return false;
	}

	//リサイズされたBitmapを返す
	Bitmap getBitmapResize(Bitmap bmp, boolean rotate, float angle){
		//ズーム設定が3または1の場合は既存のbitmapを使う
		if (main.settings.getZoom() == GameSettings.ZOOM_DISABLE || main.settings.getZoom() == GameSettings.ZOOM_STRETCH1) {
			//Bitmap生成確認
			if (this.bmp.getWidth() > 0 && this.bmp.getHeight() > 0) {
				// Clearing the flag tells the caller that this is the shared prepared image, so it
				// is not recycled after drawing.
				createBmpResize = false;
				return this.bmp;
			} else {
				return null;
			}
		}

		//Bitmap生成確認
		if (bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
			return null;
		}

		//指定サイズと基準サイズとの倍率
		return getBitmapResize(bmp, rotate, angle, 1.0f, 1.0f);
	}

	//加算倍率つきのリサイズ
	Bitmap getBitmapResize(Bitmap bmp, boolean rotate, float angle, float valueX, float valueY){
		//ズーム設定が3または1の場合は既存のbitmapを使う
		if (main.settings.getZoom() == GameSettings.ZOOM_DISABLE || main.settings.getZoom() == GameSettings.ZOOM_STRETCH1) {
			//Bitmap生成確認
			if (this.bmp.getWidth() > 0 && this.bmp.getHeight() > 0) {
				//ゼロサイズかどうか確認
				int widthTmp = (int)(this.bmp.getWidth() * valueX);
				int heightTmp = (int)(this.bmp.getHeight() * valueY);
				if (widthTmp > 0 && heightTmp > 0) {
					//スケーリングして返す
					Matrix matrix = new Matrix();
					// In these modes the factors scale the prepared bmp directly and the bmp
					// argument is ignored; a 100x150 image with 1.2 becomes 120x180.
					matrix.postScale(valueX, valueY);
					return Bitmap.createBitmap(this.bmp, 0, 0, this.bmp.getWidth(),
							this.bmp.getHeight(), matrix, true);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		//Bitmap生成確認
		if (bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
			return null;
		}

		//加算値を反映した画像の倍率計算
		//	一旦基準値となる倍率を算出
		float plusValue = 0.0f;
		// plusValue = |sin(angle)| blends the axes: at 0 degrees each magnification stays as is,
		// and at 90 degrees X takes the Y factor and Y takes the X factor, so a quarter-turned
		// image still fits its slot.
		if (rotate) {
			//回転の場合は傾き具合の加算値を加味する
			//(0度のとき高さの基準値を、90度のとき幅の基準値を使う)
			plusValue = Math.abs((float)Math.sin(Math.toRadians(angle)));
		}
		//基準値(各自で画像の位置を調整しているので画面サイズで補正)
		float baseMagnificationX = (float)(width) / (float)baseWidth;
		float baseMagnificationY = (float)(height) / (float)baseHeight;
		float magnificationX = baseMagnificationX + plusValue * (baseMagnificationY - baseMagnificationX);
		float magnificationY = baseMagnificationY + plusValue * (baseMagnificationX - baseMagnificationY);

		//加算した倍率を乗算
		magnificationX = magnificationX * valueX;
		magnificationY = magnificationY * valueY;

		//ゼロサイズかどうか確認
		int widthTmp = (int)(bmp.getWidth() * magnificationX);
		int heightTmp = (int)(bmp.getHeight() * magnificationY);
		if (widthTmp > 0 && heightTmp > 0) {
			//スケーリングして返す
			Matrix matrix = new Matrix();
			matrix.preScale(magnificationX, magnificationY);
			return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
		} else {
			return null;
		}
	}

	//角度の回転した画像を返す
	Bitmap getBitmapRotate(Bitmap image, float angle){
		//角度の回転
		Matrix matrix = new Matrix();
		// createBitmap sizes the result to the rotated bounds, so a 45-degree turn returns a
		// larger bitmap than its input.
		matrix.postRotate(angle);
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(),
				image.getHeight(), matrix, true);
	}

	//bitmap画像のリサイクル処理
	//	元画像ならリサイクルさせない
	void recycleBitmap(Bitmap bmp) {
		// srcBmp and bmp are drawn again on later calls, so only temporary bitmaps are recycled;
		// recycling either one would make later draws fail.
		if (bmp != srcBmp && bmp != this.bmp) {
			if (!bmp.isRecycled()) {
				//リサイクル済みの場合は何もしない
				bmp.recycle();
			}
		}
	}
}

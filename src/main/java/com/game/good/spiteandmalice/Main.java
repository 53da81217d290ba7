/*
 * Builds the game's parts in the constructor and registers itself as the surface holder's
 * callback. Creating the surface starts the panel's thread and destroying it stops the thread.
 * Each size change runs initSize, which recomputes the layout ratios, reloads every bitmap and
 * rebuilds the panel's components. applySettings compares a copy of the old settings with the
 * current ones and reloads only what changed. Layout and bitmap work, as well as touch dispatch,
 * run while holding the lock on this object, which the network classes also lock on.
 */
package com.game.good.spiteandmalice;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The game's surface: holds the game's parts, sizes the layout to the surface and hands touches
 * to the panel, whose thread draws on it.
 */
public class Main extends BasicCanvas implements SurfaceHolder.Callback {

	GeneralActivity context;
	GameSettings settings;
	GameEngine engine;
	GameLog log;
	BrainManager brain;
	NetService net;
	SoundManager soundManager;
	/**
	 * Stays null until the first initSize, so applySettings treats null as "no surface size yet"
	 * and skips all bitmap work.
	 */
	BitmapManager bmpManager;
	GameStats stats;
	GameSave save;
	NetOnlineServicePrivate onlinePrivate;
	PanelView vPanel;

	public Main(GeneralActivity context) {
		super(context);
		this.context = context;

		settings = new GameSettings(context);
		settings.load();
		engine = new GameEngine(this);
		log = new GameLog(context);
		brain = new BrainManager(this);
		stats = new GameStats(context);
		stats.load();
		save = new GameSave(this);
		onlinePrivate = new NetOnlineServicePrivate(this);
		save.loadSystemData();
		soundManager = new SoundManager(this);
		vPanel = new PanelView(this);

		getHolder().addCallback(this);
		setFocusable(true);
	}

	/**
	 * 画面の大きさに合わせて、レイアウトの倍率と画像を設定する。
	 */
	void initSize(int width, int height) {
		// Locks this object, then the surface holder, while the ratios and bitmaps are replaced,
		// so touch handling (which locks this) never sees a half-built layout.
		synchronized (this) {
			synchronized (getHolder()) {
				int position = settings.getButtonPosition();
				int button = settings.getButtonSize();
				setSize(width, height, position, button);
				// 画面サイズの設定がディスプレイの場合、常に最大の画像を縮小して使う
				if (settings.getScreenSize() == GameSettings.SCREEN_SIZE_AUTO_DISPLAY && size != SIZE_100) {
					size = SIZE_100;
					setBaseLength(size, orientation, position, button);
					// Setting ratioY equal to ratioX keeps the scaled image's aspect.
					ratioX = checkRate(baseWidth, baseHeight, size);
					ratioY = ratioX;
				}
				// ズームの設定が任意の場合、幅と高さの割合を掛ける
				if (settings.getZoom() == GameSettings.ZOOM_CUSTOM) {
					// Custom zoom scales each axis by a percentage, e.g. ratioX 1.5 with zoom
					// width 80 gives 1.5 × 80 / 100 = 1.2.
					ratioX = ratioX * settings.getZoomWidth() / 100f;
					ratioY = ratioY * settings.getZoomHeight() / 100f;
				}
				// ボタンが上にある場合、表をボタンの下にずらす
				setAddY(position == GameSettings.BUTTON_POSITION_TOP ? getButtonAreaHeight() : 0);

				// resizeBitmapPre runs before the old manager is recycled, and resizeBitmapPost
				// runs after the new manager and the panel's components exist.
				vPanel.resizeBitmapPre();
				if (bmpManager != null) {
					bmpManager.recycleAll();
				}
				bmpManager = new BitmapManager(this);
				vPanel.initDrawView();
				vPanel.initComponent();
				vPanel.resizeBitmapPost();
			}
		}
		// Drawing is requested only after both locks are released.
		vPanel.drawView();
	}

	/**
	 * 設定画面で変わった設定を反映する。
	 *
	 * @param old 変更前の設定
	 */
	void applySettings(GameSettings old) {
		synchronized (this) {
			synchronized (getHolder()) {
				if (bmpManager == null) {
					// 画面の大きさが決まっていない場合
				} else if (old.getButtonPosition() != settings.getButtonPosition()
						|| old.getButtonSize() != settings.getButtonSize()
						|| old.getScreenSize() != settings.getScreenSize()
						|| old.getZoom() != settings.getZoom()
						|| old.getZoomWidth() != settings.getZoomWidth()
						|| old.getZoomHeight() != settings.getZoomHeight()
						|| old.getZoomStretch() != settings.getZoomStretch()) {
					// レイアウトが変わる場合、すべての画像を読み込み直す
					initSize(width, height);
				} else {
					// A quality change reloads both the card face and the card back, even when the
					// chosen face and back stay the same.
					boolean quality = old.getGraphicsQuality() != settings.getGraphicsQuality();
					if (old.getBackgroundColor() != settings.getBackgroundColor()) {
						bmpManager.recycleBackground();
						bmpManager.loadBackground();
					}
					if (old.getButtonImage() != settings.getButtonImage()) {
						bmpManager.recycleButton();
						bmpManager.loadButton();
					}
					if (quality || old.getCardFace() != settings.getCardFace()) {
						bmpManager.recycleFace();
						bmpManager.loadCardFace();
						vPanel.changeBitmapCardFrame();
					}
					if (quality || old.getCardBack() != settings.getCardBack()) {
						bmpManager.recycleBack();
						bmpManager.loadCardBack();
					}
					// In the branch where the layout stays, the card bitmaps are rebuilt every
					// time, even if none of the checks above matched.
					vPanel.initBitmapCard();
				}
			}
		}
		// Sound is handled outside the locks. If the sound setting changed, init runs and the
		// volume check is skipped; otherwise a volume change alone only sets the volume.
		if (old.getSound() != settings.getSound()) {
			soundManager.init();
		} else if (old.getSoundVolume() != settings.getSoundVolume()) {
			soundManager.setVolume();
		}
		vPanel.drawView();
	}

	//ボタンの帯の高さ（ピクセル）
	int getButtonAreaHeight() {
		int button = settings.getButtonSize();
		// The band is the base height with buttons at the chosen position minus the base height
		// with buttons disabled. For example, 560 − 480 = 80 base units, which is then scaled by
		// getRate() and ratioY.
		int area = getDefaultBaseHeight(orientation, settings.getButtonPosition(), button) - getDefaultBaseHeight(orientation, GameSettings.BUTTON_POSITION_DISABLE, button);
		return (int)(area * getRate() * ratioY);
	}

	//ボタンを除いた表の高さ（ピクセル）
	int getTableHeight() {
		// With the buttons disabled the button size does not matter, so 0 is passed.
		return (int)(getDefaultBaseHeight(orientation, GameSettings.BUTTON_POSITION_DISABLE, 0) * getRate() * ratioY);
	}

	@Override
	public boolean checkStretchPosition() {
		int zoom = settings.getZoom();
		// True for either stretch zoom, or for custom zoom when its stretch option is on.
		return zoom == GameSettings.ZOOM_STRETCH1 || zoom == GameSettings.ZOOM_STRETCH2
				|| (zoom == GameSettings.ZOOM_CUSTOM && settings.getZoomStretch());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		vPanel.startThread();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		initSize(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		vPanel.stopThread();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		// Locks this so a touch is not handled while initSize or applySettings is swapping layout
		// and bitmaps.
		synchronized (this) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				vPanel.touchEventDown(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				vPanel.touchEventMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
				vPanel.touchEventUp(x, y);
				break;
			default:
				break;
			}
		}
		// The event is always reported as consumed, so the following move and up events are
		// delivered.
		return true;
	}
}

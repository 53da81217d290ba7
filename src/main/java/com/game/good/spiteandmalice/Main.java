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
		soundManager = new SoundManager(this);
		vPanel = new PanelView(this);

		getHolder().addCallback(this);
		setFocusable(true);
	}

	/**
	 * 画面の大きさに合わせて、レイアウトの倍率と画像を設定する。
	 */
	void initSize(int width, int height) {
		synchronized (this) {
			synchronized (getHolder()) {
				int position = settings.getButtonPosition();
				setSize(width, height, position, settings.getButtonSize());
				// ボタンが上にある場合、表をボタンの下にずらす
				setAddY(position == GameSettings.BUTTON_POSITION_TOP ? getButtonAreaHeight() : 0);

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
		vPanel.drawView();
	}

	//ボタンの帯の高さ（ピクセル）
	int getButtonAreaHeight() {
		int button = settings.getButtonSize();
		int area = getDefaultBaseHeight(orientation, settings.getButtonPosition(), button) - getDefaultBaseHeight(orientation, 3, button);
		return (int)(area * getRate() * ratioY);
	}

	//ボタンを除いた表の高さ（ピクセル）
	int getTableHeight() {
		return (int)(getDefaultBaseHeight(orientation, 3, 0) * getRate() * ratioY);
	}

	@Override
	public boolean checkStretchPosition() {
		int zoom = settings.getZoom();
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
		return true;
	}
}

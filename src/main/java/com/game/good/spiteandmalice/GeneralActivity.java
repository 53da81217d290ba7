/*
 * Hosts the game. onCreate builds Main, applies its theme and places a title bar with three equal
 * cells above the game view, then starts a new game and lays any saved game over it. The options
 * screen is opened for a result. On return, the settings are reloaded and compared with the
 * earlier copy: the activity is recreated on a restart request or a theme change, and otherwise
 * the changes are applied or replay mode is entered. Bluetooth enable and permission results are
 * passed to the Bluetooth net service.
 */
package com.game.good.spiteandmalice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.good.ads.AdStandIn;

/**
 * The launcher activity: shows the game surface under a title bar whose texts the panel sets,
 * and pauses and resumes the game with the activity.
 */
public class GeneralActivity extends Activity {

	public static final String INTENT_KEY_REPLAY = "replay";
	public static final String INTENT_KEY_REPLAY_FILENAME = "replay_filename";
	public static final String INTENT_KEY_RESTART = "restart";

	static final int REQUEST_OPTIONS = 1;
	static final int REQUEST_BLUETOOTH_ENABLE = 2;
	static final int REQUEST_BLUETOOTH_PERMISSION = 3;

	Handler handler;
	Main main;
	boolean replayMode;
	String replayFileName;
	AdStandIn ad;

	LinearLayout titleBar;
	TextView titleBarCenter;
	TextView titleBarRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 言語は設定値を読み込む前に設定する
		Preferences.setLanguage(this);
		// The handler posts work to the main (UI) thread.
		handler = new Handler(Looper.getMainLooper());
		ad = new AdStandIn();

		main = new Main(this);
		// The theme and the no-title feature must both be set before setContentView, or they have
		// no effect or throw.
		setTheme(getThemeId(main.settings.getTheme()));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(createContentView());
		applyWindowSettings();
		// A fresh game is built first; loadGame then replaces it only when saving is on and a game
		// in progress loads.
		main.vPanel.newgame();
		main.vPanel.loadGame();
	}

	static int getThemeId(int theme) {
		switch (theme) {
		case GameSettings.THEME_DEFAULT_LIGHT:
			return android.R.style.Theme_DeviceDefault_Light;
		case GameSettings.THEME_DEFAULT_DAYNIGHT:
			return android.R.style.Theme_DeviceDefault_DayNight;
		case GameSettings.THEME_BASE:
			return android.R.style.Theme;
		case GameSettings.THEME_HOLO:
			return android.R.style.Theme_Holo;
		case GameSettings.THEME_HOLO_LIGHT:
			return android.R.style.Theme_Holo_Light;
		case GameSettings.THEME_MATERIAL:
			return android.R.style.Theme_Material;
		case GameSettings.THEME_MATERIAL_LIGHT:
			return android.R.style.Theme_Material_Light;
		// Any other value, including the default theme setting, uses DeviceDefault.
		default:
			return android.R.style.Theme_DeviceDefault;
		}
	}

	static int getScreenOrientation(int orientation) {
		switch (orientation) {
		case GameSettings.SCREEN_PORTRAIT1:
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		case GameSettings.SCREEN_LANDSCAPE1:
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		case GameSettings.SCREEN_PORTRAIT2:
			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		case GameSettings.SCREEN_LANDSCAPE2:
			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		default:
			// Any other value leaves the orientation to the system.
			return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
	}

	/**
	 * タイトルバー、フルスクリーン、画面の向きの設定を反映する。
	 */
	void applyWindowSettings() {
		GameSettings settings = main.settings;
		titleBar.setVisibility(settings.getTitleBar() ? View.VISIBLE : View.GONE);
		if (settings.getFullScreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(getScreenOrientation(settings.getScreenOrientation()));
	}

	/**
	 * 設定画面から戻った場合、変わった設定をゲームに反映する。言語とテーマは再起動して反映する。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This is handled before the options filter below, so the Bluetooth result is not lost to
		// the early return.
		if (requestCode == REQUEST_BLUETOOTH_ENABLE && main.net instanceof NetBluetoothService) {
			((NetBluetoothService)main.net).onRequestResult(resultCode == RESULT_OK, R.string.bt_msg_off);
		}
		if (requestCode != REQUEST_OPTIONS || data == null) {
			return;
		}
		// The copy is taken before load so that applySettings can compare the old values with the
		// new ones.
		GameSettings old = main.settings.clone();
		main.settings.load();
		// The theme is only set in onCreate, so a theme change needs a full recreate.
		if (data.getBooleanExtra(INTENT_KEY_RESTART, false) || old.getTheme() != main.settings.getTheme()) {
			recreate();
			return;
		}
		main.applySettings(old);
		applyWindowSettings();
		if (data.getBooleanExtra(INTENT_KEY_REPLAY, false)) {
			setReplayMode(data.getStringExtra(INTENT_KEY_REPLAY_FILENAME));
			// Replay starts from the beginning of the chosen log, with the settings it recorded.
			main.vPanel.initGame();
		} else if (replayMode || (! main.engine.getPlaying() && ! main.vPanel.checkNetConnection())) {
			// リプレイから戻る場合と、ゲーム中でない場合は、選んだ設定で新しいゲームにする
			setReplayMode(null);
			// In any other case the game in progress keeps running under the new settings.
			main.vPanel.newgame();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_BLUETOOTH_PERMISSION && main.net instanceof NetBluetoothService) {
			// An empty result array, as from a cancelled request, counts as denied; otherwise
			// every permission must be granted.
			boolean granted = grantResults.length > 0;
			for (int result : grantResults) {
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
			((NetBluetoothService)main.net).onRequestResult(granted, R.string.bt_msg_unavailable);
		}
	}

	/**
	 * リプレイモードを設定する。ログを読み込み、記録された設定で再生する。
	 *
	 * @param fileName ログファイル名、通常のゲームに戻る場合はnull
	 */
	void setReplayMode(String fileName) {
		// Locks the same object the game thread holds while it processes, so settings are not
		// swapped in the middle of a frame.
		synchronized (main) {
			replayFileName = fileName;
			if (fileName != null) {
				main.log.loadDataByFileName(fileName);
				// The log's settings replace main.settings until replay ends, when load() reads
				// the stored ones back.
				main.settings = main.log.data.getGameSettings(main.settings);
				replayMode = true;
			} else {
				replayMode = false;
				main.settings.load();
			}
		}
	}

	/**
	 * タイトルバー（アプリ名、中央と右のテキスト）とゲーム画面を並べる。
	 */
	LinearLayout createContentView() {
		titleBar = new LinearLayout(this);
		TextView titleBarLeft = createTitleBarText(Gravity.START);
		titleBarLeft.setText(R.string.app_name);
		titleBarCenter = createTitleBarText(Gravity.CENTER);
		titleBarRight = createTitleBarText(Gravity.END);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the game view all the space below the title bar.
		layout.addView(main, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		return layout;
	}

	TextView createTitleBarText(int gravity) {
		TextView text = new TextView(this);
		text.setGravity(gravity);
		text.setSingleLine();
		text.setPadding(8, 4, 8, 4);
		// Each of the three texts gets width 0 and weight 1, so they split the bar into equal
		// thirds.
		titleBar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		return text;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving comes before pausing, while the panel is still in its live state.
		main.vPanel.saveGame();
		main.vPanel.pausePanelView();
		if (main.net != null) {
			main.net.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		main.vPanel.resumePanelView();
		if (main.net != null) {
			main.net.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The game loop is stopped before the sound and the network it uses are released.
		main.vPanel.stopThread();
		if (main.vPanel.onlineNotify != null) {
			main.vPanel.onlineNotify.stop();
		}
		main.soundManager.release();
		if (main.net != null) {
			main.net.clean();
		}
	}

	public boolean isReplayMode() {
		return replayMode;
	}

	public void showTitleBarCenterText(String text) {
		titleBarCenter.setText(text);
	}

	public void showTitleBarRightText(String text) {
		titleBarRight.setText(text);
	}

	// ◆広告（スタンドイン）

	public void setShowBanner(boolean show) {
		// Banner and interstitial calls are passed straight to the ad object.
		ad.setBannerShown(show);
	}

	public void loadInterstitial() {
		ad.loadInterstitial();
	}

	public void showInterstitial() {
		ad.showInterstitial();
	}
}

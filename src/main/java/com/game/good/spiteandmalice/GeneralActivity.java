package com.game.good.spiteandmalice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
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

	Handler handler;
	Main main;
	AdStandIn ad;

	LinearLayout titleBar;
	TextView titleBarCenter;
	TextView titleBarRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper());
		ad = new AdStandIn();
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		main = new Main(this);
		setContentView(createContentView());
		main.vPanel.newgame();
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
		layout.addView(main, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		return layout;
	}

	TextView createTitleBarText(int gravity) {
		TextView text = new TextView(this);
		text.setGravity(gravity);
		text.setSingleLine();
		text.setPadding(8, 4, 8, 4);
		titleBar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		return text;
	}

	@Override
	protected void onPause() {
		super.onPause();
		main.vPanel.pausePanelView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		main.vPanel.resumePanelView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		main.vPanel.stopThread();
		main.soundManager.release();
	}

	public boolean isReplayMode() {
		return false;
	}

	public void showTitleBarCenterText(String text) {
		titleBarCenter.setText(text);
	}

	public void showTitleBarRightText(String text) {
		titleBarRight.setText(text);
	}

	// ◆広告（スタンドイン）

	public void setShowBanner(boolean show) {
		ad.setBannerShown(show);
	}

	public void loadInterstitial() {
		ad.loadInterstitial();
	}

	public void showInterstitial() {
		ad.showInterstitial();
	}
}

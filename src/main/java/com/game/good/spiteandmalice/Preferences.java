/*
 * Builds the game's settings screen on Android preferences. It checks edits, keeps each entry's
 * summary text and enabled state in step with stored values, and shows dialogs for resetting
 * defaults, browsing saved game logs and viewing game statistics. Below API 11 the activity loads
 * the preference XML itself and registers as the shared-preference listener; from 11 on it hosts
 * MyPreferenceFragment, which loads the XML and calls back into the activity for listener wiring,
 * summaries and clicks. Every preference lookup goes through getPreference, which picks the
 * activity's screen or the fragment by API level, so those calls only work once the preferences
 * have been loaded. The result, set to RESULT_OK once in setIntent, carries extras telling the
 * caller whether to restart for a language change or replay a chosen log file.
 */
package com.game.good.spiteandmalice;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the shared-preference listener only on the pre-11 path; on newer levels
 * onSharedPreferenceChanged here does nothing and the fragment's own listener does the work.
 */
public class Preferences extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	/**
	 * Reads saved game logs; used for the log list, the latest-log summary and the log detail
	 * dialog.
	 */
	GameLog log;
	/**
	 * Statistics source; setSummary calls load on it before reading totals, so the summaries
	 * reflect the stored counts.
	 */
	GameStats stats;
	/**
	 * Log list labels, newest first; stays null until loadLogHeaderList runs, and showDialogLog
	 * uses that null as its load-once flag.
	 */
	String[] logItems;
	/**
	 * File names parallel to logItems: logValues[i] is the file behind label logItems[i], so both
	 * arrays are always filled together.
	 */
	String[] logValues;
	/**
	 * File of the log shown in the detail dialog, kept so the Replay button can pass it back to
	 * the caller.
	 */
	String logFileName;
	/**
	 * Result Intent created in setIntent and handed to setResult; the language and replay handlers
	 * add extras to this same object before finishing.
	 */
	Intent intent;

	// API level 11 以降は MyPreferenceFragment に処理を移している


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before any preference view is built, so strings loaded afterwards already use
		// the chosen locale.
		setLanguage(this);
		this.log = new GameLog(this);
		this.stats = new GameStats(this);
		// Log caches start empty so the first showDialogLog reads the headers from storage.
		this.logItems = null;
		this.logValues = null;
		this.logFileName = null;
	  // Below API 11 the activity owns the preference screen, so listeners and summaries can be
	  // set up right after the XML is loaded.
	  if(Build.VERSION.SDK_INT < 11) {
			addPreferencesFromResource(R.xml.preferences);
			setEventListener();
	    setSummary();
	  }
	  else {
			// The fragment gets this activity before the transaction, so its onActivityCreated can
			// call setEventListener and setSummary once the preferences exist; getPreference then
			// finds them through this fragment.
			MyPreferenceFragment pf = new MyPreferenceFragment();
			pf.setPreferences(this);
			FragmentManager fm = getFragmentManager();
			// Replacing android.R.id.content puts the fragment in the activity's root content area
			// in place of the list the pre-11 path fills.
			fm.beginTransaction().replace(android.R.id.content, pf).commit();
	  }
		// Runs on both paths and may open the replay dialog straight away when the caller asked
		// for one.
		setIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	  // Only the pre-11 path registers the activity; on newer levels the fragment registers itself
	  // in its own onResume, so each path has one listener rebuilding summaries.
	  if(Build.VERSION.SDK_INT < 11)
			getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	  // Unregistered here to match the onResume registration, so no summary rebuild runs while the
	  // screen is paused.
	  if(Build.VERSION.SDK_INT < 11)
			getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	// OnPreferenceChangeListener インターフェースの設定
	void setEventListener() {
		// EditTextPreference
		((EditTextPreference)getPreference("player_name")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Names only need to be non-blank; any text is accepted, digits included.
				// Returning false makes the preference keep its old value.
				return changeValue(preference, newValue, false, false);
			}
		});
		((EditTextPreference)getPreference("ai_name")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValue(preference, newValue, false, false);
			}
		});
		((EditTextPreference)getPreference("player_name_size")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Name size must be a positive whole number without leading zeros, e.g. "12"
				// passes while "012" and "0" fail; the frame rate and replay interval use the same
				// rule.
				return changeValue(preference, newValue, true, false);
			}
		});
		((ListPreference)getPreference("animation")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Always accepted; setAnimation only adjusts the rate field's text and enabled
				// state for the new option.
				return setAnimation(String.valueOf(newValue));
			}
		});
		((EditTextPreference)getPreference("animation_rate")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The rate must fall in the inclusive range whose bounds are read from two string
				// resources at check time; the color, volume and zoom fields use the same check
				// with their own bounds.
				return changeValueRange(preference, newValue,
										R.string.pd_animation_rate_min, R.string.pd_animation_rate_max);
			}
		});
		((EditTextPreference)getPreference("frame_rate")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValue(preference, newValue, true, false);
			}
		});
		((ListPreference)getPreference("bg_color")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Always accepted; setBackgroundColor updates the RGB fields and their enabled
				// state for the chosen option.
				return setBackgroundColor(String.valueOf(newValue));
			}
		});
		((EditTextPreference)getPreference("bg_color_red")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValueRange(preference, newValue, 
										R.string.pd_bg_color_red_min, R.string.pd_bg_color_red_max);
			}
		});
		((EditTextPreference)getPreference("bg_color_green")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValueRange(preference, newValue,
										R.string.pd_bg_color_green_min, R.string.pd_bg_color_green_max);
			}
		});
		((EditTextPreference)getPreference("bg_color_blue")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValueRange(preference, newValue,
										R.string.pd_bg_color_blue_min, R.string.pd_bg_color_blue_max);
			}
		});
		((EditTextPreference)getPreference("sound_volume")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValueRange(preference, newValue,
										R.string.pd_sound_volume_min, R.string.pd_sound_volume_max);
			}
		});
		((EditTextPreference)getPreference("zoom_width")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValueRange(preference, newValue,
										R.string.pd_zoom_min, R.string.pd_zoom_max);
			}
		});
		((EditTextPreference)getPreference("zoom_height")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValueRange(preference, newValue,
										R.string.pd_zoom_min, R.string.pd_zoom_max);
			}
		});
		((EditTextPreference)getPreference("port")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The port may be 0 because ignoreZero is true, but it must still be a
				// non-negative number without leading zeros.
				return changeValue(preference, newValue, true, true);
			}
		});
		((EditTextPreference)getPreference("log_size")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The log size likewise accepts 0 but not negatives, blanks or text.
				return changeValue(preference, newValue, true, true);
			}
		});
		((EditTextPreference)getPreference("replay_interval")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				return changeValue(preference, newValue, true, false);
			}
		});

		// ListPreference (GUI言語)
		((ListPreference)getPreference("language")).setOnPreferenceChangeListener(new OnPreferenceChangeListener(){
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The restart flag goes on the result Intent and the activity finishes; returning
				// true still lets the new language value be stored.
				intent.putExtra(GeneralActivity.INTENT_KEY_RESTART, true);
				finish();  // Preferences を終了して再起動する
				return true;
			}
		});
	}

	// GUI言語の設定
	static void setLanguage(Context context) {
		// The default comes from a string resource; the stored value must be numeric text, since
		// it is parsed as an int below.
		String defaultValue = context.getResources().getString(R.string.pd_language);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String value = sharedPref.getString("language", defaultValue);
		
		// Starts from the system locale so the automatic case can keep it when it is not Japanese.
		Locale l = Resources.getSystem().getConfiguration().locale;
		switch(Integer.parseInt(value)) {
		case GameSettings.LANGUAGE_AUTO:  // システムのデフォルト
			// Automatic mode maps a Japanese system to Locale.JAPANESE and keeps any other system
			// locale as is, e.g. a French system stays French.
			if(l.getLanguage().equals(Locale.JAPANESE.getLanguage()))
				l = Locale.JAPANESE;
			break;
		case GameSettings.LANGUAGE_DEFAULT:  // ENGLISH
			l = Locale.ENGLISH;
			break;
		case GameSettings.LANGUAGE_JAPANESE:  // JAPANESE
			l = Locale.JAPANESE;
			break;
		default:
			// Unknown codes leave the locale untouched.
			l = null;
			break;
		}
		if(l == null)
			return;

		// Nothing to do when the process default already has the target language, e.g. English
		// chosen while the default is en_US.
		if(Locale.getDefault().getLanguage().equals(l.getLanguage()))
			return;

		// ここでは Activity の再起動はせず、すべての resource に対して有効にするために、
		// アプリ起動時に Configuration をシステムに設定している
		Locale.setDefault(l);
		// Changing both the JVM default and the resource configuration makes later resource
		// lookups through this context use the new language.
		Configuration c = context.getResources().getConfiguration();
		c.locale = l;
		context.getResources().updateConfiguration(c, null);
	}

	void setIntent() {
		// A fresh result Intent defaults to no replay, so a plain exit reports nothing to replay.
		intent = new Intent();
		intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, false);  // replay オフ
		Intent callerIntent = getIntent();
		// A caller can open this screen straight onto one log's detail dialog by passing the
		// replay flag and a file name.
		boolean replay = callerIntent.getBooleanExtra(GeneralActivity.INTENT_KEY_REPLAY, false);
		if(replay) {
			// Replay log data
			callerIntent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, false);
			// The flag is cleared on the caller's Intent first, so later getIntent reads in this
			// instance see no pending replay; the header list is loaded so that closing the detail
			// dialog can fall back to the log list.
			loadLogHeaderList();
			showDialogLogData(callerIntent.getStringExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME));
		}
		// The result is set once here; later extras are put on this same intent object and
		// setResult is not called again.
		setResult(RESULT_OK, intent);
	}

	// call from OnSharedPreferenceChangeListener (API 11-)
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	  // Every change rebuilds all summaries and enabled states, not just the changed key, because
	  // several entries depend on others.
	  if(Build.VERSION.SDK_INT < 11)
			setSummary();
	}
	// call from PreferenceActivity (API 11-)
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
	  // On API 11+ the fragment's onPreferenceTreeClick handles clicks, so this path only reports
	  // the click as handled.
	  if(Build.VERSION.SDK_INT < 11)
			return setPreferenceClickEvent(preference);
	  else
	  	return true;
	}

	// reset、ログ表示、統計表示ボタンのイベント
	public boolean setPreferenceClickEvent(Preference preference) {
		// reset
		if(preference.getKey().equals("reset")) {
			// Only the four action keys open dialogs; every other key falls through without
			// action.
			showDialogReset();
		}
		else
		// 対戦ログ
		if(preference.getKey().equals("log")) {
			// ログデータ一覧を表示する
			showDialogLog();
		}
		else
		// 統計表示
		if(preference.getKey().equals("games_played")) {
			// プレイしたゲーム数
			showDialogGamesPlayed();
		}
		else
		if(preference.getKey().equals("games_won")) {
			// 勝敗
			showDialogGamesWon();
		}
		// Returns true for every key, telling the framework the click was handled.
		return true;
	}

	/**
	 * The dialog cannot be dismissed with the back button; only Yes calls resetSettings, and No
	 * just closes it.
	 */
	void showDialogReset() {
		// resetダイアログ
		new AlertDialog.Builder(Preferences.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.p_reset)
				.setMessage(R.string.msg_reset)
				.setCancelable(false)
				.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resetSettings();
					}
				})
				.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}

	/**
	 * The list is built on the first call only; logs written while this screen stays open do not
	 * appear until logItems is reset in a new onCreate.
	 */
	void showDialogLog() {
		// ログデータ一覧を表示する
		if(logItems == null)
			loadLogHeaderList();  // 1度だけロードする
		// Tapping a row opens its detail dialog, whose Close button returns here; an empty header
		// list gives a dialog with no rows and only the Close button.
		new AlertDialog.Builder(Preferences.this)
				.setTitle(R.string.p_log)
				.setCancelable(false)
				.setItems(logItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 選択された項目を表示する
						showDialogLogData(logValues[which]);
					}
				})
				.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}

	/**
	 * When getGameLogData returns null nothing is shown and logFileName keeps its earlier value.
	 */
	void showDialogLogData(String fileName) {
		GameLogData ld = log.getGameLogData(fileName);
		if(ld == null)
			return;
		logFileName = fileName;

		// Player 1 fills the _s views and player 2 the _n views; the winner cell is blank for the
		// side that did not win.
		View v = LayoutInflater.from(this).inflate(R.layout.score, (ViewGroup)findViewById(R.id.layout_root));
		((TextView)v.findViewById(R.id.dlg_name_s)).setText(ld.getName(1));
		((TextView)v.findViewById(R.id.dlg_name_n)).setText(ld.getName(2));
		((TextView)v.findViewById(R.id.dlg_total_s)).setText(String.valueOf(ld.getScore(1)));
		((TextView)v.findViewById(R.id.dlg_total_n)).setText(String.valueOf(ld.getScore(2)));
		((TextView)v.findViewById(R.id.dlg_win_s)).setText(getWinnerString(ld.getWinner(1)));
		((TextView)v.findViewById(R.id.dlg_win_n)).setText(getWinnerString(ld.getWinner(2)));

		// Close reopens the log list; Replay puts the replay flag and this file name on the result
		// Intent and finishes the activity.
		new AlertDialog.Builder(Preferences.this)
				.setView(v)
				.setTitle(ld.getDate())
				.setCancelable(false)
				.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDialogLog();  // ログデータ一覧に戻る
					}
				})
				.setNegativeButton(R.string.str_replay, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ログ再生する
						intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, true);
						intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME, logFileName);
						finish();
					}
				})
				.show();
	}

	void loadLogHeaderList() {
		// ログデータ一覧リストを作成してロードする (新しい順)
		ArrayList<GameLogHeader> list = log.getGameLogHeaderList();
		logItems = new String[list.size()];
		logValues = new String[logItems.length];
		// Copies the headers in reverse order, e.g. with three headers list index 0 lands in slot
		// 2 and index 2 in slot 0; logItems and logValues use the same slot, keeping label and
		// file paired.
		for(int i=0; i<logItems.length; i++) {
			GameLogHeader lg = list.get(i);
			// A won game is labelled with the winner text, any other with its rank text, which is
			// blank for ranks other than 1 and 2.
			String rank = (lg.getWinner() ? getWinnerString(true) : getRankString(lg.getRank()));
			logItems[logItems.length - i - 1] = lg.getDate() + " " + rank;
			logValues[logValues.length - i - 1] = lg.getFileName();
		}
	}

	/**
	 * Summary text for the log entry: the latest log's date, or an empty string when there is no
	 * log.
	 */
	String getLogTextString() {
		GameLogHeader lg = log.getGameLogHeaderLastData();
		if(lg == null)
			return "";
		// 最新のログデータの日付を返す
		return lg.getDate();
	}

	/**
	 * Counts are for the opponent and AI level currently selected, the same game type setSummary
	 * shows.
	 */
	void showDialogGamesPlayed() {
		// プレイしたゲーム数
		int gameType = getGameTypeIDForStats();
		// rank is indexed by finishing place minus one, so rank[0] holds first places and rank[1]
		// second places.
		long rank[] = stats.getRank(gameType);
		long total = stats.getTotal(gameType);

		View v = LayoutInflater.from(this).inflate(R.layout.stats_games1, (ViewGroup)findViewById(R.id.layout_root));
		((TextView)v.findViewById(R.id.games_first)).setText(String.valueOf(rank[1 - 1]));
		((TextView)v.findViewById(R.id.games_second)).setText(String.valueOf(rank[2 - 1]));
		((TextView)v.findViewById(R.id.games_total)).setText(String.valueOf(total));

		new AlertDialog.Builder(Preferences.this)
				.setView(v)
				.setTitle("")
				.setCancelable(false)
				.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}

	/**
	 * Each row shows wins/total and the percentage from getWinsRate, e.g. 7 wins of 10 games print
	 * as 7/10 followed by that rate in parentheses.
	 */
	void showDialogGamesWon() {
		// 勝敗
		View v = LayoutInflater.from(this).inflate(R.layout.stats_games2, (ViewGroup)findViewById(R.id.layout_root));
		int gameType;
		long wins;
		long total;
		int winRate;

		// ネットワーク
		gameType = stats.getGameTypeID(GameSettings.OPPONENT_TCPIP, 0);
		wins = stats.getWins(gameType);
		total = stats.getTotal(gameType);
		winRate = stats.getWinsRate(gameType);
		((TextView)v.findViewById(R.id.games_difficulty_network)).
			setText(wins + "/" + total + " (" + winRate + "%)");

		// Difficulty 0
		gameType = stats.getGameTypeID(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_0);
		wins = stats.getWins(gameType);
		total = stats.getTotal(gameType);
		winRate = stats.getWinsRate(gameType);
		((TextView)v.findViewById(R.id.games_difficulty_0)).
			setText(wins + "/" + total + " (" + winRate + "%)");

		// Difficulty 1
		gameType = stats.getGameTypeID(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_1);
		wins = stats.getWins(gameType);
		total = stats.getTotal(gameType);
		winRate = stats.getWinsRate(gameType);
		((TextView)v.findViewById(R.id.games_difficulty_1)).
			setText(wins + "/" + total + " (" + winRate + "%)");

		// Difficulty 2
		gameType = stats.getGameTypeID(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_2);
		wins = stats.getWins(gameType);
		total = stats.getTotal(gameType);
		winRate = stats.getWinsRate(gameType);
		((TextView)v.findViewById(R.id.games_difficulty_2)).
			setText(wins + "/" + total + " (" + winRate + "%)");

		// Difficulty 3
		gameType = stats.getGameTypeID(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_3);
		wins = stats.getWins(gameType);
		total = stats.getTotal(gameType);
		winRate = stats.getWinsRate(gameType);
		((TextView)v.findViewById(R.id.games_difficulty_3)).
			setText(wins + "/" + total + " (" + winRate + "%)");

		// Difficulty Random
		gameType = stats.getGameTypeID(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_X);
		wins = stats.getWins(gameType);
		total = stats.getTotal(gameType);
		winRate = stats.getWinsRate(gameType);
		((TextView)v.findViewById(R.id.games_difficulty_random)).
			setText(wins + "/" + total + " (" + winRate + "%)");

		// 合計
		wins = stats.getWins();
		total = stats.getTotal();
		winRate = stats.getWinsRate();
		((TextView)v.findViewById(R.id.games_total)).
			setText(wins + "/" + total + " (" + winRate + "%)");

		new AlertDialog.Builder(Preferences.this)
				.setView(v)
				.setTitle("")
				.setCancelable(false)
				.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
	}

	String getRankString(int rank) {
		// 順位文字列を返す
		String s = "";
		// Ranks other than 1 and 2 give an empty string.
		switch(rank) {
		case 1:
			s = getDefaultStringValue(R.string.str_games_first);
			break;
		case 2:
			s = getDefaultStringValue(R.string.str_games_second);
			break;
		}
		return s;
	}

	String getWinnerString(boolean isWinner) {
		// 勝者かどうかの文字列を返す
		String s = "";
		// A non-winner gets an empty string, so its winner column stays blank.
		if(isWinner)
			s = getDefaultStringValue(R.string.str_winner);
		return s;
	}

	/**
	 * Rebuilds every summary from the stored values, then re-applies the enable rules through
	 * setAnimation, setBackgroundColor, setButton, setSound and setZoom, so it can run after any
	 * single change or a full reset.
	 */
	void setSummary() {
		// Summary update
		stats.load();

		// ゲーム・モード設定
		ListPreference op = (ListPreference)getPreference("opponent");
		// getEntry gives the display label of the stored value rather than the value itself.
		op.setSummary(op.getEntry());
		ListPreference lp = (ListPreference)getPreference("ai_level");
		lp.setSummary(lp.getEntry());

		// プレイヤー名設定
		EditTextPreference etp1 = (EditTextPreference)getPreference("player_name");
		etp1.setSummary(etp1.getText());
		EditTextPreference etp2 = (EditTextPreference)getPreference("ai_name");
		etp2.setSummary(etp2.getText());
		CheckBoxPreference cp = (CheckBoxPreference)getPreference("showing_names");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_showing_names_show));
		else
			cp.setSummary(getResources().getString(R.string.p_showing_names_hide));
		EditTextPreference etps = (EditTextPreference)getPreference("player_name_size");
		etps.setSummary(etps.getText());
		// Nested screens show a digest of their contents; notifyDataSetChanged on the root adapter
		// makes the parent list redraw that row with the new summary.
		PreferenceScreen ps = (PreferenceScreen)getPreference("pre_player_name");
		ps.setSummary(etp1.getText());
		((BaseAdapter)ps.getRootAdapter()).notifyDataSetChanged();

		// トランプ・カード設定
		ListPreference cardd = (ListPreference)getPreference("deck");
		cardd.setSummary(cardd.getEntry());
		cp = (CheckBoxPreference)getPreference("separate");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_separate_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_separate_disable));
		ListPreference cardl = (ListPreference)getPreference("card_deal");
		cardl.setSummary(cardl.getEntry());
		lp = (ListPreference)getPreference("wild_card");
		lp.setSummary(lp.getEntry());
		cp = (CheckBoxPreference)getPreference("wild_card_ace");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_wild_card_ace_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_wild_card_ace_disable));
		cp = (CheckBoxPreference)getPreference("discard_ace");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_discard_ace_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_discard_ace_disable));
		lp = (ListPreference)getPreference("blocked_game");
		lp.setSummary(lp.getEntry());
		lp = (ListPreference)getPreference("autosort");
		lp.setSummary(lp.getEntry());

		// 表示設定
		lp = (ListPreference)getPreference("animation");
		lp.setSummary(lp.getEntry());
		etp1 = (EditTextPreference)getPreference("animation_rate");
		// The animation rate is shown as a percentage, and the frame rate gets the fps suffix from
		// resources.
		etp1.setSummary(etp1.getText() + "%");
		etp2 = (EditTextPreference)getPreference("frame_rate");
		etp2.setSummary(etp2.getText() + getResources().getString(R.string.str_summary_fps));
		// Passing the stored value makes setAnimation see no change, so it only sets the rate
		// field's enabled state and never overwrites the rate.
		setAnimation(lp.getValue());
		ps = (PreferenceScreen)getPreference("pre_animation");
		ps.setSummary(lp.getEntry());
		((BaseAdapter)ps.getRootAdapter()).notifyDataSetChanged();
		
		lp = (ListPreference)getPreference("bg_color");
		lp.setSummary(lp.getEntry());
		etp1 = (EditTextPreference)getPreference("bg_color_red");
		etp1.setSummary(etp1.getText());
		etp2 = (EditTextPreference)getPreference("bg_color_green");
		etp2.setSummary(etp2.getText());
		EditTextPreference etp = (EditTextPreference)getPreference("bg_color_blue");
		etp.setSummary(etp.getText());
		ps = (PreferenceScreen)getPreference("pre_bg");
		ps.setSummary(lp.getEntry());
		((BaseAdapter)ps.getRootAdapter()).notifyDataSetChanged();
		// Same idea: with the stored option passed, preset RGB values are not rewritten, only the
		// fields' enabled state is set.
		setBackgroundColor(lp.getValue());
		// for API 11+ (Popup UI)
		PreferenceScreen ps2 = (PreferenceScreen)getPreference("pre_graphics");
		ps2.setSummary(lp.getEntry());
		((BaseAdapter)ps2.getRootAdapter()).notifyDataSetChanged();

		lp = (ListPreference)getPreference("button_position");
		lp.setSummary(lp.getEntry());
		ListPreference lp2 = (ListPreference)getPreference("button_size");
		lp2.setSummary(lp2.getEntry());
		ListPreference lp3 = (ListPreference)getPreference("button_image");
		lp3.setSummary(lp3.getEntry());
		setButton(lp.getValue());
		ps = (PreferenceScreen)getPreference("pre_button");
		// The button screen summary joins position and size, or shows the position alone when
		// buttons are disabled.
		ps.setSummary(getSummaryButton(lp, lp2));
		((BaseAdapter)ps.getRootAdapter()).notifyDataSetChanged();

		cp = (CheckBoxPreference)getPreference("confirm");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_confirm_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_confirm_disable));
		lp = (ListPreference)getPreference("control");
		lp.setSummary(lp.getEntry());
		lp = (ListPreference)getPreference("card_back");
		lp.setSummary(lp.getEntry());
		lp = (ListPreference)getPreference("card_face");
		lp.setSummary(lp.getEntry());
		lp = (ListPreference)getPreference("graphics_quality");
		lp.setSummary(lp.getEntry());

		cp = (CheckBoxPreference)getPreference("save");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_save_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_save_disable));
		lp = (ListPreference)getPreference("screen_orientation");
		lp.setSummary(lp.getEntry());
		lp = (ListPreference)getPreference("screen_size");
		lp.setSummary(lp.getEntry());
		cp = (CheckBoxPreference)getPreference("sound");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_sound_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_sound_disable));
		etp = (EditTextPreference)getPreference("sound_volume");
		etp.setSummary(etp.getText() + "%");
		// The sound screen summary mirrors the sound checkbox rather than the volume.
		ps = (PreferenceScreen)getPreference("pre_sound");
		if(cp.isChecked())
			ps.setSummary(getResources().getString(R.string.p_sound_enable));
		else
			ps.setSummary(getResources().getString(R.string.p_sound_disable));
		((BaseAdapter)ps.getRootAdapter()).notifyDataSetChanged();
		// Volume editing is enabled only while sound is on.
		setSound(cp.isChecked());
		cp = (CheckBoxPreference)getPreference("title_bar");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_title_bar_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_title_bar_disable));
		lp = (ListPreference)getPreference("theme");
		lp.setSummary(lp.getEntry());
		// for API 11+ (Popup UI)
		ps2 = (PreferenceScreen)getPreference("pre_display");
		ps2.setSummary(lp.getEntry());
		((BaseAdapter)ps2.getRootAdapter()).notifyDataSetChanged();

		cp = (CheckBoxPreference)getPreference("full_screen");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_full_screen_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_full_screen_disable));
		lp = (ListPreference)getPreference("zoom");
		lp.setSummary(lp.getEntry());
		etp1 = (EditTextPreference)getPreference("zoom_width");
		etp1.setSummary(etp1.getText() + "%");
		etp2 = (EditTextPreference)getPreference("zoom_height");
		etp2.setSummary(etp2.getText() + "%");
		cp = (CheckBoxPreference)getPreference("zoom_stretch");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_zoom_stretch_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_zoom_stretch_disable));
		ps = (PreferenceScreen)getPreference("pre_zoom");
		ps.setSummary(lp.getEntry());
		((BaseAdapter)ps.getRootAdapter()).notifyDataSetChanged();
		// Zoom width, height and stretch are enabled only for the custom zoom option.
		setZoom(lp.getValue());

		// ネットワーク通信設定
		cp = (CheckBoxPreference)getPreference("turning_on");
		if(cp.isChecked())
			cp.setSummary(getResources().getString(R.string.p_turning_on_enable));
		else
			cp.setSummary(getResources().getString(R.string.p_turning_on_disable));
		lp = (ListPreference)getPreference("discoverable");
		lp.setSummary(lp.getEntry());
		etp = (EditTextPreference)getPreference("port");
		etp.setSummary(etp.getText());
		etp = (EditTextPreference)getPreference("online_name");
		etp.setSummary(etp.getText());
		
		// GUI言語
		lp = (ListPreference)getPreference("language");
		lp.setSummary(lp.getEntry());
		
		// 対戦ログ
		String s = getLogTextString();
		PreferenceScreen logScreen = (PreferenceScreen)getPreference("log");
		logScreen.setSummary(s);
		etp = (EditTextPreference)getPreference("log_size");
		etp.setSummary(etp.getText());
		etp = (EditTextPreference)getPreference("replay_interval");
		etp.setSummary(etp.getText());

		// 統計表示
		int gameType = getGameTypeIDForStats();
		s = String.valueOf(stats.getTotal(gameType));
		String t = String.valueOf(stats.getWins(gameType));
		PreferenceScreen psc = (PreferenceScreen)getPreference("games_played");
		psc.setSummary(s);  // プレイしたゲーム数
		psc = (PreferenceScreen)getPreference("games_won");
		psc.setSummary(t + " (" + stats.getWinsRate(gameType) + "%)");  // 勝敗

		// invalidate
		getListView().invalidateViews();
	}

	/**
	 * With buttons disabled only the position label shows; otherwise position and size labels are
	 * joined by the delimiter resource, e.g. labels A and B with delimiter ", " give "A, B".
	 */
	String getSummaryButton(ListPreference lp1, ListPreference lp2) {
		// for "button_position" and "button_size"
		if(Integer.parseInt(lp1.getValue()) == GameSettings.BUTTON_POSITION_DISABLE)
			return (String)lp1.getEntry();
		String delimiter = getResources().getString(R.string.str_summary_delimiter);
		return (String)lp1.getEntry() + delimiter + (String)lp2.getEntry();
	}

	// 統計表示の為に game type を取得
	int getGameTypeIDForStats() {
		// Reads SharedPreferences directly with defaults from resources, so it does not depend on
		// the preference objects being loaded.
		int opponent = getIntegerPreference("opponent", R.string.pd_opponent);
		int ai_level = getIntegerPreference("ai_level", R.string.pd_ai_level);
		return stats.getGameTypeID(opponent, ai_level);
	}

	int getIntegerPreference(String key, int rid) {
		String s = getResources().getString(rid);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Values are stored as strings, as ListPreference saves them, so they are parsed here;
		// non-numeric text would throw NumberFormatException.
		return Integer.parseInt(sharedPref.getString(key, s));
	}

	boolean setAnimation(String x) {
		// アニメーションのスピードが変更された
		int lastValue = Integer.parseInt(x);
		EditTextPreference et = (EditTextPreference)getPreference("animation_rate");
		ListPreference lp = (ListPreference)getPreference("animation");
		// x is the new option while lp still holds the stored one during the change listener, so a
		// mismatch means a real change and the rate gets that option's preset, e.g. the slow
		// option sets 125 and the disabled option 0; the custom option keeps the current rate.
		if(lastValue != Integer.parseInt(lp.getValue())) {
			// アニメーションの度合いを更新する
			if(x.equals(String.valueOf(GameSettings.ANIMATION_VERY_SLOW)))
				et.setText(String.valueOf(150));
			else if(x.equals(String.valueOf(GameSettings.ANIMATION_SLOW)))
				et.setText(String.valueOf(125));
			else if(x.equals(String.valueOf(GameSettings.ANIMATION_MEDIUM)))
				et.setText(String.valueOf(100));
			else if(x.equals(String.valueOf(GameSettings.ANIMATION_FAST)))
				et.setText(String.valueOf(50));
			else if(x.equals(String.valueOf(GameSettings.ANIMATION_VERY_FAST)))
				et.setText(String.valueOf(25));
			else if(x.equals(String.valueOf(GameSettings.ANIMATION_DISABLE)))
				et.setText(String.valueOf(0));
			else if(x.equals(String.valueOf(GameSettings.ANIMATION_CUSTOM)))
				;  // 変更しない
		}

		// 手動設定の時だけ入力可能にする
		if(x.equals(String.valueOf(GameSettings.ANIMATION_CUSTOM)))
			et.setEnabled(true);
		else
			et.setEnabled(false);
		// Always accepts the change; only the custom option leaves the rate field enabled for
		// editing.
		return true;
	}

	boolean setBackgroundColor(String x) {
		// カードテーブルの背景色が変更された
		int lastValue = Integer.parseInt(x);
		EditTextPreference et_red = (EditTextPreference)getPreference("bg_color_red");
		EditTextPreference et_green = (EditTextPreference)getPreference("bg_color_green");
		EditTextPreference et_blue = (EditTextPreference)getPreference("bg_color_blue");

		// Values at or above BACKGROUND_IMAGE1 are checked first and lock the RGB fields; the
		// custom option unlocks them; any other preset falls to the last branch.
		if(lastValue >= GameSettings.BACKGROUND_IMAGE1) {
			// 色の変化
			et_red.setEnabled(false);
			et_green.setEnabled(false);
			et_blue.setEnabled(false);
		}
		else
		if(lastValue == GameSettings.BACKGROUND_CUSTOM) {
			// 色の設定
			et_red.setEnabled(true);
			et_green.setEnabled(true);
			et_blue.setEnabled(true);
		}
		else {
			// RGB値の更新
			ListPreference lp = (ListPreference)getPreference("bg_color");
			// RGB components are copied from BackgroundColor only when the preset differs from the
			// stored option, so setSummary's call with the stored value never overwrites the
			// fields.
			if(lastValue != Integer.parseInt(lp.getValue())) {
				// RGB値を更新する
				int r = BackgroundColor.getRed(lastValue);
				int g = BackgroundColor.getGreen(lastValue);
				int b = BackgroundColor.getBlue(lastValue);
				et_red.setText(String.valueOf(r));
				et_green.setText(String.valueOf(g));
				et_blue.setText(String.valueOf(b));
			}
			et_red.setEnabled(false);
			et_green.setEnabled(false);
			et_blue.setEnabled(false);
		}
		return true;
	}

	boolean setButton(String x) {
		// 操作パネルボタン配置が変更された
		ListPreference lp1 = (ListPreference)getPreference("button_size");
		ListPreference lp2 = (ListPreference)getPreference("button_image");
		// Size and image only apply while buttons are shown, so both are disabled for the disabled
		// position.
		if(x.equals(String.valueOf(GameSettings.BUTTON_POSITION_DISABLE))) {
			lp1.setEnabled(false);
			lp2.setEnabled(false);
		}
		else {
			lp1.setEnabled(true);
			lp2.setEnabled(true);
		}
		return true;
	}

	boolean setSound(boolean x) {
		// 効果音設定が変更された
		EditTextPreference etp = (EditTextPreference)getPreference("sound_volume");
		// The volume field follows the sound checkbox, enabled only when sound is on.
		if(x)
			etp.setEnabled(true);
		else
			etp.setEnabled(false);
		return true;
	}

	boolean setZoom(String x) {
		// ズーム設定が変更された
		EditTextPreference et1 = (EditTextPreference)getPreference("zoom_width");
		EditTextPreference et2 = (EditTextPreference)getPreference("zoom_height");
		CheckBoxPreference sp = (CheckBoxPreference)getPreference("zoom_stretch");

		// Any value other than these four options leaves the fields' enabled states as they were.
		if(x.equals(String.valueOf(GameSettings.ZOOM_DISABLE)) ||
		   x.equals(String.valueOf(GameSettings.ZOOM_STRETCH1)) ||
		   x.equals(String.valueOf(GameSettings.ZOOM_STRETCH2))) {
			et1.setEnabled(false);
			et2.setEnabled(false);
			sp.setEnabled(false);
		}
		else
		if(x.equals(String.valueOf(GameSettings.ZOOM_CUSTOM))) {
			et1.setEnabled(true);
			et2.setEnabled(true);
			sp.setEnabled(true);
		}
		return true;
	}

	boolean changeValue(Preference preference, Object newValue, boolean onlyNumber, boolean ignoreZero) {
		// 入力値が有効かどうかを返す
		String x = newValue.toString();
		// Blank or whitespace-only input is refused in both modes; with onlyNumber false nothing
		// else is checked.
		if(x == null || x.trim().equals(""))
			return false;  // blank value
		if(onlyNumber) {
			try {
				// Leading zeros are rejected before parsing, e.g. "007"; a lone "0" passes this
				// test and is refused below unless ignoreZero is set.
				if(x.length() >= 2 && x.startsWith("0"))
					return false;  // invalid value
				// Text such as "12a" or " 12", or a number beyond int range, throws
				// NumberFormatException and is rejected.
				int num = Integer.parseInt(x);
				// Negative input such as "-5" passes the leading-zero test and is rejected here.
				if(num < 0)
					return false;
				if(!ignoreZero && num == 0)
					return false;
			} catch(NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	boolean changeValueRange(Preference preference, Object newValue, int min, int max) {
		// 入力値が有効かどうかを返す (引数 min, max は値チェックの範囲)
		String x = newValue.toString();
		if(x == null || x.trim().equals(""))
			return false;  // blank value
		// The same leading-zero rule as changeValue, so "050" fails even when 50 is within range.
		if(x.length() >= 2 && x.startsWith("0"))
			return false;  // invalid value
		int num;
		try {
			// Non-numeric or overflowing text is refused before the bounds are read.
			num = Integer.parseInt(x);
		} catch(NumberFormatException e) {
			return false;  // out of range
		}
		// min and max are resource IDs, not values; their strings are parsed on each call and both
		// bounds are inclusive, e.g. with bounds 10 and 200, "200" passes and "5" fails.
		if(Integer.parseInt(getResources().getString(min)) > num)
			return false;
		if(Integer.parseInt(getResources().getString(max)) < num)
			return false;
		return true;
	}

	// reset settings
	void resetSettings() {
		((ListPreference)getPreference("opponent")).setValue(getDefaultStringValue(R.string.pd_opponent));
		((ListPreference)getPreference("ai_level")).setValue(getDefaultStringValue(R.string.pd_ai_level));

		((EditTextPreference)getPreference("player_name")).setText(getDefaultStringValue(R.string.pd_player_name));
		((EditTextPreference)getPreference("ai_name")).setText(getDefaultStringValue(R.string.pd_ai_name));
		((CheckBoxPreference)getPreference("showing_names")).setChecked(getDefaultBooleanValue(R.string.pd_showing_names));
		((EditTextPreference)getPreference("player_name_size")).setText(getDefaultStringValue(R.string.pd_player_name_size));

		((ListPreference)getPreference("deck")).setValue(getDefaultStringValue(R.string.pd_deck));
		((CheckBoxPreference)getPreference("separate")).setChecked(getDefaultBooleanValue(R.string.pd_separate));
		((ListPreference)getPreference("card_deal")).setValue(getDefaultStringValue(R.string.pd_card_deal));
		((ListPreference)getPreference("wild_card")).setValue(getDefaultStringValue(R.string.pd_wild_card));
		((CheckBoxPreference)getPreference("wild_card_ace")).setChecked(getDefaultBooleanValue(R.string.pd_wild_card_ace));
		((CheckBoxPreference)getPreference("discard_ace")).setChecked(getDefaultBooleanValue(R.string.pd_discard_ace));
		((ListPreference)getPreference("blocked_game")).setValue(getDefaultStringValue(R.string.pd_blocked_game));
		((ListPreference)getPreference("autosort")).setValue(getDefaultStringValue(R.string.pd_autosort));

		((ListPreference)getPreference("animation")).setValue(getDefaultStringValue(R.string.pd_animation));
		((EditTextPreference)getPreference("animation_rate")).setText(getDefaultStringValue(R.string.pd_animation_rate));
		((EditTextPreference)getPreference("frame_rate")).setText(getDefaultStringValue(R.string.pd_frame_rate));
		((ListPreference)getPreference("bg_color")).setValue(getDefaultStringValue(R.string.pd_bg_color));
		((EditTextPreference)getPreference("bg_color_red")).setText(getDefaultStringValue(R.string.pd_bg_color_red));
		((EditTextPreference)getPreference("bg_color_green")).setText(getDefaultStringValue(R.string.pd_bg_color_green));
		((EditTextPreference)getPreference("bg_color_blue")).setText(getDefaultStringValue(R.string.pd_bg_color_blue));
		((ListPreference)getPreference("button_position")).setValue(getDefaultStringValue(R.string.pd_button_position));
		((ListPreference)getPreference("button_size")).setValue(getDefaultStringValue(R.string.pd_button_size));
		((ListPreference)getPreference("button_image")).setValue(getDefaultStringValue(R.string.pd_button_image));
		((CheckBoxPreference)getPreference("confirm")).setChecked(getDefaultBooleanValue(R.string.pd_confirm));
		((ListPreference)getPreference("control")).setValue(getDefaultStringValue(R.string.pd_control));
		((ListPreference)getPreference("card_back")).setValue(getDefaultStringValue(R.string.pd_card_back));
		((ListPreference)getPreference("card_face")).setValue(getDefaultStringValue(R.string.pd_card_face));
		((ListPreference)getPreference("graphics_quality")).setValue(getDefaultStringValue(R.string.pd_graphics_quality));

		((CheckBoxPreference)getPreference("save")).setChecked(getDefaultBooleanValue(R.string.pd_save));
		((ListPreference)getPreference("screen_orientation")).setValue(getDefaultStringValue(R.string.pd_screen_orientation));
		((ListPreference)getPreference("screen_size")).setValue(getDefaultStringValue(R.string.pd_screen_size));
		((CheckBoxPreference)getPreference("sound")).setChecked(getDefaultBooleanValue(R.string.pd_sound));
		((EditTextPreference)getPreference("sound_volume")).setText(getDefaultStringValue(R.string.pd_sound_volume));
		((CheckBoxPreference)getPreference("title_bar")).setChecked(getDefaultBooleanValue(R.string.pd_title_bar));
		((ListPreference)getPreference("theme")).setValue(getDefaultStringValue(R.string.pd_theme));
		((CheckBoxPreference)getPreference("full_screen")).setChecked(getDefaultBooleanValue(R.string.pd_full_screen));
		((ListPreference)getPreference("zoom")).setValue(getDefaultStringValue(R.string.pd_zoom));
		((EditTextPreference)getPreference("zoom_width")).setText(getDefaultStringValue(R.string.pd_zoom_width));
		((EditTextPreference)getPreference("zoom_height")).setText(getDefaultStringValue(R.string.pd_zoom_height));
		((CheckBoxPreference)getPreference("zoom_stretch")).setChecked(getDefaultBooleanValue(R.string.pd_zoom_stretch));

		((CheckBoxPreference)getPreference("turning_on")).setChecked(getDefaultBooleanValue(R.string.pd_turning_on));
		((ListPreference)getPreference("discoverable")).setValue(getDefaultStringValue(R.string.pd_discoverable));
		((EditTextPreference)getPreference("port")).setText(getDefaultStringValue(R.string.pd_port));
		((EditTextPreference)getPreference("online_name")).setText(getDefaultStringValue(R.string.pd_online_name));
		((EditTextPreference)getPreference("log_size")).setText(getDefaultStringValue(R.string.pd_log_size));
		((EditTextPreference)getPreference("replay_interval")).setText(getDefaultStringValue(R.string.pd_replay_interval));
	}

	/**
	 * On API 11+ the fragment is found by the content container id, so calls belong after its
	 * onActivityCreated, once it is attached and its XML is loaded.
	 */
	Preference getPreference(String key) {
		// get preference object
	  if(Build.VERSION.SDK_INT < 11)
			return getPreferenceScreen().findPreference(key);
	  else {
			MyPreferenceFragment pf = (MyPreferenceFragment)getFragmentManager().findFragmentById(android.R.id.content);
			return pf.findPreference(key);
	  }
	}

	// get default value from string.xml
	String getDefaultStringValue(int resId) {
		// Defaults live in string resources and are read through the current resource
		// configuration.
		return getResources().getString(resId);
	}
	boolean getDefaultBooleanValue(int resId) {
		String s = getResources().getString(resId);
		// parseBoolean yields true only for "true" in any letter case; any other text gives false.
		return Boolean.parseBoolean(s);
	}

		// for API 11+ (Popup UI)
		public static class MyPreferenceFragment extends PreferenceFragment 
		implements OnSharedPreferenceChangeListener{
			/**
			 * Host activity set through setPreferences; all listener, summary and click work is
			 * delegated to it.
			 */
			Preferences pref;
	
			public void setPreferences(Preferences pref) {
				this.pref = pref;
			}
			
			@Override
			public void onCreate(Bundle savedInstanceState) {
				// Loads the same preference XML that the pre-11 path loads into the activity.
				super.onCreate(savedInstanceState);
				// The fragment is not retained across configuration changes, so it never keeps a
				// destroyed activity as pref; the activity replaces it with a new one in each onCreate.
				setRetainInstance(false);
				// Preferences
				addPreferencesFromResource(R.xml.preferences);
			}
	
			@Override
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);
				// pref is set only when the activity created this instance; without it wiring and
				// summaries are skipped here.
				if(pref == null)
					return;
				// Wiring happens here rather than in onCreate because getPreference finds this
				// fragment through the fragment manager, which needs it attached with its
				// preferences loaded.
				pref.setEventListener();
				pref.setSummary();
			}
	
			/**
			 * Any key change rebuilds all summaries in the host.
			 */
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// リスナー
			 	pref.setSummary();
			}
	
			/**
			 * Clicks go to the host's setPreferenceClickEvent, which opens the reset, log and
			 * statistics dialogs.
			 */
			@Override
			public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
				// リスナー
				return pref.setPreferenceClickEvent(preference);
			}
	
			@Override
			public void onResume() {
				super.onResume();
				// Registered while resumed and refreshed at once, so values changed while paused
				// show immediately.
				getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
			 	pref.setSummary();
			}
	
			@Override
			public void onPause() {
				super.onPause();
				// Unregistered to match onResume, so no summary rebuild runs while paused.
				getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
			}
	
			@Override
			public void onSaveInstanceState(Bundle outstate) {
				// Saves only the default fragment state; pref is not stored.
				super.onSaveInstanceState(outstate);
			}

	}
}

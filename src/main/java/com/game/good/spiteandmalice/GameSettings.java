/*
 * Loads game, display and connection options from the app's default shared preferences into
 * fields, falling back to defaults held in string resources, and exposes them through getters.
 * Most int options are small codes that match the constant groups declared at the top, and a few
 * getters turn a code into a count or a number of seconds. A second set of net fields holds the
 * rule options used for a match. setNetValue copies the local rules into them, single setters
 * overwrite them, and each getNet getter returns the net copy when netFlg is set or the opponent
 * is not OPPONENT_AI, otherwise the local value. load must run before the getters return stored
 * values; until then fields keep Java defaults of zero, false and null.
 */
package com.game.good.spiteandmalice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Implements Cloneable so clone can hand out a shallow copy of every option at once.
 */
public class GameSettings implements Cloneable {
	/**
	 * Opponent codes are compared with the opponent field; the net getters test only OPPONENT_AI,
	 * so every other code is treated as needing the net copy of the rules.
	 */
	static final int OPPONENT_AI                      = 1;
	static final int OPPONENT_BLUETOOTH               = 2;
	static final int OPPONENT_TCPIP                   = 3;
	static final int OPPONENT_ONLINE_PRIVATE          = 4;
	static final int OPPONENT_ONLINE_PUBLIC           = 5;

	/**
	 * Deck codes are one less than the deck count they stand for; getNetDeckValue turns DECK_2 (1)
	 * into 2 up to DECK_6 (5) into 6.
	 */
	static final int DECK_2              = 1;
	static final int DECK_3              = 2;
	static final int DECK_4              = 3;
	static final int DECK_5              = 4;
	static final int DECK_6              = 5;

	/**
	 * These codes run opposite to the count: getNetCardDealValue maps CARD_DEAL_26 (1) to 26 and
	 * CARD_DEAL_13 (3) to 13.
	 */
	static final int CARD_DEAL_13        = 3;
	static final int CARD_DEAL_20        = 2;
	static final int CARD_DEAL_26        = 1;

	static final int WILD_CARD_KINGS     = 1;
	static final int WILD_CARD_JOKERS    = 2;
	static final int WILD_CARD_DISABLE   = 3;

	static final int BLOCKED_GAME_RESHUFFLE = 1;
	static final int BLOCKED_GAME_GAMEEND   = 2;

	static final int ANIMATION_VERY_SLOW = 10;
	static final int ANIMATION_SLOW      = 20;
	static final int ANIMATION_MEDIUM    = 30;
	static final int ANIMATION_FAST      = 40;
	static final int ANIMATION_VERY_FAST = 50;
	static final int ANIMATION_DISABLE   = 60;
	static final int ANIMATION_CUSTOM    = 70;

	static final int BACKGROUND_DEFAULT  = 1;
	static final int BACKGROUND_CUSTOM   = 34;
	static final int BACKGROUND_IMAGE1   = 100;
	static final int BACKGROUND_IMAGE2   = 101;
	static final int BACKGROUND_IMAGE3   = 102;
	static final int BACKGROUND_IMAGE4   = 103;
	static final int BACKGROUND_IMAGE5   = 104;
	static final int BACKGROUND_IMAGE6   = 105;
	static final int BACKGROUND_IMAGE7   = 106;
	static final int BACKGROUND_IMAGE8   = 107;
	static final int BACKGROUND_IMAGE9   = 108;
	static final int BACKGROUND_IMAGE10  = 109;

	static final int BUTTON_POSITION_TOP  = 1;
	static final int BUTTON_POSITION_BOTTOM  = 2;
	static final int BUTTON_POSITION_DISABLE  = 3;
	static final int BUTTON_SIZE_SMALL  = 1;
	static final int BUTTON_SIZE_LARGE  = 2;
	static final int BUTTON_IMAGE1  = 1;
	static final int BUTTON_IMAGE2  = 2;

	static final int CONTROL_TAP1  = 10;
	static final int CONTROL_TAP2  = 20;
	static final int CONTROL_TAP_AND_DRAG  = 30;

	static final int CARD_BACK_IMAGE1         = 1;
	static final int CARD_BACK_IMAGE2         = 2;
	static final int CARD_BACK_IMAGE3         = 3;
	static final int CARD_BACK_IMAGE4         = 4;
	static final int CARD_BACK_IMAGE5         = 5;
	static final int CARD_BACK_IMAGE6         = 6;
	static final int CARD_BACK_IMAGE7         = 7;
	static final int CARD_BACK_IMAGE8         = 8;
	static final int CARD_BACK_IMAGE9         = 9;
	static final int CARD_BACK_IMAGE10         = 10;
	static final int CARD_BACK_IMAGE11         = 11;
	static final int CARD_BACK_IMAGE12         = 12;
	static final int CARD_BACK_IMAGE13         = 13;
	static final int CARD_BACK_IMAGE14         = 14;
	static final int CARD_BACK_IMAGE15         = 15;
	static final int CARD_BACK_IMAGE16         = 16;

	static final int CARD_FACE_IMAGE1         = 1;
	static final int CARD_FACE_IMAGE2         = 3;
	static final int CARD_FACE_IMAGE3         = 2;
	static final int CARD_FACE_IMAGE4         = 4;
	static final int CARD_FACE_IMAGE5         = 5;
	static final int CARD_FACE_IMAGE6         = 6;
	static final int CARD_FACE_IMAGE7         = 7;

	static final int GRAPHICS_QUALITY_HIGH  = 1;
	static final int GRAPHICS_QUALITY_LOW  = 2;

	static final int SCREEN_AUTO = 1;
	static final int SCREEN_PORTRAIT1 = 2;
	static final int SCREEN_LANDSCAPE1 = 3;
	static final int SCREEN_PORTRAIT2 = 4;
	static final int SCREEN_LANDSCAPE2 = 5;

	static final int SCREEN_SIZE_AUTO_LAYOUT = 1;
	static final int SCREEN_SIZE_AUTO_LAYOUT_2 = 3;
	static final int SCREEN_SIZE_AUTO_DISPLAY = 2;

	static final int SORT_DESCENDING_ORDER = 1;
	static final int SORT_ASCENDING_ORDER = 2;
	static final int SORT_DISABLE = 3;

	static final int THEME_DEFAULT = 1;
	static final int THEME_DEFAULT_LIGHT = 2;
	static final int THEME_DEFAULT_DAYNIGHT = 3;
	static final int THEME_BASE = 4;
	static final int THEME_HOLO = 5;
	static final int THEME_HOLO_LIGHT = 6;
	static final int THEME_MATERIAL = 7;
	static final int THEME_MATERIAL_LIGHT = 8;

	static final int ZOOM_STRETCH1 = 1;
	static final int ZOOM_STRETCH2 = 2;
	static final int ZOOM_DISABLE = 3;
	static final int ZOOM_CUSTOM = 4;

	/**
	 * getDiscoverableDuration maps these codes to seconds; DISCOVERABLE_DISABLE (5) matches no
	 * case and yields 0.
	 */
	static final int DISCOVERABLE_120 = 1;
	static final int DISCOVERABLE_180 = 2;
	static final int DISCOVERABLE_240 = 3;
	static final int DISCOVERABLE_300 = 4;
	static final int DISCOVERABLE_DISABLE = 5;

	static final String APPLICATIN_NAME = "spite and malice";
	static final String APPLICATIN_NAME_2 = "spite_and_malice";
	static final String NET_PROTOCOL_VERSION = "1.126";

	static final int LANGUAGE_AUTO = 1;
	static final int LANGUAGE_DEFAULT = 2;
	static final int LANGUAGE_JAPANESE = 3;

	static final String ONLINE_START_HOST = "game-server.example";
	static final int    ONLINE_START_PORT = 14438;
	static final String ONLINE_GAME_NAME = "spite and malice";
	static final int ONLINE_NOTIFY_INTERVAL = 15;

	static final int AI_LEVEL_1 = 1;
	static final int AI_LEVEL_2 = 2;
	static final int AI_LEVEL_3 = 3;
	static final int AI_LEVEL_0 = 5;
	static final int AI_LEVEL_X = 4;

	/**
	 * Filled by load from the preference keys named there; each int holds one of the codes above
	 * rather than a count.
	 */
	int opponent;
	int aiLevel;
	String playerName;
	String aiName;
	boolean showingNames;
	int playerNameSize;
	int deck;
	boolean separate;
	int cardDeal;
	int wildCard;
	boolean wildCardAce;
	boolean discardAce;
	int blockedGame;
	int autoSort;
	int animation;
	int animationRate;
	int frameRate;
	int bgColor;
	int bgColorRed;
	int bgColorGreen;
	int bgColorBlue;
	int buttonPosition;
	int buttonSize;
	int buttonImage;
	boolean confirm;
	int control;
	int cardBack;
	int cardFace;
	int graphicsQuality;
	boolean save;
	int screenOrientation;
	int screenSize;
	boolean sound;
	int soundVolume;
	boolean titleBar;
	int theme;
	boolean fullScreen;
	int zoom;
	int zoomWidth;
	int zoomHeight;
	boolean zoomStretch;
	boolean turningOn;
	int discoverable;
	int port;
	String onlineName;
	int logSize;
	int replayInterval;
	int language;
	
	/**
	 * Rule values for a match, chosen over the local rule fields by the getNet getters whenever
	 * netFlg is true or the opponent is not the AI.
	 */
	boolean netFlg;
	int netDeck;
	boolean netSeparate;
	int netCardDeal;
	int netWildCard;
	boolean netWildCardAce;
	boolean netDiscardAce;
	int netBlockedGame;

	/**
	 * Used on every preference read, so it must be non-null before load or any
	 * getIntegerPreference, getBooleanPreference or getStringPreference call.
	 */
	Context context;
	public GameSettings(Context context) {
		this.context = context;
		// Starting false means the net getters follow the opponent setting alone until
		// setNetFlg(true) is called.
		netFlg = false;
	}
	public void setNetFlg(boolean flg) {
		netFlg = flg;
	}
	/**
	 * The copy is shallow: the String fields and the Context are shared with the original. Because
	 * the class implements Cloneable, super.clone does not throw here, and the null branch only
	 * satisfies the checked exception.
	 */
	public GameSettings clone() {
		GameSettings obj;
		try {
			obj = (GameSettings) super.clone();
		} catch (CloneNotSupportedException e) {
			obj = null;
		}
		return obj;
	}

	/**
	 * Reads every option in turn. A stored integer option that does not parse makes
	 * Integer.parseInt throw, which stops load partway and leaves the later fields at their old
	 * values. The net fields are not touched, so call setNetValue afterwards to seed them from the
	 * loaded rules.
	 */
	public void load() {
		opponent = getIntegerPreference("opponent",R.string.pd_opponent);
		aiLevel = getIntegerPreference("ai_level",R.string.pd_ai_level);
		playerName = getStringPreference("player_name",R.string.pd_player_name);
		aiName = getStringPreference("ai_name",R.string.pd_ai_name);
		showingNames = getBooleanPreference("showing_names",R.string.pd_showing_names);
		playerNameSize = getIntegerPreference("player_name_size",R.string.pd_player_name_size);
		deck = getIntegerPreference("deck",R.string.pd_deck);
		separate = getBooleanPreference("separate",R.string.pd_separate);
		cardDeal = getIntegerPreference("card_deal",R.string.pd_card_deal);
		wildCard = getIntegerPreference("wild_card",R.string.pd_wild_card);
		wildCardAce = getBooleanPreference("wild_card_ace",R.string.pd_wild_card_ace);
		discardAce = getBooleanPreference("discard_ace",R.string.pd_discard_ace);
		blockedGame = getIntegerPreference("blocked_game",R.string.pd_blocked_game);
		autoSort = getIntegerPreference("autosort",R.string.pd_autosort);
		animation = getIntegerPreference("animation",R.string.pd_animation);
		animationRate = getIntegerPreference("animation_rate",R.string.pd_animation_rate);
		frameRate = getIntegerPreference("frame_rate",R.string.pd_frame_rate);
		bgColor = getIntegerPreference("bg_color",R.string.pd_bg_color);
		bgColorRed = getIntegerPreference("bg_color_red",R.string.pd_bg_color_red);
		bgColorGreen = getIntegerPreference("bg_color_green",R.string.pd_bg_color_green);
		bgColorBlue = getIntegerPreference("bg_color_blue",R.string.pd_bg_color_blue);
		buttonPosition = getIntegerPreference("button_position",R.string.pd_button_position);
		buttonSize = getIntegerPreference("button_size",R.string.pd_button_size);
		buttonImage = getIntegerPreference("button_image",R.string.pd_button_image);
		confirm = getBooleanPreference("confirm",R.string.pd_confirm);
		control = getIntegerPreference("control",R.string.pd_control);
		cardBack = getIntegerPreference("card_back",R.string.pd_card_back);
		cardFace = getIntegerPreference("card_face",R.string.pd_card_face);
		graphicsQuality = getIntegerPreference("graphics_quality",R.string.pd_graphics_quality);
		save = getBooleanPreference("save",R.string.pd_save);
		screenOrientation = getIntegerPreference("screen_orientation",R.string.pd_screen_orientation);
		screenSize = getIntegerPreference("screen_size",R.string.pd_screen_size);
		sound = getBooleanPreference("sound",R.string.pd_sound);
		soundVolume = getIntegerPreference("sound_volume",R.string.pd_sound_volume);
		titleBar = getBooleanPreference("title_bar",R.string.pd_title_bar);
		theme = getIntegerPreference("theme",R.string.pd_theme);
		fullScreen = getBooleanPreference("full_screen",R.string.pd_full_screen);
		zoom = getIntegerPreference("zoom",R.string.pd_zoom);
		zoomWidth = getIntegerPreference("zoom_width",R.string.pd_zoom_width);
		zoomHeight = getIntegerPreference("zoom_height",R.string.pd_zoom_height);
		zoomStretch = getBooleanPreference("zoom_stretch",R.string.pd_zoom_stretch);
		turningOn = getBooleanPreference("turning_on",R.string.pd_turning_on);
		discoverable = getIntegerPreference("discoverable",R.string.pd_discoverable);
		port = getIntegerPreference("port",R.string.pd_port);
		onlineName = getStringPreference("online_name",R.string.pd_online_name);
		logSize = getIntegerPreference("log_size",R.string.pd_log_size);
		replayInterval = getIntegerPreference("replay_interval",R.string.pd_replay_interval);
		language = getIntegerPreference("language",R.string.pd_language);
	}
	/**
	 * Copies the seven rule fields into the net set; if called before load, it copies zeros and
	 * false.
	 */
	public void setNetValue() {
		netDeck=deck;
		netSeparate=separate;
		netCardDeal=cardDeal;
		netWildCard=wildCard;
		netWildCardAce=wildCardAce;
		netDiscardAce=discardAce;
		netBlockedGame=blockedGame;
	}
	/**
	 * Integer options are kept as strings, so both the stored value and the resource default are
	 * parsed. For example, if "deck" is absent and the resource held "1", the result is 1, which
	 * is DECK_2. A non-numeric string throws NumberFormatException.
	 */
	int getIntegerPreference(String key, int resource){
		String initial = context.getResources().getString(resource);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return Integer.parseInt(prefs.getString(key, initial));
	}
	/**
	 * Boolean.parseBoolean gives true only for "true", ignoring case; any other resource text
	 * makes the default false.
	 */
	boolean getBooleanPreference(String key, int resource){
		String s = context.getResources().getString(resource);
		boolean initial = Boolean.parseBoolean(s);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(key, initial);
	}
	/**
	 * The resource string serves as the default when the key is absent.
	 */
	String getStringPreference(String key, int resource){
		String initial = context.getResources().getString(resource);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(key, initial);
	}
	/**
	 * Getters return the raw field as last loaded; codes are not translated here.
	 */
	public int getOpponent() {
		return opponent;
	}
	public int getAILevel() {
		return aiLevel;
	}
	public String getPlayerName() {
		return playerName;
	}
	public String getAIName() {
		return aiName;
	}
	public boolean getShowingNames() {
		return showingNames;
	}
	public int getPlayerNameSize() {
		return playerNameSize;
	}
	public int getDeck() {
		return deck;
	}
	public boolean getSeparate() {
		return separate;
	}
	public int getCardDeal() {
		return cardDeal;
	}
	public int getWildCard() {
		return wildCard;
	}
	public boolean getWildCardAce() {
		return wildCardAce;
	}
	public boolean getDiscardAce() {
		return discardAce;
	}
	public int getBlockedGame() {
		return blockedGame;
	}
	public int getAutoSort() {
		return autoSort;
	}
	public int getAnimation() {
		return animation;
	}
	public int getAnimationRate() {
		return animationRate;
	}
	public int getFrameRate() {
		return frameRate;
	}
	public int getBackgroundColor() {
		return bgColor;
	}
	public int getBackgroundColorRed() {
		return bgColorRed;
	}
	public int getBackgroundColorGreen() {
		return bgColorGreen;
	}
	public int getBackgroundColorBlue() {
		return bgColorBlue;
	}
	public int getButtonPosition() {
		return buttonPosition;
	}
	public int getButtonSize() {
		return buttonSize;
	}
	public int getButtonImage() {
		return buttonImage;
	}
	public boolean getConfirm() {
		return confirm;
	}
	public int getControl() {
		return control;
	}
	public int getCardBack() {
		return cardBack;
	}
	public int getCardFace() {
		return cardFace;
	}
	public int getGraphicsQuality() {
		return graphicsQuality;
	}
	public boolean getSave() {
		return save;
	}
	public int getScreenOrientation() {
		return screenOrientation;
	}
	public int getScreenSize() {
		return screenSize;
	}
	public boolean getSound() {
		return sound;
	}
	public int getSoundVolume() {
		return soundVolume;
	}
	public boolean getTitleBar() {
		return titleBar;
	}
	public int getTheme() {
		return theme;
	}
	public boolean getFullScreen() {
		return fullScreen;
	}
	public int getZoom() {
		return zoom;
	}
	public int getZoomWidth() {
		return zoomWidth;
	}
	public int getZoomHeight() {
		return zoomHeight;
	}
	public boolean getZoomStretch() {
		return zoomStretch;
	}
	public boolean getTurningOn() {
		return turningOn;
	}
	public int getDiscoverable() {
		return discoverable;
	}
	/**
	 * Turns the stored code into seconds, for example DISCOVERABLE_180 (2) gives 180.
	 * DISCOVERABLE_DISABLE and any unknown code fall through to 0.
	 */
	public int getDiscoverableDuration() {
		switch (discoverable) {
		case DISCOVERABLE_120: return 120;
		case DISCOVERABLE_180: return 180;
		case DISCOVERABLE_240: return 240;
		case DISCOVERABLE_300: return 300;
		}
		return 0;
	}
	public int getPort() {
		return port;
	}
	public String getOnlineName() {
		// A null name is returned as an empty string, so callers can use the result without a null
		// check.
		return onlineName == null ? "" : onlineName;
	}
	/**
	 * Changes only the in-memory value; nothing is written to preferences, so the next load
	 * replaces it with the stored "online_name".
	 */
	public void setOnlineName(String onlineName) {
		this.onlineName = onlineName;
	}
	public int getLogSize() {
		return logSize;
	}
	public int getReplayInterval() {
		return replayInterval;
	}
	public int getLanguage() {
		return language;
	}
	/**
	 * Each net setter replaces one rule; the new value is seen through the matching getNet getter
	 * only when netFlg is true or the opponent is not OPPONENT_AI.
	 */
	public void setNetDeck(int i) {
		netDeck = i;
	}
	public void setNetSeparate(boolean b) {
		netSeparate = b;
	}
	public void setNetCardDeal(int i) {
		netCardDeal = i;
	}
	public void setNetWildCard(int i) {
		netWildCard = i;
	}
	public void setNetWildCardAce(boolean b) {
		netWildCardAce = b;
	}
	public void setNetDiscardAce(boolean b) {
		netDiscardAce = b;
	}
    public void setNetBlockedGame(int i) {
    	netBlockedGame = i;
    }
	/**
	 * Picks the source of the rule. With opponent OPPONENT_BLUETOOTH (2) and netFlg false, the net
	 * copy is still returned; with opponent OPPONENT_AI (1) and netFlg false, the local deck is
	 * returned.
	 */
	public int getNetDeck() {
		if(netFlg||opponent!=OPPONENT_AI) return netDeck;
		else return deck;
	}
	/**
	 * Translates the chosen deck code into a count, for example DECK_4 (3) gives 4; an unknown
	 * code, including 0 from an unset net field, gives 0.
	 */
	public int getNetDeckValue() {
		switch (getNetDeck()) {
		case DECK_2: return 2;
		case DECK_3: return 3;
		case DECK_4: return 4;
		case DECK_5: return 5;
		case DECK_6: return 6;
		}
		return 0;
	}
	/**
	 * Same source rule as getNetDeck, applied to the separate flag.
	 */
	public boolean getNetSeparate() {
		if(netFlg||opponent!=OPPONENT_AI) return netSeparate;
		else return separate;
	}
	/**
	 * Same source rule as getNetDeck; the result is a CARD_DEAL code, not a count.
	 */
	public int getNetCardDeal() {
		if(netFlg||opponent!=OPPONENT_AI) return netCardDeal;
		else return cardDeal;
	}
	/**
	 * Translates the chosen code into a count, for example CARD_DEAL_20 (2) gives 20; any other
	 * code gives 0.
	 */
	public int getNetCardDealValue() {
		switch (getNetCardDeal()) {
		case CARD_DEAL_26: return 26;
		case CARD_DEAL_20: return 20;
		case CARD_DEAL_13: return 13;
		}
		return 0;
	}
	/**
	 * Same source rule; the result is one of the WILD_CARD codes.
	 */
	public int getNetWildCard() {
		if(netFlg||opponent!=OPPONENT_AI) return netWildCard;
		else return wildCard;
	}
	/**
	 * Same source rule, applied to the wild-card-ace flag.
	 */
	public boolean getNetWildCardAce() {
		if(netFlg||opponent!=OPPONENT_AI) return netWildCardAce;
		else return wildCardAce;
	}
	/**
	 * Same source rule, applied to the discard-ace flag.
	 */
	public boolean getNetDiscardAce() {
		if(netFlg||opponent!=OPPONENT_AI) return netDiscardAce;
		else return discardAce;
	}
    /**
     * Same source rule; the result is BLOCKED_GAME_RESHUFFLE or BLOCKED_GAME_GAMEEND when a valid
     * code was loaded or set.
     */
    public int getNetBlockedGame() {
    	if(netFlg||opponent!=OPPONENT_AI) return netBlockedGame;
    	else return blockedGame;
    }
}

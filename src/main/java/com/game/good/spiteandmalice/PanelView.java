/*
 * Runs the board for a two-player card game with shared centre piles and, per player, a goal pile,
 * discard piles and a hand. It lays the piles out for either orientation, turns taps and drags
 * into moves, and plays each move as a chain of animation steps. A click handler checks the move,
 * writes it to the log (and to the network peer on the player's own turn), sets the motion fields
 * and calls a setAnimation method. When the animation finishes, process() hands control to the
 * matching exitAnimation method. That method commits the cards to main.engine's layout, advances
 * motionSeq, and then either starts the next step or moves to the next phase. Replay mode reads
 * the log back in exactly the order it was written, and the network handshake and move messages
 * are plain text strings.
 */
package com.game.good.spiteandmalice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.good.common.Common;

import java.io.IOException;

/**
 * Extends GeneralPanelView and overrides its hooks. Fields used here but not declared, such as
 * state, nextState, netFlg, anmManager, the mMove/mFlip motion objects, bmpCard and cardWidth,
 * come from that base class. All board state lives in main.engine.layout; this class keeps only
 * selection, drag and animation bookkeeping.
 */
public class PanelView extends GeneralPanelView {

	/**
	 * Each index is the position of an item in the list built by clickOpponents, so this order
	 * must match the items array exactly. NONE (-1) means no item is checked, and the dialog's OK
	 * handler treats it as "keep the current network opponent".
	 */
	public static final int OPPONENT_INDEX_AI_LEVEL_0 = 0;
	public static final int OPPONENT_INDEX_AI_LEVEL_1 = 1;
	public static final int OPPONENT_INDEX_AI_LEVEL_2 = 2;
	public static final int OPPONENT_INDEX_AI_LEVEL_3 = 3;
	public static final int OPPONENT_INDEX_AI_LEVEL_X = 4;
	public static final int OPPONENT_INDEX_BLUETOOTH = 5;
	public static final int OPPONENT_INDEX_TCPIP = 6;
	public static final int OPPONENT_INDEX_ONLINE_PRIVATE = 7;
	public static final int OPPONENT_INDEX_ONLINE_PUBLIC = 8;
	public static final int OPPONENT_INDEX_NONE = -1;
	
	/**
	 * Passed to Common.encrypt and Common.decrypt for every network payload that carries cards:
	 * the layout, the goal piles, the waste pile, the pile and resume data. The receiving side
	 * decrypts with the same constant, so both builds must share it.
	 */
	static final String ENCRYPT_KEY = "&*+*$'.#!,($)*+*-";
	
	public static final long TIME_WAIT = 1000L;

	/**
	 * Motion types given to setMotionMoveAll, setMotionFlip and the other motion setters.
	 * drawCardWithoutRatio moves a card that is still in the layout to its animated position only
	 * when the running motion has type ANIMATION_ACTION_TO. The sort steps use TO because the
	 * sorted cards remain in handS while they slide.
	 */
	public static final int ANIMATION_ACTION_FLIP = 0;
	public static final int ANIMATION_ACTION_FROM = 1;
	public static final int ANIMATION_ACTION_TO = 2;
	
	/**
	 * Animation categories passed to anmManager.init. process() switches on the current category
	 * to pick the exitAnimation handler, so every setAnimation method must init with its own
	 * category. Otherwise the wrong exit step runs when the animation ends.
	 */
	public static final int AC_SEPARATE = 1;
	public static final int AC_CUT = 2;
	public static final int AC_DEAL = 3;
	public static final int AC_PLAY = 4;
	public static final int AC_DRAW = 5;
	public static final int AC_SLIDE_WASTE = 6;
	public static final int AC_SLIDE_PILE = 7;
	public static final int AC_RESHUFFLE = 8;
	
	/**
	 * Caps how many cards of a stack are drawn and how many are animated in bulk moves. For
	 * example, a pile of 20 cards draws only indices 14 to 19. The bulk moves animate at most 6
	 * cards while motionCard still carries the whole set, and the exit handler pushes that whole
	 * set.
	 */
	static final int MAX_DRAW_PILE = 6;
	
	/**
	 * Chooses where drawCardCounter places the digits. UP uses the negative offset
	 * posCountCardUpY, above the pile. DOWN uses posCountCardDownY, below the pile. NONE skips the
	 * counter.
	 */
	public static final int SHOW_COUNT_NONE = 0;
	public static final int SHOW_COUNT_UP = 1;
	public static final int SHOW_COUNT_DOWN = 2;
	
	/**
	 * Design coordinates for the board. initComponentPos fills them for the current orientation
	 * and rescales them when the size is not SIZE_100. Drawing code then applies the display
	 * ratio, either through getMulRatioX/Y or through main.drawBitmap and main.setPosition.
	 */
	int posHandSY;
	int posHandNY;
	int posCenterX;
	int posCenterY;
	int posDiscardPileSX;
	int posDiscardPileSY;
	int posDiscardPileNX;
	int posDiscardPileNY;
	int posDiscardPileMarginY1;
	int posDiscardPileMarginY2;
	int posPileMarginX;
	int posPileX;
	int posPileY;
	int posWastePileX;
	int posWastePileY;
	int posGoalPileSX;
	int posGoalPileSY;
	int posGoalPileNX;
	int posGoalPileNY;

	/**
	 * Spots beside each goal pile where the cut animation moves the compared cards. They are read
	 * by getBitmapAreaPileMoveS and getBitmapAreaPileMoveN.
	 */
	int posPileMoveXS;
	int posPileMoveYS;
	int posPileMoveXN;
	int posPileMoveYN;
	
	/**
	 * Digit offsets relative to the pile position. A one-digit count uses posCountCard1X. A
	 * two-digit count puts the tens digit at posCountCard21X and the units digit at
	 * posCountCard22X.
	 */
	int posCountCardUpY;
	int posCountCardDownY;
	int posCountCard1X;
	int posCountCard21X;
	int posCountCard22X;
	
	int posBtn1X;
	int posBtn1Y;
	
	/**
	 * Frame and overlay images. bmpCard2A and bmpCard2 are drawn as the empty-slot frame under
	 * centre piles, bmpCard3 is the selection overlay, and bmpScoreNum holds digit images indexed
	 * 0 to 9 for the pile counters.
	 */
	DrawBitmap bmpCard2;
	DrawBitmap bmpCard2A;
	DrawBitmap bmpCard3;
	DrawBitmap bmpBtn1;
	DrawBitmap bmpBtnDeal;
	DrawBitmap bmpBtnReplay;
	DrawBitmap[] bmpScoreNum = new DrawBitmap[10];
	
	DrawBitmap bmpIconRematch;
	DrawBitmap bmpIconRematchCancel;
	DrawBitmap bmpIconDisconnect;
	DrawBitmap bmpIconWarning;
	
	/**
	 * Hit-test areas. Each draw method moves them with setPosition every frame, so containsPos
	 * always matches what is on screen. Each bmpAreaDiscardPile row holds one area per visible
	 * card slot; its length is fixed in initComponent from initComponentDiscardPileSize.
	 */
	DrawBitmap[] bmpAreaHandS = new DrawBitmap[GameEngine.CARD_HAND_COUNT];
	DrawBitmap[] bmpAreaHandN = new DrawBitmap[GameEngine.CARD_HAND_COUNT];
	DrawBitmap[] bmpAreaCenterPile = new DrawBitmap[GameEngine.CENTER_PILE_COUNT];
	DrawBitmap[][] bmpAreaDiscardPileS = new DrawBitmap[GameEngine.DISCARD_PILE_COUNT][];
	DrawBitmap[][] bmpAreaDiscardPileN = new DrawBitmap[GameEngine.DISCARD_PILE_COUNT][];
	DrawBitmap bmpAreaGoalPileS;
	DrawBitmap bmpAreaGoalPileN;
	DrawBitmap bmpAreaPile;
	DrawBitmap bmpAreaWastePile;
	DrawBitmap bmpAreaBtn;
	
	/**
	 * The full set of cards taken out of the layout for the current multi-step animation. The exit
	 * handler pushes every entry back into its destination, even when only the first MAX_DRAW_PILE
	 * cards were animated.
	 */
	Card[] motionCard;
	
	/**
	 * Describe the pending play. clickCenter and clickDiscard set them before setAnimationPlay,
	 * and they are read across all three play steps. motionIndex holds the centre pile being
	 * cleared during the slide-to-waste steps, or -1 when none is full.
	 */
	int motionTypeFrom;
	int motionIndexFrom;
	int motionTypeTo;
	int motionIndexTo;
	int motionIndex;
	/**
	 * The step counter inside the current animation category. Every click method resets it to 0
	 * before calling its setAnimation method. Each exitAnimation method increments it or jumps it,
	 * for example to 5 in the cut once the turn is decided.
	 */
	int motionSeq;
	
	/**
	 * The tap selection. Type and index record where the card came from so that a later tap on a
	 * target can call clickCenter or clickDiscard with them. initSelectedCard clears only
	 * selectedCard, so callers test selectedCard before using the other two.
	 */
	Card selectedCard;
	int selectedType;
	int selectedIndex;
	
	/**
	 * The card under the finger in drag control. dragCardIndex is the hand slot the drag started
	 * from; a drop on another slot reorders the hand from that slot.
	 */
	Card dragCard;
	int dragCardIndex;
	
	/**
	 * Set when a card is played from the goal pile and cleared at the start of a game and at each
	 * reshuffle. checkReshuffle allows a reshuffle of an exhausted pile only while it is true.
	 */
	boolean checkGoalPile = false;
	
	/**
	 * dragDiffX/Y are the touch offset inside the card, fixed when the drag starts.
	 * dragMoveDiffX/Y are the card's top-left corner to draw, recomputed on every move event.
	 */
	int dragDiffX;
	int dragDiffY;
	int dragMoveDiffX;
	int dragMoveDiffY;

	/**
	 * isShowingDialog is true from runDialogThread until the score dialog's close button runs.
	 * msgDialog holds that dialog; initFlg nulls it, and the close handler does nothing when it is
	 * null.
	 */
	boolean isShowingDialog;
	AlertDialog msgDialog;

	/**
	 * Set true by netWriteSettings on the server side and false by netReadSettings on the client
	 * side. isSaved lets a network game be kept only when this is true.
	 */
	boolean netSaveFlg = false;
	
	/**
	 * netDealer is NOPLAYER until the handshake fixes it: PLAYERS on the server and PLAYERN on the
	 * client. netInitStage counts handshake steps; netServer and netClient advance it one step per
	 * call.
	 */
	int netDealer;
	int netInitStage;
	String netResumingData;
	String netPlayerNameS;
	String netPlayerNameN;
	
	/**
	 * netOnlineState holds the connection-status codes that drawNetOnlineState turns into a
	 * warning icon or a disconnect icon. netOnlineStateRematch holds the rematch codes 4, 5 and 6.
	 * doNetOnlineChangeState routes each incoming code to one of the two fields.
	 */
	int netOnlineState;
	int netOnlineStateRematch;
	boolean netOnlineRematch;
	
	GameStatsData statsData = new GameStatsData();
	
	/**
	 * When true, the next nextCheckpoint call skips replayData.next(). setReplayData sets it after
	 * jumping to a checkpoint so that the index is not advanced twice.
	 */
	boolean replayNextCancelFlg;
	ReplayData replayData;

	/**
	 * Computed once in initComponent, and landscape only. When true, the centre piles are drawn
	 * centred over the hand, and getPosXHand measures the hand from the waste pile instead of the
	 * pile.
	 */
	boolean pileCentering = false;
	
	/**
	 * opponentsIndex is the item tapped in the opponent dialog, or NONE when nothing was tapped.
	 * opponentsIndexCurrent is the item that matches the saved settings when the dialog opened.
	 */
	int opponentsIndex;
	int opponentsIndexCurrent;

	/**
	 * コンストラクタ。
	 *
	 */
	public PanelView(Main main) {
		// The base constructor runs first, so the online-state fields are reset only after it
		// returns.
		super(main);
		
		initNetOnlineState();
		initLanguage();
	}
	
	/**
	 * コンポーネントの位置を初期化する。
	 *
	 */
	void initComponentPos() {
		// Two fixed sets of design coordinates, one for portrait and one for landscape. Every pos
		// field is overwritten here, so this method must run again after an orientation change
		// before anything is drawn.
		if (main.getOrientation() == BasicCanvas.ORIENTATION_PORTRAIT) {
			// 座標
			posHandSY = 1380;
			posHandNY = 5;
			posCenterX = 418;
			posCenterY = 692;
			posDiscardPileSX = 418;
			posDiscardPileSY = 968;
			posDiscardPileNX = 418;
			posDiscardPileNY = 416;
			posDiscardPileMarginY1 = 40;
			posDiscardPileMarginY2 = 50;
			posPileMarginX = 200;
			posPileX = 18;
			posPileY = 692;
			posWastePileX = 218;
			posWastePileY = 692;
			posGoalPileSX = 18;
			posGoalPileSY = 968;
			posGoalPileNX = 18;
			posGoalPileNY = 416;
			posPileMoveXS = 18;
			posPileMoveYS = 1245;
			posPileMoveXN = 18;
			posPileMoveYN = 139;
			posCountCardUpY = 71;
			posCountCardDownY = 244;
			posCountCard1X = 60;
			posCountCard21X = 36;
			posCountCard22X = 84;
			posBtn1X = 373;
			posBtn1Y = 743;
		} else {
			// 座標
			posHandSY = 658;
			posHandNY = 5;
			posCenterX = 402;
			posCenterY = 331;
			posDiscardPileSX = 1162;
			posDiscardPileSY = 463;
			posDiscardPileNX = 1162;
			posDiscardPileNY = 200;
			posDiscardPileMarginY1 = 40;
			posDiscardPileMarginY2 = 50;
			posPileMarginX = 190;
			posPileX = 22;
			posPileY = 331;
			posWastePileX = 212;
			posWastePileY = 331;
			posGoalPileSX = 22;
			posGoalPileSY = 658;
			posGoalPileNX = 22;
			posGoalPileNY = 5;
			posPileMoveXS = 233;
			posPileMoveYS = 658;
			posPileMoveXN = 233;
			posPileMoveYN = 5;
			posCountCardUpY = 71;
			posCountCardDownY = 244;
			posCountCard1X = 60;
			posCountCard21X = 36;
			posCountCard22X = 84;
			posBtn1X = 733;
			posBtn1Y = 380;
		}
		
		// サイズ大以外
		if (main.getSize() != BasicCanvas.SIZE_100) {
			// サイズを変換する
			float rate = main.getRate();
			
			// Each value is scaled by rate and rounded half up. For example, with rate 0.75,
			// posHandSY becomes 1380 × 0.75 + 0.5 = 1035.5, which truncates to 1035, and
			// posCenterX becomes 418 × 0.75 + 0.5 = 314.
			posHandSY = (int)(posHandSY * rate + 0.5f);
			posHandNY = (int)(posHandNY * rate + 0.5f);
			posCenterX = (int)(posCenterX * rate + 0.5f);
			posCenterY = (int)(posCenterY * rate + 0.5f);
			posDiscardPileSX = (int)(posDiscardPileSX * rate + 0.5f);
			posDiscardPileSY = (int)(posDiscardPileSY * rate + 0.5f);
			posDiscardPileNX = (int)(posDiscardPileNX * rate + 0.5f);
			posDiscardPileNY = (int)(posDiscardPileNY * rate + 0.5f);
			posDiscardPileMarginY1 = (int)(posDiscardPileMarginY1 * rate + 0.5f);
			posDiscardPileMarginY2 = (int)(posDiscardPileMarginY2 * rate + 0.5f);
			posPileMarginX = (int)(posPileMarginX * rate + 0.5f);
			posPileX = (int)(posPileX * rate + 0.5f);
			posPileY = (int)(posPileY * rate + 0.5f);
			posWastePileX = (int)(posWastePileX * rate + 0.5f);
			posWastePileY = (int)(posWastePileY * rate + 0.5f);
			posGoalPileSX = (int)(posGoalPileSX * rate + 0.5f);
			posGoalPileSY = (int)(posGoalPileSY * rate + 0.5f);
			posGoalPileNX = (int)(posGoalPileNX * rate + 0.5f);
			posGoalPileNY = (int)(posGoalPileNY * rate + 0.5f);
			posPileMoveXS = (int)(posPileMoveXS * rate + 0.5f);
			posPileMoveYS = (int)(posPileMoveYS * rate + 0.5f);
			posPileMoveXN = (int)(posPileMoveXN * rate + 0.5f);
			posPileMoveYN = (int)(posPileMoveYN * rate + 0.5f);
			posCountCardUpY = (int)(posCountCardUpY * rate + 0.5f);
			posCountCardDownY = (int)(posCountCardDownY * rate + 0.5f);
			posCountCard1X = (int)(posCountCard1X * rate + 0.5f);
			posCountCard21X = (int)(posCountCard21X * rate + 0.5f);
			posCountCard22X = (int)(posCountCard22X * rate + 0.5f);
			posBtn1X = (int)(posBtn1X * rate + 0.5f);
			posBtn1Y = (int)(posBtn1Y * rate + 0.5f);
		}
	}
	
	/**
	 * 捨て札の間隔の座標を取得する。
	 * 
	 * @return 捨て札の間隔の座標
	 */
	int getPosDiscardPileMarginY() {
		// The spacing between stacked discard cards depends on the card face setting:
		// posDiscardPileMarginY2 for CARD_FACE_IMAGE2 and posDiscardPileMarginY1 otherwise. Slot
		// counts are always computed with margin 1.
		if (main.settings.getCardFace() == GameSettings.CARD_FACE_IMAGE2) {
			return posDiscardPileMarginY2;
		}
		return posDiscardPileMarginY1;
	}

	/**
	 * コンポーネントを初期化する。
	 * 
	 */
	@Override
	public void initComponent() {
		
		// コンポーネントの位置を初期化する
		initComponentPos();
		
		// The order of steps matters here. Positions are set first because the centring test and
		// the discard slot count read them. pileCentering must be set before
		// initComponentDiscardPileSize, because that method calls getBitmapAreaHand, which reads
		// pileCentering through getPosXHand.
		BitmapManager bmpManager = main.bmpManager;
		
		// 山札中央寄せの有無を取得する
		pileCentering = initComponentPileCentering();
		
		// ビットマップを初期化する
		bmpCard2 = new DrawBitmap(main, bmpManager.bmpCard2);
		bmpCard2A = new DrawBitmap(main, bmpManager.bmpCard2A);
		bmpCard3 = new DrawBitmap(main, bmpManager.bmpCard3);
		bmpBtn1 = new DrawBitmap(main, bmpManager.bmpBtn1);
		bmpBtnDeal = new DrawBitmap(main, bmpManager.bmpBtnDeal);
		bmpBtnReplay = new DrawBitmap(main, bmpManager.bmpBtnReplay);
		for (int i=0; i < bmpManager.bmpScoreNum.length; i++) {
			bmpScoreNum[i] = new DrawBitmap(main, bmpManager.bmpScoreNum[i]);
		}
		
		bmpIconDisconnect = new DrawBitmap(main, bmpManager.bmpIconDisconnect);
		bmpIconWarning = new DrawBitmap(main, bmpManager.bmpIconWarning);
		bmpIconRematch = new DrawBitmap(main, bmpManager.bmpIconRematch);
		bmpIconRematchCancel = new DrawBitmap(main, bmpManager.bmpIconRematchCancel);
		
		for (int i=0; i < bmpAreaHandS.length; i++) {
			bmpAreaHandS[i] = new DrawBitmap(main, bmpManager.bmpCard1);
		}
		for (int i=0; i < bmpAreaHandN.length; i++) {
			bmpAreaHandN[i] = new DrawBitmap(main, bmpManager.bmpCard1);
		}
		for (int i=0; i < bmpAreaCenterPile.length; i++) {
			bmpAreaCenterPile[i] = new DrawBitmap(main, bmpManager.bmpCard1);
		}
		// Every discard row on both sides gets the same number of slots, computed from the S
		// side's geometry. Each slot is a hit area that drawPileDiscard repositions.
		int size = initComponentDiscardPileSize();
		for (int i=0; i < bmpAreaDiscardPileS.length; i++) {
			bmpAreaDiscardPileS[i] = new DrawBitmap[size];
			for (int j=0; j < bmpAreaDiscardPileS[i].length; j++) {
				bmpAreaDiscardPileS[i][j] = new DrawBitmap(main, bmpManager.bmpCard1);
			}
		}
		for (int i=0; i < bmpAreaDiscardPileN.length; i++) {
			bmpAreaDiscardPileN[i] = new DrawBitmap[size];
			for (int j=0; j < bmpAreaDiscardPileN[i].length; j++) {
				bmpAreaDiscardPileN[i][j] = new DrawBitmap(main, bmpManager.bmpCard1);
			}
		}
		bmpAreaGoalPileS = new DrawBitmap(main, bmpManager.bmpCard1);
		bmpAreaGoalPileN = new DrawBitmap(main, bmpManager.bmpCard1);
		bmpAreaPile = new DrawBitmap(main, bmpManager.bmpCard1);
		bmpAreaWastePile = new DrawBitmap(main, bmpManager.bmpCard1);
		bmpAreaBtn = new DrawBitmap(main, bmpManager.bmpCard1);
	}
	
	/**
	 * カードの枠のビットマップを入れ替える。
	 *
	 */
	void changeBitmapCardFrame() {
		BitmapManager bmpManager = main.bmpManager;
		
		// Recycles and reloads the frame bitmaps, then wraps the new bmpCard2A. Only bmpCard2A is
		// rebuilt here; the other DrawBitmaps keep the objects they were given in initComponent.
		bmpManager.recycleCardFrame();
		bmpManager.loadCardFrame();
		bmpCard2A = new DrawBitmap(main, bmpManager.bmpCard2A);
	}

	/**
	 * 山札を中央に寄せるか判断する。
	 *
	 * @return 山札を中央に寄せる場合true
	 */
	boolean initComponentPileCentering() {
		// Landscape only. Compares the gap between the right edge of the waste pile and the left
		// edge of the S discard column with the width of a full unoverlapped hand. For example,
		// with cardWidth 100 and a five-card hand the gap must exceed 500 pixels.
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			int handWidth = cardWidth * GameEngine.CARD_HAND_COUNT;
			int wastePileRightX = main.getDiffPosXWithoutRatio(-1.0f) + getMulRatioX(posWastePileX) + cardWidth;
			int discardPileLeftX = main.getDiffPosXWithoutRatio(1.0f) + getMulRatioX(posDiscardPileSX);
			
			int margin = discardPileLeftX - wastePileRightX;
			if (margin > handWidth) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 捨て札の座標から捨て札の枚数を取得する。
	 * 
	 * @return 捨て札の枚数
	 */
	int initComponentDiscardPileSize() {
		// 座標を取得する
		int posDiscardPileMarginY = getMulRatioY(posDiscardPileMarginY1);
		int posDiscardPileSY = getMulRatioY(this.posDiscardPileSY);
		
		// 手札エリアの座標を取得する
		DrawBitmap bmpAreaHandS = getBitmapAreaHand(GameEngine.CARD_HAND_COUNT, 0, posHandSY, 1.0f);
		
		// 枚数を算出する
		int size;
		// Landscape measures down to the bottom of the hand. Portrait stops one margin above the
		// top of the hand. The count is (height − pileTop − cardHeight) / margin + 1. For example,
		// portrait with hand top 1380, margin 40, pile top 968 and cardHeight 200 gives (1340 −
		// 968 − 200) / 40 + 1 = 5 slots.
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			int height = bmpAreaHandS.getPosY() + cardHeight;
			size = (height - posDiscardPileSY - cardHeight) / posDiscardPileMarginY + 1;
		} else {
			int height = bmpAreaHandS.getPosY() - posDiscardPileMarginY;
			size = (height - posDiscardPileSY - cardHeight) / posDiscardPileMarginY + 1;
		}
		// Clamped so each row has at least one slot, which getBitmapAreaDiscardPile needs for
		// index 0, and never more than the number of cards in the deck.
		if (size <= 0) {
			// 最小1枚
			size = 1;
		} else if (size >= GameEngine.CARD_COUNT) {
			// 最大52枚
			size = GameEngine.CARD_COUNT;
		}
		
		return size;
	}
	
	/**
	 * サウンドをループさせる回数を取得する。
	 *  
	 * @return サウンドをループさせる回数
	 */
	int getSoundDealLoopCount() {
		// Repeat count for the deal sound, matched to the animation speed. The custom setting
		// scales a base of 5 by the percentage: rate 150 gives 7, rate 30 gives 1, and rate 10
		// truncates to 0.
		if (main.settings.getAnimation() == GameSettings.ANIMATION_VERY_SLOW) {
			return 8;
		}
		if (main.settings.getAnimation() == GameSettings.ANIMATION_SLOW) {
			return 6;
		}
		if (main.settings.getAnimation() == GameSettings.ANIMATION_MEDIUM) {
			return 5;
		}
		if (main.settings.getAnimation() == GameSettings.ANIMATION_FAST) {
			return 2;
		}
		if (main.settings.getAnimation() == GameSettings.ANIMATION_VERY_FAST) {
			return 1;
		}
		if (main.settings.getAnimation() == GameSettings.ANIMATION_DISABLE) {
			return 0;
		}
		if (main.settings.getAnimation() == GameSettings.ANIMATION_CUSTOM) {
			// アニメーションの速度の割合から算出する
			return (int)(5 * (main.settings.getAnimationRate() / 100.0f));
		}
		return 0;
	}

	/**
	 * 新しいゲームにする。
	 * 
	 * @param rematch 再戦の場合true
	 */
	@Override
	public void initNewgame(boolean rematch) {
		
		// The log is reset only outside replay, because replay reads the game back from that same
		// log.
		if (! main.context.isReplayMode()) {
			// リプレイモードでない場合
			// ログをリセットする
			main.log.initData(main.settings);
		}
		// Only a rematch resets the animation here. A non-rematch instead closes and releases any
		// network connection, and clears the handshake state below.
		if (rematch) {
			// 再戦の場合
			// アニメーションを初期化する
			initAnimation();
		}
		
		// フラグを初期化する
		initFlg();
		
		// ゲームエンジンを初期化する
		main.engine.newgame();
		
		// ゲーム状態を初期化する
		main.engine.setPlaying(false);
		
		// タイトルバーを設定する
		setTitleBar();
		if (! rematch) {
			// 再戦ではない場合
			if (netFlg) {
				// ネットの使用する設定の場合
				if (main.net != null) {
					main.net.closeDialog();
					main.net.releaseConnection();
				}
				// フラグを無効にする
				setNetFlg(false);
			}
			// ネットゲーム用の変数を初期化する
			initNet();
			initNetOnlineState();
		}
		
		// Outside replay, the logged dealer is the engine's dealer for a new game. For a rematch
		// it is netDealer, the side fixed during the network handshake.
		if (! main.context.isReplayMode()) {
			// リプレイモードでない場合
			if (! rematch) {
				// 再戦ではない場合
				// 親を設定する
				main.log.data.setDealer(main.engine.getDealer());
			} else {
				main.log.data.setDealer(netDealer);
			}
			
			// バナー広告を表示する
			main.context.setShowBanner(true);
		} else {
			// リプレイモードの場合
			// リプレイ用変数を初期化する
			replayData = new ReplayData(main);
			// Replay starts with a fresh checkpoint list, running flags, the logged dealer and the
			// log read index back at 0, so popLogValue starts from the layout entry.
			replayNextCancelFlg = false;
			replayStopFlg = false;
			replayWaitFlg = false;
			
			main.engine.setDealer(main.log.data.getDealer());
			main.log.resetDataIndex();
			
			// バナー広告を非表示する
			main.context.setShowBanner(false);
		}
	}

	/**
	 * ゲーム用のフラグを初期化する。
	 *
	 */
	void initFlg() {
		// 選択しているカードの情報を初期化する
		initSelectedCard();
		
		isShowingDialog = false;
		msgDialog = null;
	}
	
	/**
	 * 新しいゲームにする最後に行う処理。
	 *
	 */
	@Override
	void initNewgameEnd() {
		// ゲーム状態を判断する
		if (main.engine.getPlaying()) {
			// ゲーム中の場合
			
			// 広告を読み込む
			main.context.loadInterstitial();
		}
	}

	/**
	 * 新しいゲームを開始する。
	 *
	 */
	@Override
	void doNewgame() {
		
		// 新しいゲームを開始する
		
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			// 何もしない
		} else {
			// リプレイモードでない場合
			
			// ゲーム状態を判断する
			if (main.engine.getPlaying()) {
				// ゲーム中の場合
				
				// インタースティシャル広告を表示する
				main.context.showInterstitial();
			}
		}
	}

	/**
	 * AIを初期化する。
	 *
	 */
	@Override
	public void initBrain() {
		// In replay every move comes from the log, so no AI level is loaded.
		if (main.context.isReplayMode()) {
			return;
		}

		// レベルを取得する
		int level = main.settings.getAILevel();
		
		// AIを初期化する
		main.brain.initLevel(level);
	}

	/**
	 * ゲームを中断するかを確認する。
	 *  
	 * @return 中断する場合true、中断しない場合false
	 */
	@Override
	public boolean isSaved() {
		// 設定値を取得する
		if (! main.settings.getSave()) {
			// 保存しない設定の場合
			
			// 値を返す
			return false;
		}
		
		// 対戦相手のIDを取得する
		int opponent = main.settings.getOpponent();
		// A game can be kept for resuming only when saving is on and the opponent is the AI, or
		// when this device was the server of a network game.
		if (opponent == GameSettings.OPPONENT_AI) {
			// AIの場合
			
			// 値を返す
			return true;
		}
		if (netSaveFlg) {
			// ネット接続をしていた場合
			
			// 値を返す
			return true;
		}
		return false;
	}

	/**
	 * 画面を再描画する。<br>
	 * スレッド内で随時呼び出される。
	 * 
	 */
	@Override
	void process() {
		// アニメーションを実行する
		
		// アニメーションのカテゴリーを判断する
		switch (anmManager.getCategory()) {
		// Each category goes to its own exit handler. An unknown category, including the 0 that
		// some steps use for "no animation", does nothing here.
		case AC_SEPARATE:
			// ◆カテゴリー：カードを分ける
			
			// 終了アニメーションを実行する
			exitAnimationSeparate();
			break;
		case AC_CUT:
			// ◆カテゴリー：山札を確認する
			
			// 終了アニメーションを実行する
			exitAnimationCut();
			break;
		case AC_DEAL:
			// ◆カテゴリー：カードを配る
			
			// 終了アニメーションを実行する
			exitAnimationDeal();
			break;
		case AC_PLAY:
			// ◆カテゴリー：カードを出す
			
			// 終了アニメーションを実行する
			exitAnimationPlay();
			break;
		case AC_DRAW:
			// ◆カテゴリー：カードを引く
			
			// 終了アニメーションを実行する
			exitAnimationDraw();
			break;
		case AC_SLIDE_WASTE:
			// ◆カテゴリー：カードをめくる
			
			// 終了アニメーションを実行する
			exitAnimationSlideWaste();
			break;
		case AC_SLIDE_PILE:
			// ◆カテゴリー：山札を戻す
			
			// 終了アニメーションを実行する
			exitAnimationSlidePile();
			break;
		case AC_RESHUFFLE:
			// ◆カテゴリー：カードを集める
			
			// 終了アニメーションを実行する
			exitAnimationReshuffle();
			break;
		default:
			break;
		}
	}

	/**
	 * AIのターンを実行する。
	 * 
	 */
	@Override
	void aiturn() {
		// ゲーム状態を確認する
		// タイトルバーのテキストを変更する
		closeBanner();
		
		// ゲームモードを判断する
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			// ログからターンを再実行する
			aiturnLog();
			return;
		}
		
		// ネットゲームを実行しているかを判断する
		if (checkNet()) {
			// ネットゲームを実行している場合
			
			// ネットゲームを実行する
			doNetRead();
			return;
		}
		
		// The AI moves only in STATE_PLAY. brain.check fills in the source and target, and
		// clickCenter or clickDiscard rejects the move if the engine does not allow it. In a
		// network game, moves for the opponent come from doNetRead instead.
		if (main.engine.getState() == GameEngine.STATE_PLAY) {
			// ゲーム状態がカードを出す場合
			
			// AIの思考を開始する
			main.brain.check();
			
			// カードを選択する
			int typeFrom = main.brain.getSelectFrom();
			int indexFrom = main.brain.getIndexFrom();
			if (main.brain.getSelectTo() == GameEngine.SELECT_CENTER) {
				// 選択対象が中央の山札の場合
				
				// 中央の山札を選択する
				clickCenter(main.brain.getIndexTo(), typeFrom, indexFrom);
			} else if (main.brain.getSelectTo() == GameEngine.SELECT_DISCARD) {
				// 選択対象が捨て札の場合
				
				// 捨て札を選択する
				clickDiscard(main.brain.getIndexTo(), typeFrom, indexFrom);
			}
		}
	}

	/**
	 * プレイヤーのターンを実行する。
	 * 
	 */
	@Override
	void myturn() {
		// ゲーム状態を確認する
		// タイトルバーのテキストを変更する
		closeBanner();
		
		// ゲームモードを判断する
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			// ログからターンを再実行する
			myturnLog();
			return;
		}
	}

	/**
	 * ログからAIのターンを実行する。
	 * 
	 */
	void aiturnLog() {
		// リプレイ実行判断
		if (replayStopFlg) {
			return;
		}

		// Replays one move from the log. It reads the same four values that clickCenter or
		// clickDiscard wrote, in the same order: source type string, card, target type string,
		// target index.
		if (main.engine.getState() == GameEngine.STATE_PLAY) {
			// ゲーム状態がカードを出す場合
			
			// チェックポイントを判断する
			int moves = main.engine.getMoves();
			int interval = main.settings.getReplayInterval();
			// At every multiple of the replay interval a checkpoint is taken if none exists yet.
			// For example, with interval 10 at move 20 the checkpoint index is 2; it is added only
			// while replayData holds 2 or fewer entries.
			if (moves != 0 && moves % interval == 0) {
				// リプレイデータを作成する
				if (replayData.getSize() <= moves / interval) {
					setCheckpoint();
				}

				nextCheckpoint();
			}
			
			// ログを読み込む
			String selectFrom = (String)main.log.popLogValue();
			Card selectedCard = (Card)main.log.popLogValue();
			int typeFrom = GameLogData.getSelectTypeFromValue(selectFrom);
			// A goal-pile source keeps index -1. Hand and discard sources are found again by
			// matching the logged card against the current layout, because the logged index is not
			// stored.
			int indexFrom = -1;
			if (typeFrom == GameEngine.SELECT_GOAL) {
				// 選択対象が山札の場合
			} else if (typeFrom == GameEngine.SELECT_HAND) {
				// 選択対象が手札の場合
				// 位置を検索する
				Card[] handS = main.engine.getHand();
				indexFrom = main.engine.getHandIndex(handS, selectedCard);
			} else if (typeFrom == GameEngine.SELECT_DISCARD) {
				// 選択対象が捨て札の場合
				// 選択したカードを捨て札から取得する
				CardPile[] cardPile = main.engine.getDiscardPile();
				indexFrom = main.engine.getDiscardPileIndex(cardPile, selectedCard);
			}
			String selectTo = (String)main.log.popLogValue();
			
			// カードを選択する
			int typeTo = GameLogData.getSelectTypeFromValue(selectTo);
			int indexTo;
			if (typeTo == GameEngine.SELECT_CENTER) {
				// 選択対象が中央の山札の場合
				
				// 中央の山札を選択する
				indexTo = (Integer)main.log.popLogValue();
				clickCenter(indexTo, typeFrom, indexFrom);
			} else if (typeTo == GameEngine.SELECT_DISCARD) {
				// 選択対象が捨て札の場合
				
				// 捨て札を選択する
				indexTo = (Integer)main.log.popLogValue();
				clickDiscard(indexTo, typeFrom, indexFrom);
			}
			// While a skip is in progress, the title-bar refresh is left out for each replayed
			// move.
			if (! skipReplayFlg) {
				// スキップを実行していない場合
				
				setTitleBar();
			}
		}
	}

	/**
	 * ログからプレイヤーのターンを実行する。
	 * 
	 */
	void myturnLog() {
		// Both players' log entries share one format, so the player's replayed turn uses the same
		// reader.
		aiturnLog();
	}

	/**
	 * バナーを閉じる
	 * 
	 */
	void closeBanner() {
		// 対戦中の場合
		if (main.engine.getPlaying()) {
			// 何もしない
			return;
		}
		
		// The first turn after leaving STATE_NONE marks the game as playing and hides the banner.
		// Later calls return early because getPlaying is already true.
		if (main.engine.getState() != GameEngine.STATE_NONE) {
			// ゲーム状態が開始状態ではない場合
			
			// パネルのフラグを変更する
			main.engine.setPlaying(true);
			
			// バナーを非表示に変更する
			main.context.setShowBanner(false);
		}
	}

	/**
	 * クリックイベントを実行する。
	 * 
	 * @param x タップされた位置のX座標
	 * @param y タップされた位置のY座標
	 * @return クリックイベントを実行した場合の判断<br>
	 * 実行した場合はtrue、実行していない場合はfalseを返す。
	 */
	@Override
	boolean clickEvent(int x, int y) {
		
		// States 9 and 10 ignore every touch; doNet sets state 10. After that come replay
		// handling, the drag and hand-reorder paths, the start button, and finally board taps. The
		// first handler that accepts the touch ends the search.
		if (state == 9 || state == 10) {
			// ネットゲームの接続中の場合
			
			// クリックイベントを実行しない
			return false;
		}
		
		// ゲームモードを判断する
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			// クリックイベントを実行する
			return clickEventLog(x, y);
		}
		
		// ◆共通のクリックイベント
		// ドラッグ移動時の処理を実行する
		if (clickEventDragMove(x, y)) {
			// クリックイベントを実行した場合
			
			// 値を返す
			return true;
		}
		// 手札を入れ替える処理を実行する
		if (clickExchangeHandCard(x, y)) {
			// クリックイベントを実行した場合
			
			// 値を返す
			return true;
		}
		// ドラッグカードをnullにする
		if (dragCard != null) {
			// A release that no handler took clears any leftover drag and reports the touch as
			// unhandled.
			dragCard = null;
			
			// 値を返す
			return false;
		}
		
		// アニメーション中の場合
		if (state == 4) {
			
			// 値を返す
			return false;
		}
		
		// ゲームを開始状態の場合
		if (checkGameStateNone()) {
			// ゲーム状態がゲーム開始、再戦ボタンの場合
			
			// ボタンエリアを判断する
			if (bmpAreaBtn.containsPos(x, y)) {
				// ボタンエリア内の場合
				
				// 新しいゲームを開始する
				clickSeparate();
				// The start button is live only when checkGameStateNone allows it. Replay takes
				// the separate path through clickEventLog instead.
				return true;
			}
		}
		
		// プレイヤーのターンではない場合
		if (main.engine.getTurn() != GameEngine.PLAYERS) {
			
			// 値を返す
			return false;
		}
		
		// パネルの状態を判断する
		if (state != 6) {
			
			// 値を返す
			return false;
		}

		// ゲーム状態を確認する
		if (main.engine.getState() == GameEngine.STATE_SEPARATE ||
				main.engine.getState() == GameEngine.STATE_CUT ||
				main.engine.getState() == GameEngine.STATE_DEAL) {
			// ゲーム状態がカードを分ける、山札を確認する、カードを配る場合
			
			// 値を返す
			return false;
		}
		
		// Board taps are taken only on the player's own turn, in panel state 6 and in STATE_PLAY.
		// They are tested in this order: goal pile, hand slots, discard piles, centre piles.
		if (main.engine.getState() == GameEngine.STATE_PLAY) {
			// ゲーム状態がカードを出す場合
			
			// 山札エリアを判断する
			if (bmpAreaGoalPileS.containsPos(x, y)) {
				// 山札エリア内の場合
				
				// 山札を選択する
				clickGoal();
				return true;
			}
			
			// 手札SエリアすべてからクリックEventを検索する
			for (int i=0; i < bmpAreaHandS.length; i++) {
				// 手札Sエリアを判断する
				if (bmpAreaHandS[i].containsPos(x, y)) {
					// 手札Sエリア内の場合
					
					// 手札を選択する
					clickHand(i);
					return true;
				}
			}
			
			// 捨て札SエリアすべてからクリックEventを検索する
			for (int i=0; i < bmpAreaDiscardPileS.length; i++) {
				// 捨て札Sエリア（一番上のカード、または次のカードの位置）を判断する
				if (getBitmapAreaDiscardPileS(i).containsPos(x, y) ||
						getBitmapAreaDiscardPileNextS(i).containsPos(x, y)) {
					// 捨て札Sエリア内の場合
					
					// 捨て札を選択する
					clickDiscard(i);
					// A discard pile accepts a tap on either its top card or the empty slot below
					// it, so tapping the landing spot with a hand card selected plays it there.
					return true;
				}
			}
			
			// 中央の山札エリアすべてからクリックEventを検索する
			for (int i=0; i < bmpAreaCenterPile.length; i++) {
				// 中央の山札エリアを判断する
				if (bmpAreaCenterPile[i].containsPos(x, y)) {
					// 中央の山札エリア内の場合
					
					// 中央の山札を選択する
					clickCenter(i);
					return true;
				}
			}
			return false;
		}
		
		// Animated states fall through to the same false result as any other state.
		if (main.engine.getState() == GameEngine.STATE_PLAY_MOVE ||
				main.engine.getState() == GameEngine.STATE_DRAW ||
				main.engine.getState() == GameEngine.STATE_SLIDE_WASTE ||
				main.engine.getState() == GameEngine.STATE_SLIDE_PILE) {
			// ゲーム状態がアニメーション中の場合
			
			// 値を返す
			return false;
		}
		return false;
	}

	/**
	 * ゲーム開始、再戦ボタンが操作可能かを判断する。
	 * 
	 * @return ゲーム開始、再戦ボタンが操作可能な場合true
	 */
	boolean checkGameStateNone() {
		// ゲーム状態がゲーム開始状態の場合
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			// ネットゲームを実行しているかを判断する
			if (checkNet()) {
				// ネットゲームを実行している場合
				if (checkNetOnline() && netOnlineRematch) {
					// オンラインでの再戦の場合
					
					if (netOnlineStateRematch == 5) {
						// 相手も再戦する場合
					} else {
						// 相手は再戦しない場合
						
						// ボタンを操作不可にする
						return false;
					}
				}
				
				// ネットワーク接続がされていない場合
				if (main.net == null || ! main.net.isConnected()) {
					
					// ボタンを操作不可にする
					return false;
				}

				// 親子が決定していない場合、ボタンを操作不可にする
				if (netDealer == GameEngine.NOPLAYER ||
						main.engine.getDealer() == GameEngine.PLAYERN ||
						netInitStage == 0) {
					
					// ボタンを操作不可にする
					return false;
				}
			}
		} else {
			// ゲーム状態がゲーム開始状態ではない場合
			
			// ボタンを操作不可にする
			return false;
		}
		
		// Reached only in STATE_NONE. A local game always allows the button. A network game also
		// needs a live connection, a handshake with netDealer set and netInitStage above 0, and an
		// engine dealer other than PLAYERN. For an online rematch the peer's rematch state must be
		// 5.
		return true;
	}
	
	/**
	 * クリックイベントを実行する。（ログモード）
	 * 
	 * @param x タップされた位置のX座標
	 * @param y タップされた位置のY座標
	 * @return クリックイベントを実行した場合の判断<br>
	 * 実行した場合はtrue、実行していない場合はfalseを返す。
	 */
	boolean clickEventLog(int x, int y) {
		// Replay accepts only the start button, and not while state is 4.
		if (state == 4) {
			// アニメーション中の場合
			
			return false;
		}
		// 開始状態の場合
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			// ゲーム開始ボタンエリアを判断する
			if (bmpAreaBtn.containsPos(x, y)) {
				// ゲーム開始ボタンエリア内の場合
				
				// 新しいゲームを開始する
				clickSeparate();
				return true;
			}
		}
		
		// プレイヤーのターンではない場合
		if (main.engine.getTurn() != GameEngine.PLAYERS) {
			
			// クリックを受け付けない
			return false;
		}

		return false;
	}

	/**
	 * カードを分ける。
	 * 
	 */
	void clickSeparate() {
		clickSeparate(false);
	}

	/**
	 * カードを分ける。
	 * 
	 * @param netMode ネットゲームの場合true
	 */
	void clickSeparate(boolean netMode) {
		// netMode true means the layout has already arrived from the peer, so no shuffle or send
		// happens. The sending side shuffles and writes the layout, while a local game resets the
		// AI instead. Outside replay the layout is always logged as the first game entry.
		try {
			// ゲーム状態をプレイ中にする
			setPlaying();
			
			// タイトルバーを設定する
			setTitleBar();
			
			// ゲーム用の変数を初期化する
			if (checkNet()) {
				// ネットゲームの場合
				
				// ネットゲーム用の変数を初期化する
				initNetGame();
			}
			
			// ゲームモードを判断する
			if (! main.context.isReplayMode()) {
				// リプレイモードではない場合
				
				if (! netMode) {
					// ネットゲームではない場合
					
					// カードをシャッフルする
					main.engine.initLayoutShuffle();

					// ネットゲームを実行しているかを判断する
					if (checkNet()) {
						// ネットゲームを実行している場合
						
						// レイアウトを送信する
						netWriteSeparate();
					} else {
						// ネットゲームをしていない場合
						
						// AIを初期化する
						main.brain.init();
					}
				}
				
				// ログを作成する
				main.log.data.addData(GameLogData.DATA_LAYOUT, main.engine.getCardLayout());

				// インタースティシャル広告を読み込む
				main.context.loadInterstitial();
			} else {
				// リプレイモードの場合
				
				// リプレイデータがない場合
				if (replayData.getSize() == 0) {
					// 初期状態のデータを複製する
					setCheckpoint();
				}
				
				// リプレイデータを設定する
				nextCheckpoint();
				
				// ログを読み込む
				CardLayout layout = (CardLayout)main.log.popLogValue();
				
				// レイアウトを作成する
				main.engine.setCardLayout(layout);
			}
			
			// 山札をチェックしたかを初期化する
			checkGoalPile = false;

			// 値を設定する
			// ゲーム状態をカードを分ける状態にする
			main.engine.setState(GameEngine.STATE_SEPARATE);
			// motionSeq must be 0 so that setAnimationSeparate begins with the dealer's goal pile.
			motionSeq = 0;
			
			// カードを分けるアニメーションを開始する
			setAnimationSeparate();
		} catch (IOException ex) {
			// A failed network write abandons the separate step and hands over to errorNet.
			errorNet();
		}
	}
	
	/**
	 * 山札を見る。
	 * 
	 */
	void clickCut() {
		clickCut(false);
	}

	/**
	 * 山札を見る。
	 * 
	 * @param netMode ネットゲームの場合true
	 */
	void clickCut(boolean netMode) {
		try {
			// ゲーム状態を山札を見る状態にする
			main.engine.setState(GameEngine.STATE_CUT);
			
			// When it is the peer's turn in a network game, this side only records STATE_CUT and
			// waits. netReadCut later delivers the piles and calls clickCut(true).
			if (! netMode && checkNet() && main.engine.getTurn() == GameEngine.PLAYERN) {
				// ネットゲームで相手のターンの場合
				
				// 状態を設定する
				state = -1;
				nextState = getThinkState();
				
				// 画面を再描画する
				drawView();
				
				// アニメーションを終了する
				anmManager.stop();
				return;
			}
			
			// レイアウトを取得する
			CardLayout layout = main.engine.layout;
			
			// 山札を確認する
			if (! main.context.isReplayMode()) {
				// リプレイモードではない場合
				
				if (! netMode) {
					// ネットゲームではない場合
					// カードをシャッフルする
					main.engine.shufflePile(layout.goalPileS);
					// The goal piles are shuffled only by the side that starts the cut, then sent.
					// The receiver gets them through netReadCut and must not shuffle again.
					main.engine.shufflePile(layout.goalPileN);
					
					// ネットゲームを実行しているかを判断する
					if (checkNet()) {
						// ネットゲームを実行している場合
						
						// 山札を送信する
						netWriteCut();
					}
				}
				
				// ログを作成する
				if (main.engine.getDealer() == GameEngine.PLAYERS) {
					// The dealer's goal pile is logged first, and replay pops in the same
					// dealer-dependent order, so each pile returns to its own side.
					main.log.data.addData(GameLogData.DATA_CARD_PILE, layout.goalPileS);
					main.log.data.addData(GameLogData.DATA_CARD_PILE, layout.goalPileN);
				} else {
					main.log.data.addData(GameLogData.DATA_CARD_PILE, layout.goalPileN);
					main.log.data.addData(GameLogData.DATA_CARD_PILE, layout.goalPileS);
				}
			} else {
				// リプレイモードの場合
				
				// データを読み込む
				if (main.engine.getDealer() == GameEngine.PLAYERS) {
					layout.goalPileS = (CardPile)main.log.popLogValue(); 
					layout.goalPileN = (CardPile)main.log.popLogValue(); 
				} else {
					layout.goalPileN = (CardPile)main.log.popLogValue(); 
					layout.goalPileS = (CardPile)main.log.popLogValue(); 
				}
			}
			
			// 値を初期化する
			motionSeq = 0;

			// 山札を確認するアニメーションを実行する
			setAnimationCut();
		} catch (IOException ex) {
			errorNet();
		}
	}
	
	/**
	 * 山札を選択する。
	 * 
	 */
	boolean clickGoal() {
		// 選択した山札を取得する
		Card card = main.engine.getCardFromType(GameEngine.SELECT_GOAL, 0, GameEngine.PLAYERS);

		// In CONTROL_TAP1 a tapped goal card goes straight to the first centre pile that accepts
		// it. Only when none accepts it does the tap fall back to selecting.
		if (main.settings.getControl() == GameSettings.CONTROL_TAP1) {
			// コントロールがタッチ移動モードの場合
			
			// 移動可能な位置を検索する
			int posCenter = checkCenterMovable(card);
			if (posCenter >= 0) {
				// 移動可能な位置がある場合
				
				// カードを選択する
				clickCenter(posCenter, GameEngine.SELECT_GOAL, 0);
				return true;
			}
		}
		
		// Cards are compared by key. Tapping the selected card again clears the selection; tapping
		// another card replaces it.
		if (selectedCard == null) {
			// 選択しているカードがない場合
			
			// カードを選択する
			setSelectedCard(card, GameEngine.SELECT_GOAL, 0);
		} else if (selectedCard.getKey() == card.getKey()) {
			// 選択したカードがすでに選択されているカードの場合
			
			// 選択しているカードを取り消す
			selectedCard = null;
		} else {
			// 選択しているカードがある場合
			
			// カードを選択する
			setSelectedCard(card, GameEngine.SELECT_GOAL, 0);
		}
		
		drawView();
		return true;
	}

	/**
	 * 手札を選択する。
	 * 
	 * @param index 手札の位置
	 */
	boolean clickHand(int index) {
		// 選択した手札を取得する
		Card card = main.engine.getCardFromType(GameEngine.SELECT_HAND, index, GameEngine.PLAYERS);
		// nullチェックを行う
		if (card == null) {
			// カードがnullの場合
			
			// クリックイベントを実行しない
			return false;
		}

		// An empty hand slot is rejected before any selection change. Otherwise the same toggle
		// rule as the goal pile applies.
		if (selectedCard == null) {
			// 選択しているカードがない場合
			
			// カードを選択する
			setSelectedCard(card, GameEngine.SELECT_HAND, index);
		} else if (selectedCard.getKey() == card.getKey()) {
			// 選択したカードがすでに選択されたカードの場合
			
			// 選択しているカードを取り消す
			selectedCard = null;
		} else {
			// 選択しているカードがある場合
			
			// カードを選択する
			setSelectedCard(card, GameEngine.SELECT_HAND, index);
		}
		
		drawView();
		return true;
	}

	/**
	 * 捨て札を選択する。
	 * 
	 * @param index 捨て札の位置
	 */
	boolean clickDiscard(int index) {
		// 選択した捨て札を取得する
		CardPile[] cardPile = main.engine.getDiscardPile();
		CardPile pile = cardPile[index];

		// A selected hand card plus a tap on a discard pile plays the card there. A selected goal
		// or discard card falls through and selects this pile's top card instead.
		if (selectedCard != null) {
			// 選択しているカードがある場合
			
			if (selectedType == GameEngine.SELECT_HAND) {
				// 選択しているカードが手札の場合
				
				// 捨て札にカードを置く
				return clickDiscard(index, selectedType, selectedIndex);
			}
		}
		
		// 値をチェックする
		if (pile.size() == 0) {
			// 捨て札が0枚の場合
			
			// クリックをキャンセルする
			return false;
		}

		// 捨て札から一番上のカードを選択する
		Card card = pile.getTopCard();
		
		// Only a non-empty pile reaches this point. Tap-1 control tries an automatic centre move
		// before selecting.
		if (main.settings.getControl() == GameSettings.CONTROL_TAP1) {
			// コントロールがタッチ移動モードの場合
			
			// 移動可能な位置を検索する
			int posCenter = checkCenterMovable(card);
			if (posCenter >= 0) {
				// 移動可能な位置がある場合
				
				// カードを選択する
				clickCenter(posCenter, GameEngine.SELECT_DISCARD, index);
				return true;
			}
		}
		
		if (selectedCard == null) {
			// 選択しているカードがない場合
			
			// カードを選択する
			setSelectedCard(card, GameEngine.SELECT_DISCARD, index);
		} else if (card.getKey() == selectedCard.getKey()) {
			// 捨て札が選択している場合
			
			// 選択した捨て札を取り消す
			selectedCard = null;
		} else {
			// 別の捨て札が選択されている場合
			
			// 新しく捨て札を選択する
			setSelectedCard(card, GameEngine.SELECT_DISCARD, index);
		}
		
		drawView();
		return true;
	}

	/**
	 * 捨て札にカードを置く。
	 * 
	 * @param indexTo 捨て札の位置
	 * @param typeFrom 選択対象
	 * @param indexFrom 選択対象の位置
	 */
	boolean clickDiscard(int indexTo, int typeFrom, int indexFrom) {

		try {
			// プレイヤー種別を取得する
			int turn = main.engine.getTurn();
			
			// 選択されたカードを捨て札へ設定できるかを確認する
			Card card = main.engine.getCardFromType(typeFrom, indexFrom, turn);
			// The source card is looked up for whichever player's turn it is, so the same path
			// serves the player, the AI, the network peer and replay.
			if (card == null) {
				return false;
			}
			boolean enable = main.engine.enableDiscardCard(card);
			if (! enable) {
				// カードを捨てることができない場合
				
				// 何も処理しない
				return false;
			}
			
			// ネットゲームを実行しているかを判断する
			if (main.engine.getTurn() == GameEngine.PLAYERS && checkNet()) {
				// ネットゲームを実行している場合
				
				// カードを捨てるを実行する
				netWritePlay(typeFrom, indexFrom, GameEngine.SELECT_DISCARD, indexTo);
			}
			
			// 捨て札をログに設定する
			if (! main.context.isReplayMode()) {
				// リプレイモードでない場合
				
				main.log.data.addData(GameLogData.DATA_STRING, GameLogData.getValueFromSelectType(typeFrom));
				main.log.data.addData(GameLogData.DATA_CARD, card);
				main.log.data.addData(GameLogData.DATA_STRING, GameLogData.getValueFromSelectType(GameEngine.SELECT_DISCARD));
				main.log.data.addData(GameLogData.DATA_INT, indexTo);
			}
			
			if (main.engine.getTurn() == GameEngine.PLAYERS) {
				// プレイヤーの場合
				
				// 選択したカードを初期化する
				initSelectedCard();
			}

			// カードを捨てる
			// 回数を設定する
			main.engine.countMoves();

			// ゲーム状態をカードを出すアニメーションにする
			main.engine.setState(GameEngine.STATE_PLAY_MOVE);
			// Records the move for the three play steps and resets motionSeq so that
			// setAnimationPlay starts at the flip step.
			motionTypeFrom = typeFrom;
			motionIndexFrom = indexFrom;
			motionTypeTo = GameEngine.SELECT_DISCARD;
			motionIndexTo = indexTo;
			motionSeq = 0;

			// カードを出すアニメーションを実行する
			setAnimationPlay();
			
			return true;
		} catch (IOException ex) {
			// On a write failure the move is not logged or animated and errorNet takes over.
			errorNet();
			
			return false;
		}
	}

	/**
	 * センター（中央の山札）を選択する。
	 * 
	 * @param index 中央の山札の場所
	 */
	boolean clickCenter(int index) {
		// A centre tap with nothing selected does nothing. Otherwise the selection's source is
		// used.
		if (selectedCard == null) {
			// 選択しているカードがない場合
			
			// クリックイベントを実行しない
			return false;
		}

		return clickCenter(index, selectedType, selectedIndex);
	}

	/**
	 * センター（中央の山札）を選択する。
	 * 
	 * @param indexTo 中央の山札の場所
	 * @param typeFrom 選択対象
	 * @param indexFrom 選択対象の位置
	 */
	boolean clickCenter(int indexTo, int typeFrom, int indexFrom) {
		try {
			// プレイヤー種別を取得する
			int turn = main.engine.getTurn();
			
			// 選択されたカードを中央の山札へ設定できるかを確認する
			Card card = main.engine.getCardFromType(typeFrom, indexFrom, turn);
			// nullチェックを行う
			if (card == null) {
				return false;
			}
			// Legality comes entirely from the engine for this pile index. The steps that follow
			// mirror clickDiscard, except that the target type is SELECT_CENTER and a goal-pile
			// source sets checkGoalPile.
			boolean enable = main.engine.enableCenterCard(card, indexTo);
			if (! enable) {
				// カードを中央の山札に置けない場合
				
				// クリックを受け付けない
				return false;
			}

			// ネットゲームを実行しているかを判断する
			if (main.engine.getTurn() == GameEngine.PLAYERS && checkNet()) {
				// ネットゲームを実行している場合
				
				// カードを出すを実行する
				netWritePlay(typeFrom, indexFrom, GameEngine.SELECT_CENTER, indexTo);
			}
			
			// 中央の山札をログに設定する
			if (! main.context.isReplayMode()) {
				// リプレイモードでない場合
				
				main.log.data.addData(GameLogData.DATA_STRING, GameLogData.getValueFromSelectType(typeFrom));
				main.log.data.addData(GameLogData.DATA_CARD, card);
				main.log.data.addData(GameLogData.DATA_STRING, GameLogData.getValueFromSelectType(GameEngine.SELECT_CENTER));
				main.log.data.addData(GameLogData.DATA_INT, indexTo);
			}

			if (main.engine.getTurn() == GameEngine.PLAYERS) {
				// プレイヤーの場合
				
				// 選択したカードを初期化する
				initSelectedCard();
			}

			// 山札から出した場合
			if (typeFrom == GameEngine.SELECT_GOAL) {
				// 山札をチェックしたかを設定する
				checkGoalPile = true;
			}
			
			// 回数を設定する
			main.engine.countMoves();

			// ゲーム状態をカードを出すアニメーションにする
			main.engine.setState(GameEngine.STATE_PLAY_MOVE);
			motionTypeFrom = typeFrom;
			motionIndexFrom = indexFrom;
			motionTypeTo = GameEngine.SELECT_CENTER;
			motionIndexTo = indexTo;
			motionSeq = 0;

			// カードを出すアニメーションを実行する
			setAnimationPlay();
			
			return true;
		} catch (IOException ex) {
			errorNet();
			
			return false;
		}
	}
	
	/**
	 * 中央の山札に置けるかを確認する。
	 * 
	 * @param card カード
	 * @return 中央の山札を選択<br>
	 * 中央の山札がない場合は-1を受け取る。
	 */
	int checkCenterMovable(Card card) {
		
		// Wild cards are never auto-placed, so a tap on a wild card always selects it. Piles are
		// tried from index 0 up, and the first one that accepts the card wins; -1 means none does.
		if (card != null && ! card.isWild()) {
			// カードがあり、ワイルドカードではない場合
			
			// 中央の山札を取得する
			CardLayout layout = main.engine.layout;
			CardPile[] centerPile = layout.centerPile;

			// 中央の山札のループ処理を実行する
			boolean enable;
			for (int i=0; i < centerPile.length; i++) {
				// カードを中央の山札に配置できるかを確認する
				enable = main.engine.enableCenterCard(card, i);
				if (enable) {
					// カードを中央の山札に配置できる場合
					
					// 中央の山札を返す
					return i;
				}
			}
		}
		
		// 値を返す
		return -1;
	}

	/**
	 * 山札をめくる。
	 * 
	 */
	void clickSlidePile() {
		clickSlidePile(false);
	}
	
	/**
	 * 山札をめくる。
	 * 
	 * @param netMode ネットゲームの場合true
	 */
	void clickSlidePile(boolean netMode) {
		try {
			// レイアウトを取得する
			CardLayout layout = main.engine.layout;

			// netMode is the receiving side: the waste pile has already been set from the peer's
			// data, so the pile is only logged and animated.
			if (netMode) {
				// ネットゲームの場合
				
				// 山札をログに設定する
				main.log.data.addData(GameLogData.DATA_CARD_PILE, layout.wastePile);
				
				motionSeq = 0;
				
				// 山札戻すアニメーションを実行する
				setAnimationSlidePile();
				
				return;
			}
			
			// 山札を作成する
			if (main.engine.checkExhaustedPile()) {
				// 山札がなくなった場合
				
				if (checkReshuffle()) {
					// カードを集める場合
					
					// 山札をチェックしたかを初期化する
					checkGoalPile = false;
					
					// カードを集めるを実行する
					clickReshuffle();
				} else {
					// ゲームエンドに設定する
					clickGameEnd();
				}
				return;
			}
			
			// An exhausted supply either ends the game or starts a reshuffle, according to
			// checkReshuffle. Otherwise the waste pile is shuffled back into the pile.
			main.engine.setState(GameEngine.STATE_SLIDE_PILE);
			
			// ネットゲームを実行しているかを判断する
			if (main.engine.getTurn() == GameEngine.PLAYERN && checkNet()) {
				// ネットゲームで相手のターンの場合
				
				// 状態を設定する
				nextState = -1;
				// On the peer's turn this side waits for netReadSlidePile, which replays the
				// peer's shuffle through clickSlidePile(true).
				state = getThinkState();
				
				// 画面を再描画する
				drawView();
				
				// アニメーションを終了する
				anmManager.stop();
				return;
			}
			if (! main.context.isReplayMode()) {
				// リプレイモードではない場合
				
				// カードをシャッフルする
				main.engine.shufflePile(layout.wastePile);
				// The shuffle happens only on the side whose turn it is. It is sent and logged
				// before animating so that the peer and replay get the same order.
				if (checkNet()) {
					// ネットゲームを実行している場合
					
					netWriteSlidePile();
				}
				
				// 山札をログに設定する
				main.log.data.addData(GameLogData.DATA_CARD_PILE, layout.wastePile);
			} else {
				// リプレイモードの場合
				
				// 山札を読み込む
				layout.wastePile = (CardPile)main.log.popLogValue();
			}
			
			motionSeq = 0;
			
			// 山札戻すアニメーションを実行する
			setAnimationSlidePile();
		} catch (IOException ex) {
			errorNet();
		}
	}
	
	/**
	 * 山札をシャッフルするかを判断する。
	 * 
	 * @return シャッフルする場合true
	 */
	boolean checkReshuffle() {
		// ゲームモードを判断する
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			// ログに山札が続く場合はシャッフルする
			return main.log.getDataIndex() < main.log.getDataSize() && main.log.getLogKey().equals(GameLogData.DATA_CARD_PILE);
		}
		
		// 山札をチェックしていない場合
		if (! checkGoalPile) {
			// In replay, the reshuffle happens when the next log entry is a card pile, which is
			// what clickRedeal logs. In a live game a goal card must have been played since the
			// last reshuffle, and the agreed rule must be BLOCKED_GAME_RESHUFFLE.
			return false;
		}
		
		// 設定値を取得する
		return (main.settings.getNetBlockedGame() == GameSettings.BLOCKED_GAME_RESHUFFLE);
	}
	
	/**
	 * 山札を配り直す。
	 * 
	 */
	void clickRedeal() {
		clickRedeal(false);
	}
	
	/**
	 * 山札を配り直す。
	 * 
	 * @param netMode ネットゲームの場合true
	 */
	void clickRedeal(boolean netMode) {
		try {
			// レイアウトを取得する
			CardLayout layout = main.engine.layout;

			// The receiving side's pile already holds the peer's shuffled order from
			// netReadRedeal, so it is only logged and dealt.
			if (netMode) {
				// ネットゲームの場合
				
				// 山札をログに設定する
				main.log.data.addData(GameLogData.DATA_CARD_PILE, layout.pile);
				
				motionSeq = 0;
				
				// カードを配るアニメーションを実行する
				setAnimationDeal();
				
				return;
			}

			main.engine.setState(GameEngine.STATE_RESHUFFLE);
			
			// ネットゲームを実行しているかを判断する
			if (main.engine.getTurn() == GameEngine.PLAYERN && checkNet()) {
				// ネットゲームで相手のターンの場合
				
				// 状態を設定する
				nextState = -1;
				state = getThinkState();
				
				// 画面を再描画する
				drawView();
				
				// アニメーションを終了する
				anmManager.stop();
				return;
			}
			// Shuffles the gathered pile, sends it to the peer, and logs it. Replay instead pops
			// the logged order into layout.pile.
			if (! main.context.isReplayMode()) {
				// リプレイモードではない場合
				
				// カードをシャッフルする
				main.engine.shufflePile(layout.pile);
				if (checkNet()) {
					// ネットゲームを実行している場合
					
					netWriteRedeal();
				}
				
				// 山札をログに設定する
				main.log.data.addData(GameLogData.DATA_CARD_PILE, layout.pile);
			} else {
				// リプレイモードの場合
				
				// 山札を読み込む
				layout.pile = (CardPile)main.log.popLogValue();
			}
			
			motionSeq = 0;
			
			// カードを配るアニメーションを実行する
			setAnimationDeal();
		} catch (IOException ex) {
			errorNet();
		}
	}
	
	/**
	 * ターンを切り替える。
	 * 
	 */
	void clickChangeTurn() {
		// ゲーム状態をカードを引く状態にする
		main.engine.setState(GameEngine.STATE_DRAW);
		
		// The turn is switched before the draw animation so that setAnimationDraw fills the new
		// player's hand. nextState is then taken for that player.
		changeTurn();
		nextState = getThinkState();
		
		motionSeq = 0;
		
		// カードを引くアニメーションを実行する
		setAnimationDraw();
	}

	/**
	 * カードを集めてシャッフルする。
	 * 
	 */
	void clickReshuffle() {
		// ネットゲームを実行しているかを判断する
		if (! main.context.isReplayMode() && ! checkNet()) {
			// ネットゲームを実行していない場合
			
			// AIを初期化する
			main.brain.init();
		}
		// The AI is reset only in a local game; network and replay games keep their state.
		main.engine.setState(GameEngine.STATE_RESHUFFLE);
		
		motionSeq = 0;
		
		// カードを集めるアニメーションを実行する
		setAnimationReshuffle();
	}

	/**
	 * ゲームを終了する。
	 * 
	 */
	void clickGameEnd() {
		// パネルの状態を初期化する
		// アニメーションを終了する
		state = 0;
		// Stops the animation at once, totals the scores, and opens the score dialog on the UI
		// thread.
		anmManager.stop();
		
		// スコアを集計する
		main.engine.setScore();
		
		// ダイアログを表示するスレッドを開始する
		runDialogThread();
	}

	/**
	 * 手詰まりかを判断する。<br>
	 * 手詰まりの場合、カードを集めるか、ターンを切り替える。
	 * 
	 * @return 手詰まりの場合true、それ以外はfalse
	 */
	boolean checkFreeze() {
		if (main.engine.checkFreeze()) {
			// When both hands are full and the engine reports that both players are blocked, all
			// cards are gathered and reshuffled. Any other freeze just passes the turn.
			if (main.engine.getHandCount(GameEngine.PLAYERS) == GameEngine.CARD_HAND_COUNT &&
					main.engine.getHandCount(GameEngine.PLAYERN) == GameEngine.CARD_HAND_COUNT &&
					main.engine.checkDoubleFreeze()) {
				// 両プレイヤーが手詰まりの場合
				
				// カードを集めてシャッフルする
				clickReshuffle();
			} else {
				clickChangeTurn();
			}
			// Returning true tells the calling exit step that control has moved on, so it must not
			// finish its own step.
			return true;
		}
		return false;
	}
	
	/**
	 * 手札を交換可能かを判断する。
	 * 
	 * @return 手札を交換可能な場合true、それ以外はfalse
	 */
	public boolean checkExchangeHandCard() {
		// ゲーム状態を判断する
		int state = main.engine.getState();
		// Reordering the hand is allowed during the play-related states, and also while the
		// opponent is drawing.
		if (state == GameEngine.STATE_PLAY ||
				state == GameEngine.STATE_PLAY_MOVE ||
				state == GameEngine.STATE_SLIDE_WASTE ||
				state == GameEngine.STATE_SLIDE_PILE) {
			return true;
		}
		// 相手のターンでカードを引いている場合
		if (main.engine.getTurn() == GameEngine.PLAYERN && state == GameEngine.STATE_DRAW) {
			return true;
		}
		
		return false;
	}

	/**
	 * クリックイベントから手札を交換する。
	 * 
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @return イベントを受け付けた場合true、それ以外の場合false
	 */
	public boolean clickExchangeHandCard(int x, int y) {
		// コントロール種別を判断する
		if (main.settings.getControl() != GameSettings.CONTROL_TAP2) {
			return false;
		}
		// 自動でソートするかを判断する
		int autoSort = main.settings.getAutoSort();
		// Tap reordering works only in CONTROL_TAP2 with auto-sort off; otherwise the tap goes on
		// to the normal handlers.
		if (autoSort != GameSettings.SORT_DISABLE) {
			return false;
		}
		// 手札を交換可能かを判断する
		if (! checkExchangeHandCard()) {
			return false;
		}

		// 手札のループ処理を実行する
		Card[] hand = main.engine.layout.handS;
		// Slots are scanned from right to left because higher slots are drawn later and overlap
		// lower ones. The card on top therefore gets the tap.
		for (int i=bmpAreaHandS.length - 1; i >= 0; i--) {
			if (bmpAreaHandS[i].containsPos(x, y)) {
				// 手札エリア内の場合
				
				if (selectedCard == null || selectedIndex == i) {
					// カードを選択していない、もしくは選択しているカードが同じカードの場合
					
					// 選択する
					clickHand(i);
					// With nothing selected, or a tap on the selected slot, clickHand selects or
					// deselects. A non-hand selection lets the scan continue and, if nothing else
					// matches, returns false.
					return true;
				}
				if (selectedType != GameEngine.SELECT_HAND) {
					// 選択しているカードが手札ではない場合
					
					// ループを継続する
					continue;
				}
				
				// カードを交換する
				exchangeHandCard(hand, selectedIndex, i);
				
				// 選択を初期化する
				initSelectedCard();
				
				// 画面を再描画する（高速）
				forceDrawView();
				
				// 値を返す
				return true;
			}
		}
		
		// 値を返す
		return false;
	}
	
	/**
	 * ドラッグ移動でカードを移動可能な場合か確認する。
	 * 
	 * @return 移動可能な場合trueを返す。
	 */
	public boolean checkEventDragMove() {
		// ログモードの場合
		if (main.context.isReplayMode()) {
			return false;
		}
		
		// コントロールを判断する
		if (main.settings.getControl() != GameSettings.CONTROL_TAP_AND_DRAG) {
			// Drag handling runs only outside replay, in CONTROL_TAP_AND_DRAG, and in the same
			// states that allow hand reordering.
			return false;
		}
		
		// 手札を交換可能かを判断する
		if (checkExchangeHandCard()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * ドラッグ移動でカードを移動する。
	 * 
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @return イベントを受け付けた場合true、それ以外の場合false
	 */
	public boolean clickEventDragMove(int x, int y) {
		if (! checkEventDragMove()) {
			return false;
		}
		
		for (int i=0; i < GameEngine.CARD_HAND_COUNT; i++) {
			if (bmpAreaHandS[i].containsPos(x, y)) {
				// 手札エリア内の場合
				
				Card[] hand = main.engine.layout.handS;
				
				// The first touch on a filled hand slot starts a drag, and in STATE_PLAY it also
				// selects the card. A later event over a slot while a hand card is selected moves
				// the dragged card to that slot.
				if (dragCard == null || dragCardIndex == -1) {
					// カードが選択されていない場合
					
					if (hand[i] == null) {
						// カードがない場合
						
						// ループを継続する
						continue;
					}
					
					if (main.engine.getState() == GameEngine.STATE_PLAY) {
						// ゲーム状態がカードを出す場合
						
						// カードを選択する
						clickHand(i);
					}
					
					// ドラッグカードを設定する
					setDragCard(bmpAreaHandS[i], hand[i], x, y);
					dragCardIndex = i;
				} else {
					// カードが選択されている場合
					
					if (selectedType != GameEngine.SELECT_HAND) {
						// 選択しているカードが手札ではない場合
						
						// ループを継続する
						continue;
					}
					
					// カードを交換する
					synchronized (main.getHolder()) {
						// Held under the holder lock, the same lock exitAnimationDrawS and
						// touchEventUp take, because exchangeHandCard shifts several slots of
						// handS in place.
						exchangeHandCard(hand, dragCardIndex, i);
					}
				}
				
				// 値を返す
				return true;
			}
		}
		
		// Outside the hand, drags only start or end on the player's own turn in STATE_PLAY.
		if (main.engine.getTurn() != GameEngine.PLAYERS) {
			return false;
		}

		// ゲーム状態がカードを出す場合以外
		if (main.engine.getState() != GameEngine.STATE_PLAY) {
			return false;
		}
		
		// ●カードを選択する
		CardLayout layout = main.engine.layout;
		
		// 山札エリアを判断する
		if (bmpAreaGoalPileS.containsPos(x, y)) {
			// 山札エリア内の場合
			
			// 山札を選択する
			if (clickGoal()) {
				// clickGoal always returns true. The drag starts from the goal pile only if no
				// drag is active yet, so a drop on the goal pile does not restart a drag.
				if (dragCard == null && main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG) {
					// カードが選択されておらず、コントロールがドラッグモードの場合
					
					// ドラッグカードを設定する
					Card card = layout.goalPileS.getTopCard();
					setDragCard(bmpAreaGoalPileS, card, x, y);
				}
			}
			return true;
		}
		
		// 捨て札SエリアすべてからクリックEventを検索する
		for (int i=0; i < layout.discardPileS.length; i++) {
			// 捨て札Sエリア（一番上のカード、または次のカードの位置）を判断する
			if (getBitmapAreaDiscardPileS(i).containsPos(x, y) ||
					getBitmapAreaDiscardPileNextS(i).containsPos(x, y)) {
				// 捨て札Sエリア内の場合
				
				// 捨て札を選択する
				if (clickDiscard(i)) {
					// Same as the goal pile: a touch on a discard pile selects or plays, then
					// starts a drag from its top card. A drop on a discard pile plays a selected
					// hand card there through clickDiscard.
					if (dragCard == null && main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG) {
						// カードが選択されておらず、コントロールがドラッグモードの場合
						
						// ドラッグカードを設定する
						Card card = layout.discardPileS[i].getTopCard();
						setDragCard(getBitmapAreaDiscardPileS(i), card, x, y);
					}
				}
				return true;
			}
		}
		
		// 中央の山札エリアすべてからクリックEventを検索する
		for (int i=0; i < layout.centerPile.length; i++) {
			// 中央の山札エリアを判断する
			if (bmpAreaCenterPile[i].containsPos(x, y)) {
				// 中央の山札エリア内の場合
				
				// 中央の山札を選択する
				clickCenter(i);
				// A drop on a centre pile plays the current selection. clickCenter does nothing
				// when nothing is selected.
				return true;
			}
		}
		
		// 値を返す
		return false;
	}
	
	/**
	 * 手札のカードを入れ替える。
	 * 
	 * @param hand 手札のカード
	 * @param src 選択した手札の位置
	 * @param dest 移動先の手札の位置
	 */
	void exchangeHandCard(Card[] hand, int src, int dest) {
		int i;
		Card card;

		// Moves one card from src to dest and shifts the cards in between one step toward src,
		// stopping at the first empty slot found from dest. For example, [A,B,C,D,E] with src 1
		// and dest 3 becomes [A,C,D,B,E].
		if (src < dest) {
			// 右へ移動の場合
			// 開始位置を取得する（移動先から選択位置の間で空いている位置、なければ選択位置）
			int index = src;
			// The scan runs from dest back toward src so the nearest gap to dest is used. For
			// example, [A,B,_,D,E] with src 0 and dest 3 finds slot 2 and gives [_,B,D,A,E]; only
			// D shifts, and src becomes the gap.
			for (i=dest; i > src; i--) {
				if (hand[i] == null) {
					// カードがnullの場合
					index = i;
					break;
				}
			}
			// カードを入れ替える
			card = hand[src];
			hand[src] = null;
			for (i=index; i < dest; i++) {
				hand[i] = hand[i + 1];
			}
			hand[dest] = card;
		} else {
			// 左へ移動の場合
			// 開始位置を取得する（移動先から選択位置の間で空いている位置、なければ選択位置）
			int index = src;
			// Mirror case for a leftward move. For example, [A,B,C,D,E] with src 3 and dest 1
			// gives [A,D,B,C,E]. When src equals dest, this branch clears the slot and puts the
			// card back, so the hand is unchanged.
			for (i=dest; i < src; i++) {
				if (hand[i] == null) {
					// カードがnullの場合
					index = i;
					break;
				}
			}
			// カードを入れ替える
			card = hand[src];
			hand[src] = null;
			for (i=index; i > dest; i--) {
				hand[i] = hand[i - 1];
			}
			hand[dest] = card;
		}
	}

	/**
	 * ドラッグカードをリセットする。
	 * 
	 */
	void initDragCard() {
		dragCard = null;
	}

	/**
	 * ドラッグカードを設定する。
	 * 
	 * @param bitmap タッチされたビットマップエリア
	 * @param card ドラッグカード
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 */
	void setDragCard(DrawBitmap bitmap, Card card, int x, int y) {
		// Stores where inside the card the finger landed. For example, a card at (300,1380)
		// touched at (330,1420) gives an offset of (30,40), and moving to (400,1000) then draws
		// the card at (370,960).
		dragCard = card;
		dragDiffX = x - bitmap.getPosX();
		dragDiffY = y - bitmap.getPosY();
		dragMoveDiffX = x - dragDiffX;
		dragMoveDiffY = y - dragDiffY;
	}

	/**
	 * イベント中にドラッグカードの位置を再描画する。
	 * 
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 */
	public void touchEventMove(int x, int y) {
		// ドラッグ移動を実行しているかを判断する
		if (dragCard == null) {
			// ドラッグカードがない場合
			
			return;
		}
		
		// Only updates the position and flags a redraw; the card is drawn by drawDragCard in the
		// foreground pass.
		dragMoveDiffX = x - dragDiffX;
		dragMoveDiffY = y - dragDiffY;
		
		// 再描画フラグを変更する
		initDrawViewFlg = true;
	}
	
	/**
	 * イベント終了時のカードを設定する。
	 * 
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 */
	public void touchEventUp(int x, int y) {
		// ドラッグ移動を実行しているかを判断する
		if (dragCard == null) {
			// ドラッグカードがない場合
			
			return;
		}

		// クリックイベントを実行する
		clickEvent(x, y);
		
		// The drop is handled by clickEvent at the release point first. Only then are the drag and
		// the selection cleared under the holder lock.
		synchronized (main.getHolder()) {
			initDragCard();
			initSelectedCard();
		}
		
		// 画面を再描画する（高速）
		forceDrawView();
	}

	/**
	 * 選択したカードを初期化する。
	 * 
	 */
	void initSelectedCard() {
		
		selectedCard = null;
	}

	/**
	 * 選択したカードを設定する。
	 * 
	 * @param selectedCard 選択カード
	 * @param selectedType 選択対象
	 * @param selectedIndex 選択対象の位置
	 */
	void setSelectedCard(Card selectedCard, int selectedType, int selectedIndex) {
		
		// Does not redraw. Callers call drawView or forceDrawView afterwards.
		this.selectedCard = selectedCard;
		this.selectedType = selectedType;
		this.selectedIndex = selectedIndex;
	}

	/**
	 * ターンを設定する。
	 * 
	 * @param turn ターン
	 */
	void setTurn(int turn) {
		// Both turn setters refresh the title bar so the name and arrow follow the engine's
		// current turn.
		main.engine.setTurn(turn);
		
		setTitleBar();
	}

	/**
	 * ターンを切り替える。
	 * 
	 */
	void changeTurn() {
		main.engine.changeTurn();
		
		setTitleBar();
	}

	/**
	 * ゲーム状態を変更する。<br>
	 * このメソッドが実行された時点でプレイ状態とする。<br>
	 * その際にバナー広告を非表示にする。
	 * 
	 */
	void setPlaying() {
		
		// Does nothing once the game is playing, so the banner is hidden only on the first call.
		if (main.engine.getPlaying()) {
			return;
		}
		// バナー広告を非表示にする
		main.context.setShowBanner(false);
		
		// ゲームを開始する
		main.engine.setPlaying(true);
	}

	/**
	 * タイトルバーを設定する。
	 * 
	 */
	@Override
	void setTitleBar() {
		// ゲームモードを判断する
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			// リプレイ動作を省略していないかを判断する
			if (skipReplayFlg) {
				// 省略している場合
				
				// 処理を終了する
				return;
			}
		}
		
		// May be called off the UI thread. The new thread only posts showTitleBarText to
		// context.handler, where the views are updated.
		new Thread(new Runnable() {
	      	@Override
	      	public void run() {
	      		main.context.handler.post(new Runnable() {
		          	@Override
		          	public void run() {
		          		showTitleBarText();
		          	}
		        });
	      	}
		}).start();
	}
	
	/**
	 * タイトルバーにテキストを表示する。
	 * 
	 */
	void showTitleBarText() {
		// 中央のテキストを設定する
		main.context.showTitleBarCenterText(getTitleBarCenterText());

		// 右のテキストを設定する
		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			// 自分のターンの場合
			
			// 名前を設定する
			main.context.showTitleBarRightText(getTitleBarRightText(GameEngine.PLAYERS));
		} else {
			// 相手のターンの場合
			if (main.settings.getAnimation() == GameSettings.ANIMATION_DISABLE && 
					(! checkNet() || ! checkNetConnection())) {
				// On the opponent's turn, with animation disabled and no live network connection,
				// the right-hand text still shows the player's own name and arrow.
				main.context.showTitleBarRightText(getTitleBarRightText(GameEngine.PLAYERS));
			} else {
				main.context.showTitleBarRightText(getTitleBarRightText(GameEngine.PLAYERN));
			}
		}
	}

	/**
	 * タイトル（中央）のテキストを取得する。
	 * 
	 * @return テキスト
	 */
	String getTitleBarCenterText() {
		// リプレイモードを判定する
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			String text = main.context.getString(R.string.title_bar_replay_moves);
			// Fills the replay template placeholders with the current move count and the total
			// logged moves.
			text = text.replace("#moves#", String.valueOf(main.engine.getMoves()));
			text = text.replace("#max_moves#", String.valueOf(main.log.data.getMaxMoves()));
			
			// 値を返す
			return text;
		}
		
		return "";
	}

	/**
	 * タイトル（右）のテキストを取得する。
	 * 
	 * @param player プレイヤー種別
	 * 
	 * @return テキスト
	 */
	String getTitleBarRightText(int player) {
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			// ゲーム状態が開始状態の場合
			
			// 値を返す
			return "";
		}
		
		// 名前を取得する
		String name = getPlayerName(player);
		
		// 矢印を取得する
		String arrow = getPlayerArrow(player);
		
		// A missing name gives an empty title instead of a template with a null placeholder.
		if (name == null) {
			return "";
		}
		
		// 値を返す
		String text = main.context.getString(R.string.title_bar_name);
		text = text.replace("#name#", name);
		text = text.replace("#arrow#", arrow);
		return text;
	}

	/**
	 * プレイヤーの名前を取得する。
	 * 
	 * @param player プレイヤー種別
	 * @return 名前
	 */
	String getPlayerName(int player) {
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			// ゲーム状態が開始状態の場合
			
			// 値を返す
			return "";
		}
		// ゲームモードを確認する
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			return main.log.data.getName(player);
		} else {
			// 通常ゲームの場合
			if (checkNet()) {
				// ネットゲームの場合
				
				if (! netFlg && ! checkNetConnection()) {
					// 接続していない場合
					
					// 値を返す
					return "";
				}
				// Network names are the ones agreed in the handshake. Before a connection exists,
				// and with the network flag off, the name is empty.
				if (player == GameEngine.PLAYERS) {
					return netPlayerNameS;
				} else if (player == GameEngine.PLAYERN) {
					return netPlayerNameN;
				}
				return "";
			}
			return getPlayerNameFromSettings(player);
		}
	}

	/**
	 * 設定値からプレイヤーの名前を取得する。
	 * 
	 * @param player プレイヤー種別
	 * @return 名前
	 */
	String getPlayerNameFromSettings(int player) {
		if (player == GameEngine.PLAYERS) {
			return main.settings.getPlayerName();
		} else if (player == GameEngine.PLAYERN) {
			return main.settings.getAIName();
		}
		return "";
	}

	/**
	 * プレイヤーの矢印を取得する。
	 * 
	 * @param player プレイヤー種別
	 * @return 矢印
	 */
	String getPlayerArrow(int player) {
		if (player == GameEngine.PLAYERS) {
			return main.context.getResources().getString(R.string.arrow_s);
		} else if (player == GameEngine.PLAYERN) {
			return main.context.getResources().getString(R.string.arrow_n);
		}
		return "";
	}

	/**
	 * 対戦相手を選択する。
	 */
	@Override
	void clickOpponents() {
		// 画面を一時停止する
		pausePanelView();
		
		// コンテキストを取得する
		Context context = main.context;
		// 設定値を取得する
		int opponent = main.settings.getOpponent();
		int aiLevel = main.settings.getAILevel();
		
		// 項目を取得する
		int index = OPPONENT_INDEX_NONE;
		opponentsIndex = OPPONENT_INDEX_NONE;
		// Maps the saved opponent and AI level to a dialog item. An unrecognised AI level maps to
		// the level-2 item, and an unrecognised opponent to NONE.
		if (opponent == GameSettings.OPPONENT_AI) {
			// AIの場合
			
			if (aiLevel == GameSettings.AI_LEVEL_0) {
				// AIレベル0の場合
				
				opponentsIndexCurrent = OPPONENT_INDEX_AI_LEVEL_0;
			} else if (aiLevel == GameSettings.AI_LEVEL_1) {
				// AIレベル1の場合
				
				opponentsIndexCurrent = OPPONENT_INDEX_AI_LEVEL_1;
			} else if (aiLevel == GameSettings.AI_LEVEL_2) {
				// AIレベル2の場合
				
				opponentsIndexCurrent = OPPONENT_INDEX_AI_LEVEL_2;
			} else if (aiLevel == GameSettings.AI_LEVEL_3) {
				// AIレベル3の場合
				
				opponentsIndexCurrent = OPPONENT_INDEX_AI_LEVEL_3;
			} else if (aiLevel == GameSettings.AI_LEVEL_X) {
				// AIレベルXの場合
				
				opponentsIndexCurrent = OPPONENT_INDEX_AI_LEVEL_X;
			} else {
				// 初期値の場合
				
				opponentsIndexCurrent = OPPONENT_INDEX_AI_LEVEL_2;
			}
		} else if (opponent == GameSettings.OPPONENT_BLUETOOTH) {
			// Bluetoothの場合
			
			opponentsIndexCurrent = OPPONENT_INDEX_BLUETOOTH;
		} else if (opponent == GameSettings.OPPONENT_TCPIP) {
			// TCP/IPの場合
			
			opponentsIndexCurrent = OPPONENT_INDEX_TCPIP;
		} else if (opponent == GameSettings.OPPONENT_ONLINE_PRIVATE) {
			// オンラインの場合
			
			opponentsIndexCurrent = OPPONENT_INDEX_ONLINE_PRIVATE;
		} else if (opponent == GameSettings.OPPONENT_ONLINE_PUBLIC) {
			// パブリックオンラインの場合
			
			opponentsIndexCurrent = OPPONENT_INDEX_ONLINE_PUBLIC;
		} else {
			// 初期値の場合
			
			opponentsIndexCurrent = OPPONENT_INDEX_NONE;
		}
		index = opponentsIndexCurrent;
		
		// Item order must match the OPPONENT_INDEX constants, because the checked index and the
		// tapped index are used directly as those values.
		String[] items = {
				context.getString(R.string.str_games_difficulty_0) + " " + context.getString(R.string.str_games_difficulty_weak),
				context.getString(R.string.str_games_difficulty_1),
				context.getString(R.string.str_games_difficulty_2),
				context.getString(R.string.str_games_difficulty_3) + " " + context.getString(R.string.str_games_difficulty_strong),
				context.getString(R.string.str_games_difficulty_random),
				context.getString(R.string.bt_title),
				context.getString(R.string.tcp_title),
				context.getString(R.string.online_title_private),
				context.getString(R.string.online_title_public)
			};
		new AlertDialog.Builder(context)
			.setTitle(R.string.menu_opponents)
			.setCancelable(false)
			.setSingleChoiceItems(items, index, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 選択した項目を設定する
					opponentsIndex = which;
				}
			})
			.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
				// Network choices are applied even if unchanged or left untouched, which stops and
				// restarts the connection through setOpponents. AI levels are applied only when a
				// different item was tapped. Both buttons resume the paused view.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OKボタンをクリックした場合
					if (opponentsIndex == OPPONENT_INDEX_BLUETOOTH ||
							opponentsIndex == OPPONENT_INDEX_NONE && opponentsIndexCurrent == OPPONENT_INDEX_BLUETOOTH) {
						// 選択した項目は「Bluetooth」の場合、または
						// 選択項目がなく、以前の対戦相手がBluetoothの場合
						
						// 設定値を変更する
						setOpponents(GameSettings.OPPONENT_BLUETOOTH, 0);
					}
					else if (opponentsIndex == OPPONENT_INDEX_TCPIP ||
							opponentsIndex == OPPONENT_INDEX_NONE && opponentsIndexCurrent == OPPONENT_INDEX_TCPIP) {
						// 選択した項目は「TCP/IP」の場合、または
						// 選択項目がなく、以前の対戦相手がTCP/IPの場合
						
						// 設定値を変更する
						setOpponents(GameSettings.OPPONENT_TCPIP, 0);
					}
					else if (opponentsIndex == OPPONENT_INDEX_ONLINE_PRIVATE ||
							opponentsIndex == OPPONENT_INDEX_NONE && opponentsIndexCurrent == OPPONENT_INDEX_ONLINE_PRIVATE) {
						// 選択した項目は「オンライン（プライベート）」の場合、または
						// 選択項目がなく、以前の対戦相手がオンライン（プライベート）の場合
						
						// 設定値を変更する
						setOpponents(GameSettings.OPPONENT_ONLINE_PRIVATE, 0);
					}
					else if (opponentsIndex == OPPONENT_INDEX_ONLINE_PUBLIC ||
							opponentsIndex == OPPONENT_INDEX_NONE && opponentsIndexCurrent == OPPONENT_INDEX_ONLINE_PUBLIC) {
						// 選択した項目は「オンライン（パブリック）」の場合、または
						// 選択項目がなく、以前の対戦相手がオンライン（パブリック）の場合
						
						// 設定値を変更する
						setOpponents(GameSettings.OPPONENT_ONLINE_PUBLIC, 0);
					}
					else if (opponentsIndex != OPPONENT_INDEX_NONE && opponentsIndex != opponentsIndexCurrent) {
						// 選択した項目があり、以前の選択項目と同じではない場合
						
						if (opponentsIndex == OPPONENT_INDEX_AI_LEVEL_0) {
							// 選択した項目がAIレベル0の場合
							
							// 設定値を変更する
							setOpponents(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_0);
						} else if (opponentsIndex == OPPONENT_INDEX_AI_LEVEL_1) {
							// 選択した項目がAIレベル1の場合
							
							// 設定値を変更する
							setOpponents(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_1);
						} else if (opponentsIndex == OPPONENT_INDEX_AI_LEVEL_2) {
							// 選択した項目がAIレベル2の場合
							
							// 設定値を変更する
							setOpponents(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_2);
						} else if (opponentsIndex == OPPONENT_INDEX_AI_LEVEL_3) {
							// 選択した項目がAIレベル3の場合
							
							// 設定値を変更する
							setOpponents(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_3);
						} else if (opponentsIndex == OPPONENT_INDEX_AI_LEVEL_X) {
							// 選択した項目がAIレベルXの場合
							
							// 設定値を変更する
							setOpponents(GameSettings.OPPONENT_AI, GameSettings.AI_LEVEL_X);
						}
					}
					
					// 画面を再開する
					resumePanelView();
				}
			})
			.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// キャンセルボタンをクリックした場合
					
					// 画面を再開する
					resumePanelView();
				}
			})
			.show();
	}

	/**
	 * 対戦相手を設定する。
	 * 
	 * @param opponent 対戦相手のID
	 * @param level AIレベル
	 */
	void setOpponents(int opponent, int level) {
		
		// ネットゲームを終了する
		if (main.net != null) {
			// Any running network session is stopped before the settings change.
			main.net.stop();
		}
		
		// 設定値を保存する
		Context context = main.context;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		// Preferences store the values as strings. ai_level is written only for an AI opponent.
		// commit writes synchronously, so settings.load reads the new values.
		editor.putString("opponent", String.valueOf(opponent));
		if (opponent == GameSettings.OPPONENT_AI) {
			editor.putString("ai_level", String.valueOf(level));
		}
		
		editor.commit();
		
		// 設定値を再設定する
		main.settings.load();
		
		// Flags the base class to act on the new opponent or level.
		newLevelFlg = true;
	}

	/**
	 * ゲームルールを表示する。
	 */
	@Override
	void clickRules() {
		// ルールを取得する
		GameRules rules = new GameRules(main.context);
		
		// 設定値のテキストを取得する
		String info = rules.getSettingInfo(main.settings);
		
		// Shows the current rule settings as text in a dialog whose close button does nothing
		// else.
		new AlertDialog.Builder(main.context)
		.setTitle(R.string.menu_rules)
		.setMessage(info)
		.setCancelable(false)
		.setPositiveButton(R.string.str_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 何もしない
			}
		})
		.show();
	}

	/**
	 * リプレイの再生・停止をする。
	 * 
	 */
	@Override
	void clickReplayPlay() {
		// Toggles pause while a replay game is running. At STATE_NONE, checkReplayPlay has already
		// cleared the pause, and this sets it false again.
		if (checkReplayPlay()) {
			if (replayStopFlg) {
				setReplayStopFlg(false);
			} else {
				setReplayStopFlg(true);
			}
		} else {
			setReplayStopFlg(false);
		}
		
		forceDrawView();
	}

	/**
	 * リプレイを再生・停止が可能かを判断する。
	 * 
	 * @return リプレイを再生・停止が可能な場合true
	 */
	@Override
	boolean checkReplayPlay() {
		// Has a side effect: at STATE_NONE it clears a paused replay before reporting false.
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			if (replayStopFlg) {
				setReplayStopFlg(false);
			}
			return false;
		}

		return true;
	}

	/**
	 * リプレイのひとつ前に戻す。
	 * 
	 */
	@Override
	void clickReplayBack() {
		// サウンドを停止する
		main.soundManager.stop();
		
		// Steps back one checkpoint and rebuilds the engine from it.
		replayData.back();
		setReplayData();
	}

	/**
	 * リプレイのひとつ前に戻すが可能かを判断する。
	 * 
	 * @return リプレイのひとつ前に戻すが可能な場合trueを返す
	 */
	@Override
	boolean checkReplayBack() {
		// ゲーム状態を判断する
		if (replayStopFlg) {
			return false;
		}
		
		return (replayData.getIndex() > 0);
	}

	/**
	 * リプレイのひとつ先に進める。
	 * 
	 */
	@Override
	void clickReplayNext() {
		// サウンドを停止する
		main.soundManager.stop();
		
		// ログの総数を取得する
		if (replayData.getIndex() == replayData.getSize()) {
			// 最新だった場合
			
			skipReplayFlg = true;
		} else {
			// At the newest checkpoint there is nothing to jump to, so skipReplayFlg makes the
			// replay run ahead without drawing title updates.
			replayData.next();
			setReplayData();
		}
	}

	/**
	 * リプレイのひとつ先に進めるが可能かを判断する。
	 * 
	 * @return ひとつ先に進めるが可能な場合trueを返す
	 */
	@Override
	boolean checkReplayNext() {
		// ゲーム状態を判断する
		if (replayStopFlg) {
			return false;
		}
		// Disabled while paused, and before the first checkpoint has been passed.
		if (replayData.getIndex() == 0) {
			return false;
		}
		
		int moves = main.engine.getMoves();
		int interval = main.settings.getReplayInterval();
		
		// Rounds down to the interval and adds one interval to find the next checkpoint's move.
		// For example, at move 23 with interval 10 this gives 30, which is allowed only if the
		// game logged more than 30 moves.
		moves = moves - (moves % interval) + interval;
		return moves < main.log.data.getMaxMoves();
	}

	/**
	 * リプレイデータを設定する。
	 * 
	 */
	void setReplayData() {
		// Held under the main lock so the run loop cannot advance mid-swap. A clone of the
		// checkpoint engine is installed so later replay moves do not alter the stored checkpoint.
		synchronized (main) {
			stopRunState();
			
			// Stops the next nextCheckpoint call from advancing the index again.
			replayNextCancelFlg = true;
			
			skipReplayFlg = false;
			replayWaitFlg = false;
			
			// アニメーションのフラグを初期化する
			initAnimation();
			// ゲーム用のフラグを初期化する
			initFlg();
			
			// ゲームエンジンを設定する
			main.engine = replayData.getGameEngine().clone();
			// ゲームログを設定する
			main.log.setDataIndex(replayData.getLogIndex());
			
			// タイトルバーを設定する
			setTitleBar();
			
			// 値を設定する
			state = getThinkState();
			
			resumeRunState();
		}

		// Checkpoint indexes 0 and 1 lie at or before the deal, so the replay restarts by reading
		// the layout from the log.
		if (replayData.getIndex() <= 1) {
			// カードを分けるのデータに設定する
			clickSeparate();
		}
	}

	/**
	 * リプレイデータに設定する。
	 * 
	 */
	void setCheckpoint() {
		// ゲームエンジンを複製する
		GameEngine engine = main.engine.clone();
		
		// リプレイデータに設定する
		int index = main.log.getDataIndex();
		// Pairs a clone of the engine with the current log read position, so a jump can restore
		// both together.
		replayData.addData(engine, index);
	}

	/**
	 * 次のリプレイデータを設定する。
	 * 
	 */
	void nextCheckpoint() {
		// Advances the checkpoint index unless setReplayData has just set it, and ends any skip in
		// progress.
		if (! replayNextCancelFlg) {
			replayData.next();
		}
		
		replayNextCancelFlg = false;
		skipReplayFlg = false;
		
		drawView();
		setTitleBar();
	}

	/**
	 * レイアウトを表示する。描画処理：メイン。<br>
	 * スレッド内で随時呼び出される。
	 * 
	 * @param c Canvasクラスのインスタンス
	 */
	@Override
	void drawLayout(Canvas c) {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		// Draws from back to front: supply piles, goal piles, discard piles, centre piles, then
		// hands. Each call also moves that pile's hit areas. The N hand is drawn mirrored, with a
		// negative Y direction.
		drawMainPile(c, layout.pile, posPileX, posPileY, bmpAreaPile);
		drawWastePile(c, layout.wastePile, posWastePileX, posWastePileY, bmpAreaWastePile);
		drawGoalPile(c, layout.goalPileS, posGoalPileSX, posGoalPileSY, bmpAreaGoalPileS, GameEngine.PLAYERS);
		drawGoalPile(c, layout.goalPileN, posGoalPileNX, posGoalPileNY, bmpAreaGoalPileN, GameEngine.PLAYERN);
		drawPileDiscard(c, layout.discardPileS, posDiscardPileSX, posDiscardPileSY, posPileMarginX, bmpAreaDiscardPileS, GameEngine.PLAYERS);
		drawPileDiscard(c, layout.discardPileN, posDiscardPileNX, posDiscardPileNY, posPileMarginX, bmpAreaDiscardPileN, GameEngine.PLAYERN);
		drawPileCenter(c, layout.centerPile, posCenterX, posCenterY, posPileMarginX, bmpAreaCenterPile);
		drawHand(c, layout.handS, posHandSY, 1.0f, bmpAreaHandS, true);
		drawHand(c, layout.handN, posHandNY, -1.0f, bmpAreaHandN, false);
		
		// The start button is drawn last in the main pass so that it sits over the piles.
		drawLayoutButton(c);
	}

	/**
	 * レイアウトを再描画する。フォアグランド処理。
	 * 
	 * @param c Canvasクラスのインスタンス
	 */
	@Override
	void drawLayoutForeground(Canvas c) {
		// ドラッグカードを描画する
		drawDragCard(c);
		
		// ネットゲームの情報を表示する
		drawNetNotification(c);

		// プレイヤー名を描画する
		if (main.settings.getShowingNames()) {
			// 表示する設定の場合
			drawPlayerName(c);
		}
		
		// ネットゲームを実行しているかを判断する
		if (checkNet()) {
			// ネットゲームを実行している場合
			drawNetOnlineState(c);
		}
	}
	
	/**
	 * レイアウトのボタンを描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 */
	void drawLayoutButton(Canvas c) {
		
		// The deal or replay button is drawn only in STATE_NONE, and only when checkGameStateNone
		// allows it.
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			// ゲームを開始する、再戦状態の場合
			drawButtonDeal(c);
		}
	}

	/**
	 * カード配るボタンを描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 */
	void drawButtonDeal(Canvas c) {
		
		// ゲーム状態を確認する
		if (! checkGameStateNone()) {
			return;
		}
		
		// The button image is swapped for replay mode. drawButton1 makes that image the hit area
		// that clickEvent tests.
		if (! main.context.isReplayMode()) {
			// ボタン1を描画する
			drawButton1(c, bmpBtnDeal);
		} else {
			// ボタン1を描画する（再生ボタン）
			drawButton1(c, bmpBtnReplay);
		}
	}

	/**
	 * 山札を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param pile 山札
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @param bmp ビットマップクラスのインスタンス
	 */
	void drawMainPile(Canvas c, CardPile pile, int x, int y, DrawBitmap bmp) {
		
		// 方向を取得する
		float diffRateX;
		// In landscape the supply and waste piles are shifted by the negative X direction offset;
		// in portrait no shift applies.
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			// 横向きの場合
			
			diffRateX = -1.0f;
		} else {
			// 縦向きの場合
			
			diffRateX = 0.0f;
		}

		drawPile(c, pile, x, y, bmp, SHOW_COUNT_NONE, diffRateX, 0.0f);
	}
	
	/**
	 * 捨て札を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param pile 捨て札
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @param bmp ビットマップクラスのインスタンス
	 */
	void drawWastePile(Canvas c, CardPile pile, int x, int y, DrawBitmap bmp) {
		
		// 方向を取得する
		float diffRateX;
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			// 横向きの場合
			
			diffRateX = -1.0f;
		} else {
			// 縦向きの場合
			
			diffRateX = 0.0f;
		}
		
		drawPile(c, pile, x, y, bmp, SHOW_COUNT_NONE, diffRateX, 0.0f);
	}

	/**
	 * ゴールの山札を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param pile 山札
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @param bmp ビットマップクラスのインスタンス
	 * @param player プレイヤー種別
	 */
	void drawGoalPile(Canvas c, CardPile pile, int x, int y, DrawBitmap bmp, int player) {
		
		// 方向を取得する
		int countType;
		float diffRateX;
		float diffRateY;
		// In landscape each goal pile is shifted left and toward its own player's edge. The
		// counter sits above the S pile and below the N pile; in portrait the placement is
		// reversed.
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			// 横向きの場合
			
			if (player == GameEngine.PLAYERS) {
				// 枚数アップダウンの種別を設定する
				countType = SHOW_COUNT_UP;
				
				// Ｘ軸とＹ軸の方向を設定する
				diffRateX = -1.0f;
				diffRateY = 1.0f;
			} else {
				// 枚数アップダウンの種別を設定する
				countType = SHOW_COUNT_DOWN;
				
				// Ｘ軸とＹ軸の方向を設定する
				diffRateX = -1.0f;
				diffRateY = -1.0f;
			}
		} else {
			// 縦向きの場合
			
			if (player == GameEngine.PLAYERS) {
				// 枚数アップダウンの種別を設定する
				countType = SHOW_COUNT_DOWN;
			} else {
				// 枚数アップダウンの種別を設定する
				countType = SHOW_COUNT_UP;
			}
			
			// Ｘ軸とＹ軸の方向を設定する
			diffRateX = 0.0f;
			diffRateY = 0.0f;
		}
		
		drawPile(c, pile, x, y, bmp, countType, diffRateX, diffRateY);
	}
	
	/**
	 * プレイヤーの山札を移動するときのビットマップエリアを取得する。
	 * 
	 * @return プレイヤーの山札を移動するときのビットマップエリア
	 */
	DrawBitmap getBitmapAreaPileMoveS() {
		// Ｘ軸とＹ軸の方向を設定する
		float diffRateX = 0.0f;
		float diffRateY;
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			// 横向きの場合
			
			diffRateY = 1.0f;
		} else {
			// 縦向きの場合
			
			diffRateY =  0.0f;
		}
		
		// Returns a new area object on each call. It serves only as an animation start or end
		// point, never as a stored hit area.
		return getBitmapArea(posPileMoveXS, posPileMoveYS, diffRateX, diffRateY);
	}
	
	/**
	 * 相手の山札を移動するときのビットマップエリアを取得する。
	 * 
	 * @return 相手の山札を移動するときのビットマップエリア
	 */
	DrawBitmap getBitmapAreaPileMoveN() {
		// Ｘ軸とＹ軸の方向を設定する
		float diffRateX = 0.0f;
		float diffRateY;
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			// 横向きの場合
			
			diffRateY = -1.0f;
		} else {
			// 縦向きの場合
			
			diffRateY =  0.0f;
		}
		
		return getBitmapArea(posPileMoveXN, posPileMoveYN, diffRateX, diffRateY);
	}
	
	/**
	 * 中央の山札を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param pile 中央の山札
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @param posMarginX 座標のマージン
	 * @param bmp ビットマップクラスのインスタンス
	 */
	void drawPileCenter(Canvas c, CardPile[] pile, int x, int y, int posMarginX, DrawBitmap[] bmp) {
		
		// Landscape positions are computed in screen pixels. When centring, the row of piles is
		// centred over the hand: with cardWidth 100, posMargin 150 and handWidth 500, areaWidth is
		// 550, so the piles start 25 pixels left of the hand's start.
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			// 横向きの場合
			int posY = getMulRatioY(y);
			int posMargin = getMulRatioX(posMarginX);
			int areaWidth = posMargin * 3 + cardWidth;
			int handWidth = cardWidth * GameEngine.CARD_HAND_COUNT;
			int startX;
			if (pileCentering) {
				// 中央に寄せる場合
				
				startX = getPosXHand(GameEngine.CARD_HAND_COUNT) + (handWidth - areaWidth) / 2;
			} else {
				startX =  getMulRatioX(x);
			}
			int posX;
			
			for (int i=0; i < pile.length; i++) {
				posX = startX + posMargin * i;
				// 枠を描画する
				main.drawBitmapWithoutRatio(c, bmpCard2A, posX, posY);
				main.drawBitmapWithoutRatio(c, bmpCard2, posX, posY);
				drawPileWithoutRatio(c, pile[i], posX, posY, bmp[i], 0.0f, 0.0f);
				main.setPositionWithoutRatio(bmp[i], posX, posY);
			}
		} else {
			// 縦向きの場合
			
			int posX;
			for (int i=0; i < pile.length; i++) {
				posX = x + posMarginX * i;
				// 枠を描画する
				main.drawBitmap(c, bmpCard2A, posX, y);
				main.drawBitmap(c, bmpCard2, posX, y);
				drawPile(c, pile[i], posX, y, bmp[i], SHOW_COUNT_NONE);
				main.setPosition(bmp[i], posX, y);
			}
		}
	}
	
	/**
	 * 捨て札を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param discardPile 捨て札
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @param posMarginX 座標のマージン
	 * @param bmp ビットマップクラスのインスタンス
	 * @param player プレイヤー種別
	 */
	void drawPileDiscard(Canvas c, CardPile[] discardPile, int x, int y, int posMarginX, DrawBitmap[][] bmp, int player) {
		
		// 方向を取得する
		float diffRateX;
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			// 横向きの場合
			
			diffRateX = 1.0f;
		} else {
			// 縦向きの場合
			
			diffRateX = 0.0f;
		}
		
		// The stack step depends on the card face setting. S rows grow downward and N rows upward.
		int posMarginY = getPosDiscardPileMarginY();
		
		int posX;
		for (int i=0; i < discardPile.length; i++) {
			posX = x + i * posMarginX;
			
			// 枠を描画する
			main.drawBitmap(c, bmpCard2, posX, y, diffRateX, 0.0f);
			
			// 表示するビットマップの位置を取得する
			Card[] card = discardPile[i].getCardList();
			int startIndex;
			// Only the newest cards that fit are shown. For example, 9 cards in 6 slots gives
			// startIndex 3, so cards 3 to 8 fill slots 0 to 5.
			if (card.length > bmp[i].length) {
				// スペースをオーバーする場合
				startIndex = card.length - bmp[i].length;
			} else {
				startIndex = 0;
			}
			
			// カードを描画する
			int posY = y;
			int index;
			for (int j=0; j < bmp[i].length; j++) {
				index = startIndex + j;
				// インデックスがカードの数をオーバーしていないかを確認する
				if (index < card.length) {
					// カードが範囲内の場合
					
					drawCard(c, card[index], posX, posY, diffRateX, 0.0f, false);
				}
				// Every slot gets a position even when empty, so the next-slot hit test works
				// below the top card.
				main.setPosition(bmp[i][j], posX, posY, diffRateX, 0.0f);
				if (player == GameEngine.PLAYERS) {
					posY += posMarginY;
				} else {
					posY -= posMarginY;
				}
			}
		}
	}
	
	/**
	 * 捨て札（Sエリア）の一番上のカードのビットマップエリアを取得する。
	 * 
	 * @param index 行の位置
	 * @return 捨て札の一番上のカードのビットマップエリア
	 */
	DrawBitmap getBitmapAreaDiscardPileS(int index) {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		return getBitmapAreaDiscardPile(layout.discardPileS, bmpAreaDiscardPileS, index);
	}
	
	/**
	 * 捨て札（Nエリア）の一番上のカードのビットマップエリアを取得する。
	 * 
	 * @param index 行の位置
	 * @return 捨て札の一番上のカードのビットマップエリア
	 */
	DrawBitmap getBitmapAreaDiscardPileN(int index) {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		return getBitmapAreaDiscardPile(layout.discardPileN, bmpAreaDiscardPileN, index);
	}
	
	/**
	 * 捨て札の一番上のカードのビットマップエリアを取得する。
	 * 
	 * @param discardPile 捨て札
	 * @param bmp ビットマップクラスのインスタンス
	 * @param index 行の位置
	 * @return 捨て札の一番上のカードのビットマップエリア
	 */
	DrawBitmap getBitmapAreaDiscardPile(CardPile[] discardPile, DrawBitmap[][] bmp, int index) {
		
		// インデックスを取得する
		int cardIndex;
		// Picks the slot that shows the top card. For example, with 6 slots: 9 cards gives slot 5,
		// 3 cards gives slot 2, and an empty pile gives slot 0.
		int count = discardPile[index].size();
		if (count == 0) {
			// カードが0枚の場合
			
			cardIndex = 0;
		} else {
			// カードが1枚以上の場合
			
			// 表示スペースより多い場合、スペースと同じ数にする
			if (count >= bmp[index].length) {
				// 表示スペースより多い場合
				
				count = bmp[index].length;
			}
			cardIndex = count - 1;
		}
		
		// ビットマップエリアを取得する
		return bmp[index][cardIndex];
	}

	/**
	 * 捨て札（Sエリア）の一番上の次の位置のビットマップエリアを取得する。
	 * 
	 * @param index 行の位置
	 * @return 捨て札の一番上の次の位置のビットマップエリア
	 */
	DrawBitmap getBitmapAreaDiscardPileNextS(int index) {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		return getBitmapAreaDiscardPileNext(layout.discardPileS, bmpAreaDiscardPileS, index);
	}
	
	/**
	 * 捨て札（Nエリア）の一番上の次の位置のビットマップエリアを取得する。
	 * 
	 * @param index 行の位置
	 * @return 捨て札の一番上の次の位置のビットマップエリア
	 */
	DrawBitmap getBitmapAreaDiscardPileNextN(int index) {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		return getBitmapAreaDiscardPileNext(layout.discardPileN, bmpAreaDiscardPileN, index);
	}
	
	/**
	 * 捨て札の一番上の次の位置のビットマップエリアを取得する。
	 * 
	 * @param discardPile 捨て札
	 * @param bmp ビットマップクラスのインスタンス
	 * @param index 行の位置
	 * @return 捨て札の一番上の次の位置のビットマップエリア
	 */
	DrawBitmap getBitmapAreaDiscardPileNext(CardPile[] discardPile, DrawBitmap[][] bmp, int index) {
		
		// インデックスを取得する
		int cardIndex;
		// Picks the slot where a new card would land. For example, with 6 slots: an empty pile
		// gives slot 0, 3 cards give slot 3, and 6 or more give the last slot, which then matches
		// the top-card slot.
		int count = discardPile[index].size();
		if (count == 0) {
			// カードが0枚の場合
			
			cardIndex = 0;
		} else {
			// カードが1枚以上の場合
			
			// 表示スペースより多い場合、最後のスペースにする
			if (count >= bmp[index].length) {
				// 表示スペースより多い場合
				
				cardIndex = bmp[index].length - 1;
			} else {
				cardIndex = count;
			}
		}
		
		// ビットマップエリアを取得する
		return bmp[index][cardIndex];
	}

	/**
	 * 山札を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param pile 山札のクラス
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @param b ビットマップクラス
	 * @param countType 枚数の表示タイプ
	 */
	void drawPile(Canvas c, CardPile pile, int x, int y, DrawBitmap b, int countType) {
		
		drawPile(c, pile, x, y, b, countType, 0.0f, 0.0f);
	}
	
	/**
	 * 山札を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param pile 山札のクラス
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @param b ビットマップクラス
	 * @param countType 枚数の表示タイプ
	 * @param diffRateX Ｘ軸の方向
	 * @param diffRateY Ｙ軸の方向
	 */
	void drawPile(Canvas c, CardPile pile, int x, int y, DrawBitmap b, int countType, float diffRateX, float diffRateY) {
		
		// 表示する山札の最小位置を取得する
		Card[] card = pile.getCardList();
		int startIndex;
		// Only the top MAX_DRAW_PILE cards are drawn, since lower ones are hidden under them in
		// one spot.
		if (card.length > MAX_DRAW_PILE) {
			// カードの数が多い場合
			
			startIndex = card.length - MAX_DRAW_PILE;
		} else {
			startIndex = 0;
		}
		
		// カードをループする
		for (int i=startIndex; i < card.length; i++) {
			drawCard(c, card[i], x, y, diffRateX, diffRateY, false);
		}
		// 枚数を描画する
		if (countType != SHOW_COUNT_NONE) {
			drawCardCounter(c, pile, x, y, diffRateX, diffRateY, countType);
		}

		// The hit area follows the pile even when the pile is empty.
		main.setPosition(b, x, y, diffRateX, diffRateY);
	}
	
	/**
	 * 山札を描画する。（補正なし）
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param pile 山札のクラス
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @param b ビットマップクラス
	 * @param diffRateX Ｘ軸の方向
	 * @param diffRateY Ｙ軸の方向
	 */
	void drawPileWithoutRatio(Canvas c, CardPile pile, int x, int y, DrawBitmap b, float diffRateX, float diffRateY) {
		
		// 表示する山札の最小位置を取得する
		Card[] card = pile.getCardList();
		int startIndex;
		// Same as drawPile, but the coordinates are already in screen pixels and no counter is
		// drawn; used by the landscape centre piles.
		if (card.length > MAX_DRAW_PILE) {
			// カードの数が多い場合
			
			startIndex = card.length - MAX_DRAW_PILE;
		} else {
			startIndex = 0;
		}
		
		// カードをループする
		for (int i=startIndex; i < card.length; i++) {
			drawCardWithoutRatio(c, card[i], x, y, diffRateX, diffRateY, false);
		}

		main.setPositionWithoutRatio(b, x, y, diffRateX, diffRateY);
	}
	
	/**
	 * カードの枚数を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param pile 山札のクラス
	 * @param x 座標のX軸
	 * @param y 座標のY軸
	 * @param diffRateX Ｘ軸の方向
	 * @param diffRateY Ｙ軸の方向
	 * @param countType 枚数の表示タイプ
	 */
	void drawCardCounter(Canvas c, CardPile pile, int x, int y, float diffRateX, float diffRateY, int countType) {
		
		// ゲーム状態を確認する
		if (main.engine.getState() == GameEngine.STATE_NONE ||
				main.engine.getState() == GameEngine.STATE_SEPARATE ||
				main.engine.getState() == GameEngine.STATE_CUT) {
			
			// Counters stay hidden until the cut is over.
			return;
		}
		
		// 枚数アップダウンの種別を設定する
		int posCountCardY;
		if (countType == SHOW_COUNT_UP) {
			posCountCardY = -posCountCardUpY;
		} else {
			posCountCardY = posCountCardDownY;
		}
		
		// 対応する数字のビットマップを取得する
		int cardCount = pile.size();
		// Caps the display at two digits. Zero draws nothing, 7 draws one digit, and 37 draws 3 at
		// the tens offset and 7 at the units offset.
		if (cardCount >= 100) {
			cardCount = 99;
		}
		if (cardCount == 0) {
			// カードがない場合
			
		} else if (cardCount < 10) {
			main.drawBitmap(c, bmpScoreNum[cardCount], x + posCountCard1X, y + posCountCardY, diffRateX, diffRateY);
		} else {
			int num1 = cardCount / 10;
			int num2 = cardCount % 10;
			main.drawBitmap(c, bmpScoreNum[num1], x + posCountCard21X, y + posCountCardY, diffRateX, diffRateY);
			main.drawBitmap(c, bmpScoreNum[num2], x + posCountCard22X, y + posCountCardY, diffRateX, diffRateY);
		}
	}
	
	/**
	 * 手札を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param hand 手札
	 * @param posY 座標のY軸
	 * @param diffRateY Y軸の方向
	 * @param bmp ビットマップクラスのインスタンス
	 * @param leftToRight 左から順に並べる場合true
	 */
	void drawHand(Canvas c, Card[] hand, int posY, float diffRateY, DrawBitmap[] bmp, boolean leftToRight) {

		// 座標を取得する
		DrawBitmap bmpArea;
		Card card;
		for (int i=0; i < hand.length; i++) {
			if (leftToRight) {
				bmpArea = getBitmapAreaHand(GameEngine.CARD_HAND_COUNT, i, posY, diffRateY);
			} else {
				// The N hand is mirrored, so handN[0] appears in the rightmost slot. bmp[i] always
				// records where hand[i] was actually drawn.
				bmpArea = getBitmapAreaHand(GameEngine.CARD_HAND_COUNT, hand.length - i - 1, posY, diffRateY);
			}
			card = hand[i];
			
			// カードを描画する
			if (card != null) {
				drawCardWithoutRatio(c, card, bmpArea.getPosX(), bmpArea.getPosY(), false);
			}
			
			// The area is set even for an empty slot, so a drop or a deal can target it.
			main.setPositionWithoutRatio(bmp[i], bmpArea.getPosX(), bmpArea.getPosY());
		}
	}
	
	/**
	 * 手札のビットマップエリアを取得する。
	 * 
	 * @param count 手札の最大数
	 * @param index 手札の位置
	 * @param posY 座標のY軸
	 * @param diffRateY Y軸の方向
	 * @return 手札のビットマップエリア
	 */
	DrawBitmap getBitmapAreaHand(int count, int index, int posY, float diffRateY) {
		
		// 手札のＸ座標を取得する
		int posXHand = getPosXHand(count);
		posY = getMulRatioY(posY);
		int posXHandMargin = getPosXHandMargin(GameEngine.CARD_HAND_COUNT);
		// The slot X is the hand start plus index times the slot spacing. Y is scaled by the ratio
		// here because the returned area is in screen pixels.
		int posX = posXHand + posXHandMargin * index;
		
		return getBitmapAreaWithoutRatio(posX, posY, 0.0f, diffRateY);
	}
	
	/**
	 * 手札のＸ座標を取得する。
	 * 
	 * @param count 手札の最大数
	 * @return 手札のＸ座標
	 */
	int getPosXHand(int count) {
		
		// 手札のＸ座標を求める
		int posXHandMargin = getPosXHandMargin(GameEngine.CARD_HAND_COUNT);
		// Width of the whole hand: one card plus (count − 1) spacings.
		int handWidth = cardWidth + posXHandMargin * (count - 1);
		int posX;
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			// 横向きの場合
			
			int startPosX;
			if (pileCentering) {
				startPosX = posWastePileX;
			} else {
				startPosX = posPileX;
			}
			// Landscape centres the hand between the right edge of the start pile (the pile or the
			// waste pile) and the S discard column.
			int offset = (getMulRatioX(posDiscardPileSX - startPosX) - cardWidth - handWidth) / 2;
			// Portrait centres the hand on the canvas. For example, canvas 1080 and handWidth 750
			// give 165 minus main's start offset.
			posX = getMulRatioX(startPosX) + cardWidth + offset;
		} else {
			// 縦向きの場合
			
			posX = (canvasWidth - handWidth) / 2 - main.getStartPosX();
		}
		
		// 値を返す
		return posX;
	}
	
	/**
	 * 手札同士のＸ座標の間隔を取得する。
	 * 
	 * @param count 手札の最大数
	 * @return 手札同士のＸ座標の間隔
	 */
	int getPosXHandMargin(int count) {
		// 表示可能な幅を取得する
		int maxWidth;
		if (main.getOrientation() == BasicCanvas.ORIENTATION_LANDSCAPE) {
			// 横向きの場合
			
			maxWidth = getMulRatioX(posDiscardPileSX - posPileX) - cardWidth;
		} else {
			// 縦向きの場合
			
			maxWidth = canvasWidth;
		}
		
		int margin;
		// Cards sit side by side when they fit; otherwise they overlap evenly. For example,
		// maxWidth 600 with cardWidth 150 and 5 cards gives (600 − 150) / 4 = 112. All callers
		// pass CARD_HAND_COUNT.
		if (maxWidth >= cardWidth * count) {
			// 重ならずに並べられる幅の場合
			
			margin = cardWidth;
		} else {
			// 重ねて並べる場合
			
			margin = (maxWidth - cardWidth) / (count - 1);
			if (margin < 0) {
				margin = 0;
			}
		}
		
		// 値を返す
		return margin;
	}
	
	/**
	 * カードを描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param card カード
	 * @param posX 座標のX軸
	 * @param posY 座標のY軸
	 * @param drag ドラッグ時の描画の場合true。
	 */
	void drawCard(Canvas c, Card card, int posX, int posY, boolean drag) {
		
		drawCard(c, card, posX, posY, 0.0f, 0.0f, drag);
	}
	
	/**
	 * カードを描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param card カード
	 * @param posX 座標のX軸
	 * @param posY 座標のY軸
	 * @param diffRateX Ｘ軸の方向
	 * @param diffRateY Ｙ軸の方向
	 * @param drag ドラッグ時の描画の場合true。
	 */
	void drawCard(Canvas c, Card card, int posX, int posY, float diffRateX, float diffRateY, boolean drag) {
		
		// The ratio is applied here and then truncated to int, the same as getMulRatioX.
		posX *= main.getRatioX();
		posY *= main.getRatioY();
		// The coordinates are now in screen pixels, so the no-ratio drawer finishes the job.
		drawCardWithoutRatio(c, card, posX, posY, diffRateX, diffRateY, drag);
	}
	
	/**
	 * カードを描画する。（補正なし）
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param card カード
	 * @param posX 座標のX軸
	 * @param posY 座標のY軸
	 * @param drag ドラッグ時の描画の場合true。
	 */
	void drawCardWithoutRatio(Canvas c, Card card, int posX, int posY, boolean drag) {
		drawCardWithoutRatio(c, card, posX, posY, 0.0f, 0.0f, drag);
	}
	
	/**
	 * カードを描画する。（補正なし）
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param card カード
	 * @param posX 座標のX軸
	 * @param posY 座標のY軸
	 * @param diffRateX Ｘ軸の方向
	 * @param diffRateY Ｙ軸の方向
	 * @param drag ドラッグ時の描画の場合true。
	 */
	void drawCardWithoutRatio(Canvas c, Card card, int posX, int posY, float diffRateX, float diffRateY, boolean drag) {
		// A null card draws nothing, which lets callers pass empty hand slots straight through.
		if (card == null) {
			// カードがnullの場合
			// 値を返す
			return;
		}

		posX += main.getDiffPosXWithoutRatio(diffRateX);
		posY += main.getDiffPosYWithoutRatio(diffRateY);
		
		// 描画するカードを判断する
		if (main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG && ! drag) {
			// In drag control the dragged card is left out of its normal place; drawDragCard draws
			// it under the finger with drag set to true.
			if (dragCard != null && dragCard.getKey() == card.getKey()) {
				// 描画するカードがドラッグ移動の場合
				// 描画しない
				return;
			}
		}
		
		// 選択フラグを判断する
		boolean select = false;
		// The selection overlay appears only in tap control outside replay, and only for the card
		// whose key matches the selection.
		if (! main.context.isReplayMode() && main.settings.getControl() != GameSettings.CONTROL_TAP_AND_DRAG && selectedCard != null &&
				selectedCard.getKey() == card.getKey()) {
			// リプレイモードではなく、コントロール種別がドラッグ以外で、選択しているカードの場合
			select = true;
		}
		
		// アニメーションを実行しているか判断する
		boolean flipFlg = false;
		boolean reverse = false;
		float diffRateXAnimation = 0.0f;
		// While state is 4, a card still in the layout that is part of a running TO-type move or
		// flip is drawn at the animated position, matched by key. Lists end at the first null
		// entry.
		if (state == 4 && main.settings.getAnimation() != GameSettings.ANIMATION_DISABLE) {
			// アニメーション中の場合
			if (mMoveLayout == null || mMoveLayout.card == null ||
					anmManager.getType() != AnimationManager.TYPE_MOVE ||
					mMove.type != ANIMATION_ACTION_TO) {
				// 単体の移動アニメーションをしていない場合
				
				if (mMoveAllLayout != null && mMoveAllLayout.card != null &&
						(anmManager.getType() == AnimationManager.TYPE_MOVE_ALL && mMoveAll.type == ANIMATION_ACTION_TO ||
						anmManager.getType() == AnimationManager.TYPE_MOVE_ALL_B && mMoveAllTypeB.type == ANIMATION_ACTION_TO ||
						anmManager.getType() == AnimationManager.TYPE_MOVE_ALL_C && mMoveAllTypeC.type == ANIMATION_ACTION_TO)) {
					for (int i=0; i < mMoveAllLayout.card.length; i++) {
						if (mMoveAllLayout.card[i] == null) {
							// nullの場合
							
							break;
						}
						
						if (card.getKey() == mMoveAllLayout.card[i].getKey()) {
							// カードが同じ場合
							
							posX = mMoveAllLayout.posX[i];
							posY = mMoveAllLayout.posY[i];
							break;
						}
					}
				}
			} else {
				if (card.getKey() == mMoveLayout.card.getKey()) {
					// カードが同じ場合
					
					posX = mMoveLayout.posX;
					posY = mMoveLayout.posY;
				}
			}
			
			// Flip data also overrides the position and supplies the width rate and facing. A card
			// found here is drawn resized instead of at normal size.
			if (mFlipLayout == null || mFlipLayout.card == null ||
					anmManager.getType() != AnimationManager.TYPE_FLIP ||
					mFlip.type != ANIMATION_ACTION_TO) {
				// 単体の反転アニメーションをしていない場合
				
				if (mFlipAllLayout != null && mFlipAllLayout.card != null &&
						anmManager.getType() == AnimationManager.TYPE_FLIP_ALL &&
						mFlipAll.type == ANIMATION_ACTION_TO) {
					for (int i=0; i < mFlipAllLayout.card.length; i++) {
						if (mFlipAllLayout.card[i] == null) {
							// nullの場合
							
							break;
						}
						
						if (card.getKey() == mFlipAllLayout.card[i].getKey()) {
							// カードが同じ場合
							
							// アニメーションのカード情報
							posX = mFlipAllLayout.posX[i];
							posY = mFlipAllLayout.posY[i];
							diffRateXAnimation = mFlipAllLayout.rate;
							reverse = mFlipAllLayout.reverse;
							flipFlg = true;
							break;
						}
					}
				}
			} else {
				if (card.getKey() == mFlipLayout.card.getKey()) {
					// カードが同じ場合
					
					// アニメーションのカード情報
					posX = mFlipLayout.posX;
					posY = mFlipLayout.posY;
					diffRateXAnimation = mFlipLayout.rate;
					reverse = mFlipLayout.reverse;
					flipFlg = true;
				}
			}
		}

		// カードを描画する
		if (flipFlg) {
			// 反転アニメーションを実行している場合
			
			if (reverse) {
				// 裏面の場合
				
				main.drawBitmapResizeWithoutRatio(c, bmpCardBack, posX, posY, diffRateXAnimation, 1.0f);
			} else {
				// 裏面ではない場合
				
				if (card.isWildChanged()) {
					// ワイルドカードの場合
					
					int suit = card.getWildSuit();
					int rank = card.getWildRank();
					
					// A wild card that has taken a value is drawn as that suit and rank. The
					// values are one-based, hence the −1 on both indexes.
					main.drawBitmapResizeWithoutRatio(c, bmpCard[suit - 1][rank - 1], posX, posY, diffRateXAnimation, 1.0f);
				} else {
					// ワイルドカードではない場合
					
					DrawBitmap dbmp = getDrawBitmapCard(card);

					main.drawBitmapResizeWithoutRatio(c, dbmp, posX, posY, diffRateXAnimation, 1.0f);
				}
			}
		} else {
			// 反転アニメーションを実行していない場合
			
			if (card.getReverse()) {
				// 裏面の場合
				
				main.drawBitmapWithoutRatio(c, bmpCardBack, posX, posY);
			} else {
				// 裏面ではない場合
				
				if (card.isWildChanged()) {
					// ワイルドカードの場合
					
					int suit = card.getWildSuit();
					int rank = card.getWildRank();
					
					main.drawBitmapWithoutRatio(c, bmpCard[suit - 1][rank - 1], posX, posY);
				} else {
					// ワイルドカードではない場合
					
					DrawBitmap dbmp = getDrawBitmapCard(card);

					main.drawBitmapWithoutRatio(c, dbmp, posX, posY);
				}
			}
			// 選択しているかを判断する
			if (select) {
				// The selection overlay is drawn only when no flip is in progress for this card.
				main.drawBitmapWithoutRatio(c, bmpCard3, posX, posY);
			}
		}
	}

	/**
	 * カードをすべて描画する。（テスト用）
	 * 
	 * @param c Canvasクラスのインスタンス
	 */
	void drawCardListTest(Canvas c) {
		
		// Test grid of every suit and rank image. Images wrap to a new row when the next one would
		// pass main.width, and the joker goes last if it exists.
		int posX = 0;
		int posY = 0;
		
		Card card;
		
		for (int i=1; i <= GameEngine.CARD_SUIT_COUNT; i++) {
			for (int j=1; j<= GameEngine.CARD_SEQ_COUNT; j++) {
				// カード情報を設定する
				card = new Card();
				card.setKey(1);
				card.setSuit(i);
				card.setRank(j);
				card.setReverse(false);
				
				// カードを表示する
				main.drawBitmapWithoutStart(c, bmpCard[i - 1][j - 1], posX, posY);
				
				posX += cardWidth;
				if (posX + cardWidth > main.width) {
					posX = 0;
					posY += cardHeight;
				}
			}
		}
		if (bmpCardJoker != null) {
			main.drawBitmapWithoutStart(c, bmpCardJoker, posX, posY);
		}
	}
	
	/**
	 * カードドラッグ時の描画処理。
	 * 
	 * @param c Canvasクラスのインスタンス
	 */
	void drawDragCard(Canvas c) {
		
		// コントロール種別を判断する
		if (main.settings.getControl() != GameSettings.CONTROL_TAP_AND_DRAG) {
			// コントロール種別がドラッグではない場合
			
			return;
		}
		// Drawn only in drag control while a drag is active, at the corner computed from the touch
		// offset.
		if (dragCard == null) {
			// ドラッグカードがない場合
			
			return;
		}
		
		drawCardWithoutRatio(c, dragCard, dragMoveDiffX, dragMoveDiffY, true);
	}

	/**
	 * ボタン1を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 * @param bmpAreaBtn ボタンの画像エリア
	 */
	void drawButton1(Canvas c, DrawBitmap bmpAreaBtn) {
		
		// The button background goes first, then the icon. The icon becomes bmpAreaBtn, so the
		// start-button hit test follows the last drawn icon.
		main.drawBitmap(c, bmpBtn1, posBtn1X, posBtn1Y);
		main.drawBitmap(c, bmpAreaBtn, posBtn1X, posBtn1Y);
		
		// ボタン1のエリアを設定する
		this.bmpAreaBtn = bmpAreaBtn;
	}

	/**
	 * ビットマップエリアを取得する。
	 * 
	 * @param posX 座標のX軸
	 * @param posY 座標のY軸
	 * @return ビットマップエリア
	 */
	DrawBitmap getBitmapArea(int posX, int posY) {
		
		// Each call builds a new card-sized area, used only as a position marker.
		DrawBitmap bmp = new DrawBitmap(main, main.bmpManager.bmpCard1);
		main.setPosition(bmp, posX, posY, 0.0f, 0.0f);
		return bmp;
	}
	
	/**
	 * ビットマップエリアを取得する。
	 * 
	 * @param posX 座標のX軸
	 * @param posY 座標のY軸
	 * @param diffRateX Ｘ軸の方向
	 * @param diffRateY Ｙ軸の方向
	 * @return ビットマップエリア
	 */
	DrawBitmap getBitmapArea(int posX, int posY, float diffRateX, float diffRateY) {
		
		DrawBitmap bmp = new DrawBitmap(main, main.bmpManager.bmpCard1);
		main.setPosition(bmp, posX, posY, diffRateX, diffRateY);
		return bmp;
	}

	/**
	 * ビットマップエリアを取得する。（縮尺反映なし）
	 * 
	 * @param posX 座標のX軸
	 * @param posY 座標のY軸
	 * @return ビットマップエリア
	 */
	DrawBitmap getBitmapAreaWithoutRatio(int posX, int posY) {
		
		DrawBitmap bmp = new DrawBitmap(main, main.bmpManager.bmpCard1);
		main.setPositionWithoutRatio(bmp, posX, posY, 0.0f, 0.0f);
		return bmp;
	}
	
	/**
	 * ビットマップエリアを取得する。（縮尺反映なし）
	 * 
	 * @param posX 座標のX軸
	 * @param posY 座標のY軸
	 * @param diffRateX Ｘ軸の方向
	 * @param diffRateY Ｙ軸の方向
	 * @return ビットマップエリア
	 */
	DrawBitmap getBitmapAreaWithoutRatio(int posX, int posY, float diffRateX, float diffRateY) {
		
		DrawBitmap bmp = new DrawBitmap(main, main.bmpManager.bmpCard1);
		main.setPositionWithoutRatio(bmp, posX, posY, diffRateX, diffRateY);
		return bmp;
	}

	/**
	 * Ｘ座標の表示倍率をかける。
	 * 
	 * @param posX 座標
	 * @return Ｘ座標の表示倍率をかけた座標
	 */
	int getMulRatioX(int posX) {
		// Truncates instead of rounding. For example, 418 × 0.75 = 313.5 becomes 313.
		return (int)(posX * main.getRatioX());
	}
	
	/**
	 * Ｙ座標の表示倍率をかける。
	 * 
	 * @param posY 座標
	 * @return Ｙ座標の表示倍率をかけた座標
	 */
	int getMulRatioY(int posY) {
		return (int)(posY * main.getRatioY());
	}

	/**
	 * ダイアログを表示するスレッドを開始する。
	 * 
	 */
	void runDialogThread() {
		// ダイアログ表示中を設定する
		isShowingDialog = true;
		
		// Marks the dialog as showing at once, then shows it on the UI thread through
		// context.handler.
		new Thread(new Runnable() {
	      	@Override
	      	public void run() {
	      		main.context.handler.post(new Runnable() {
		          	@Override
		          	public void run() {
		          		showDialog();
		          	}
		        });
	      	}
		}).start();
	}
	
	/**
	 * ダイアログを表示する。
	 * 
	 */
	void showDialog() {
		LayoutInflater factory = LayoutInflater.from(main.context);
		final View view = factory.inflate(R.layout.score, (ViewGroup)main.context.findViewById(R.id.layout_root));

		// プレイヤー名を取得する
		String nameS = getPlayerName(GameEngine.PLAYERS);
		// Names and totals are read before the log is filled, and those same values are written to
		// the log below.
		String nameN = getPlayerName(GameEngine.PLAYERN);
		
		// スコアを取得する
		String scoreS = String.valueOf(main.engine.getTotalScoreS());
		String scoreN = String.valueOf(main.engine.getTotalScoreN());
		
		// 勝者を取得する
		int winner = main.engine.checkWinner();
		
		// 勝者を設定できるかを確認する
		boolean winnerFlgS = checkGameWinner(GameEngine.PLAYERS, winner);
		boolean winnerFlgN = checkGameWinner(GameEngine.PLAYERN, winner);
		
		// 勝者テキストを設定する
		String winnerS = "";
		String winnerN = "";
		// A draw gives no winner text to either side.
		if (winnerFlgS) {
			winnerS = main.context.getResources().getString(R.string.str_winner);
		}
		if (winnerFlgN) {
			winnerN = main.context.getResources().getString(R.string.str_winner);
		}
		
		// フィールドに情報を表示する
		TextView txtName;
		txtName = (TextView)view.findViewById(R.id.dlg_name_s);
		txtName.setText(nameS);
		txtName = (TextView)view.findViewById(R.id.dlg_name_n);
		txtName.setText(nameN);
		
		// 合計を表示する
		txtName = (TextView)view.findViewById(R.id.dlg_total_s);
		txtName.setText(scoreS);
		txtName = (TextView)view.findViewById(R.id.dlg_total_n);
		txtName.setText(scoreN);
		
		// 勝者を表示する
		txtName = (TextView)view.findViewById(R.id.dlg_win_s);
		txtName.setText(winnerS);
		txtName = (TextView)view.findViewById(R.id.dlg_win_n);
		txtName.setText(winnerN);
		
		// ログを設定する
		if (! main.context.isReplayMode()) {
			// リプレイモードでない場合
			
			// 終了時点の手数を設定する
			main.log.data.setMaxMoves(main.engine.getMoves());
			// 日時を設定する
			String date = Common.getDateTimeString();
			// The result is written to the log and stats only outside replay. A replayed game must
			// not add a new record.
			main.log.data.setDate(date);
			// プレイヤー数を設定する
			main.log.data.setPlayerNumber(2);
			// 名前を設定する
			main.log.data.setName(GameEngine.PLAYERS, nameS);
			main.log.data.setName(GameEngine.PLAYERN, nameN);
			// 合計を設定する
			main.log.data.setScore(GameEngine.PLAYERS, scoreS);
			main.log.data.setScore(GameEngine.PLAYERN, scoreN);
			// 順位を取得する
			int rankS = checkGameRank(GameEngine.PLAYERS, winner);
			int rankN = checkGameRank(GameEngine.PLAYERN, winner);
			// 順位を設定する
			main.log.data.setRank(GameEngine.PLAYERS, rankS);
			main.log.data.setRank(GameEngine.PLAYERN, rankN);
			// 勝者を設定する
			main.log.data.setWinner(GameEngine.PLAYERS, winnerFlgS);
			main.log.data.setWinner(GameEngine.PLAYERN, winnerFlgN);
			
			// Stats keep only the S player's rank and winner flag.
			statsData.setRank(rankS);
			statsData.setWinner(winnerFlgS);
		}
		
		// ダイアログを設定する
		msgDialog = new AlertDialog.Builder(main.context)
		.setView(view)
		.setTitle(R.string.dlg_title)
		.setCancelable(false)
		.setPositiveButton(R.string.dlg_close , new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The close button does nothing if msgDialog was cleared, for example by initFlg
				// when a new game started.
				if (msgDialog == null) {
					return;
				}
				isShowingDialog = false;
				
				// ログとスタッツを保存する
				savePlayLogAndStats();
				
				// Saves, returns the engine to STATE_NONE and sets panel state 0. setGameEnd then
				// decides what follows.
				main.engine.setState(GameEngine.STATE_NONE);
				// 値を設定する
				state = 0;
				
				// 最後の処理を実行する
				setGameEnd();
				
				dialog.dismiss();
				
				msgDialog = null;
			}
		})
		.show();
	}
	
	/**
	 * 最後の処理を実行する。
	 * 
	 */
	void setGameEnd() {
		
		// Replay and local games start a new game. Online games set the rematch flag and hand over
		// to main.net.next. Other network games rematch at once with the same dealer.
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			// 新しくゲームを開始する
			newgame();
			return;
		}
		
		// インタースティシャル広告を表示する
		main.context.showInterstitial();
		
		if (checkNet()) {
			// ネットゲームを実行している場合
			if (checkNetOnline()) {
				// オンラインの場合
				
				netOnlineRematch = true;
				main.net.next();
				return;
			} else {
				// オンライン以外の場合
				
				// 新しくゲームを開始する
				initNewgame(true);
				// 親子を設定する
				main.engine.setDealer(netDealer);
				// The dealer side enters state 6, which allows the start button and board input;
				// the other side enters state 5.
				if (netDealer == GameEngine.PLAYERS) {
					// 親の場合
					state = 6;
				} else {
					// 親ではない場合
					state = 5;
				}
			}
			drawView();
		} else {
			// ネットゲーム以外の場合
			
			// 新しくゲームを開始する
			newgame();
		}
	}

	/**
	 * オンラインで再戦を行う。
	 * 
	 */
	void setOnlineRematch() {
		// 新しくゲームを開始する
		initNewgame(true);
		// 親子を設定する
		main.engine.setDealer(netDealer);
		// Same rematch setup as the non-online network branch of setGameEnd.
		if (netDealer == GameEngine.PLAYERS) {
			// 親の場合
			state = 6;
		} else {
			// 親ではない場合
			state = 5;
		}
		
		drawView();
	}
	
	/**
	 * オンラインでの再戦を取り消す。
	 * 
	 */
	void setOnlineRematchCancel() {
		// ネットゲームを終了する
		main.net.end();

		// 新しくゲームを開始する
		initNewgame(false);
		
		// 値を設定する
		state = 0;
		
		// Ends the online session, then resets to a fresh non-rematch game in state 0.
		drawView();
	}

	/**
	 * プレイログとスタッツの内容を保存する。
	 * 
	 */
	void savePlayLogAndStats() {
		
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			// 何もしない
			return;
		}
		
		// 設定値を読み込む
		int type = main.settings.getOpponent();
		if (type == GameSettings.OPPONENT_AI) {
			// A network game whose saved opponent is AI is counted under type 5 when the stats
			// game type is looked up.
			if (netFlg) {
				// ネットゲームの場合
				
				type = 5;
			}
		}
		int level = main.settings.getAILevel();
		
		// 対戦種別を取得する
		int gameTypeId = main.stats.getGameTypeID(type, level);

		// スタッツを設定する
		statsData.setGameTypeID(gameTypeId);
		// Steps in order: record the stats, delete any resume save, append the game log capped at
		// the configured size, then delete the log's save file.
		main.stats.setGameStatsData(statsData);
		
		// スタッツを保存する
		main.stats.save();

		// セーブデータを削除する
		main.save.deleteData();
		
		// ログのサイズを設定する
		int logSize = main.settings.getLogSize();
		main.log.addGameLogData(logSize);

		// ログファイルを削除する
		main.log.deleteSaveFile();
	}

	/**
	 * プレイヤー名を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 */
	void drawPlayerName(Canvas c) {
		
		if (main.engine.getState() == GameEngine.STATE_NONE) {
			return;
		}

		// プレイヤー名を取得する
		String text = getPlayerName(GameEngine.PLAYERN);
		
		// Only the N player's name is drawn, centred at the top, and only after the game has
		// started.
		if (text == null || text.equals("")) {
			return;
		}
		
		// テキストペイントを取得する
		TextPaint paint = getInfoLineTextPaint(getFontSizeName());
		
		// テキストの幅を取得する
		int width = getInfoLineTextWidth(paint, text);
		int height = getInfoLineTextHeight(paint);
		
		// 描画位置を求める
		int posX = canvasWidth / 2 - width / 2 + main.getDiffX();
		int posY = main.getDiffY();
		
		// テキストを表示する
		drawInfoLineText(c, paint, text, width, height, posX, posY, posX + width, posY);
	}
	
	/**
	 * ネットゲーム情報を描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 */
	void drawNetNotification(Canvas c) {

		// ゲームモードを判断する
		if (main.context.isReplayMode()) {
			// リプレイモードの場合
			
			// 処理を終了する
			return;
		}
		
		// ネットゲームの接続中の場合
		if (state == 9 || state == 10) {
			
			// ネットゲーム接続中を表示する
			String msg = main.context.getString(R.string.net_msg_init);
			// While state is 9 or 10 the connecting message replaces all other notices.
			drawNotification(c, msg);
			return;
		}

		// 接続していない場合、オンラインの通知を表示する
		if (!checkNetConnection() && onlineNotify != null) {
			// 通知を受信している場合
			
			int count = NetOnlineNotify.getRoomCount();
			// Without a connection, the count of running online rooms is shown only when it is
			// above zero.
			if (count > 0) {
				// 対戦中のゲーム数を取得する
				String msg = main.context.getString(R.string.online_notify);
				msg = msg.replace("#count#", String.valueOf(count));
				
				// ネットゲーム情報を表示する
				drawNotification(c, msg);
				return;
			}
		}
	}
	
	/**
	 * ネットゲームのオンラインのステータスを描画する。
	 * 
	 * @param c Canvasクラスのインスタンス
	 */
	void drawNetOnlineState(Canvas c) {
		
		if (! checkNetOnline()) {
			// オンラインではない場合
			
			return;
		}
		// Icons are drawn only for an online session with a network service.
		if (main.net == null || ! checkNet()) {
			// ネットゲームを想定していない場合
			
			return;
		}
		
		// 座標を取得する
		int posX;
		int posY;
		
		// 再戦のアイコンを表示する
		if (netOnlineStateRematch != 4) {
			// 再戦の状態がある場合
			
			// 座標を取得する
			posX = (canvasWidth - bmpIconRematch.getWidth()) / 2;
			posY = main.getDiffY();
			
			// Rematch code 4 draws nothing, 5 draws the rematch icon and 6 draws the cancel icon.
			// They share the top-centre spot with the status icons drawn next.
			if (netOnlineStateRematch == 5) {
				// 再戦アイコンの場合
				main.drawBitmapWithoutStart(c, bmpIconRematch, posX, posY);
			} else if (netOnlineStateRematch == 6) {
				// 再戦取り消しアイコンの場合
				main.drawBitmapWithoutStart(c, bmpIconRematchCancel, posX, posY);
			}
		}
		
		// 座標を取得する
		posX = (canvasWidth - bmpIconDisconnect.getWidth()) / 2;
		posY = main.getDiffY();
		
		// 警告アイコン、切断アイコンを表示する
		if (netOnlineState != 0 && netOnlineState != 1) {
			// Status codes 0 and 1 draw nothing, 2 draws the warning icon and 3 draws the
			// disconnect icon.
			if (netOnlineState == 2) {
				// 警告アイコンの場合
				
				main.drawBitmapWithoutStart(c, bmpIconWarning, posX, posY);
			} else if (netOnlineState == 3) {
				// 切断アイコンの場合
				
				main.drawBitmapWithoutStart(c, bmpIconDisconnect, posX, posY);
			}
		}
	}
	
	/**
	 * ネットゲーム状態を初期化する。
	 * 
	 */
	void initNet() {
		// 値を設定する
		netDealer = GameEngine.NOPLAYER;
		// Returning netInitStage to 0 restarts the handshake at its first step.
		netInitStage = 0;

		// 設定値を変更する
		main.settings.setNetValue();
	}

	/**
	 * オンラインでの状態を初期化する。
	 * 
	 */
	void initNetOnlineState() {
		// 値を設定する
		netOnlineState = 0;
		initNetOnlineStateRematch();
	}
	
	/**
	 * 再戦の状態を初期化する。
	 * 
	 */
	void initNetOnlineStateRematch() {
		// 値を設定する
		netOnlineStateRematch = 4;
		// Code 4 is the rematch field's reset value; code 5 is the one checkGameStateNone requires
		// for an online rematch.
		netOnlineRematch = false;
	}
	
	/**
	 * ゲームをはじめる際にネット変数を初期化する。
	 * 
	 */
	void initNetGame() {
		// 再戦中のステータスを設定する
		if (checkNetOnline()) {
			// オンラインの場合
			
			if (netOnlineRematch) {
				// 再戦の場合
				
				// ステータスを変更する
				main.net.changeState(4);
				// Reports rematch code 4 to the service once the new game starts and clears the
				// flag, so the next game is not treated as a rematch.
				netOnlineRematch = false;
			}
		}
	}

	/**
	 * ネットゲームを実行する。
	 * 
	 */
	@Override
	void doNet() {
		
		// ゲーム状態を変更する
		state = 10;

		// エラーフラグを設定する
		errorNetFlg = false;
		
		// Enters state 10, which blocks input and shows the connecting notice, with fresh
		// handshake and online state.
		setNetFlg(true);
		
		// 変数を初期化する
		initNet();
		initNetOnlineState();

		// 画面を再描画する
		drawView();
	}

	/**
	 * ネットゲームを開始する。
	 * 
	 */
	@Override
	void doNetInit() {
		try {
			// Each call runs at most one handshake step for this side's role. An IOException from
			// a bad reply or a failed write ends in errorNet.
			if (main.net.getConnectionType() == NetService.TYPE_SERVER) {
				// サーバーの場合
				
				netServer();
			} else {
				// クライアントの場合
				
				netClient();
			}
		} catch (IOException ex) {
			errorNet();
		}
	}

	/**
	 * ネットゲームのエラー処理を実行する。
	 * 
	 */
	@Override
	void doNetError() {
		// 変数を初期化する
		initNet();
		
		// Clears the handshake so the next connection starts from stage 0.
		forceDrawView();
	}

	/**
	 * オンラインのゲーム状態を変更する。
	 * 
	 * @param onlineState ゲーム状態
	 */
	void doNetOnlineChangeState(int onlineState) {
		// ゲーム状態を判定する
		if (onlineState != 4 && 
				onlineState != 5 && 
				onlineState != 6) {
			// ゲーム状態がステータスで使用する場合
			
			netOnlineState = onlineState;
		} else {
			// ゲーム状態が再戦で使用する場合
			
			netOnlineStateRematch = onlineState;
		}
		
		// Codes 4, 5 and 6 go to the rematch field; every other code goes to the status field.
		forceDrawView();
	}

	/**
	 * オンラインの接続が切断された場合の処理を実行する。
	 * 
	 */
	void doNetOnlineDisconnect(int engineState, int reason) {
		// エラーを実行する
		errorNet();
		
		// An engine state of 0 or a reason of 1 discards the game. Otherwise the board stays so that
		// the game can resume.
		if (engineState == GameEngine.STATE_NONE || reason == 1) {
			// 変数を初期化する
			main.vPanel.initNewgame(false);
		}
		
		// Repaints at once so the disconnect icon and any reset board show.
		forceDrawView();
	}

	/**
	 * ネットゲームを受信し、処理を実行する。
	 * 
	 * @return 処理を実行した場合true
	 */
	boolean doNetRead() {

		boolean val = false;
		try {
			// The engine state decides which message is expected next. Each reader returns false
			// when nothing has arrived, so aiturn simply polls again on its next call.
			if (main.engine.getState() == GameEngine.STATE_NONE) {
				val = netReadSeparate();
			} else if (main.engine.getState() == GameEngine.STATE_CUT) {
				val = netReadCut();
			} else if (main.engine.getState() == GameEngine.STATE_PLAY) {
				val = netReadPlay();
			} else if (main.engine.getState() == GameEngine.STATE_SLIDE_PILE) {
				val = netReadSlidePile();
			} else if (main.engine.getState() == GameEngine.STATE_RESHUFFLE) {
				val = netReadRedeal();
			}
		} catch (IOException ex) {
			errorNet();
		}
		return val;
	}
	
	/**
	 * ネットゲームを開始する。（サーバー側）
	 * 
	 */
	void netServer() throws IOException {

		// 値をチェックする
		if (netInitStage == 0) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			// A failed protocol check leaves the stage at 0, so the check runs again on the next
			// call.
			if (! checkNetProtocolServer(text)) {
				// 失敗した場合
				
				return;
			}
			
			// Each stage advances only after its read or write succeeds. A null read returns early
			// and retries the same stage.
			netInitStage++;
		} else if (netInitStage == 1) {
			// 送信
			String text = getNetInitText();
			main.net.write(text);
			
			netInitStage++;
		} else if (netInitStage == 2) {
			// 受信
			String nameClient = main.net.read();
			if (nameClient == null) {
				return;
			}

			// 名前を取得する
			String nameServer = netGetName();
			
			// 名前を設定する
			netSetName(nameServer, nameClient, true);
			
			netInitStage++;
		} else if (netInitStage == 3) {
			// 送信
			String name = netGetName();
			main.net.write(name);
			
			netInitStage++;
		} else if (netInitStage == 4) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			// チェックを行う
			if (! text.equals("position")) {
				// 親（非親）を決定しない場合
				
				throw new IOException();
			}

			netInitStage++;
		} else if (netInitStage == 5) {
			// 送信
			main.net.write("non-dealer");
			// The server sends non-dealer and becomes PLAYERS in netDealer; the client records
			// PLAYERN on receiving it.
			netDealer = GameEngine.PLAYERS;
			
			netInitStage++;
		} else if (netInitStage == 6) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			// Stage 6 answers one option query per call and stays at stage 6 until end options.
			// Each answer is also stored as this side's net setting, so both sides play the
			// server's rules. Booleans go as 1 or 0, and unknown queries get disable.
			if (text.equals("deck")) {

				// デッキのパターンを送信する
				int deck = main.settings.getDeck();
				
				// 設定値を設定する
				main.settings.setNetDeck(deck);
				
				// 値を送信する
				main.net.write(String.valueOf(deck));
			} else if (text.equals("separate")) {
				// カードを分ける設定を送信する
				int separate;
				if (main.settings.getSeparate()) {
					separate = 1;
				} else {
					separate = 0;
				}

				// 設定値を設定する
				main.settings.setNetSeparate(main.settings.getSeparate());

				// 値を送信する
				main.net.write(String.valueOf(separate));
			} else if (text.equals("card deal")) {
				// 配るカードの枚数を送信する
				int cardDeal = main.settings.getCardDeal();

				// 設定値を設定する
				main.settings.setNetCardDeal(cardDeal);

				// 値を送信する
				main.net.write(String.valueOf(cardDeal));
			} else if (text.equals("wild card")) {
				// ワイルドカードの設定を送信する
				int wildCard = main.settings.getWildCard();

				// 設定値を設定する
				main.settings.setNetWildCard(wildCard);

				// 値を送信する
				main.net.write(String.valueOf(wildCard));
			} else if (text.equals("wild card ace")) {
				// エースをワイルドカードにする設定を送信する
				int wildCardAce;
				if (main.settings.getWildCardAce()) {
					wildCardAce = 1;
				} else {
					wildCardAce = 0;
				}

				// 設定値を設定する
				main.settings.setNetWildCardAce(main.settings.getWildCardAce());

				// 値を送信する
				main.net.write(String.valueOf(wildCardAce));
			} else if (text.equals("discard ace")) {
				// エースを捨てる設定を送信する
				int discardAce;
				if (main.settings.getDiscardAce()) {
					discardAce = 1;
				} else {
					discardAce = 0;
				}

				// 設定値を設定する
				main.settings.setNetDiscardAce(main.settings.getDiscardAce());

				// 値を送信する
				main.net.write(String.valueOf(discardAce));
			} else if (text.equals("blocked game")) {
				
				// ブロックされたゲームの処理方法を送信
				int blockedGame = main.settings.getBlockedGame();
				
				// 設定値を設定する
				main.settings.setNetBlockedGame(blockedGame);
				
				// 値を送信する
				main.net.write(String.valueOf(blockedGame));
			} else if (text.equals("resuming")) {
				// セーブデータを確認する
				String resume = "none";
				
				// Resume data is sent only when the service reports a resumable game; otherwise
				// the string none is sent.
				if (main.net.checkResume()) {
					// セーブデータがある場合
					// セーブデータを設定する
					NetResumeData data = new NetResumeData(main);
					data.setData();
					
					// セーブデータを暗号化する
					String data2 = data.getDataString();
					resume = Common.encrypt(data2, ENCRYPT_KEY);
				}
				
				// 値を送信する
				main.net.write(resume);
			} else if (text.equals("end options")) {
				// 送信
				main.net.write("ok");
				
				netInitStage++;
			} else {
				// チェックをしない場合
				
				// 送信
				main.net.write("disable");
			}
		} else if (netInitStage == 7) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}

			// チェックを行う
			if (! text.equals("ok")) {
				// Once the client confirms with ok, the server starts its game through
				// netWriteSettings.
				throw new IOException();
			}
			
			// サーバー側の設定値を送信する
			netWriteSettings();
		}
	}
	
	/**
	 * ネットゲームを開始する。（クライアント側）
	 * 
	 */
	void netClient() throws IOException {

		// 値をチェックする
		if (netInitStage == 0) {
			// 送信
			String text = getNetInitText();
			main.net.write(text);
			
			netInitStage++;

		} else if (netInitStage == 1) {
			// 受信
			String text = main.net.read();
			// Client steps mirror the server's. Even stages send and odd stages read the reply, up
			// to stage 24, which sends the final ok.
			if (text == null) {
				return;
			}
			
			// 失敗するかチェックする
			if (! checkNetProtocolClient(text)) {
				// 失敗した場合
				
				return;
			}
			
			netInitStage++;
		} else if (netInitStage == 2) {
			// 送信
			// 名前を設定する
			String name = netGetName();
			
			// 値を送信する
			main.net.write(name);
			
			netInitStage++;
		} else if (netInitStage == 3) {
			// 受信
			String nameServer = main.net.read();
			if (nameServer == null) {
				return;
			}
			
			// 名前を取得する
			String nameClient = netGetName();
			
			// 名前を設定する
			netSetName(nameClient, nameServer, false);
			
			netInitStage++;
		} else if (netInitStage == 4) {
			// 送信
			main.net.write("position");
			
			netInitStage++;
		} else if (netInitStage == 5) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			// チェックを行う
			if (! text.equals("non-dealer")) {
				// 親（非親）を決定しない場合
				
				throw new IOException();
			}
			
			// Anything other than non-dealer aborts the handshake through IOException.
			netDealer = GameEngine.PLAYERN;

			netInitStage++;
		} else if (netInitStage == 6) {
			// 送信
			main.net.write("deck");
			
			netInitStage++;
		} else if (netInitStage == 7) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			// A disable reply leaves the client's own value for that option; any other reply must
			// be an integer.
			if (! text.equals("disable")) {
				// チェックを実行する場合
				
				// 値を読み込む
				int deck = parseNetInt(text);
				
				// 設定値を設定する
				main.settings.setNetDeck(deck);
			}
			
			netInitStage++;
		} else if (netInitStage == 8) {
			// 送信
			main.net.write("separate");
			
			netInitStage++;
		} else if (netInitStage == 9) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			if (! text.equals("disable")) {
				// チェックをする場合
				
				boolean flag;
				// Only 1 means true; any other integer means false.
				if (parseNetInt(text) == 1) {
					flag = true;
				} else {
					flag = false;
				}

				// 設定値を設定する
				main.settings.setNetSeparate(flag);
			}
			
			netInitStage++;
		} else if (netInitStage == 10) {
			// 送信
			main.net.write("card deal");
			
			netInitStage++;
		} else if (netInitStage == 11) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			if (! text.equals("disable")) {
				// チェックをする場合
				
				// 値を読み込む
				int cardDeal = parseNetInt(text);
				
				// 設定値を設定する
				main.settings.setNetCardDeal(cardDeal);
			}
			
			netInitStage++;
		} else if (netInitStage == 12) {
			// 送信
			main.net.write("wild card");
			
			netInitStage++;
		} else if (netInitStage == 13) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			if (! text.equals("disable")) {
				// チェックをする場合
				
				// 値を読み込む
				int wildCard = parseNetInt(text);
				
				// 設定値を設定する
				main.settings.setNetWildCard(wildCard);
			}
			
			netInitStage++;
		} else if (netInitStage == 14) {
			// 送信
			main.net.write("wild card ace");
			
			netInitStage++;
		} else if (netInitStage == 15) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			if (! text.equals("disable")) {
				// チェックをする場合
				
				boolean flag;
				if (parseNetInt(text) == 1) {
					flag = true;
				} else {
					flag = false;
				}
				
				// 設定値を設定する
				main.settings.setNetWildCardAce(flag);
			}
			
			netInitStage++;
		} else if (netInitStage == 16) {
			// 送信
			main.net.write("discard ace");
			
			netInitStage++;
		} else if (netInitStage == 17) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			if (! text.equals("disable")) {
				// チェックをする場合
				
				boolean flag;
				if (parseNetInt(text) == 1) {
					flag = true;
				} else {
					flag = false;
				}
				
				// 設定値を設定する
				main.settings.setNetDiscardAce(flag);
			}
			
			netInitStage++;
		} else if (netInitStage == 18) {
			// 送信
			main.net.write("blocked game");
			
			netInitStage++;
		} else if (netInitStage == 19) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			if (! text.equals("disable")) {
				// チェックをする場合
				
				// 値を読み込む
				int blockedGame = parseNetInt(text);
				
				// 設定値を設定する
				main.settings.setNetBlockedGame(blockedGame);
			}
			
			netInitStage++;
		} else if (netInitStage == 20) {
			// 送信
			main.net.write("resuming");
			
			netInitStage++;
		} else if (netInitStage == 21) {
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			if (! text.equals("disable")) {
				// チェックをする場合
				
				if (! text.equals("none")) {
					// セーブデータが存在する場合
					// 復号化する
					netResumingData = Common.decrypt(text, ENCRYPT_KEY);
				} else {
					netResumingData = null;
				}
			}
			
			netInitStage++;
		} else if (netInitStage == 22) {
			// 送信
			main.net.write("end options");
			
			netInitStage++;
		} else if (netInitStage == 23){
			// 受信
			String text = main.net.read();
			if (text == null) {
				return;
			}
			
			// チェックを行う
			if (! text.equals("ok")) {
				throw new IOException();
			}
			
			netInitStage++;
		} else if (netInitStage == 24) {
			// 送信
			main.net.write("ok");
		
			// サーバー側の設定値を読み込む
			netReadSettings();
		}
	}

	/**
	 * ネット設定値を送信する。
	 * 
	 */
	void netWriteSettings() throws IOException {
		// フラグを設定する
		netSaveFlg = true;
		// Server side: netSaveFlg is set and the server is dealer. Without resume data it builds a
		// fresh game in STATE_NONE with panel state 6, so the server can deal.
		netDealer = GameEngine.PLAYERS; 
		
		if (! main.net.checkResume()) {
			// レジューム設定でない場合
			
			// 値を設定する
			initFlg();
			main.log.initData(main.settings);
			main.log.data.setDealer(GameEngine.PLAYERS);
			main.log.data.setGameSettings(main.settings);
			
			// 新しくゲームを開始する
			main.engine.newgame();
			main.engine.setDealer(GameEngine.PLAYERS);
			main.engine.setState(GameEngine.STATE_NONE);
			
			// 値を設定する
			state = 6;
			
			main.net.showConnected();
		} else {
			// レジューム設定の場合
			
			// 値を設定する
			state = getThinkState();
			// Resume keeps the engine as it is and goes to the think state for the current turn.
			setTitleBar();
			
		}
		
		// 画面を再描画する
		drawView();
	}

	/**
	 * ネット設定値を読み込む。
	 * 
	 */
	void netReadSettings() throws IOException {
		
		// 値を設定する
		netSaveFlg = false;
		// Client side: not saved, and PLAYERN as dealer. The log is reset with the agreed settings
		// before any game starts.
		netDealer = GameEngine.PLAYERN;
		
		// ログに設定値を設定する
		main.log.initData(main.settings);
		// 親を設定する
		main.log.data.setDealer(GameEngine.PLAYERN);
		main.log.data.setGameSettings(main.settings);
		
		// 値を初期化する
		initFlg();

		// A new game starts in panel state 5 and waits for the server's deal. Resume data is
		// loaded from the PLAYERN point of view.
		if (netResumingData == null) {
			// セーブデータがない場合
			
			// 新しくゲームを開始する
			main.engine.newgame();
			main.engine.setDealer(GameEngine.PLAYERN);
			main.engine.setState(GameEngine.STATE_NONE);
			
			// 値を設定する
			state = 5;
			
			main.net.showConnected();
		} else {
			// セーブデータがある場合
			
			// セーブデータを設定する
			NetResumeData data = new NetResumeData(main);
			data.setDataString(netResumingData);
			data.loadData(GameEngine.PLAYERN);
			
			// 値を設定する
			state = getThinkState();
			setTitleBar();
			
			// バナーを表示しない
			main.context.setShowBanner(false);
		}
		
		// 画面を再描画する
		drawView();
	}

	/**
	 * カードを送信する。（ネットゲーム：分ける）
	 * 
	 */
	void netWriteSeparate() throws IOException {
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		// データを暗号化する
		String data = layout.getDataString();
		
		// 実行する
		main.net.write("separate:" + Common.encrypt(data, ENCRYPT_KEY));
	}

	/**
	 * カードを受信する。（ネットゲーム：分ける）
	 *  
	 * @return 正常に受信した場合true
	 */
	boolean netReadSeparate() throws IOException {
		// 受信する
		String text = main.net.read();
		if (text == null) {
			return false;
		}
		
		// プレフィックスをチェックする
		if (! text.startsWith("separate:")) {
			// A message without the separate: prefix is treated as a protocol error.
			throw new IOException();
		}

		// プレフィックスを削除する
		String[] parts = text.split(":");
		if (parts.length < 2) {
			throw new IOException();
		}
		// The payload is the second part after splitting on colons.
		text = parts[1];
		
		// 値を設定する
		main.engine.setState(GameEngine.STATE_SEPARATE);
		setTitleBar();
		
		// カードレイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		// The layout is cleared before the peer's data is applied. clickSeparate(true) then
		// animates it without shuffling or sending back.
		layout.initLayout();
		
		// 値を読み込む
		layout.setDataString(Common.decrypt(text, ENCRYPT_KEY));
		
		clickSeparate(true);
		return true;
	}

	/**
	 * 山札を送信する。（ネットゲーム）
	 */
	void netWriteCut() throws IOException {
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		// データを暗号化する
		String data = layout.goalPileS.getDataString() +
				"#" +
				layout.goalPileN.getDataString();
		
		// 実行する
		main.net.write(Common.encrypt(data, ENCRYPT_KEY));
	}

	/**
	 * 山札を受信する。（ネットゲーム）
	 * 
	 * @return 正常に受信した場合true
	 */
	boolean netReadCut() throws IOException {
		// 受信する
		String text = main.net.read();
		if (text == null) {
			return false;
		}
		
		// 値を設定する
		main.engine.setState(GameEngine.STATE_CUT);
		setTitleBar();
		
		// カードレイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();

		// 値を設定する
		String[] values = Common.decrypt(text, ENCRYPT_KEY).split("#");
		// Needs two #-separated parts, so that each goal pile gets one part.
		if (values.length < 2) {
			throw new IOException();
		}
		// The sender wrote its own S pile first. On this device that pile is the opponent's, so
		// the parts are swapped: the first goes to goalPileN.
		layout.goalPileN.setDataString(values[0]);
		layout.goalPileS.setDataString(values[1]);

		// clickCut(true) animates the received piles without shuffling or resending them.
		clickCut(true);
		return true;
	}

	/**
	 * カードを出すを送信する。
	 * 
	 * @param typeFrom 選択したカードの種別
	 * @param indexFrom 選択したカードの位置
	 * @param typeTo 選択した山札の種別
	 * @param indexTo 選択した山札の位置
	 */
	void netWritePlay(int typeFrom, int indexFrom, int typeTo, int indexTo) throws IOException {
		// カードのキーを取得する
		int keyFrom = main.engine.getKeyFromIndex(GameEngine.PLAYERS, typeFrom, indexFrom);
		// Sends card keys instead of indexes. The receiver finds the indexes again in its own
		// layout with getIndexFromKey for PLAYERN. The format is typeFrom#keyFrom#typeTo#keyTo.
		int keyTo = main.engine.getKeyFromIndex(GameEngine.PLAYERS, typeTo, indexTo);
		
		String text = String.valueOf(typeFrom) +
				"#" +
				String.valueOf(keyFrom) +
				"#" +
				String.valueOf(typeTo) +
				"#" +
				String.valueOf(keyTo);
		// 値を送信する
		main.net.write(text);
	}

	/**
	 * カードを出すを受信する。
	 * 
	 * @return 処理を実行した場合true
	 */
	boolean netReadPlay() throws IOException {
		// プレイヤーの値を受信する
		String text = main.net.read();
		if (text == null) {
			return false;
		}
		
		String[] cards = text.split("#");
		// Fewer than four fields, or a non-numeric field through parseNetInt, raises IOException,
		// which doNetRead passes to errorNet.
		if (cards.length < 4) {
			throw new IOException();
		}
		
		// 相手が選択したカードを設定する
		int typeFrom = parseNetInt(cards[0]);
		int keyFrom = parseNetInt(cards[1]);
		int typeTo = parseNetInt(cards[2]);
		int keyTo = parseNetInt(cards[3]);
		
		int indexFrom = main.engine.getIndexFromKey(GameEngine.PLAYERN, typeFrom, keyFrom);
		int indexTo = main.engine.getIndexFromKey(GameEngine.PLAYERN, typeTo, keyTo);
		
		// 受信した位置を確認する
		CardLayout layout = main.engine.layout;
		// Before any click method runs, the source type must lie between SELECT_GOAL and
		// SELECT_DISCARD, and hand and discard sources plus the target index must lie within this
		// side's N arrays.
		if (typeTo == GameEngine.SELECT_CENTER || typeTo == GameEngine.SELECT_DISCARD) {
			if (typeFrom < GameEngine.SELECT_GOAL || typeFrom > GameEngine.SELECT_DISCARD) {
				throw new IOException();
			}
			if (typeFrom == GameEngine.SELECT_HAND && (indexFrom < 0 || indexFrom >= layout.handN.length)) {
				throw new IOException();
			}
			if (typeFrom == GameEngine.SELECT_DISCARD && (indexFrom < 0 || indexFrom >= layout.discardPileN.length)) {
				throw new IOException();
			}
			int maxTo = (typeTo == GameEngine.SELECT_CENTER) ? layout.centerPile.length : layout.discardPileN.length;
			if (indexTo < 0 || indexTo >= maxTo) {
				throw new IOException();
			}
		}
		
		// Target types other than centre and discard are accepted without a move, and the message
		// still counts as handled.
		if (typeTo == GameEngine.SELECT_CENTER) {
			// 選択対象が中央の山札の場合
			
			// カードを選択する
			clickCenter(indexTo, typeFrom, indexFrom);
		} else if (typeTo == GameEngine.SELECT_DISCARD) {
			// 選択対象が捨て札の場合
			
			// カードを選択する
			clickDiscard(indexTo, typeFrom, indexFrom);
		}
		
		return true;
	}

	/**
	 * 受信した数値を読み込む。
	 * 
	 * @param text 受信したテキスト
	 * @return 数値
	 */
	private int parseNetInt(String text) throws IOException {
		try {
			// Turns bad numbers into IOException so callers need only their existing IOException
			// handling.
			return Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			throw new IOException(ex);
		}
	}

	/**
	 * 山札をめくる。（ネットゲーム）
	 */
	void netWriteSlidePile() throws IOException {
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		// データを暗号化する
		String data = layout.wastePile.getDataString();
		
		// 実行する
		main.net.write(Common.encrypt(data, ENCRYPT_KEY));
	}

	/**
	 * 山札をめくる。（ネットゲーム）
	 * 
	 * @return 正常に受信した場合true
	 */
	boolean netReadSlidePile() throws IOException {
		// 受信する
		String text = main.net.read();
		if (text == null) {
			return false;
		}
		
		// カードレイアウトを取得する
		CardLayout layout = main.engine.layout;
		
		// 値を読み込む
		String data = Common.decrypt(text, ENCRYPT_KEY);
		// The received waste pile order replaces the local one before clickSlidePile(true)
		// animates it.
		layout.wastePile.setDataString(data);
		
		clickSlidePile(true);
		return true;
	}

	/**
	 * 山札を配り直す。（ネットゲーム）
	 */
	void netWriteRedeal() throws IOException {
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		// データを暗号化する
		String data = layout.pile.getDataString();
		
		// 実行する
		main.net.write(Common.encrypt(data, ENCRYPT_KEY));
	}

	/**
	 * 山札を配り直す。（ネットゲーム）
	 * 
	 * @return 正常に受信した場合true
	 */
	boolean netReadRedeal() throws IOException {
		// 受信する
		String text = main.net.read();
		if (text == null) {
			return false;
		}
		
		// カードレイアウトを取得する
		CardLayout layout = main.engine.layout;
		
		// 値を読み込む
		String data = Common.decrypt(text, ENCRYPT_KEY);
		// The received pile order replaces the local one; clickRedeal(true) then logs it and
		// deals.
		layout.pile.setDataString(data);
		
		clickRedeal(true);
		return true;
	}
	
	/**
	 * ネット名を取得する。
	 * 
	 * @return ネット名
	 */
	String netGetName() {
		// Online sessions use the online name; other network sessions use the player name.
		String name;
		if (checkNetOnline()) {
			// オンラインの場合
			
			name = main.settings.getOnlineName();
		} else {
			// オンライン以外の場合
			
			name = main.settings.getPlayerName();
		}
		return name;
	}
	
	/**
	 * ネット名を設定する。
	 * 
	 * @param nameS Sの名前
	 * @param nameN Nの名前
	 * @param server サーバーの場合true、クライアントの場合false
	 */
	void netSetName(String nameS, String nameN, boolean server) {
		
		// Both names are cut to the resource's maximum length before they are compared.
		int length = main.getResources().getInteger(R.integer.max_length_net_name);
		if (nameS.length() >= length) {
			nameS = nameS.substring(0, length);
		}
		if (nameN.length() >= length) {
			nameN = nameN.substring(0, length);
		}
		
		// When the names match, the server's own name gets 1 and the client's gets 2. For example,
		// both players named Kai are shown as Kai1 (server) and Kai2 (client) on both devices.
		if (nameS.equals(nameN)) {
			// 名前が同じの場合
			
			if (server) {
				// サーバー側の場合
				
				netPlayerNameS = nameS + "1";
				netPlayerNameN = nameN + "2";
			} else {
				// クライアント側の場合
				
				netPlayerNameS = nameS + "2";
				netPlayerNameN = nameN + "1";
			}
		} else {
			netPlayerNameS = nameS;
			netPlayerNameN = nameN;
		}
	}
	
	/**
	 * カードを分けるアニメーションを実行する。
	 * 
	 */
	void setAnimationSeparate() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：配る枚数のカードを親の山札に移動する

			motionCard = new Card[main.settings.getNetCardDealValue()];
			DrawBitmap bmpArea;
			// Cards for the goal piles come from the waste pile when it holds any, and from the
			// pile otherwise. The count is the agreed deal value.
			if (layout.wastePile.size() == 0) {
				// ゴミ山が0枚の場合
				
				// 山札からカードを取得する
				for (int i=0; i < motionCard.length; i++) {
					motionCard[i] = layout.pile.popCard();
				}
				bmpArea = bmpAreaPile;
			} else {
				// ゴミ山が1枚以上の場合
				
				// ゴミ山からカードを取得する
				for (int i=0; i < motionCard.length; i++) {
					motionCard[i] = layout.wastePile.popCard();
				}
				bmpArea = bmpAreaWastePile;
			}
			
			DrawBitmap bmpAreaGoalDealer;
			// Step 0 fills the dealer's goal pile and step 1 the other player's.
			if (main.engine.getDealer() == GameEngine.PLAYERS) {
				// Sが親の場合
				
				bmpAreaGoalDealer = bmpAreaGoalPileS;
			} else {
				bmpAreaGoalDealer = bmpAreaGoalPileN;
			}
			
			// 山札にカードを配る（アニメーション）
			int loop;
			// At most MAX_DRAW_PILE cards are animated; the exit step pushes every card in
			// motionCard.
			if (motionCard.length < MAX_DRAW_PILE) {
				loop = motionCard.length;
			} else {
				loop = MAX_DRAW_PILE;
			}
			Card[] card = new Card[loop];
			DrawBitmap[] bmpFrom = new DrawBitmap[loop];
			DrawBitmap[] bmpTo = new DrawBitmap[loop];
			for (int i=0; i < loop; i++) {
				card[i] = motionCard[i];
				bmpFrom[i] = bmpArea;
				bmpTo[i] = bmpAreaGoalDealer;
			}
			setMotionMoveAll(card, bmpFrom, bmpTo, ANIMATION_ACTION_FLIP);
			anmManager.init(AC_SEPARATE, AnimationManager.TYPE_MOVE_ALL);
			
			// サウンドを再生する
			main.soundManager.play(SoundManager.SE_CARD2);
		} else if (motionSeq == 1) {
			// ☆動作２：配る枚数のカードを子の山札に移動する
			
			motionCard = new Card[main.settings.getNetCardDealValue()];
			DrawBitmap bmpArea;
			if (layout.wastePile.size() == 0) {
				// ゴミ山が0枚の場合
				
				// 山札からカードを取得する
				for (int i=0; i < motionCard.length; i++) {
					motionCard[i] = layout.pile.popCard();
				}
				bmpArea = bmpAreaPile;
			} else {
				// ゴミ山が1枚以上の場合
				
				// ゴミ山からカードを取得する
				for (int i=0; i < motionCard.length; i++) {
					motionCard[i] = layout.wastePile.popCard();
				}
				bmpArea = bmpAreaWastePile;
			}
			
			DrawBitmap bmpAreaGoalNonDealer;
			if (main.engine.getDealer() == GameEngine.PLAYERS) {
				// Sが親の場合
				
				bmpAreaGoalNonDealer = bmpAreaGoalPileN;
			} else {
				bmpAreaGoalNonDealer = bmpAreaGoalPileS;
			}
			
			// 山札にカードを配る（アニメーション）
			int loop;
			if (motionCard.length < MAX_DRAW_PILE) {
				loop = motionCard.length;
			} else {
				loop = MAX_DRAW_PILE;
			}
			Card[] card = new Card[loop];
			DrawBitmap[] bmpFrom = new DrawBitmap[loop];
			DrawBitmap[] bmpTo = new DrawBitmap[loop];
			for (int i=0; i < loop; i++) {
				card[i] = motionCard[i];
				bmpFrom[i] = bmpArea;
				bmpTo[i] = bmpAreaGoalNonDealer;
			}
			setMotionMoveAll(card, bmpFrom, bmpTo, ANIMATION_ACTION_FLIP);
			anmManager.init(AC_SEPARATE, AnimationManager.TYPE_MOVE_ALL);
			
			// サウンドを再生する
			main.soundManager.play(SoundManager.SE_CARD2);
		}
		
		// アニメーションを開始する
		startAnimation();
	}
	
	/**
	 * カードを分けるアニメーション後の処理を実行する。
	 * 
	 */
	void exitAnimationSeparate() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		// Pushes the taken cards onto the goal pile that belongs to the current step, in the order
		// they were popped.
		if (motionSeq == 0) {
			// ☆動作１：親の山札にカードを設定する
			if (main.engine.getDealer() == GameEngine.PLAYERS) {
				// Sが親の場合
				
				for (int i=0; i < motionCard.length; i++) {
					layout.goalPileS.pushCard(motionCard[i]);
				}
			} else {
				// Nが親の場合
				
				for (int i=0; i < motionCard.length; i++) {
					layout.goalPileN.pushCard(motionCard[i]);
				}
			}
			
			motionSeq++;
		} else if (motionSeq == 1) {
			// ☆動作２：子の山札にカードを設定する
				
			if (main.engine.getDealer() == GameEngine.PLAYERS) {
				// Sが親の場合
				
				for (int i=0; i < motionCard.length; i++) {
					layout.goalPileN.pushCard(motionCard[i]);
				}
			} else {
				// Nが親の場合
				
				for (int i=0; i < motionCard.length; i++) {
					layout.goalPileS.pushCard(motionCard[i]);
				}
			}
			
			// ☆動作３：山札を確認するを実行する
			clickCut();
			// After both goal piles are built, the cut starts. clickCut resets motionSeq and
			// replaces this animation chain.
			return;
		}
		
		// アニメーションを設定する
		setAnimationSeparate();
	}
	
	/**
	 * 山札を見るアニメーションを実行する。
	 * 
	 */
	void setAnimationCut() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：自分と相手の山札の一番上のカードをめくる
	
			Card[] card = new Card[2];
			DrawBitmap[] bmp = new DrawBitmap[2];
			
			// Step 0 takes both goal tops and flips them. Step 1 waits. Steps 2 to 4 take, flip
			// and return the next tops when the first pair tied. Step 5 is an empty step that
			// leads into the deal.
			card[0] = layout.goalPileS.popCard();
			card[1] = layout.goalPileN.popCard();
			
			bmp[0] = bmpAreaGoalPileS;
			bmp[1] = bmpAreaGoalPileN;

			// カードをめくる（アニメーション）
			setMotionFlipAll(card, bmp);
			anmManager.init(AC_CUT, AnimationManager.TYPE_FLIP_ALL);
		} else if (motionSeq == 1) {
			// ☆動作２：１秒待機する

			// 現在のデータを描画する
			drawView();

			// 待機アニメーションを実行する
			setMotionWait(1000L);
			anmManager.init(AC_CUT, AnimationManager.TYPE_WAIT);
		} else if (motionSeq == 2) {
			// ☆動作３：山札の一番上のカードを移動する
			
			Card[] card = new Card[2];
			DrawBitmap[] bmpTo = new DrawBitmap[2];
			DrawBitmap[] bmpFrom = new DrawBitmap[2];
			
			card[0] = layout.goalPileS.popCard();
			card[1] = layout.goalPileN.popCard();
			
			bmpFrom[0] = bmpAreaGoalPileS;
			bmpFrom[1] = bmpAreaGoalPileN;
			
			bmpTo[0] = getBitmapAreaPileMoveS();
			bmpTo[1] = getBitmapAreaPileMoveN();

			// カードを移動する（アニメーション）
			setMotionMoveAll(card, bmpFrom, bmpTo, ANIMATION_ACTION_FLIP);
			anmManager.init(AC_CUT, AnimationManager.TYPE_MOVE_ALL);
			
			// サウンドを再生する
			main.soundManager.play(SoundManager.SE_CARD2);
		} else if (motionSeq == 3) {
			// ☆動作４：移動したカードをめくる
	
			Card[] card = new Card[2];
			DrawBitmap[] bmp = new DrawBitmap[2];

			// Reuses the cards that the previous move step carried, so the flip acts on the same
			// two cards.
			card[0] = mMoveAll.card[0];
			card[1] = mMoveAll.card[1];

			bmp[0] = getBitmapAreaPileMoveS();
			bmp[1] = getBitmapAreaPileMoveN();

			// カードをめくる（アニメーション）
			setMotionFlipAll(card, bmp);
			anmManager.init(AC_CUT, AnimationManager.TYPE_FLIP_ALL);
		} else if (motionSeq == 4) {
			// ☆動作５：カードを山札に戻す
			
			Card[] card = new Card[2];
			DrawBitmap[] bmpFrom = new DrawBitmap[2];
			DrawBitmap[] bmpTo = new DrawBitmap[2];
			
			card[0] = mFlipAll.card[0];
			card[1] = mFlipAll.card[1];
			
			bmpFrom[0] = getBitmapAreaPileMoveS();
			bmpFrom[1] = getBitmapAreaPileMoveN();

			bmpTo[0] = bmpAreaGoalPileS;
			bmpTo[1] = bmpAreaGoalPileN;

			// カードを移動する（アニメーション）
			setMotionMoveAll(card, bmpFrom, bmpTo, ANIMATION_ACTION_FROM);
			anmManager.init(AC_CUT, AnimationManager.TYPE_MOVE_ALL);
		} else if (motionSeq == 5) {
			// Category 0 is an empty step; its exit call, at motionSeq 5, starts the deal.
			anmManager.init(AC_CUT, 0);
		}
		
		// アニメーションを開始する
		startAnimation();
	}
	
	/**
	 * 山札を見るアニメーションのあとの処理を実行する。
	 * 
	 */
	void exitAnimationCut() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：山札にカードを設定する

			mFlipAll.card[0].setReverse(false);
			mFlipAll.card[1].setReverse(false);
			
			// 山札に設定する
			layout.goalPileS.pushCard(mFlipAll.card[0]);
			layout.goalPileN.pushCard(mFlipAll.card[1]);
			
			motionSeq++;
		} else if (motionSeq == 1) {
			// ☆動作２：ターンを決定する
			
			Card card1 = layout.goalPileS.getTopCard();
			Card card2 = layout.goalPileN.getTopCard();
			
			// The higher goal-pile top card decides who goes first. For example, S showing 9
			// against N showing 4 gives the turn to S and jumps to step 5.
			if (card1.getRank() > card2.getRank()) {
				// カード１のランクが大きい場合
				
				setTurn(GameEngine.PLAYERS);
				// Jumping to 5 skips the tie-handling steps 2 to 4.
				motionSeq = 5;
			} else if (card1.getRank() < card2.getRank()) {
				// カード２のランクが大きい場合
				setTurn(GameEngine.PLAYERN);
				motionSeq = 5;
			} else {
				// カードが同じ場合
				
				// 再度チェックを行う
				motionSeq++;
			}
		} else if (motionSeq == 2) {
			// ☆動作３：次の動作に進む
				
			motionSeq++;
		} else if (motionSeq == 3) {
			// ☆動作４：カードを裏にする
			
			mFlipAll.card[0].setReverse(true);
			// On a tie, the two compared cards are turned face down before they go back.
			mFlipAll.card[1].setReverse(true);
			
			motionSeq++;
		} else if (motionSeq == 4) {
			// ☆動作５：カードを山札に戻す

			// 山札に設定する
			layout.goalPileS.pushCard(mFlipAll.card[0]);
			// The tied cards go back on the goal piles, and clickCut runs again. Outside replay
			// and network mode it reshuffles the goal piles and compares again.
			layout.goalPileN.pushCard(mFlipAll.card[1]);

			// 山札を見るを再実行する
			clickCut();
			return;
		} else if (motionSeq == 5) {
			// カードを配る状態にする
			main.engine.setState(GameEngine.STATE_DEAL);
			// The deal starts from step 0 with the first player's turn already set.
			motionSeq = 0;
			// カードを配るアニメーションを実行する
			setAnimationDeal();
			return;
		}
		
		// アニメーションを設定する
		setAnimationCut();
	}
	
	/**
	 * カードを配るアニメーションを実行する。
	 * 
	 */
	void setAnimationDeal() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：手札を配る

			Card[] card = new Card[layout.handS.length * 2];
			// Deals two hands' worth of cards from the pile in alternating order, starting with
			// the player whose turn it is. N slots fill from the right because the N hand is
			// mirrored.
			DrawBitmap[] bmpFrom = new DrawBitmap[layout.handS.length * 2];
			DrawBitmap[] bmpTo = new DrawBitmap[layout.handS.length * 2];
			
			// 山札からカードを取得する
			for (int i=0; i < card.length; i++) {
				card[i] = layout.pile.popCard();
			}
			
			// 選択した種別からビットマップエリアを設定する
			for (int i=0; i < card.length; i++) {
				bmpFrom[i] = bmpAreaPile;
			}
			
			int size = layout.handS.length;
			int index = 0;
			
			// 配る順番を設定する
			if (main.engine.getTurn() == GameEngine.PLAYERS) {
				// 自分の場合
				
				// 自分→相手の順番で配る
				for (int i=0; i < size; i++) {
					bmpTo[index++] = bmpAreaHandS[i];
					bmpTo[index++] = bmpAreaHandN[size - i - 1];
				}
			} else {
				// 相手の場合
				
				// 相手→自分の順番で配る
				for (int i=0; i < size; i++) {
					bmpTo[index++] = bmpAreaHandN[size - i - 1];
					bmpTo[index++] = bmpAreaHandS[i];
				}
			}
			
			// カードを配る（アニメーション）
			setMotionMoveAllTypeC(card, bmpFrom, bmpTo, ANIMATION_ACTION_FLIP);
			anmManager.init(AC_DEAL, AnimationManager.TYPE_MOVE_ALL_C);
			
			// サウンドを再生する
			main.soundManager.play(SoundManager.SE_CARD2, getSoundDealLoopCount());
			
			// A paused replay pauses the deal sound it just started.
			if (main.context.isReplayMode() && replayStopFlg) {
				// リプレイモードで停止設定の場合
				
				main.soundManager.pause();
			}
		} else if (motionSeq == 1) {
			// ☆動作２：自分の手札を表にする
			
			Card[] card = new Card[layout.handS.length];
			DrawBitmap[] bmp = new DrawBitmap[layout.handS.length];
			for (int i=0; i < layout.handS.length; i++) {
				card[i] = layout.handS[i];
				bmp[i] = bmpAreaHandS[i];
				// Slots are nulled while the cards flip, so only the animated copies are drawn;
				// the exit step puts them back.
				layout.handS[i] = null;
			}

			// 手札を表にするを実行する
			setMotionFlipAll(card, bmp);
			anmManager.init(AC_DEAL, AnimationManager.TYPE_FLIP_ALL);
		} else if (motionSeq == 2) {
			// ☆動作３：カードをソートする

			// ソートのパターンを取得する
			int sort = main.settings.getAutoSort();
			
			// With auto-sort off, an empty step still runs so that the exit handler finishes the
			// deal.
			if (sort == GameSettings.SORT_DISABLE) {
				// 手動でソートする場合
				anmManager.init(AC_DEAL, 0);
				startAnimation();
				return;
			}
			
			// カードをソートする
			Card[] sorted = main.engine.getSortedCard(layout.handS, sort, true);

			// カードを移動する（アニメーション）
			DrawBitmap[] bmpFrom = new DrawBitmap[sorted.length];
			DrawBitmap[] bmpTo = new DrawBitmap[sorted.length];
			
			// 手札をビットマップエリアに設定する
			for (int i=0; i < sorted.length; i++) {
				bmpTo[i] = bmpAreaHandS[i];
				
				// 変更前のビットマップエリアを取得する
				for (int j=0; j < layout.handS.length; j++) {
					if (layout.handS[j] == null) {
						// カードが取得できない場合
						continue;
					}
					
					// Finds each sorted card's current slot by key so that it slides from where it
					// is now.
					if (sorted[i].getKey() == layout.handS[j].getKey()) {
						// 同じカードの場合
						bmpFrom[i] = bmpAreaHandS[j];
						break;
					}
				}
			}
			
			// カードを移動する
			setMotionMoveAll(sorted, bmpFrom, bmpTo, ANIMATION_ACTION_TO);
			anmManager.init(AC_DEAL, AnimationManager.TYPE_MOVE_ALL);
		}
		
		// アニメーションを開始する
		startAnimation();
	}
	
	/**
	 * カードを配るアニメーションのあとの処理を実行する。
	 * 
	 */
	void exitAnimationDeal() {

		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：カードを設定する（自分→相手 または 相手→自分の順番で設定する）

			int size = layout.handS.length;
			int index = 0;
			
			if (main.engine.getTurn() == GameEngine.PLAYERS) {
				// プレイヤーの場合
				
				// 自分→相手の順番で設定する
				for (int i=0; i < size; i++) {
					// Writes the cards back in the same alternating order the deal step used.
					layout.handS[i] = mMoveAllTypeC.card[index++];
					layout.handN[size - i - 1] = mMoveAllTypeC.card[index++];
				}
			} else {
				// ＡＩの場合

				// 相手→自分の順番で設定する
				for (int i=0; i < size; i++) {
					layout.handN[size - i - 1] = mMoveAllTypeC.card[index++];
					layout.handS[i] = mMoveAllTypeC.card[index++];
				}
			}
			
			motionSeq++;
		} else if (motionSeq == 1) {
			// ☆動作２：表にしたカードを自分の手札に設定する
			
			for (int i=0; i < layout.handS.length; i++) {
				// Restores the S hand face up from the flip data, in slot order.
				layout.handS[i] = mFlipAll.card[i];
				layout.handS[i].setReverse(false);
			}

			// 手詰まりを判断する
			if (checkFreeze()) {
				// A freeze right after dealing passes the turn or reshuffles instead of entering
				// play.
				return;
			}

			motionSeq++;
		} else if (motionSeq == 2) {
			// ☆動作３：カード位置に移動カードを反映する
			
			if (main.settings.getAutoSort() != GameSettings.SORT_DISABLE) {
				// 手動で並び替えない場合
				
				for (int i=0; i < mMoveAll.card.length; i++) {
					// Adopts the sorted order only when auto-sort is on.
					layout.handS[i] = mMoveAll.card[i];
				}
			}

			// カードを出す状態にする
			main.engine.setState(GameEngine.STATE_PLAY);
			// 思考の状態を取得する
			nextState = getThinkState();
			// 画面を再描画する
			drawView();
			
			// アニメーションを終了する
			anmManager.stop();
			return;
		}
		
		// アニメーションを設定する
		setAnimationDeal();
	}
	
	/**
	 * カードを出すアニメーションを実行する。
	 * 
	 */
	void setAnimationPlay() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：相手のカードを反転する
			
			int turn = main.engine.getTurn();
			
			// Only the opponent's hand card needs turning face up before it moves; other sources
			// skip straight to the move.
			if (turn == GameEngine.PLAYERN && motionTypeFrom == GameEngine.SELECT_HAND) {
				// 相手の手札の場合
				
				// カードを反転する（アニメーション）
				setMotionFlip(layout.handN[motionIndexFrom], getAnimationArea(motionTypeFrom, motionIndexFrom, turn, ANIMATION_ACTION_FLIP), ANIMATION_ACTION_TO);
				anmManager.init(AC_PLAY, AnimationManager.TYPE_FLIP);
			} else {
				// 選択した種別がその他の場合
				
				// アニメーションを設定しない
				anmManager.init(AC_PLAY, 0);
			}
		} else if (motionSeq == 1) {
			// ☆動作２：カードを移動する

			int turn = main.engine.getTurn();
			
			// The card is popped before the source area is computed. For a discard source the
			// next-slot area then equals the spot the card just left.
			Card card = main.engine.popCardFromType(motionTypeFrom, motionIndexFrom, turn);
			
			// カードを移動する（アニメーション）
			setMotionMove(card, getAnimationArea(motionTypeFrom, motionIndexFrom, turn, ANIMATION_ACTION_FROM), getAnimationArea(motionTypeTo, motionIndexTo, turn, ANIMATION_ACTION_TO));
			
			// In drag control the player's own card is not animated, since it was released at the
			// target.
			if (turn == GameEngine.PLAYERS && main.settings.getControl() == GameSettings.CONTROL_TAP_AND_DRAG) {
				// ドラッグモードの場合
				
				// アニメーションを設定しない
				anmManager.init(AC_PLAY, 0);
			} else {
				anmManager.init(AC_PLAY, AnimationManager.TYPE_MOVE);
			}
		} else if (motionSeq == 2) {
			// ☆動作３：山札の一番上のカードを反転する
			
			if (main.engine.getTurn() == GameEngine.PLAYERS &&
					layout.goalPileS.getTopCard().getReverse()) {
				// プレイヤーのターンで山札の一番上が裏向きの場合
				
				setMotionFlip(layout.goalPileS.getTopCard(), bmpAreaGoalPileS, ANIMATION_ACTION_TO);
				// A face-down goal top is flipped only for the player who just played.
				anmManager.init(AC_PLAY, AnimationManager.TYPE_FLIP);
			} else if (main.engine.getTurn() == GameEngine.PLAYERN &&
					layout.goalPileN.getTopCard().getReverse()) {
				// ＡＩのターンで山札の一番上が裏向きの場合
				
				setMotionFlip(layout.goalPileN.getTopCard(), bmpAreaGoalPileN, ANIMATION_ACTION_TO);
				anmManager.init(AC_PLAY, AnimationManager.TYPE_FLIP);
			} else {
				// 山札の一番上が裏向きではない場合
				
				// アニメーションを設定しない
				anmManager.init(AC_PLAY, 0);
			}
		}
		
		// アニメーションを開始する
		startAnimation();
	}
	
	/**
	 * カードを出すアニメーション後の処理を実行する。
	 * 
	 */
	void exitAnimationPlay() {

		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：相手のカードを表向きにする

			if (main.engine.getTurn() == GameEngine.PLAYERN && motionTypeFrom == GameEngine.SELECT_HAND) {
				// The opponent's hand card stays face up once played.
				layout.handN[motionIndexFrom].setReverse(false);
			}

			motionSeq++;
		} else if (motionSeq == 1) {
			// ☆動作２：カードを選択した場所に設定する

			// サウンドを再生する
			main.soundManager.play(SoundManager.SE_CARD1);
			
			// A wild card played to a centre pile gets its rank from that pile before it is
			// placed.
			int turn = main.engine.getTurn();
			
			// ワイルドカードを設定する
			if (motionTypeTo == GameEngine.SELECT_CENTER && mMove.card.isWild()) {
				// ワイルドカードの場合
				
				main.engine.setWildCardRank(mMove.card, motionIndexTo);
			}
			
			// カードを設定する
			main.engine.setCardFromType(mMove.card, motionTypeTo, motionIndexTo, turn);

			// 終了しているかを判断する
			if (main.engine.checkEnd()) {
				// ゲームを終了する場合
				
				// 画面を再描画する
				drawView();
				
				// 値を設定する
				nextState = -1;
				
				// ゲームを終了する
				clickGameEnd();
				return;
			}

			// A discard ends the turn. Any other play continues to the goal-flip step.
			if (motionTypeTo == GameEngine.SELECT_DISCARD) {
				// 選択したカードが捨て札の場合
				
				// ターンを変更する
				clickChangeTurn();
				return;
			}
			
			motionSeq++;
		} else if (motionSeq == 2) {
			// ☆動作３：山札の一番上のカードを表向きにする

			if (main.engine.getTurn() == GameEngine.PLAYERS) {
				// Once the goal top is face up, full centre piles are cleared next.
				layout.goalPileS.getTopCard().setReverse(false);
			} else {
				layout.goalPileN.getTopCard().setReverse(false);
			}

			// 中央の山札を確認する状態にする
			main.engine.setState(GameEngine.STATE_SLIDE_WASTE);
			motionSeq = 0;
			setAnimationSlideWaste();
			
			return;
		}
		
		// アニメーションを設定する
		setAnimationPlay();
	}
	
	/**
	 * カードを引くアニメーションを実行する。
	 * 
	 */
	void setAnimationDraw() {
		
		// Picks the S or N draw chain for the player whose turn it now is.
		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			// 自分のターンの場合
			
			setAnimationDrawS();
		} else {
			// 相手のターンの場合
			
			setAnimationDrawN();
		}
	}
	
	/**
	 * カードを引くアニメーションのあとの処理を実行する。
	 * 
	 */
	void exitAnimationDraw() {

		if (main.engine.getTurn() == GameEngine.PLAYERS) {
			// 自分のターンの場合
			
			exitAnimationDrawS();
		} else {
			// 相手のターンの場合
			
			exitAnimationDrawN();
		}
	}
	
	/**
	 * カードを引くアニメーションを実行する。（Sプレイヤー）
	 * 
	 */
	void setAnimationDrawS() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：山札からカードを引く
			
			// 山札にカードがない場合
			if (layout.pile.size() == 0) {
				
				// 山札を戻すを実行する
				clickSlidePile();
				
				return;
			}

			// ドラッグカードを初期化する
			dragCard = null;

			// 引く枚数を取得する
			int loop = GameEngine.CARD_HAND_COUNT - main.engine.getHandCount();
			// Draws enough cards to refill the hand, capped by the pile. For example, 2 cards in
			// hand with a five-card hand size and 3 cards left in the pile draws 3.
			if (loop > layout.pile.size()) {
				loop = layout.pile.size();
			}
			Card[] card = new Card[loop];
			DrawBitmap[] bmpFrom = new DrawBitmap[loop];
			DrawBitmap[] bmpTo = new DrawBitmap[loop];
			int index = 0;
			// Empty slots are filled from left to right; the exit step fills them in the same
			// order.
			for (int i=0; i < layout.handS.length; i++) {
				// 手札が空いている位置に山札からカードを配る
				if (layout.handS[i] == null) {
					if (layout.pile.size() != 0) {
						card[index] = layout.pile.popCard();
						bmpFrom[index] = bmpAreaPile;
						bmpTo[index] = bmpAreaHandS[i];
						index++;
					}
				}
			}

			// カードを移動する（アニメーション）
			setMotionMoveAllTypeC(card, bmpFrom, bmpTo, ANIMATION_ACTION_FLIP);
			anmManager.init(AC_DRAW, AnimationManager.TYPE_MOVE_ALL_C);
		} else if (motionSeq == 1) {
			// ☆動作２：引いたカードを表にする（アニメーション）
			
			Card[] card = new Card[mMoveAllTypeC.card.length];
			// Pairs the k-th drawn card with the k-th empty slot, matching step 0, since the slots
			// are still empty at this point.
			DrawBitmap[] bmp = new DrawBitmap[mMoveAllTypeC.card.length];
			int index = 0;
			for (int i=0; i < layout.handS.length; i++) {
				if (layout.handS[i] == null) {
					card[index] = mMoveAllTypeC.card[index];
					bmp[index] = bmpAreaHandS[i];
					if (++index >= mMoveAllTypeC.card.length) {
						break;
					}
				}
			}

			// 手札を表にするを実行する
			setMotionFlipAll(card, bmp);
			anmManager.init(AC_DRAW, AnimationManager.TYPE_FLIP_ALL);
		} else if (motionSeq == 2) {
			// ☆動作３：カードをソートする

			// ソートのパターンを取得する
			int sort = main.settings.getAutoSort();
			
			// With auto-sort off, an empty step lets the exit handler finish the draw.
			if (sort == GameSettings.SORT_DISABLE) {
				// 手動でソートする場合
				
				// ソートのアニメーションをしない
				anmManager.init(AC_DRAW, 0);

				// アニメーションを開始する
				startAnimation();
				return;
			}
			
			// カードをソートする
			Card[] sorted = main.engine.getSortedCard(layout.handS, sort, true);

			// カードを移動する（アニメーション）
			DrawBitmap[] bmpFrom = new DrawBitmap[sorted.length];
			DrawBitmap[] bmpTo = new DrawBitmap[sorted.length];
			
			// 手札をビットマップエリアに設定する
			for (int i=0; i < sorted.length; i++) {
				bmpTo[i] = bmpAreaHandS[i];
				
				// 変更前のビットマップエリアを取得する
				for (int j=0; j < layout.handS.length; j++) {
					if (layout.handS[j] == null) {
						// カードが取得できない場合
						continue;
					}
					
					if (sorted[i].getKey() == layout.handS[j].getKey()) {
						// 同じカードの場合
						bmpFrom[i] = bmpAreaHandS[j];
						break;
					}
				}
			}
			
			// カードを移動する
			setMotionMoveAll(sorted, bmpFrom, bmpTo, ANIMATION_ACTION_TO);
			anmManager.init(AC_DRAW, AnimationManager.TYPE_MOVE_ALL);
		}
		startAnimation();
	}
	
	/**
	 * カードを引くアニメーションのあとの処理を実行する。（Sプレイヤー）
	 * 
	 */
	void exitAnimationDrawS() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：次の動作に進む
	
			motionSeq++;
		} else if (motionSeq == 1) {
			// ☆動作２：手札にカードを設定する
			
			// 引いたカードを手札へ設定する
			synchronized (main.getHolder()) {
				// Places the drawn cards into the empty slots in left-to-right order under the
				// holder lock, then turns the whole hand face up.
				int index = 0;
				for (int i=0; i < layout.handS.length; i++) {
					if (layout.handS[i] == null) {
						layout.handS[i] = mMoveAllTypeC.card[index++];
						if (index >= mMoveAllTypeC.card.length) {
							// 引いたカードをすべて設定した場合
							break;
						}
					}
				}
			}
			
			// カードを表向きにする
			for (int i=0; i < layout.handS.length; i++) {
				if (layout.handS[i] != null) {
					layout.handS[i].setReverse(false);
				}
			}
			
			// A hand still short after drawing means the pile ran out, so the waste pile is turned
			// into a new pile and the draw resumes.
			if (main.engine.getHandCount() < GameEngine.CARD_HAND_COUNT) {
				// 手札が5枚未満の場合
				// 山札を戻すを実行する
				clickSlidePile();
				return;
			}
	
			// 手詰まりを判断する
			if (checkFreeze()) {
				return;
			}
			
			motionSeq++;
		} else if (motionSeq == 2) {
			// ☆動作３：カード位置に移動カードを反映する
			
			synchronized (main.getHolder()) {
				// Adopts the sorted order only when auto-sort is on, then returns to play.
				if (main.settings.getAutoSort() != GameSettings.SORT_DISABLE) {
					// 手動で並び替えない場合
					
					for (int i=0; i < mMoveAll.card.length; i++) {
						layout.handS[i] = mMoveAll.card[i];
					}
				}
			}

			// カードを出す状態にする
			main.engine.setState(GameEngine.STATE_PLAY);
			// 思考の状態を取得する
			nextState = getThinkState();
			// 画面を再描画する
			drawView();
			
			// アニメーションを終了する
			anmManager.stop();
			return;
		}
		
		// アニメーションを設定する
		setAnimationDrawS();
	}
	
	/**
	 * カードを引くアニメーションを実行する。（Nプレイヤー）
	 * 
	 */
	void setAnimationDrawN() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：山札からカードを引く
			
			// 山札にカードがない場合
			if (layout.pile.size() == 0) {
				
				// 山札を戻すを実行する
				clickSlidePile();
				
				return;
			}

			// 引く枚数を取得する
			int loop = GameEngine.CARD_HAND_COUNT - main.engine.getHandCount();
			// Same refill count as the S side, but N cards stay face down and are neither flipped
			// nor sorted.
			if (loop > layout.pile.size()) {
				loop = layout.pile.size();
			}
			Card[] card = new Card[loop];
			DrawBitmap[] bmpFrom = new DrawBitmap[loop];
			DrawBitmap[] bmpTo = new DrawBitmap[loop];
			
			int size = layout.handN.length;
			int index = 0;
			// Fills empty N slots starting from the rightmost array slot, matching the mirrored
			// layout.
			for (int i=0; i < size; i++) {
				// 手札が空いている位置に山札からカードを配る
				if (layout.handN[size - i - 1] == null) {
					if (layout.pile.size() != 0) {
						card[index] = layout.pile.popCard();
						bmpFrom[index] = bmpAreaPile;
						bmpTo[index] = bmpAreaHandN[size - i - 1];
						index++;
					}
				}
			}

			// カードを移動する（アニメーション）
			setMotionMoveAllTypeC(card, bmpFrom, bmpTo, ANIMATION_ACTION_FLIP);
			anmManager.init(AC_DRAW, AnimationManager.TYPE_MOVE_ALL_C);
		}
		
		// アニメーションを開始する
		startAnimation();
	}
	
	/**
	 * カードを引くアニメーションのあとの処理を実行する。（Nプレイヤー）
	 * 
	 */
	void exitAnimationDrawN() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：手札にカードを設定する
			
			// 引いたカードを手札へ設定する
			int size = layout.handN.length;
			int index = 0;
			// Uses the same right-to-left slot order as the draw step so that each card lands
			// where it was animated.
			for (int i=0; i < size; i++) {
				if (layout.handN[size - i - 1] == null) {
					layout.handN[size - i - 1] = mMoveAllTypeC.card[index++];
					if (index >= mMoveAllTypeC.card.length) {
						// 引いたカードをすべて設定した場合
						break;
					}
				}
			}
			
			// A short hand refills from the waste pile; a frozen hand passes the turn or
			// reshuffles; otherwise play begins.
			if (main.engine.getHandCount() < GameEngine.CARD_HAND_COUNT) {
				// 手札が5枚未満の場合
				// 山札を戻すを実行する
				clickSlidePile();
				return;
			}

			// 手詰まりを判断する
			if (checkFreeze()) {
				return;
			}
			
			// カードを出す状態にする
			main.engine.setState(GameEngine.STATE_PLAY);
			// 思考の状態を取得する
			nextState = getThinkState();
			// 画面を再描画する
			drawView();
			
			// アニメーションを終了する
			anmManager.stop();
			return;
		}
		
		// アニメーションを設定する
		setAnimationDrawN();
	}
	
	/**
	 * 中央の山札をゴミ山に移動するアニメーションを実行する。
	 * 
	 */
	void setAnimationSlideWaste() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：中央の山札をチェックする
			motionIndex = -1;
			motionSeq = 1;
			for (int i=0; i < layout.centerPile.length; i++) {
				// Looks for the first centre pile the engine reports as full. If there is none,
				// motionIndex stays -1 and an empty step goes straight to the exit logic.
				if (main.engine.checkCenterMax(i)) {
					// 中央の山札が最大の枚数の場合
					motionIndex = i;
					motionSeq = 0;
					break;
				}
			}
			if (motionSeq == 0) {
				// 最大の枚数の山札がある場合
				
				// 山札のカードを取得する
				motionCard = layout.centerPile[motionIndex].getCardList();
				// The full pile is cleared at once; its cards live in motionCard until the exit
				// step moves them to the waste pile.
				layout.centerPile[motionIndex].clear();
				
				// 一番上のカードを裏向きにする（アニメーション）
				setMotionFlip(motionCard[motionCard.length - 1], bmpAreaCenterPile[motionIndex]);
				anmManager.init(AC_SLIDE_WASTE, AnimationManager.TYPE_FLIP);
			} else {
				// アニメーションを設定しない
				anmManager.init(AC_SLIDE_WASTE, 0);
			}
		} else if (motionSeq == 1) {
			// ☆動作２：中央の山札からゴミ山に移動する（アニメーション）

			// カードをゴミ山に移動する
			int loop;
			// Animates at most MAX_DRAW_PILE cards from the cleared pile to the waste pile.
			if (motionCard.length < MAX_DRAW_PILE) {
				loop = motionCard.length;
			} else {
				loop = MAX_DRAW_PILE;
			}
			Card[] card = new Card[loop];
			DrawBitmap[] bmpFrom = new DrawBitmap[loop];
			DrawBitmap[] bmpTo = new DrawBitmap[loop];
			for (int i=0; i < loop; i++) {
				card[i] = motionCard[i];
				bmpFrom[i] = bmpAreaCenterPile[motionIndex];
				bmpTo[i] = bmpAreaWastePile;
			}
			
			// カードを移動する（アニメーション）
			setMotionMoveAll(card, bmpFrom, bmpTo, ANIMATION_ACTION_FLIP);
			anmManager.init(AC_SLIDE_WASTE, AnimationManager.TYPE_MOVE_ALL);
			
			// サウンドを再生する
			main.soundManager.play(SoundManager.SE_CARD2);
		}
		
		// アニメーションを開始する
		startAnimation();
	}
	
	/**
	 * 中央の山札をゴミ山に移動するアニメーションのあとの処理を実行する。
	 * 
	 */
	void exitAnimationSlideWaste() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：カードを裏向きにする

			for (int i=0; i < motionCard.length; i++) {
				// ワイルドカードを登録解除する
				if (motionCard[i].isWild()) {
					// ワイルドカードの場合
					motionCard[i].setWildChanged(false);
				}

				// カードを裏向きにする
				motionCard[i].setReverse(true);
			}
			
			motionSeq++;
		} else if (motionSeq == 1) {
			// ☆動作２：ゴミ山にカードを設定する
			
			if (motionIndex != -1) {
				// Pushes cards only when a pile was cleared. Only one full pile is handled per
				// pass.
				for (int i=0; i < motionCard.length; i++) {
					layout.wastePile.pushCard(motionCard[i]);
				}
			}
			
			// An empty hand after clearing triggers a draw; otherwise a freeze check runs, then
			// play resumes.
			if (main.engine.getHandCount() == 0) {
				// 手札が0枚の場合
				// カードを引くを実行する
				main.engine.setState(GameEngine.STATE_DRAW);
				motionSeq = 0;
				setAnimationDraw();
				return;
			}

			// 手詰まりを判断する
			if (checkFreeze()) {
				return;
			}

			// カードを出す状態にする
			main.engine.setState(GameEngine.STATE_PLAY);
			
			// 思考の状態を取得する
			nextState = getThinkState();
			// 画面を再描画する
			drawView();
			
			// アニメーションを終了する
			anmManager.stop();
			return;
		}
		
		// アニメーションを設定する
		setAnimationSlideWaste();
	}

	/**
	 * ゴミ山を山札に戻すアニメーションを実行する。
	 * 
	 */
	void setAnimationSlidePile() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：ゴミ山を山札に戻す
	
			// ゴミ山のカードを取得する
			motionCard = layout.wastePile.getCardList();
			// The whole waste pile moves to the pile. clickSlidePile has already shuffled it, or
			// set it from the peer or the log.
			layout.wastePile.clear();
			
			// カードを山札に戻す（アニメーション）
			int loop;
			if (motionCard.length < MAX_DRAW_PILE) {
				loop = motionCard.length;
			} else {
				loop = MAX_DRAW_PILE;
			}
			Card[] card = new Card[loop];
			DrawBitmap[] bmpFrom = new DrawBitmap[loop];
			DrawBitmap[] bmpTo = new DrawBitmap[loop];
			for (int i=0; i < loop; i++) {
				card[i] = motionCard[i];
				bmpFrom[i] = bmpAreaWastePile;
				bmpTo[i] = bmpAreaPile;
			}
			
			// カードを移動する（アニメーション）
			setMotionMoveAll(card, bmpFrom, bmpTo, ANIMATION_ACTION_FLIP);
			anmManager.init(AC_SLIDE_PILE, AnimationManager.TYPE_MOVE_ALL);
			
			// サウンドを再生する
			main.soundManager.play(SoundManager.SE_CARD2);
		}
		
		// アニメーションを開始する
		startAnimation();
	}
	
	/**
	 * ゴミ山を山札に戻すアニメーションのあとの処理を実行する。
	 * 
	 */
	void exitAnimationSlidePile() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		// After the cards are back in the pile, the interrupted draw restarts from step 0.
		if (motionSeq == 0) {
			// ☆動作１：山札に移動カードを設定する

			for (int i=0; i < motionCard.length; i++) {
				layout.pile.pushCard(motionCard[i]);
			}
			
			// カードを引くを実行する
			main.engine.setState(GameEngine.STATE_DRAW);
			motionSeq = 0;
			setAnimationDraw();
			return;
		}
		
		// アニメーションを設定する
		setAnimationSlidePile();
	}

	/**
	 * カードを集めて山札に戻すアニメーションを実行する。
	 * 
	 */
	void setAnimationReshuffle() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：相手の手札を表にする

			// 相手の手札の枚数を取得する
			int count = main.engine.getHandCount(GameEngine.PLAYERN);

			// カードを配列に設定する
			Card[] card = new Card[count];
			// Step 0 turns the opponent's remaining hand face up, or runs an empty step if the
			// hand is empty.
			DrawBitmap[] bmpFrom = new DrawBitmap[count];
			int index = 0;
			for (int i=0; i < layout.handN.length; i++) {
				if (layout.handN[i] != null) {
					// nullではない場合
					
					card[index] = layout.handN[i];
					bmpFrom[index] = bmpAreaHandN[i];
					index++;
				}
			}
			
			if (index == 0) {
				// カードが存在しない場合
				
				// アニメーションをしない
				anmManager.init(AC_RESHUFFLE, 0);
			} else {
				// カードが存在する場合
				
				// カードを表にする
				setMotionFlipAll(card, bmpFrom, ANIMATION_ACTION_TO);
				anmManager.init(AC_RESHUFFLE, AnimationManager.TYPE_FLIP_ALL);
			}
		} else if (motionSeq == 1) {
			// ☆動作２：すべてのカードを山札に移動する
			
			// カードの枚数を取得する
			int count = main.engine.getHandCount(GameEngine.PLAYERS);
			// Counts every card on the board, outside the supply and goal piles, to size the
			// gather arrays.
			count += main.engine.getHandCount(GameEngine.PLAYERN);
			for (int i=0; i < layout.discardPileS.length; i++) {
				count += layout.discardPileS[i].size();
			}
			for (int i=0; i < layout.discardPileN.length; i++) {
				count += layout.discardPileN[i].size();
			}
			for (int i=0; i < layout.centerPile.length; i++) {
				count += layout.centerPile[i].size();
			}

			// カードを配列に設定する
			Card[] card = new Card[count];
			DrawBitmap[] bmpFrom = new DrawBitmap[count];
			DrawBitmap[] bmpTo = new DrawBitmap[count];
			
			// Gathers in this order: centre piles, N discards, S discards, N hand, S hand. Each
			// source is emptied as it is read.
			int index = 0;
			
			// 中央の山札を設定する
			for (int i=0; i < layout.centerPile.length; i++) {
				Card[] centerCard = layout.centerPile[i].getCardList();
				for (int j=0; j < centerCard.length; j++) {
					card[index] = centerCard[j];
					bmpFrom[index] = bmpAreaCenterPile[i];
					bmpTo[index] = bmpAreaPile;
					index++;
				}
				layout.centerPile[i].clear();
			}

			// 捨て札（相手）を設定する
			for (int i=0; i < layout.discardPileN.length; i++) {
				Card[] discardCard = layout.discardPileN[i].getCardList();
				
				// 表示スペースをオーバーする場合
				int startIndex;
				if (discardCard.length > bmpAreaDiscardPileN[i].length) {
					startIndex = discardCard.length - bmpAreaDiscardPileN[i].length;
				} else {
					startIndex = 0;
				}

				for (int j=0; j < discardCard.length; j++) {
					card[index] = discardCard[j];
					// Discard cards hidden beyond the visible slots start from slot 0; visible
					// ones start from their own slot.
					if (j < startIndex) {
						// スペースをオーバーしている場合
						bmpFrom[index] = bmpAreaDiscardPileN[i][0];
					} else {
						bmpFrom[index] = bmpAreaDiscardPileN[i][j - startIndex];
					}
					bmpTo[index] = bmpAreaPile;
					
					index++;
				}

				// 捨て札を空にする
				layout.discardPileN[i].clear();
			}

			// 捨て札（自分）を設定する
			for (int i=0; i < layout.discardPileS.length; i++) {
				Card[] discardCard = layout.discardPileS[i].getCardList();
				
				// 表示スペースをオーバーする場合
				int startIndex;
				if (discardCard.length > bmpAreaDiscardPileS[i].length) {
					startIndex = discardCard.length - bmpAreaDiscardPileS[i].length;
				} else {
					startIndex = 0;
				}

				for (int j=0; j < discardCard.length; j++) {
					card[index] = discardCard[j];
					if (j < startIndex) {
						// スペースをオーバーしている場合
						bmpFrom[index] = bmpAreaDiscardPileS[i][0];
					} else {
						bmpFrom[index] = bmpAreaDiscardPileS[i][j - startIndex];
					}
					bmpTo[index] = bmpAreaPile;
					
					index++;
				}

				// 捨て札を空にする
				layout.discardPileS[i].clear();
			}

			// 手札（相手）を設定する
			for (int i=0; i < layout.handN.length; i++) {
				if (layout.handN[i] != null) {
					card[index] = layout.handN[i];
					bmpFrom[index] = bmpAreaHandN[i];
					bmpTo[index] = bmpAreaPile;
					
					index++;
				}
				// 手札（相手）を空にする
				layout.handN[i] = null;
			}

			// 手札（自分）を設定する
			for (int i=0; i < layout.handS.length; i++) {
				if (layout.handS[i] != null) {
					card[index] = layout.handS[i];
					bmpFrom[index] = bmpAreaHandS[i];
					bmpTo[index] = bmpAreaPile;
					
					index++;
				}
				// 手札（自分）を空にする
				layout.handS[i] = null;
			}

			// カードを山札に戻す（アニメーション）
			setMotionMoveAllTypeB(card, bmpFrom, bmpTo, ANIMATION_ACTION_FLIP);
			anmManager.init(AC_RESHUFFLE, AnimationManager.TYPE_MOVE_ALL_B);
			
			// サウンドを再生する
			main.soundManager.play(SoundManager.SE_CARD2);
		} else if (motionSeq == 2) {
			// ☆動作３：一番上のカードを反転する
			motionCard = mMoveAllTypeB.card; 
			// The last gathered card is flipped at the pile; the exit step then pushes every card
			// face down.
			setMotionFlip(motionCard[motionCard.length - 1], bmpAreaPile);
			anmManager.init(AC_RESHUFFLE, AnimationManager.TYPE_FLIP);
		}
		
		// アニメーションを開始する
		startAnimation();
	}
	
	/**
	 * カードを集めて山札に戻すアニメーションのあとの処理を実行する。
	 * 
	 */
	void exitAnimationReshuffle() {
		
		// レイアウトを取得する
		CardLayout layout = main.engine.getCardLayout();
		
		if (motionSeq == 0) {
			// ☆動作１：相手の手札を表向きにする
			
			for (int i=0; i < layout.handN.length; i++) {
				if (layout.handN[i] != null) {
					layout.handN[i].setReverse(false);
				}
			}
			
			motionSeq++;
		} else if (motionSeq == 1) {
			// ☆動作２：次の動作に進む
	
			motionSeq++;
		} else if (motionSeq == 2) {
			// ☆動作３：カードを山札に設定する
			
			for (int i=0; i < motionCard.length; i++) {
				// カードを裏向きにする
				motionCard[i].setReverse(true);

				// ワイルドカードを登録解除する
				if (motionCard[i].isWild()) {
					// ワイルドカードの場合
					motionCard[i].setWildChanged(false);
				}
				
				// Gathered cards go onto the pile face down, with any wild value cleared, before
				// clickRedeal shuffles and deals.
				layout.pile.pushCard(motionCard[i]);
			}
			
			clickRedeal();
			return;
		}
		
		// アニメーションを設定する
		setAnimationReshuffle();
	}
	
	/**
	 * アニメーションエリアを取得する。
	 * 
	 * @param type 選択操作の種別
	 * @param index 選択対象の位置
	 * @param turn プレイヤー種別
	 * @param action アクションの種別
	 * @return アニメーションのエリア
	 */
	DrawBitmap getAnimationArea(int type, int index, int turn, int action) {
		
		// 種別を確認する
		DrawBitmap area = null;
		// Maps a source or target to its on-screen area. Discard targets use the next-slot area
		// where the card will land.
		switch(type) {
			case GameEngine.SELECT_GOAL:
				// 選択種別が山札の場合
				
				if (turn == GameEngine.PLAYERS) {
					// プレイヤーの場合
					
					area = bmpAreaGoalPileS;
				} else {
					// ＡＩの場合
					
					area = bmpAreaGoalPileN;
				}
				break;
			case GameEngine.SELECT_HAND:
				// 選択種別が手札の場合
				
				if (turn == GameEngine.PLAYERS) {
					// プレイヤーの場合
					
					area = bmpAreaHandS[index];
				} else {
					// ＡＩの場合
					
					area = bmpAreaHandN[index];
				}
				break;
			case GameEngine.SELECT_DISCARD:
				// 選択種別が捨て札の場合
				
				if (turn == GameEngine.PLAYERS) {
					// プレイヤーの場合
					
					area = getBitmapAreaDiscardPileNextS(index);
				} else {
					// ＡＩの場合
					
					area = getBitmapAreaDiscardPileNextN(index);
				}
				break;
			case GameEngine.SELECT_CENTER:
				// 選択種別が中央の山札の場合
				
				area = bmpAreaCenterPile[index];
				break;
		}
		
		// 値を返す
		return area;
	}

	/**
	 * 順位を算出する。
	 * 
	 * @param turn プレイヤー
	 * @param winner 勝者
	 * @return 順位
	 */
	int checkGameRank(int turn, int winner) {
		
		// The winner and both sides of a draw get rank 1; the other player gets rank 2.
		if (turn == winner || winner == GameEngine.NOPLAYER) {
			// 勝者、または引き分けの場合
			
			return 1;
		}
		return 2;
	}

	/**
	 * 勝者かを判断する。
	 * 
	 * @param turn プレイヤー
	 * @param winner 勝者
	 * @return 勝者の場合true
	 */
	boolean checkGameWinner(int turn, int winner) {
		// 勝者の場合
		return turn == winner;
	}
	
	/**
	 * 言語を初期化する。
	 *
	 */
	void initLanguage() {
	}
	
	public void resizeBitmapPre() {
		
	}
	
	public void resizeBitmapPost() {
	}
}

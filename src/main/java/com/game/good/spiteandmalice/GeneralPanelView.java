/*
 * Runs the game loop on its own thread. Each frame, run() passes the elapsed milliseconds to
 * doProcess while holding the Main lock, and doProcess acts on the integer state: it advances
 * animations, plays each turn after a think delay, and steps the net connection and handshake. An
 * animation is set up with a setMotion call and anmManager.init, then startAnimation. When one
 * ends, process() decides what follows, and nextState takes effect only if no new animation was
 * started. Redraws are mostly requested by a flag that the loop turns into a full draw.
 */
package com.game.good.spiteandmalice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Base of the game panel. It runs the game thread for Main: the player's and the opponent's
 * turns, the animations, whose end hands over to process(), and the net connection; it draws the
 * table through the subclass's hooks with the menu button strip, and routes touches.
 * Panel states: 0 idle, 4 animation, 5 opponent's turn, 6 player's turn, 7 paused, 9 waiting for
 * the net connection, 10 net handshake.
 */
public abstract class GeneralPanelView implements Runnable {

	static final int BUTTON_NEWGAME = 1;
	static final int BUTTON_OPPONENTS = 2;
	static final int BUTTON_OPTIONS = 3;
	static final int BUTTON_RULES = 4;
	static final int BUTTON_QUIT = 5;
	static final int BUTTON_REPLAY_PLAY = 6;
	static final int BUTTON_REPLAY_BACK = 7;
	static final int BUTTON_REPLAY_NEXT = 8;
	static final int BUTTON_ONLINE = 9;

	// アニメーションの時間（ミリ秒、速度の割合100%のとき）
	static final long TIME_FLIP = 200L;
	/**
	 * Durations below are scaled by the animation-rate percentage in getAnimationTime.
	 */
	static final long TIME_MOVE = 300L;
	static final long TIME_MOVE_STEP_B = 5L;
	static final long TIME_MOVE_STEP_C = 80L;

	Main main;

	/**
	 * The current panel state; the class comment lists the values.
	 */
	int state;
	/**
	 * The state to enter once a chain of animations ends; -1 means no change.
	 */
	int nextState = -1;
	/**
	 * The state to return to when leaving pause (state 7).
	 */
	int pauseState;

	boolean netFlg;
	boolean errorNetFlg;
	boolean newLevelFlg;
	boolean initDrawViewFlg;
	/**
	 * True only while saveGame or loadGame are running.
	 */
	boolean saveFlg;
	boolean skipReplayFlg;
	boolean replayStopFlg;
	boolean replayWaitFlg;

	NetOnlineNotify onlineNotify;

	int canvasWidth;
	int cardWidth;
	int cardHeight;

	/**
	 * Four suits by thirteen ranks, indexed by suit-1 and rank-1.
	 */
	DrawBitmap[][] bmpCard = new DrawBitmap[4][13];
	DrawBitmap bmpCardBack;
	DrawBitmap bmpCardJoker;

	AnimationManager anmManager = new AnimationManager();
	Motion mFlip;
	Motion mMove;
	MotionAll mFlipAll;
	MotionAll mMoveAll;
	MotionAll mMoveAllTypeB;
	MotionAll mMoveAllTypeC;
	MotionLayout mFlipLayout;
	MotionLayout mMoveLayout;
	MotionAllLayout mFlipAllLayout;
	MotionAllLayout mMoveAllLayout;
	long waitTime;

	Thread thread;
	boolean running;
	/**
	 * When false, the loop skips doProcess but still carries out requested redraws.
	 */
	boolean runState = true;
	/**
	 * thinkTime counts milliseconds since state last changed; the -1 start forces a reset on the
	 * first frame.
	 */
	int thinkState = -1;
	long thinkTime;

	/**
	 * Parallel arrays, rebuilt before every draw and every click test.
	 */
	int[] buttonType = new int[0];
	DrawBitmap[] bmpButton = new DrawBitmap[0];

	public GeneralPanelView(Main main) {
		this.main = main;
	}

	// ◆PanelViewで実装する処理
	abstract void initComponent();
	abstract void initNewgame(boolean rematch);
	abstract void initNewgameEnd();
	abstract void doNewgame();
	abstract void initBrain();
	abstract boolean isSaved();
	abstract void process();
	abstract void aiturn();
	abstract void myturn();
	abstract boolean clickEvent(int x, int y);
	abstract void setTitleBar();
	abstract void clickOpponents();
	abstract void clickRules();
	abstract void clickReplayPlay();
	abstract void clickReplayBack();
	abstract void clickReplayNext();
	abstract boolean checkReplayPlay();
	abstract boolean checkReplayBack();
	abstract boolean checkReplayNext();
	abstract void drawLayout(Canvas c);
	abstract void drawLayoutForeground(Canvas c);
	abstract void doNet();
	abstract void doNetInit();
	abstract void doNetError();

	/**
	 * 画像の大きさが決まった後に、描画用のビットマップを初期化する。
	 */
	void initDrawView() {
		BitmapManager bmpManager = main.bmpManager;
		canvasWidth = main.getCanvasWidth();
		cardWidth = bmpManager.bmpCard1.width;
		cardHeight = bmpManager.bmpCard1.height;
		initBitmapCard();
	}

	/**
	 * カードの表と裏のビットマップを初期化する。
	 */
	void initBitmapCard() {
		BitmapManager bmpManager = main.bmpManager;
		for (int i = 0; i < bmpCard.length; i++) {
			for (int j = 0; j < bmpCard[i].length; j++) {
				bmpCard[i][j] = new DrawBitmap(main, bmpManager.bmpCard[i][j]);
			}
		}
		bmpCardBack = new DrawBitmap(main, bmpManager.bmpCardBack);
		bmpCardJoker = new DrawBitmap(main, bmpManager.bmpCardJoker);
	}

	DrawBitmap getDrawBitmapCard(Card card) {
		if (card.isJoker()) {
			return bmpCardJoker;
		}
		// Suit and rank are 1-based: suit 2, rank 12 maps to bmpCard[1][11].
		return bmpCard[card.getSuit() - 1][card.getRank() - 1];
	}

	// ◆ゲームの進行

	/**
	 * 新しいゲームにする。リプレイモードの場合は同じログを最初から再生する。
	 */
	void newgame() {
		initGame();
	}

	/**
	 * ゲームを初期化する。リプレイモードの場合はログの最初から再生する。
	 */
	void initGame() {
		synchronized (main) {
			initAnimation();
			initNewgame(false);
			initBrain();
			// Set to idle before startNet, which may move the state to 9.
			state = 0;
			// The online notifier is dropped once the opponent is no longer an online one.
			if (onlineNotify != null && ! checkNetOnline()) {
				onlineNotify.stop();
				onlineNotify = null;
			}
			// No connection is opened while a replay is playing.
			if (checkNet() && ! main.context.isReplayMode()) {
				startNet();
			}
			initNewgameEnd();
		}
		drawView();
	}

	/**
	 * ゲーム中の場合、ゲームを保存する。ゲーム中でない場合は保存したゲームを削除する。
	 * アニメーション中の場合は、アニメーションを最後まで進めてから保存する。
	 */
	void saveGame() {
		synchronized (main) {
			if (main.context.isReplayMode()) {
				return;
			}
			int current = state;
			// Leaves pause for a moment, so the fast-forward below can see an animation state.
			if (state == 7) {
				state = pauseState;
			}
			saveFlg = true;
			// Each pass jumps the current animation to its end and runs doProcess(0). process()
			// may start the next animation, so the loop runs until the whole chain is done and the
			// game is saved at a rest point.
			while (state == 4 && anmManager.isRunning()) {
				anmManager.addTime(anmManager.duration);
				doProcess(0);
			}
			if (main.engine.getPlaying() && isSaved()) {
				main.save.saveData();
				main.log.saveData();
			} else {
				main.save.deleteData();
				main.log.deleteSaveFile();
			}
			saveFlg = false;
			// Pause is restored, with pauseState set to the state the fast-forward ended in.
			if (current == 7) {
				pauseState = state;
				state = 7;
			}
		}
	}

	/**
	 * 保存したゲームがある場合、読み込んで続ける。
	 */
	void loadGame() {
		synchronized (main) {
			if (! main.settings.getSave()) {
				return;
			}
			saveFlg = true;
			int current = state;
			// 別のAIレベルで保存したゲームは復元されない
			if (main.save.loadData() && main.engine.getPlaying()) {
				// ネットゲームは接続してから両方のプレイヤーが再開を選んだ場合に続ける
				if (checkNet()) {
					// A loaded net game goes back to the state it had before the load, so play
					// waits for the connection.
					state = current;
				}
				if (main.log.existSaveFile()) {
					main.log.loadData();
				}
				initNewgameEnd();
			}
			saveFlg = false;
		}
		drawView();
	}

	/**
	 * 思考の状態を取得する。自分のターンは6、相手のターンは5。
	 */
	int getThinkState() {
		// It is the player's turn (6) when the engine's turn is PLAYERS; otherwise it is the
		// opponent's (5).
		return (main.engine.getTurn() == GameEngine.PLAYERS) ? 6 : 5;
	}

	void startThread() {
		// Only one loop thread runs at a time; a repeat call does nothing.
		if (thread != null) {
			return;
		}
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	void stopThread() {
		running = false;
		if (thread != null) {
			// The interrupt wakes the loop's sleep so run() returns. Clearing the field lets
			// startThread create a new thread.
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	public void run() {
		long last = System.currentTimeMillis();
		while (running) {
			long now = System.currentTimeMillis();
			synchronized (main) {
				if (runState) {
					// The lock keeps a frame from interleaving with UI-thread calls that also lock
					// main.
					doProcess(now - last);
				}
			}
			last = now;
			// The redraw happens after the lock is released, so drawing does not hold main.
			if (initDrawViewFlg) {
				initDrawViewFlg = false;
				forceDrawView();
			}
			try {
				// The frame rate sets the sleep: 30 fps gives 1000 / 30 = 33 ms. Math.max keeps a
				// zero setting from dividing by zero.
				Thread.sleep(1000L / Math.max(1, main.settings.getFrameRate()));
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * スレッドから呼び出され、状態に応じてゲームを進める。
	 *
	 * @param time 前回からの経過時間
	 */
	void doProcess(long time) {
		// ネットゲーム中に接続が切れた場合
		if (netFlg && (state == 5 || state == 6 || state == 10) && ! checkNetConnection()) {
			// errorNet sets the state to 0, so the switch below skips the turn in the same frame
			// the link is found lost.
			errorNet();
		}
		if (state != thinkState) {
			// The think timer restarts on every state change, so the delay counts from entry into
			// the new state.
			thinkState = state;
			thinkTime = 0;
		}
		switch (state) {
		case 4:
			// アニメーション中（リプレイの停止中は止める）
			if (! (main.context.isReplayMode() && replayStopFlg)) {
				// A stopped replay freezes the elapsed time, but the layout is still refreshed.
				anmManager.addTime(time);
			}
			setMotionLayout();
			// A zero-length animation is over at once, and process() may chain another. Looping
			// runs every finished step of the chain in this one frame.
			while (state == 4 && anmManager.isEnd()) {
				anmManager.stop();
				process();
				// isRunning is false only when process() did not start another animation.
				if (! anmManager.isRunning()) {
					// 一連のアニメーションが終了した場合
					if (nextState != -1) {
						state = nextState;
						nextState = -1;
					}
					if (state == 4) {
						// With no nextState, a finished chain returns to idle.
						state = 0;
					}
				}
			}
			initDrawViewFlg = true;
			break;
		case 5:
		case 6:
			if (main.context.isReplayMode() && ! replayWaitFlg) {
				// When a replay enters a turn state, the timer is restarted once, so each replayed
				// move waits the full delay; the flag is cleared when the move runs.
				replayWaitFlg = true;
				thinkTime = 0;
			}
			thinkTime += time;
			if (thinkTime < getThinkTime()) {
				break;
			}
			// The move runs only once the think delay has passed.
			replayWaitFlg = false;
			if (state == 5) {
				aiturn();
			} else {
				myturn();
			}
			break;
		case 9:
			// ネットの接続を待つ
			if (checkNetConnection()) {
				// Keeps waiting in state 9 until the service reports a connection.
				doNet();
			}
			break;
		case 10:
			// ネットゲームの開始処理
			doNetInit();
			// The handshake runs every frame until doNetInit changes the state.
			break;
		default:
			break;
		}
	}

	/**
	 * 次の手までの待ち時間を取得する。相手の手とリプレイの手を見やすくする。
	 */
	long getThinkTime() {
		// The player's own turn in live play has no delay.
		if (state == 6 && ! main.context.isReplayMode()) {
			return 0;
		}
		if (skipReplayFlg || main.settings.getAnimation() == GameSettings.ANIMATION_DISABLE) {
			return 0;
		}
		// PanelView.TIME_WAIT scaled by the animation-rate percentage.
		return PanelView.TIME_WAIT * main.settings.getAnimationRate() / 100;
	}

	void pausePanelView() {
		// The check stops a second pause from overwriting pauseState with 7.
		if (state != 7) {
			pauseState = state;
			state = 7;
		}
		main.soundManager.pause();
	}

	void resumePanelView() {
		synchronized (main) {
			if (state == 7) {
				state = pauseState;
			}
			main.soundManager.resume();
			// 対戦相手が変わった場合、新しいゲームを開始する
			if (newLevelFlg) {
				// The flag is used up once, so the new game starts a single time.
				newLevelFlg = false;
				newgame();
			}
		}
		drawView();
	}

	void stopRunState() {
		runState = false;
	}

	void resumeRunState() {
		runState = true;
	}

	void setReplayStopFlg(boolean flg) {
		replayStopFlg = flg;
		if (flg) {
			main.soundManager.pause();
		} else {
			main.soundManager.resume();
		}
	}

	// ◆アニメーション

	void initAnimation() {
		anmManager.stop();
		nextState = -1;
		mFlip = null;
		mMove = null;
		mFlipAll = null;
		mMoveAll = null;
		mMoveAllTypeB = null;
		mMoveAllTypeC = null;
		mFlipLayout = null;
		mMoveLayout = null;
		mFlipAllLayout = null;
		mMoveAllLayout = null;
	}

	/**
	 * anmManager.initで設定したアニメーションを開始する。
	 */
	void startAnimation() {
		// The state is set to 4 first, so the next doProcess advances this animation.
		state = 4;
		anmManager.start(getAnimationTime());
		setMotionLayout();
		drawView();
	}

	long getAnimationTime() {
		// A duration of 0 makes isEnd true on the next frame, so the chain runs at once.
		if (skipReplayFlg || main.settings.getAnimation() == GameSettings.ANIMATION_DISABLE) {
			return 0;
		}
		long time;
		switch (anmManager.getType()) {
		case AnimationManager.TYPE_FLIP:
		case AnimationManager.TYPE_FLIP_ALL:
			time = TIME_FLIP;
			break;
		case AnimationManager.TYPE_WAIT:
			time = waitTime;
			break;
		case AnimationManager.TYPE_MOVE:
		case AnimationManager.TYPE_MOVE_ALL:
			time = TIME_MOVE;
			break;
		case AnimationManager.TYPE_MOVE_ALL_B:
			// Each later card starts one step after the one before it: 4 cards take 300 + 5 × 3 =
			// 315 ms for type B and 300 + 80 × 3 = 540 ms for type C.
			time = TIME_MOVE + TIME_MOVE_STEP_B * (mMoveAllTypeB.card.length - 1);
			break;
		case AnimationManager.TYPE_MOVE_ALL_C:
			time = TIME_MOVE + TIME_MOVE_STEP_C * (mMoveAllTypeC.card.length - 1);
			break;
		default:
			time = 0;
			break;
		}
		// The percentage scales the time: a 200 ms flip at rate 150 takes 300 ms.
		return time * main.settings.getAnimationRate() / 100;
	}

	void setMotionFlip(Card card, DrawBitmap area) {
		setMotionFlip(card, area, PanelView.ANIMATION_ACTION_FLIP);
	}

	void setMotionFlip(Card card, DrawBitmap area, int type) {
		// A flip uses the same area as start and end, so the card stays in place.
		mFlip = new Motion(card, area, area, type);
		mFlipLayout = new MotionLayout(card);
	}

	void setMotionFlipAll(Card[] card, DrawBitmap[] area) {
		setMotionFlipAll(card, area, PanelView.ANIMATION_ACTION_FLIP);
	}

	void setMotionFlipAll(Card[] card, DrawBitmap[] area, int type) {
		mFlipAll = new MotionAll(card, area, area, type);
		mFlipAllLayout = new MotionAllLayout(card);
	}

	void setMotionMove(Card card, DrawBitmap from, DrawBitmap to) {
		mMove = new Motion(card, from, to, PanelView.ANIMATION_ACTION_FLIP);
		mMoveLayout = new MotionLayout(card);
	}

	void setMotionMoveAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
		mMoveAll = new MotionAll(card, from, to, type);
		mMoveAllLayout = new MotionAllLayout(card);
	}

	void setMotionMoveAllTypeB(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
		mMoveAllTypeB = new MotionAll(card, from, to, type);
		// Types B and C share mMoveAllLayout with the plain move-all; getMotionMoveAll picks the
		// motion that matches the type.
		mMoveAllLayout = new MotionAllLayout(card);
	}

	void setMotionMoveAllTypeC(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
		mMoveAllTypeC = new MotionAll(card, from, to, type);
		mMoveAllLayout = new MotionAllLayout(card);
	}

	void setMotionWait(long time) {
		waitTime = time;
	}

	/**
	 * アニメーションの進み具合からカードの表示位置を設定する。
	 */
	void setMotionLayout() {
		float rate = anmManager.getRate();
		switch (anmManager.getType()) {
		case AnimationManager.TYPE_FLIP:
			mFlipLayout.rate = getFlipScale(rate);
			mFlipLayout.reverse = getFlipReverse(mFlipLayout.card, rate);
			// As the width shrinks, the card moves right by half the lost width so it stays
			// centred: rate 0.25 gives scale 0.5 and an offset of cardWidth × 0.25.
			mFlipLayout.posX = mFlip.from.getPosX() + (int)(cardWidth * (1.0f - mFlipLayout.rate) / 2);
			mFlipLayout.posY = mFlip.from.getPosY();
			break;
		case AnimationManager.TYPE_FLIP_ALL:
			mFlipAllLayout.rate = getFlipScale(rate);
			for (int i = 0; i < mFlipAll.from.length; i++) {
				mFlipAllLayout.reverse = getFlipReverse(mFlipAllLayout.card[i], rate);
				mFlipAllLayout.posX[i] = mFlipAll.from[i].getPosX() + (int)(cardWidth * (1.0f - mFlipAllLayout.rate) / 2);
				mFlipAllLayout.posY[i] = mFlipAll.from[i].getPosY();
			}
			break;
		case AnimationManager.TYPE_MOVE:
			mMoveLayout.posX = getMovePos(mMove.from.getPosX(), mMove.to.getPosX(), rate);
			mMoveLayout.posY = getMovePos(mMove.from.getPosY(), mMove.to.getPosY(), rate);
			break;
		case AnimationManager.TYPE_MOVE_ALL:
			setMotionAllLayout(mMoveAll, rate, 0L);
			break;
		case AnimationManager.TYPE_MOVE_ALL_B:
			setMotionAllLayout(mMoveAllTypeB, rate, TIME_MOVE_STEP_B);
			break;
		case AnimationManager.TYPE_MOVE_ALL_C:
			setMotionAllLayout(mMoveAllTypeC, rate, TIME_MOVE_STEP_C);
			break;
		default:
			break;
		}
	}

	/**
	 * 複数のカードの移動位置を設定する。stepの間隔で1枚ずつ動き出す。
	 */
	void setMotionAllLayout(MotionAll motion, float rate, long step) {
		int count = motion.card.length;
		float total = TIME_MOVE + step * (count - 1);
		for (int i = 0; i < count; i++) {
			// Card i starts step × i ms in. With step 80 and 3 cards the total is 460 ms; at rate
			// 0.5 (230 ms), card 0 is at 230/300 = 0.77, card 1 at 0.5 and card 2 at 0.23, each
			// clamped to 0..1.
			float r = Math.min(1.0f, Math.max(0.0f, (rate * total - step * i) / TIME_MOVE));
			// A card with no start area begins at its destination, so it does not travel.
			DrawBitmap from = (motion.from[i] != null) ? motion.from[i] : motion.to[i];
			mMoveAllLayout.posX[i] = getMovePos(from.getPosX(), motion.to[i].getPosX(), r);
			mMoveAllLayout.posY[i] = getMovePos(from.getPosY(), motion.to[i].getPosY(), r);
		}
	}

	int getMovePos(int from, int to, float rate) {
		// The cast truncates toward zero, so the card reaches the target exactly only at rate 1.
		return from + (int)((to - from) * rate);
	}

	//裏返しの途中の幅の割合（半分で0になり、元の幅に戻る）
	float getFlipScale(float rate) {
		// Rate 0 gives 1, 0.25 gives 0.5, 0.5 gives 0 and 1 gives 1 again.
		return Math.abs(1.0f - 2.0f * rate);
	}

	//裏返しの途中で見えている面（後半は反対の面）
	boolean getFlipReverse(Card card, float rate) {
		// The first half shows the card's current face; the second half shows the other side.
		return (rate < 0.5f) ? card.getReverse() : ! card.getReverse();
	}

	MotionAll getMotionMoveAll() {
		switch (anmManager.getType()) {
		case AnimationManager.TYPE_MOVE_ALL:
			return mMoveAll;
		case AnimationManager.TYPE_MOVE_ALL_B:
			return mMoveAllTypeB;
		case AnimationManager.TYPE_MOVE_ALL_C:
			return mMoveAllTypeC;
		default:
			return null;
		}
	}

	/**
	 * レイアウトから取り出されて移動中のカードを描画する。レイアウトに残るカード（ANIMATION_ACTION_TO）は
	 * PanelViewが描画する。
	 */
	void drawMotion(Canvas c) {
		// Nothing is drawn unless an animation is running.
		if (state != 4 || ! anmManager.isRunning()) {
			return;
		}
		switch (anmManager.getType()) {
		case AnimationManager.TYPE_FLIP:
			if (mFlip.type != PanelView.ANIMATION_ACTION_TO) {
				drawMotionCard(c, mFlipLayout.card, mFlipLayout.posX, mFlipLayout.posY, mFlipLayout.rate, mFlipLayout.reverse);
			}
			break;
		case AnimationManager.TYPE_FLIP_ALL:
			if (mFlipAll.type != PanelView.ANIMATION_ACTION_TO) {
				for (int i = 0; i < mFlipAllLayout.card.length; i++) {
					drawMotionCard(c, mFlipAllLayout.card[i], mFlipAllLayout.posX[i], mFlipAllLayout.posY[i], mFlipAllLayout.rate, mFlipAllLayout.reverse);
				}
			}
			break;
		case AnimationManager.TYPE_MOVE:
			if (mMove.type != PanelView.ANIMATION_ACTION_TO) {
				drawMotionCard(c, mMoveLayout.card, mMoveLayout.posX, mMoveLayout.posY, 1.0f, mMoveLayout.card.getReverse());
			}
			break;
		case AnimationManager.TYPE_MOVE_ALL:
		case AnimationManager.TYPE_MOVE_ALL_B:
		case AnimationManager.TYPE_MOVE_ALL_C:
			if (getMotionMoveAll().type != PanelView.ANIMATION_ACTION_TO) {
				for (int i = 0; i < mMoveAllLayout.card.length; i++) {
					Card card = mMoveAllLayout.card[i];
					// Null entries are skipped.
					if (card != null) {
						drawMotionCard(c, card, mMoveAllLayout.posX[i], mMoveAllLayout.posY[i], 1.0f, card.getReverse());
					}
				}
			}
			break;
		default:
			break;
		}
	}

	void drawMotionCard(Canvas c, Card card, int posX, int posY, float rate, boolean reverse) {
		DrawBitmap bmp = reverse ? bmpCardBack : getDrawBitmapCard(card);
		// Below full scale the card is squeezed horizontally only, keeping its full height.
		if (rate < 1.0f) {
			main.drawBitmapResizeWithoutRatio(c, bmp, posX, posY, rate, 1.0f);
		} else {
			main.drawBitmapWithoutRatio(c, bmp, posX, posY);
		}
	}

	// ◆描画

	/**
	 * 再描画を要求する。スレッドで描画される。
	 */
	void drawView() {
		// Only sets a flag; the loop thread draws on its next frame.
		initDrawViewFlg = true;
	}

	/**
	 * すぐに再描画する。
	 */
	void forceDrawView() {
		SurfaceHolder holder = main.getHolder();
		synchronized (holder) {
			Canvas c = holder.lockCanvas();
			// lockCanvas gives null when the surface is not ready, and the frame is skipped.
			if (c == null) {
				return;
			}
			try {
				drawCanvas(c);
			} finally {
				// Unlocking in finally posts the canvas even if drawing throws; otherwise the
				// surface would stay locked.
				holder.unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * 画面全体を描画する。
	 */
	void drawCanvas(Canvas c) {
		BitmapManager bmpManager = main.bmpManager;
		// The background bitmap is used once it is loaded; until then the table colour fills the
		// screen.
		if (bmpManager != null && bmpManager.bmpBackground != null) {
			c.drawBitmap(bmpManager.bmpBackground.bmp, 0, 0, null);
		} else {
			c.drawRGB(main.settings.getBackgroundColorRed(), main.settings.getBackgroundColorGreen(), main.settings.getBackgroundColorBlue());
		}
		// bmpCardBack is set by initBitmapCard; until then only the background is drawn.
		if (bmpCardBack == null) {
			// 画面の大きさが決まっていない場合
			return;
		}
		// Drawing order puts moving cards above the layout, the foreground above them, and the
		// buttons on top.
		drawLayout(c);
		drawMotion(c);
		drawLayoutForeground(c);
		drawButton(c);
	}

	int getFontSizeName() {
		return main.settings.getPlayerNameSize();
	}

	TextPaint getInfoLineTextPaint(int size) {
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		// The text size follows the display rate and the vertical ratio.
		paint.setTextSize(size * main.getRate() * main.getRatioY());
		return paint;
	}

	int getInfoLineTextWidth(TextPaint paint, String text) {
		return (int)paint.measureText(text);
	}

	int getInfoLineTextHeight(TextPaint paint) {
		// The line height runs from the ascent, which is negative, down to the descent.
		return (int)(paint.descent() - paint.ascent());
	}

	/**
	 * 1行のテキストを背景つきで描画する。背景は(left, top)から(right, bottom + height)まで。
	 */
	void drawInfoLineText(Canvas c, TextPaint paint, String text, int width, int height, int left, int top, int right, int bottom) {
		Paint back = new Paint();
		back.setColor(Color.argb(160, 0, 0, 0));
		// A quarter of the line height pads the box left and right. Placing the baseline at top +
		// height − descent fits the text between top and top + height.
		int margin = height / 4;
		c.drawRect(left - margin, top, right + margin, bottom + height, back);
		c.drawText(text, left, top + height - paint.descent(), paint);
	}

	/**
	 * お知らせを画面の中央に描画する。
	 */
	void drawNotification(Canvas c, String msg) {
		TextPaint paint = getInfoLineTextPaint(getFontSizeName());
		int width = getInfoLineTextWidth(paint, msg);
		int height = getInfoLineTextHeight(paint);
		int posX = (canvasWidth - width) / 2;
		int posY = (main.getCanvasHeight() - height) / 2;
		drawInfoLineText(c, paint, msg, width, height, posX, posY, posX + width, posY);
	}

	// ◆ボタン

	int[] getButtonType() {
		// Replay gets the playback controls, online play adds the online button, and other games
		// get five buttons.
		if (main.context.isReplayMode()) {
			return new int[] {BUTTON_NEWGAME, BUTTON_REPLAY_BACK, BUTTON_REPLAY_PLAY, BUTTON_REPLAY_NEXT, BUTTON_OPTIONS, BUTTON_QUIT};
		}
		if (checkNetOnline()) {
			return new int[] {BUTTON_NEWGAME, BUTTON_OPPONENTS, BUTTON_ONLINE, BUTTON_OPTIONS, BUTTON_RULES, BUTTON_QUIT};
		}
		return new int[] {BUTTON_NEWGAME, BUTTON_OPPONENTS, BUTTON_OPTIONS, BUTTON_RULES, BUTTON_QUIT};
	}

	BasicBitmap getButtonBitmap(int type) {
		BitmapManager bmpManager = main.bmpManager;
		switch (type) {
		case BUTTON_NEWGAME:
			return bmpManager.bmpBtnNewgame;
		case BUTTON_OPPONENTS:
			return bmpManager.bmpBtnOpponents;
		case BUTTON_OPTIONS:
			return bmpManager.bmpBtnOptions;
		case BUTTON_RULES:
			return bmpManager.bmpBtnRules;
		case BUTTON_ONLINE:
			return bmpManager.bmpBtnOnline;
		case BUTTON_REPLAY_PLAY:
			if (! checkReplayPlay()) {
				// The disabled image shows when play is impossible. Otherwise the button shows
				// play while stopped and stop while playing.
				return bmpManager.bmpBtnReplayStopDisable;
			}
			return replayStopFlg ? bmpManager.bmpBtnReplayPlay : bmpManager.bmpBtnReplayStop;
		case BUTTON_REPLAY_BACK:
			return checkReplayBack() ? bmpManager.bmpBtnReplayBack : bmpManager.bmpBtnReplayBackDisable;
		case BUTTON_REPLAY_NEXT:
			return checkReplayNext() ? bmpManager.bmpBtnReplayNext : bmpManager.bmpBtnReplayNextDisable;
		default:
			return bmpManager.bmpBtnQuit;
		}
	}

	/**
	 * ボタンの位置を設定する。ボタンは表の上または下の帯に中央寄せで並ぶ。
	 */
	void setButtonPosition() {
		int position = main.settings.getButtonPosition();
		// When buttons are off or the bitmaps are not loaded, both arrays are emptied, so drawing
		// and clicks find nothing.
		if (position == GameSettings.BUTTON_POSITION_DISABLE || main.bmpManager == null) {
			buttonType = new int[0];
			bmpButton = new DrawBitmap[0];
			return;
		}
		buttonType = getButtonType();
		bmpButton = new DrawBitmap[buttonType.length];
		for (int i = 0; i < buttonType.length; i++) {
			bmpButton[i] = new DrawBitmap(main, getButtonBitmap(buttonType[i]));
		}
		// Every button takes the first one's width, and the buttons sit side by side.
		int width = bmpButton[0].getWidth();
		int posX = main.getCenterPos(width, bmpButton.length);
		// The top strip lies above the table at −getAddY() and the bottom strip starts at the
		// table height; buttons are centred vertically in the strip.
		int top = (position == GameSettings.BUTTON_POSITION_TOP) ? -main.getAddY() : main.getTableHeight();
		int posY = top + (main.getButtonAreaHeight() - bmpButton[0].getHeight()) / 2;
		for (int i = 0; i < bmpButton.length; i++) {
			main.setPositionWithoutRatio(bmpButton[i], posX + width * i, posY);
		}
	}

	void drawButton(Canvas c) {
		// Rebuilt on every draw so that the replay enable states stay current.
		setButtonPosition();
		for (int i = 0; i < bmpButton.length; i++) {
			bmpButton[i].drawBitmap(c);
		}
	}

	/**
	 * タッチされた位置のボタンを実行する。
	 *
	 * @return ボタンを実行した場合true
	 */
	boolean clickButton(int x, int y) {
		// Rebuilt before hit testing so positions match what was last drawn.
		setButtonPosition();
		for (int i = 0; i < bmpButton.length; i++) {
			if (bmpButton[i].containsPos(x, y)) {
				clickButton(buttonType[i]);
				return true;
			}
		}
		return false;
	}

	void clickButton(int type) {
		switch (type) {
		case BUTTON_NEWGAME:
			clickNewgame();
			break;
		case BUTTON_OPPONENTS:
			clickOpponents();
			break;
		case BUTTON_OPTIONS:
			// リプレイ中の場合、再生しているログを開く
			Intent intent = new Intent(main.context, Preferences.class);
			if (main.context.isReplayMode()) {
				intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY, true);
				intent.putExtra(GeneralActivity.INTENT_KEY_REPLAY_FILENAME, main.context.replayFileName);
			}
			// The result comes back to onActivityResult under REQUEST_OPTIONS.
			main.context.startActivityForResult(intent, GeneralActivity.REQUEST_OPTIONS);
			break;
		case BUTTON_RULES:
			clickRules();
			break;
		case BUTTON_ONLINE:
			// 接続していない場合、オンラインの入り口を開く
			if (! checkNetConnection()) {
				// Takes the lock because startNet changes state and main.net, which the loop
				// reads.
				synchronized (main) {
					startNet();
				}
			}
			break;
		case BUTTON_REPLAY_PLAY:
			clickReplayPlay();
			break;
		case BUTTON_REPLAY_BACK:
			if (checkReplayBack()) {
				clickReplayBack();
			}
			break;
		case BUTTON_REPLAY_NEXT:
			if (checkReplayNext()) {
				clickReplayNext();
			}
			break;
		case BUTTON_QUIT:
			confirm(R.string.str_confirm_quit, new Runnable() {
				@Override
				public void run() {
					main.context.finish();
				}
			});
			break;
		default:
			break;
		}
	}

	void clickNewgame() {
		confirm(R.string.str_confirm_newgame, new Runnable() {
			@Override
			public void run() {
				// The subclass hook runs before the shared reinitialisation.
				doNewgame();
				newgame();
			}
		});
	}

	/**
	 * ゲーム中で確認する設定の場合は確認してから実行する。
	 */
	void confirm(int message, final Runnable action) {
		// The action runs at once when confirmation is off or no game is in progress; otherwise it
		// runs on Yes, and No does nothing.
		if (! main.settings.getConfirm() || ! main.engine.getPlaying()) {
			action.run();
			return;
		}
		new AlertDialog.Builder(main.context)
			.setMessage(message)
			.setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					action.run();
				}
			})
			.setNegativeButton(R.string.str_no, null)
			.show();
	}

	/**
	 * タッチされた時の処理。ボタン以外はPanelViewのクリックイベントに渡す。
	 */
	void touchEventDown(int x, int y) {
		// Touches are ignored while paused.
		if (state == 7) {
			return;
		}
		if (clickButton(x, y)) {
			return;
		}
		clickEvent(x, y);
	}

	// ◆ネットゲーム

	void setNetFlg(boolean flg) {
		netFlg = flg;
		// The flag is copied into the settings as well.
		main.settings.setNetFlg(flg);
	}

	//対戦相手がネットの場合true
	boolean checkNet() {
		return main.settings.getOpponent() != GameSettings.OPPONENT_AI;
	}

	boolean checkNetOnline() {
		int opponent = main.settings.getOpponent();
		return opponent == GameSettings.OPPONENT_ONLINE_PRIVATE || opponent == GameSettings.OPPONENT_ONLINE_PUBLIC;
	}

	boolean checkNetConnection() {
		return main.net != null && main.net.isConnected();
	}

	String getNetInitText() {
		// Both sides must exchange exactly this text, the application name plus the protocol
		// version.
		return GameSettings.APPLICATIN_NAME_2 + " " + GameSettings.NET_PROTOCOL_VERSION;
	}

	/**
	 * 対戦相手のネットサービスを作り、接続を始める。接続されると状態9からdoNetに進む。
	 */
	void startNet() {
		if (main.net != null) {
			// Any previous service is stopped before it is replaced.
			main.net.stop();
		}
		main.net = null;
		if (main.settings.getOpponent() == GameSettings.OPPONENT_TCPIP) {
			main.net = new NetTcpService(main);
		} else if (main.settings.getOpponent() == GameSettings.OPPONENT_BLUETOOTH) {
			main.net = new NetBluetoothService(main);
		} else if (checkNetOnline()) {
			// The new private online service gets the previous instance.
			main.onlinePrivate = new NetOnlineServicePrivate(main, main.onlinePrivate);
			main.net = main.onlinePrivate;
			// The notifier is created once and then reused.
			if (onlineNotify == null) {
				onlineNotify = new NetOnlineNotify(main);
				onlineNotify.start();
			}
		}
		// An opponent with no service leaves the state unchanged.
		if (main.net == null) {
			return;
		}
		errorNetFlg = false;
		// State 9 waits until checkNetConnection is true and then calls doNet.
		state = 9;
		main.net.prepare();
	}

	/**
	 * クライアントの開始テキストを確認する。違う場合は自分のテキストを返して終了する。
	 */
	boolean checkNetProtocolServer(String text) throws IOException {
		if (text.equals(getNetInitText())) {
			return true;
		}
		// Sends its own text before failing, so the other side also sees the mismatch.
		main.net.write(getNetInitText());
		errorNet();
		return false;
	}

	boolean checkNetProtocolClient(String text) {
		if (text.equals(getNetInitText())) {
			return true;
		}
		errorNet();
		return false;
	}

	/**
	 * ネットの接続が切れた場合の処理を実行する。
	 */
	void errorNet() {
		// Runs once per connection; startNet clears the flag.
		if (errorNetFlg) {
			return;
		}
		errorNetFlg = true;
		// Stops the animation and its chain and returns to idle.
		anmManager.stop();
		nextState = -1;
		state = 0;
		if (main.net != null) {
			main.net.showLostConnectionMessage();
			main.net.releaseConnection();
		}
		doNetError();
	}

	// ◆アニメーションの動作とカードの表示位置

	static class Motion {
		/**
		 * One card's animation: the card, its start and end areas, and the action type that
		 * decides who draws it.
		 */
		Card card;
		DrawBitmap from;
		DrawBitmap to;
		int type;

		Motion(Card card, DrawBitmap from, DrawBitmap to, int type) {
			this.card = card;
			this.from = from;
			this.to = to;
			this.type = type;
		}
	}

	static class MotionAll {
		Card[] card;
		DrawBitmap[] from;
		DrawBitmap[] to;
		int type;

		MotionAll(Card[] card, DrawBitmap[] from, DrawBitmap[] to, int type) {
			this.card = card;
			this.from = from;
			this.to = to;
			this.type = type;
		}
	}

	static class MotionLayout {
		/**
		 * The computed drawing values for one moving card: position, horizontal scale and visible
		 * face.
		 */
		Card card;
		int posX;
		int posY;
		float rate = 1.0f;
		boolean reverse;

		MotionLayout(Card card) {
			this.card = card;
		}
	}

	static class MotionAllLayout {
		Card[] card;
		int[] posX;
		int[] posY;
		float rate = 1.0f;
		boolean reverse;

		MotionAllLayout(Card[] card) {
			this.card = card;
			// One position per card, filled in by setMotionAllLayout.
			posX = new int[card.length];
			posY = new int[card.length];
		}
	}
}

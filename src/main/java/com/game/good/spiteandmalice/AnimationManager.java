package com.game.good.spiteandmalice;

/**
 * Runs one animation step at a time: the category tells the panel which exit handler follows it,
 * and the type which motion is played (0 none, 2 flip, 3 flip all, 4 wait, 5 move, 6 move all,
 * 7 move all type B, 8 move all type C).
 */
public class AnimationManager {

	public static final int TYPE_FLIP = 2;
	public static final int TYPE_FLIP_ALL = 3;
	public static final int TYPE_WAIT = 4;
	public static final int TYPE_MOVE = 5;
	public static final int TYPE_MOVE_ALL = 6;
	public static final int TYPE_MOVE_ALL_B = 7;
	public static final int TYPE_MOVE_ALL_C = 8;

	int category;
	int type;
	boolean running;
	long time;//経過時間
	long duration;//動作時間

	public void init(int category, int type) {
		this.category = category;
		this.type = type;
		// time and duration keep their old values until start.
		running = false;
	}

	//動作時間を設定して開始する
	public void start(long duration) {
		this.duration = duration;
		time = 0;
		running = true;
	}

	public void stop() {
		running = false;
	}

	//経過時間を進める
	public void addTime(long t) {
		if (running) {
			// Clamped so getRate never exceeds 1.0; ignored unless running.
			time = Math.min(time + t, duration);
		}
	}

	//進み具合（0.0～1.0）
	public float getRate() {
		// A zero duration counts as finished, which also avoids dividing by zero; e.g. 150 of 300
		// ms gives 0.5.
		return duration <= 0 ? 1.0f : (float)time / duration;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isEnd() {
		// False once stopped, so the panel handles each end only once.
		return running && time >= duration;
	}

	public int getType() {
		return type;
	}

	public int getCategory() {
		return category;
	}
}

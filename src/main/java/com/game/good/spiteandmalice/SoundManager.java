/*
 * Loads two card sound effects into an Android SoundPool when sound is enabled, and plays them
 * subject to the sound, animation and panel settings. Each effect keeps only its latest stream ID,
 * which stop, pause, resume and setVolume act on. An ID of 0 means nothing has been played yet.
 */
package com.game.good.spiteandmalice;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {

	public static final int SE_NONE = 0;
	public static final int SE_CARD1 = 1;
	public static final int SE_CARD2 = 2;

	public static final int SOUND_POOL = 4;

	Main main;
	SoundPool pool;
	int se1;
	int se2;
	int streamSe1;
	int streamSe2;
	boolean init;

	public SoundManager(Main main) {
		this.main = main;
		init = false;

		init();
	}

	/**
	 * The pool is created only here and only while sound is on, so init must run again after sound
	 * is switched on and before play is used. A repeated call releases the old pool first.
	 */
	public void init() {
		if (init) {
			release();
			init = false;
		}
		if (!main.settings.getSound()) return;

		pool = new SoundPool(SOUND_POOL, AudioManager.STREAM_MUSIC, 0);
		se1 = pool.load(main.context, R.raw.se_card1, 1);
		se2 = pool.load(main.context, R.raw.se_card2, 1);
		streamSe1 = 0;
		streamSe2 = 0;
		init = true;
	}

	public void play(int sound) {
		play(sound, 0);
	}

	public void play(int sound,  int loop) {
		if (!main.settings.getSound()) return;
		// animation setting 60 disables sound effects
		if (main.settings.getAnimation()
				== GameSettings.ANIMATION_DISABLE) return;
		if (main.vPanel.state == 7) return;
		if (main.vPanel.saveFlg ||
				main.vPanel.skipReplayFlg) return;

		float volume = getVolume();

		if (sound == SE_CARD1) {
			// Overwrites the stored stream ID, so an earlier instance of the same effect can no
			// longer be stopped or paused through this class.
			streamSe1 = pool.play(se1, volume, volume, 0, loop, 1.0F);
		} else if (sound == SE_CARD2) {
			streamSe2 = pool.play(se2, volume, volume, 0, loop, 1.0F);
		}
	}

	public void stop() {
		if (!main.settings.getSound()) return;

		if (streamSe1 != 0) pool.stop(streamSe1);
		if (streamSe2 != 0) pool.stop(streamSe2);
	}

	public void pause() {
		if (!main.settings.getSound()) return;

		if (streamSe1 != 0) pool.pause(streamSe1);
		if (streamSe2 != 0) pool.pause(streamSe2);
	}

	public void resume() {
		if (!main.settings.getSound()) return;

		if (streamSe1 != 0) pool.resume(streamSe1);
		if (streamSe2 != 0) pool.resume(streamSe2);
	}

	public float getVolume() {
		// The 0 to 100 volume setting is scaled to SoundPool's 0.0 to 1.0 range, so 50 becomes 0.5
		// and is applied to both channels.
		return (float) main.settings.getSoundVolume() / 100;
	}

	public void setVolume() {
		if (!main.settings.getSound()) return;

		float volume = getVolume();

		if (streamSe1 != 0) pool.setVolume(streamSe1, volume, volume);
		if (streamSe2 != 0) pool.setVolume(streamSe2, volume, volume);
	}

	public void release() {
		if (pool == null) return;

		pool.release();
		pool = null;
	}

}

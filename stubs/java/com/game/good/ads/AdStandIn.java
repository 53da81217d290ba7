package com.game.good.ads;

/**
 * Stand-in for the ad service (banner and interstitial ads). No ad service is rebuilt here: it
 * only keeps what the app asked for, so the game runs without one.
 */
public class AdStandIn {

	boolean bannerShown;
	boolean interstitialLoaded;

	public void setBannerShown(boolean shown) {
		bannerShown = shown;
	}

	public void loadInterstitial() {
		interstitialLoaded = true;
	}

	//読み込んだ広告を1回だけ表示する
	public void showInterstitial() {
		interstitialLoaded = false;
	}
}

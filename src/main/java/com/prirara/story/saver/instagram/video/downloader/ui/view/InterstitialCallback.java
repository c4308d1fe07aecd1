/*
 * Receives the events of one interstitial placement's load attempts. There is one creation per
 * attempt, then the load result, the failure of every id, and the ad's display events.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Events of one interstitial placement's loads (AdsHelper.loadInterstitial).
 */
public interface InterstitialCallback {
    /**
     * A new InterstitialAd was made for an attempt.
     */
    void onInterstitialCreated(InterstitialAd ad);

    void onAdLoaded();

    /**
     * Every id of the placement failed.
     */
    void onAdFailedToLoad();

    void onAdClosed();

    void onAdClicked();

    void onAdLeftApplication();

    void onAdOpened();
}

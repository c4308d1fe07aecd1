// Stand-in for AdMob's com.google.android.gms.ads.AdListener (AdMob is not rebuilt): the ad events,
// each doing nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Ad events of one banner, interstitial or native ad load.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}

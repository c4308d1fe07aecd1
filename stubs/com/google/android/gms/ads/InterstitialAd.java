// Stand-in for AdMob's com.google.android.gms.ads.InterstitialAd (AdMob is not rebuilt): every
// load ends in "no fill", so it is never loaded and never shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Full-screen ad.
 */
public class InterstitialAd {
    public final Context context;
    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoFill.report(adListener);
    }

    public boolean isLoaded() {
        // Always false here; the SDK returns true once a load has succeeded.
        return false;
    }

    public void show() {
        Log.w("Ads", "The interstitial wasn't loaded yet.");
    }
}

// Stand-in for AdMob's com.google.android.gms.ads.formats.UnifiedNativeAd (AdMob is not rebuilt).
// The stand-in never loads one.
package com.google.android.gms.ads.formats;

/**
 * A loaded native ad's assets.
 */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract void destroy();

    /**
     * Told each native ad a load delivers.
     */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}

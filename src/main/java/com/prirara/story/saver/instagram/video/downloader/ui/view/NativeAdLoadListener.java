/*
 * Callback of a native ad request. A loaded ad arrives through onAdLoaded, and total failure
 * through onAdFailed.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Told the outcome of a native ad load (AdsHelper.loadNativeAd).
 */
public interface NativeAdLoadListener {
    void onAdLoaded(UnifiedNativeAd unifiedNativeAd);

    /**
     * Every id of the placement failed.
     */
    void onAdFailed();
}

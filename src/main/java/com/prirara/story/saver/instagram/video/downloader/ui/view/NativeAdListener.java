/*
 * Listener the Settings screen gives its CustomNativeADView. When the ad reports loaded, it ends
 * the loading state and makes the ad visible.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.billing.pay.BillingPayManager;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.SettingsActivity;

/**
 * Settings screen's native ad events: shows a loaded ad unless the user is VIP.
 */
public class NativeAdListener implements CustomNativeADView.NativeAdListener {
    public final SettingsActivity activity;

    public NativeAdListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void isLoaded() {
        // VIP users keep the ad hidden, and a screen whose mNativeAd is null is skipped.
        if (!BillingPayManager.getInstance().isVip() && activity.mNativeAd != null) {
            activity.mNativeAd.setLoading(false);
            activity.mNativeAd.setAdVisible(true);
        }
    }
}

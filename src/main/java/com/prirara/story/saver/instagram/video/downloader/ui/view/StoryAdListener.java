/*
 * Reacts to native ad load results for a StoryFragment, recording whether an ad loaded and
 * revealing the ad view only for users who are not VIP.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.billing.pay.BillingPayManager;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.StoryFragment;

public class StoryAdListener implements CustomNativeADView.NativeAdListener {

    public final StoryFragment fragment;

    public StoryAdListener(StoryFragment storyFragment) {
        this.fragment = storyFragment;
    }

    @Override
    public void onLoadFailed() {
        fragment.adLoaded = false;
    }

    @Override
    public void isLoaded() {
        if (!BillingPayManager.getInstance().isVip()) {
            if (fragment.mNativeAd != null) {
                fragment.mNativeAd.setLoading(false);
                fragment.mNativeAd.setAdVisible(true);
            }
        }
        // Set after the VIP check, so adLoaded is true even when the ad stays hidden.
        fragment.adLoaded = true;
    }
}

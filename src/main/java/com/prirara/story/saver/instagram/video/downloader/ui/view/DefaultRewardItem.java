/*
 * Supplies a fixed rewarded-ad reward item: getAmount reports 1 on every call, and getType returns
 * a constant string.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class DefaultRewardItem implements RewardItem {

    @Override
    public final String getType() {
        return "";
    }

    @Override
    public final int getAmount() {
        return 1;
    }
}

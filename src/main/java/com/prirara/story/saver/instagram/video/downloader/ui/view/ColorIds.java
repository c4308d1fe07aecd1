package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.R;

/**
 * Copies of the generated R.color resource ids, so code outside the app package can use these
 * names without importing R.
 */
public final class ColorIds {
    public static final int magic_policy_color = R.color.magic_policy_color;
}

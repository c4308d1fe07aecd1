package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.R;

/**
 * Copies of the generated R.layout resource ids, so code outside the app package can use these
 * names without importing R.
 */
public final class LayoutIds {
    public static final int activity_magic_policy = R.layout.activity_magic_policy;
    public static final int view_exit_dialog = R.layout.view_exit_dialog;
}

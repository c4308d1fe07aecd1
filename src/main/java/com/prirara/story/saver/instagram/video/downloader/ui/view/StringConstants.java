package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.R;

/**
 * Copies of the generated R.string resource ids, so code can use these names without importing R.
 */
public final class StringConstants {
    public static final int app_name = R.string.app_name;
    public static final int install_google_play = R.string.install_google_play;
    public static final int magic_policy_agree = R.string.magic_policy_agree;
    public static final int magic_policy_click = R.string.magic_policy_click;
    public static final int magic_string_email_not_install = R.string.magic_string_email_not_install;
}

package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.R;

/**
 * Copies of the generated R.id resource ids used by the policy screen and the exit sheet, so code
 * outside the app package can use these names without importing R.
 */
public final class ViewIds2 {
    public static final int ad_view = R.id.ad_view;
    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
    public static final int iv_icon = R.id.iv_icon;
    public static final int media_view = R.id.media_view;
    public static final int policy_agree = R.id.policy_agree;
    public static final int policy_start = R.id.policy_start;
    public static final int rating_num2 = R.id.rating_num2;
    public static final int rating_star2 = R.id.rating_star2;
    public static final int tvExit = R.id.tvExit;
    public static final int tv_body1 = R.id.tv_body1;
    public static final int tv_body2 = R.id.tv_body2;
    public static final int tv_download = R.id.tv_download;
    public static final int tv_headline1 = R.id.tv_headline1;
    public static final int tv_headline2 = R.id.tv_headline2;
}

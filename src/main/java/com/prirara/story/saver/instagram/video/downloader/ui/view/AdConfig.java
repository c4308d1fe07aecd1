/*
 * Ad placements kept as shared static objects. Each holds its fallback unit ids and two mutable
 * state fields that the ad loaders write and read.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * One ad placement: up to three ad unit ids, tried in order, and the state of its ad. The app's
 * placements follow; their ad unit ids are placeholders for the app's own AdMob ids.
 */
public class AdConfig {
    /**
     * The ids are final; only state and loadState change after construction.
     */
    public final String firstId;
    public final String secondId;
    public final String thirdId;
    /**
     * InterstitialAdManager's state of this placement: -1 none, 0 loading, 1 ready to show, 2
     * failed.
     */
    public int state = -1;
    /**
     * AdsHelper's load state: -1 not started, 0 loading, 1 loaded, 2 every id failed.
     */
    public int loadState = -1;

    public AdConfig(String firstId, String secondId, String thirdId) {
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
    }

    /**
     * Interstitial shown when the main screen opens, and the Downloads list's native ad.
     */
    public static final AdConfig defaultConfig = new AdConfig("YOUR_DEFAULT_AD_UNIT_ID", "", "");
    /**
     * Each constant is created once at class load and lives for the whole process. Every screen
     * that uses the same constant reads and writes the same state and loadState, and these values
     * persist between screens.
     */
    public static final AdConfig BANNER = new AdConfig("YOUR_HOME_BANNER_AD_UNIT_ID", "", "");
    public static final AdConfig NATIVE = new AdConfig("YOUR_HOME_NATIVE_AD_UNIT_ID", "", "");
    public static final AdConfig nativeAdId = new AdConfig("YOUR_SETTINGS_NATIVE_AD_UNIT_ID", "", "");
    public static final AdConfig storyNativeAdId = new AdConfig("YOUR_STORY_NATIVE_AD_UNIT_ID", "", "");
    public static final AdConfig exitAdConfig = new AdConfig("YOUR_EXIT_NATIVE_AD_UNIT_ID", "", "");
    /**
     * Interstitials shown on the way from the main screen to the detail, story and settings
     * screens.
     */
    public static final AdConfig mainFirst = new AdConfig("YOUR_MAIN_FIRST_AD_UNIT_ID", "", "");
    /**
     * mainFirst, mainSecond and mainThird are separate objects, so each keeps its own state apart
     * from the others.
     */
    public static final AdConfig mainSecond = new AdConfig("YOUR_MAIN_SECOND_AD_UNIT_ID", "", "");
    public static final AdConfig mainThird = new AdConfig("YOUR_MAIN_THIRD_AD_UNIT_ID", "", "");
    /**
     * Interstitials of the media detail screen (share, and back to the main screen).
     */
    public static final AdConfig mediaDetailFirst = new AdConfig("YOUR_DETAIL_FIRST_AD_UNIT_ID", "", "");
    public static final AdConfig mediaDetailSecond = new AdConfig("YOUR_DETAIL_SECOND_AD_UNIT_ID", "", "");
    /**
     * Interstitial on leaving the story viewer.
     */
    public static final AdConfig storyDetail = new AdConfig("YOUR_STORY_DETAIL_AD_UNIT_ID", "", "");
}

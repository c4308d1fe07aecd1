package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * One ad placement: up to three ad unit ids, tried in order, and the state of its ad.
 */
public class AdConfig {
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
}

/*
 * Rate-dialog callback that carries the asking HomeFragment and its download count; it stores both
 * and declares no methods of its own.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.fragment;

import com.prirara.story.saver.instagram.video.downloader.ui.dialog.RateDialog;

/**
 * The home list's answer to the rate dialog: which fragment asked, and after how many finished
 * downloads (1 or 3) it asked.
 */
public class HomeRateListener implements RateDialog.RateCallback {
    public final HomeFragment fragment;
    public final int downloadCount;

    public HomeRateListener(HomeFragment fragment, int downloadCount) {
        this.fragment = fragment;
        this.downloadCount = downloadCount;
    }
}

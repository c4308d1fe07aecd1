/*
 * Polls the first interstitial placement on the given Handler until it settles or the time runs
 * out, then calls onInit and stops reposting.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.Handler;

/**
 * Waits for the first interstitial: calls back once it has loaded or failed, or once delay ms have
 * passed since startTime, and checks again every 500 ms until then.
 */
public class DelayedInitTask implements Runnable {
    public final AdInitCallback callback;
    public final long startTime;
    public final int delay;
    public final Handler handler;

    public DelayedInitTask(AdInitCallback callback, long startTime, int delay, Handler handler) {
        this.callback = callback;
        this.startTime = startTime;
        this.delay = delay;
        this.handler = handler;
    }

    @Override
    public void run() {
        AdConfig first = InterstitialAdManager.getInstance().initConfig;
        // No first placement counts as settled; loadState 1 or 2 ends the wait, and any other
        // value keeps polling.
        boolean settled = first == null || first.loadState == 1 || first.loadState == 2;
        // Example: delay 3000 and startTime 10000: a check at 12600 reposts, and the next, near
        // 13100, calls back even if the ad is still loading.
        if (settled || System.currentTimeMillis() - startTime >= delay) {
            callback.onInit();
        } else {
            handler.postDelayed(this, 500);
        }
    }
}

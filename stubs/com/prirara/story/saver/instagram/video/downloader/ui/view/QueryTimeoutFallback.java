// Stand-in for Google Play Billing's consume timeout (the store is not rebuilt).
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Reports a timed-out consume to its callback.
 */
public final class QueryTimeoutFallback implements Runnable {
    public final ConsumeCallback callback;
    public final ConsumeParams params;

    public QueryTimeoutFallback(ConsumeCallback callback, ConsumeParams params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    public void run() {
        callback.onConsumeResponse(BillingResponseCode.SERVICE_TIMEOUT, params.purchaseToken);
    }
}

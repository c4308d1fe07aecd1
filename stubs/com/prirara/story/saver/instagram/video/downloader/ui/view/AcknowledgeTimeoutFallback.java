// Stand-in for Google Play Billing's acknowledge timeout (the store is not rebuilt).
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Reports a timed-out acknowledge to its listener.
 */
public final class AcknowledgeTimeoutFallback implements Runnable {
    public final BillingListener listener;

    public AcknowledgeTimeoutFallback(BillingListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPurchaseResult(BillingResponseCode.SERVICE_TIMEOUT);
    }
}

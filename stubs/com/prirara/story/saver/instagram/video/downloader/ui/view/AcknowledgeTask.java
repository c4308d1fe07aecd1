// Stand-in for Google Play Billing's acknowledge call (the store is not rebuilt): asks the stand-in
// store to acknowledge the purchase and posts the answer to the main thread.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Acknowledges one purchase on the client's worker thread.
 */
public final class AcknowledgeTask implements Runnable {
    public final BillingClientImpl client;
    public final AcknowledgePurchaseParams params;
    public final BillingListener listener;

    public AcknowledgeTask(BillingClientImpl client, AcknowledgePurchaseParams params, BillingListener listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        BillingResult result = BillingClientImpl.acknowledge(params.purchaseToken);
        client.mainHandler.post(() -> listener.onPurchaseResult(result));
    }
}

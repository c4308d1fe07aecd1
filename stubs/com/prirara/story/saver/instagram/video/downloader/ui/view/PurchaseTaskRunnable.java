// Stand-in for Google Play Billing's consume call (the store is not rebuilt): asks the stand-in
// store to consume the purchase and posts the answer to the main thread.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Consumes one purchase on the client's worker thread.
 */
public final class PurchaseTaskRunnable implements Runnable {
    public final BillingClientImpl client;
    public final ConsumeParams params;
    public final ConsumeCallback callback;

    public PurchaseTaskRunnable(BillingClientImpl client, ConsumeParams params, ConsumeCallback callback) {
        this.client = client;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        BillingResult result = BillingClientImpl.consume(params.purchaseToken);
        client.mainHandler.post(() -> callback.onConsumeResponse(result, params.purchaseToken));
    }
}

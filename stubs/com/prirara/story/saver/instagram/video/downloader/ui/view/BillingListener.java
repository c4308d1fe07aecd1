// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (the store is not
// rebuilt).
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Told the result of acknowledging a purchase.
 */
public interface BillingListener {
    void onPurchaseResult(BillingResult result);
}

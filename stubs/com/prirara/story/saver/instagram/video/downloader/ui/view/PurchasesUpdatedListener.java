// Stand-in for Google Play Billing's PurchasesUpdatedListener (the store is not rebuilt).
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.List;

/**
 * Told how a purchase flow ended, with the purchases it made (null when none).
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

// Stand-in for Google Play Billing's BillingResult (the store is a service that is not rebuilt):
// the response code of one billing call.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Outcome of one billing call; 0 is OK.
 */
public final class BillingResult {
    /**
     * Play Billing's BillingResult also carries a debug message; this one holds only the code.
     */
    public final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }
}

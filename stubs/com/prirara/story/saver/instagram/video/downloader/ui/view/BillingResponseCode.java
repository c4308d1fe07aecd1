// Stand-in for Google Play Billing's response codes (the store is not rebuilt), one shared
// BillingResult per code the app and the stand-in client report.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Billing results by name.
 */
public final class BillingResponseCode {
    /**
     * Play Billing keeps these codes as plain ints; here each is its own BillingResult with no
     * equals, so compare responseCode, not the objects.
     */
    public static final BillingResult SERVICE_TIMEOUT = new BillingResult(-3);
    public static final BillingResult SUBSCRIPTIONS_NOT_SUPPORTED = new BillingResult(-2);
    public static final BillingResult ACKNOWLEDGE_NOT_SUPPORTED = new BillingResult(-2);
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1);
    public static final BillingResult OK = new BillingResult(0);
    public static final BillingResult USER_CANCELED = new BillingResult(1);
    public static final BillingResult INVALID_PURCHASE_TOKEN = new BillingResult(5);
    public static final BillingResult ERROR = new BillingResult(6);
    public static final BillingResult ITEM_NOT_OWNED = new BillingResult(8);
}

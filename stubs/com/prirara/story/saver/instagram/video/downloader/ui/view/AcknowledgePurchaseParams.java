// Stand-in for Google Play Billing's AcknowledgePurchaseParams (the store is not rebuilt).
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * The purchase to acknowledge, by token.
 */
public class AcknowledgePurchaseParams {
    public String purchaseToken;
}

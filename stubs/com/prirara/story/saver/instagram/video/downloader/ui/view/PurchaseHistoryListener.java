// Stand-in for Google Play Billing's purchase-history listener type (the store is not rebuilt).
// The app never asks for the history, so the type has no calls.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Marks a billing listener; the billing broadcasts are delivered to it.
 */
public interface PurchaseHistoryListener {
}

package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Marks a screen whose resume re-reads the owned purchases (BillingLifecycleCallbacks).
 */
public interface PurchaseObserver {
}

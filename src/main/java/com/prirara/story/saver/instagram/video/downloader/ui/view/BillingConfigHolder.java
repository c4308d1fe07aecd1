package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Type of the billing manager's configuration; BillingConfig is the one the app uses.
 */
public interface BillingConfigHolder {
}

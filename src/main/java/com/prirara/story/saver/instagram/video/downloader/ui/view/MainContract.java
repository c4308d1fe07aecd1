package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Marks the main screen; BillingLifecycleCallbacks sets up billing when one is created.
 */
public interface MainContract {
}

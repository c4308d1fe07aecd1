/*
 * Callback interface with one method, called with no arguments and returning nothing.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Told when the ads start-up wait is over.
 */
public interface AdInitCallback {
    void onInit();
}

/*
 * A one-method listener with no arguments: completion carries no result data.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Told by DownloadService when every file of one download has been saved.
 */
public interface DownloadCallback {
    void onComplete();
}

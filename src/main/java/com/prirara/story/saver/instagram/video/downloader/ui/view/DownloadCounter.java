/*
 * An eagerly created, process-wide singleton whose count callers change directly, with no
 * synchronization.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Number of post downloads running now; HomeFragment starts at most three at once.
 */
public class DownloadCounter {
    private static final DownloadCounter INSTANCE = new DownloadCounter();

    public int count;

    public static DownloadCounter getInstance() {
        return INSTANCE;
    }
}

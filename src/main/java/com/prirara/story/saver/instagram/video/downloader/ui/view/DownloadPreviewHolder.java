/*
 * A static hand-off list guarded by LOCK; each setMediaItems replaces the whole content instead of
 * appending.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the media of one opened item to MediaDetailActivity, which copies and clears it.
 */
public class DownloadPreviewHolder {
    public static final Object LOCK = new Object();
    public static final List<MediaItem> items = new ArrayList<>();

    /**
     * items is a plain ArrayList, so readers need to hold LOCK as well.
     */
    public static void setMediaItems(List<MediaItem> mediaItems) {
        synchronized (LOCK) {
            items.clear();
            items.addAll(mediaItems);
        }
    }

    /**
     * Alias of setMediaItems; it displays nothing itself.
     */
    public static void show(List<MediaItem> mediaItems) {
        setMediaItems(mediaItems);
    }
}

/*
 * A File subclass that carries a saved item's metadata. Its constructor reads a video's length
 * once, from the file itself, with MediaMetadataRetriever.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * One saved file shown in the detail viewer, with its post's timestamp and caption. name holds the
 * Instagram type ("post", "story", ...) and duration the length of a video in ms (0 otherwise).
 */
public class MediaItem extends File {
    public String name;
    public long timestamp;
    public String caption;
    public long duration;

    public MediaItem(String path, long timestamp, String caption, String type) {
        super(path);
        this.timestamp = timestamp;
        this.caption = caption;
        this.name = type;
        // Only existing video files are probed. For other files, or a missing file, duration stays
        // 0.
        if (FileTypeUtils.isVideo(this) && exists()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A file with no duration entry gives null and keeps 0. A setDataSource or
                // number-parse failure is caught below and also leaves 0.
                duration = value != null ? Long.parseLong(value) : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // release runs even after a failure. Its own exception is only logged, so the
                // constructor never fails because of it.
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getTitle() {
        return caption;
    }
}

package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

/**
 * Wraps one delegate that is fixed at construction and never replaced.
 */
public class CacheHolder {

    public final Object delegate;

    public CacheHolder(@NonNull Object delegate) {
        this.delegate = delegate;
    }

}

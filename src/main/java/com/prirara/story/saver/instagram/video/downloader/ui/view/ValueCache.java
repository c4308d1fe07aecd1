/*
 * Holds a process-wide map from string keys to objects behind the lazily created Holder.INSTANCE
 * singleton.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 简单value缓存
 */
public final class ValueCache {

    public static class Holder {
        public static final ValueCache INSTANCE = new ValueCache();
    }

    /**
     * ConcurrentHashMap rejects null keys and values.
     */
    public ConcurrentHashMap<String, Object> entries = null;

    private ValueCache() {
        entries = new ConcurrentHashMap<>();
    }

    public boolean contains(@NonNull String key) {
        // An empty key, or one mapped to nothing, counts as absent.
        return !TextUtils.isEmpty(key) && entries.get(key) != null;
    }

    public void remove(@NonNull String key) {
        if (key != null) {
            entries.remove(key);
        }
    }
}

/*
 * Names one option by a non-empty string key and carries its value, plus an updater that can feed
 * the key bytes and value into a MessageDigest. Identity depends on the key alone: equals and
 * hashCode ignore the value and the updater. Two options with the same key but different values
 * are therefore equal and occupy one slot in a set or map. of() attaches the shared no-op updater.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

public final class CacheOption<T> {

    public final T value;
    public final String key;

    public final CacheKeyUpdater<T> updater;

    public volatile byte[] cachedDigest;

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> CacheOption<T> of(@NonNull String key, @NonNull T value) {
        // The unchecked cast holds because EMPTY_UPDATER reads neither argument, so it suits any
        // T.
        return new CacheOption<T>(key, value, (CacheKeyUpdater<T>) EMPTY_UPDATER);
    }

    public static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(
                @NonNull byte[] keyBytes,
                @NonNull Object value,
                @NonNull MessageDigest messageDigest) {
        }
    };

    public CacheOption(@NonNull String key, @Nullable T value, @NonNull CacheKeyUpdater<T> updater) {
        // Both null and "" are rejected here, before any field is set.
        if (TextUtils.isEmpty(key))
            throw new IllegalArgumentException("Must not be null or empty");

        this.key = key;
        this.value = value;
        AppUtils.checkNotNullWithMessage(updater, "Argument must not be null");
        this.updater = updater;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CacheOption) {
            CacheOption<?> other = (CacheOption<?>) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        // Prints only the key: key "quality" gives Option{key='quality'}.
        return StringUtils.newBuilder("Option{key='")
                .append(key)
                .append('\'')
                .append('}')
                .toString();
    }

    public interface CacheKeyUpdater<T> {
        void update(
                @NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }
}

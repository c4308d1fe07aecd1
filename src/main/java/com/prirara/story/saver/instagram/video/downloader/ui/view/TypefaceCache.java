/*
 * Loads fonts from the assets' fonts folder once per name and keeps them in a shared map guarded
 * by its own lock.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

/**
 * 字体缓存
 */
public class TypefaceCache {
    public static final SimpleArrayMap<String, Typeface> CACHE = new SimpleArrayMap<>();

    public static Typeface getTypeface(Context context, String typefaceName) {
        synchronized (CACHE) {
            if (!CACHE.containsKey(typefaceName)) {
                try {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", typefaceName));
                    CACHE.put(typefaceName, typeface);
                } catch (RuntimeException exc) {
                    // A failed load is not cached, so the next call for that name tries again.
                    return null;
                }
            }
            return CACHE.get(typefaceName);
        }
    }
}

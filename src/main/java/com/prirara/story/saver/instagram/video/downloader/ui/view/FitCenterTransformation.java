/*
 * A Glide bitmap transformation that scales an image to fit inside the requested width and height,
 * keeping its aspect ratio, through TransformationUtils.fitCenter. All instances compare equal and
 * share one hash code and one disk-cache key, so Glide treats them as the same transformation when
 * it reads and writes cached results.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * A bitmap transformation that applies a fit-center scale to the requested size.
 */
public class FitCenterTransformation extends BitmapTransformation {
    /**
     * These bytes, encoded with Key.CHARSET, are the whole disk-cache key contribution. Changing
     * them means results cached under the old bytes are no longer found.
     */
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(Key.CHARSET);

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                            int outHeight) {
        return TransformationUtils.fitCenter(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FitCenterTransformation;
    }

    @Override
    public int hashCode() {
        return 1572326941;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}

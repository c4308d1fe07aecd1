/*
 * Applies a bitmap Transformation to an animated GIF by transforming its first frame and
 * registering the transformation on the GifDrawable for the other frames. The same GifDrawable
 * resource is returned, so the drawable is changed in place and no new resource is made. Equality,
 * hash code and the disk-cache key all come from the wrapped bitmap transformation, so two
 * wrappers around equal transformations share cached results.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.security.MessageDigest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Preconditions;

public class GifDrawableTransformation implements Transformation<GifDrawable> {
    public final Transformation<Bitmap> bitmapTransformation;

    public GifDrawableTransformation(Transformation<Bitmap> bitmapTransformation) {
        Preconditions.checkNotNull(bitmapTransformation, "Argument must not be null");
        this.bitmapTransformation = bitmapTransformation;
    }

    @NonNull
    @Override
    public Resource<GifDrawable> transform(@NonNull Context context, @NonNull Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // The first frame is wrapped in a pooled BitmapResource so that the bitmap transformation
        // can treat it like any other Glide bitmap.
        BitmapResource first = new BitmapResource(gifDrawable.getFirstFrame(), bitmapPool);
        Resource<Bitmap> transformed = bitmapTransformation.transform(context, first, outWidth, outHeight);
        // If the transformation returned a different resource, the untransformed frame is no
        // longer needed and goes back to the pool. If it returned the same resource, recycling it
        // would free the bitmap that is about to be used.
        if (!first.equals(transformed)) {
            first.recycle();
        }
        // The drawable receives the transformation together with the already transformed first
        // frame, and it applies the transformation to the remaining frames as they are drawn.
        gifDrawable.setFrameTransformation(bitmapTransformation, transformed.get());
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GifDrawableTransformation) {
            GifDrawableTransformation other = (GifDrawableTransformation) o;
            return bitmapTransformation.equals(other.bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return bitmapTransformation.hashCode();
    }
}

/*
 * Presents a Glide Bitmap resource as a BitmapDrawable resource by wrapping it. Size, recycling
 * and initialization all pass through to the wrapped bitmap resource. Each get() builds a new
 * BitmapDrawable over the same Bitmap, using the stored Resources. obtain accepts null, while the
 * constructor rejects it.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.Resource;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>,
        Initializable {
    public final Resources resources;
    public final Resource<Bitmap> bitmapResource;

    @Nullable
    public static Resource<BitmapDrawable> obtain(
            @NonNull Resources resources, @Nullable Resource<Bitmap> bitmapResource) {
        // A null input returns null, so a missing bitmap becomes a missing drawable resource
        // instead of an exception.
        if (bitmapResource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, bitmapResource);
    }

    public BitmapDrawableResource(@NonNull Resources resources, @NonNull Resource<Bitmap> bitmapResource) {
        AppUtils.checkNotNullWithMessage(resources, "Argument must not be null");
        this.resources = resources;
        AppUtils.checkNotNullWithMessage(bitmapResource, "Argument must not be null");
        this.bitmapResource = bitmapResource;
    }

    @NonNull
    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @NonNull
    @Override
    public BitmapDrawable get() {
        // Returns a new drawable on every call, but all of them share the one Bitmap, so recycle()
        // affects the bitmap behind every drawable returned here.
        return new BitmapDrawable(resources, bitmapResource.get());
    }

    @Override
    public int getSize() {
        return bitmapResource.getSize();
    }

    @Override
    public void recycle() {
        bitmapResource.recycle();
    }

    @Override
    public void initialize() {
        // Only a wrapped resource that is itself Initializable gets initialized; any other is left
        // untouched.
        if (bitmapResource instanceof Initializable) {
            ((Initializable) bitmapResource).initialize();
        }
    }
}

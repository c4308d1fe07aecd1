/*
 * Glide listener for a video cover: on success it passes the loaded drawable's size on to the
 * adapter's pagerHost, and on failure it does nothing, leaving everything to Glide.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prirara.story.saver.instagram.video.downloader.adapter.MediaDetailAdapter;

/**
 * Glide listener of a video page's cover: like MediaSizeListener for a photo, the loaded cover's
 * height places the page label. Returns false so Glide still shows the cover or the error.
 */
public class VideoRequestListener implements RequestListener<Drawable> {
    public final MediaDetailAdapter adapter;

    public VideoRequestListener(MediaDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // false lets Glide carry on with its usual failure handling, such as an error drawable set
        // on the request.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Intrinsic height is the drawable's own size in pixels, not the view's, and is -1 for a
        // drawable without one; the same value is given for both arguments.
        adapter.pagerHost.onImageSizeSettled(resource.getIntrinsicHeight(), resource.getIntrinsicHeight());
        return false;
    }
}

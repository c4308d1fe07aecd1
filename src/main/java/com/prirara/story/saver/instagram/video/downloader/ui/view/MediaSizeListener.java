/*
 * A Glide request listener that passes a loaded drawable's intrinsic height to the
 * MediaDetailAdapter's pagerHost through onImageSizeSettled. Both callbacks return false, so Glide
 * still carries out its normal handling and the target still receives the resource or the error.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prirara.story.saver.instagram.video.downloader.adapter.MediaDetailAdapter;

public class MediaSizeListener implements RequestListener {
    public final MediaDetailAdapter adapter;

    public MediaSizeListener(MediaDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The resource is cast to Drawable, so this listener fits only requests that load
        // drawables; any other resource type throws ClassCastException.
        adapter.pagerHost.onImageSizeSettled(((Drawable) resource).getIntrinsicHeight(), ((Drawable) resource).getIntrinsicHeight());
        return false;
    }
}

package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.prirara.story.saver.instagram.video.downloader.adapter.MediaDetailAdapter;

public class MediaSizeListener implements RequestListener {
    public final MediaDetailAdapter adapter;

    public MediaSizeListener(MediaDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLoadFailed(@Nullable LoadException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        ((PagerSizeHandler) adapter.pagerHost).updateSize(((Drawable) resource).getIntrinsicWidth(), ((Drawable) resource).getIntrinsicHeight());
        return false;
    }
}

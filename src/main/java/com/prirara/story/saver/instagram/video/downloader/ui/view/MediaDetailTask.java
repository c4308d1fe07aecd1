/*
 * Deferred action that, when run, asks MediaDetailActivity to share the current file of the
 * activity given at construction.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.MediaDetailActivity;

public class MediaDetailTask extends BaseAction {
    public final MediaDetailActivity activity;

    public MediaDetailTask(MediaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MediaDetailActivity.shareCurrentFileOf(activity);
    }
}

/*
 * When the MediaPlayer reports it is prepared, asks the adapter's callback to switch to full
 * screen; nothing is called on the MediaPlayer here.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.media.MediaPlayer;

import com.prirara.story.saver.instagram.video.downloader.adapter.MediaDetailAdapter;

/**
 * Starts full-screen playback once the detail page's video is ready.
 */
public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaDetailAdapter adapter;

    public VideoPreparedListener(MediaDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The callback may be unset, and then the prepared event has no effect.
        if (adapter.callback != null) {
            adapter.callback.onFullScreenChanged(true);
        }
    }
}

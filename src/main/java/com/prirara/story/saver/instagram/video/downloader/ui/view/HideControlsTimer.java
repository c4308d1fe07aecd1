/*
 * A CountDownTimer that does nothing on each tick and posts one FullscreenEvent when it finishes.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.CountDownTimer;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.MediaDetailActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Hides the player controls of the detail viewer when the time runs out without a touch: it asks
 * for video full screen, which the activity grants only while a video plays.
 */
public class HideControlsTimer extends CountDownTimer {
    public final MediaDetailActivity activity;

    public HideControlsTimer(long millisInFuture, long countDownInterval, MediaDetailActivity activity) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // No event is posted once the activity is finishing, so a closing screen is not asked to
        // change mode.
        if (!activity.isFinishing()) {
            FullscreenEvent event = new FullscreenEvent();
            event.isFullscreen = true;
            // The key names the video full-screen pref, and isFullscreen true asks to enter that
            // mode.
            event.key = "video_full_screen";
            EventBus.getDefault().post(event);
        }
    }
}

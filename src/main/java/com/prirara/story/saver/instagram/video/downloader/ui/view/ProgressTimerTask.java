/*
 * Timer job that runs on the Timer's thread. Each run hands the tick to
 * StoryDetailActivity.postProgressTick with the activity it was built for.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.StoryDetailActivity;

import java.util.TimerTask;

/**
 * One 50 ms tick of the story progress bar.
 */
public class ProgressTimerTask extends TimerTask {
    public final StoryDetailActivity activity;

    public ProgressTimerTask(StoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StoryDetailActivity.postProgressTick(activity);
    }
}

/*
 * Resets StoryDetailActivity's playback and progress bars when the pager settles on a new story,
 * working directly on the activity's public fields and methods.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.StoryDetailActivity;

/**
 * On a new story page: stops the running video, fills the bars of earlier stories, empties the
 * later ones, then binds the page's download button and plays it.
 */
public class StoryPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final StoryDetailActivity activity;

    public StoryPageChangeListener(StoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.stopProgressTimer();
        if (activity.videoView != null && activity.videoView.isPlaying()) {
            activity.videoView.pause();
        }
        for (int i = 0; i < activity.progressBars.size(); i++) {
            SeekBar bar = activity.progressBars.get(i);
            // Bars before the selected page are filled, its own and later ones emptied: selecting
            // page 2 of 4 fills bars 0 and 1 and sets bars 2 and 3 to 0.
            bar.setProgress(i < position ? bar.getMax() : 0);
        }
        // position indexes both the pages and storyItems, so the two lists must line up one to
        // one.
        activity.bindDownloadButton(activity.storyItems.get(position), false);
        activity.playItem(position);
    }
}

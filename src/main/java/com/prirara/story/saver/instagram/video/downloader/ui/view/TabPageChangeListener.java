/*
 * Tells MainActivity which page is now shown: it stores the index on the activity, then asks it to
 * update the toolbar for that page.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.viewpager.widget.ViewPager;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;

/**
 * Keeps MainActivity's toolbar and tabs in step with the page shown.
 */
public class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final MainActivity activity;

    public TabPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before updateToolbarForPage runs, so that method and anything it calls already
        // see the new index.
        activity.pageIndex = position;
        activity.updateToolbarForPage(position);
    }
}

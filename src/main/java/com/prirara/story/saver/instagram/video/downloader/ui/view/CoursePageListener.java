/*
 * Page-change listener that, for each selected page, sets the tutorial title (the copy title on
 * page 0, the share title elsewhere) and repaints the dots.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.viewpager.widget.ViewPager;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.CourseDialog;

/**
 * Keeps the tutorial's title and dots in step with its page.
 */
public class CoursePageListener extends ViewPager.SimpleOnPageChangeListener {
    public final CourseDialog dialog;
    public final String copyTitle;
    public final String shareTitle;

    public CoursePageListener(CourseDialog dialog, String copyTitle, String shareTitle) {
        this.dialog = dialog;
        this.copyTitle = copyTitle;
        this.shareTitle = shareTitle;
    }

    @Override
    public void onPageSelected(int position) {
        dialog.mCourseTitle.setText(position == 0 ? copyTitle : shareTitle);
        // Exactly one dot is blue, the one at the selected position; for example, on page 1 of
        // two, dot 0 is white and dot 1 is blue.
        for (int i = 0; i < dialog.dotViews.size(); i++) {
            dialog.dotViews.get(i).setImageResource(i == position ? R.drawable.indicator_circle_blue : R.drawable.indicator_circle_white);
        }
    }
}

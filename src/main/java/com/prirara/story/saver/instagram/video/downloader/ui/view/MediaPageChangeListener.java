/*
 * Keeps MediaDetailActivity in step with its ViewPager2. While scrolling, it logs the swipe
 * direction. On each page selection, it updates the activity's position fields, page counter, file
 * timestamps, input state, full-screen preferences and adapter. All state lives on the activity;
 * this listener only reads and writes it.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.MediaDetailActivity;

import java.util.List;
import java.util.Locale;

public class MediaPageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final MediaDetailActivity activity;

    public MediaPageChangeListener(MediaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Direction comes from comparing with the last position seen: position 3 after 2 logs
        // right_download_detail. This callback fires repeatedly during one swipe, so a single
        // swipe can log several events.
        Analytics.trackEvent(activity.getApplicationContext(), "click_download_detail", position > activity.lastPosition ? "right_download_detail" : "left_download_detail");
        activity.lastPosition = position;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Resets the stored image height to -1 on every selection, before any page-specific work.
        AppUtils.putIntPref(activity.getApplicationContext(), "now_img_height", -1);

        activity.currentPosition = position;
        // Shows a 1-based counter: position 2 with 10 items gives "3/10".
        activity.mTvPage.setText(String.format(Locale.ENGLISH, "%d/%d", position + 1, activity.adapter.getData().size()));

        activity.trackVideoView();

        MediaItem item = activity.adapter.getItem(position);
        if (item != null) {
            activity.showFileTimestamps(item);
        }
        // Whether the user can swipe follows activity.isPaused.
        activity.mViewPage.setUserInputEnabled(activity.isPaused);
        if (activity.isPrimaryColorBackground()) {
            if (FileTypeUtils.isVideo(item)) {
                activity.adapter.pagerHost.updatePageVisibility(1, true);
            } else {
                activity.adapter.pagerHost.updatePageVisibility(2, true);
            }
            AppUtils.putBooleanPref(activity.getApplicationContext(), "video_full_screen", false);
            AppUtils.putBooleanPref(activity.getApplicationContext(), "image_full_screen", false);
        } else {
            activity.mTvPage.setVisibility(View.INVISIBLE);
        }
        // 这里动态更新ViewPager2显示的视频,图片
        if (activity.mediaList != null && activity.mediaList.size() > 0) {
            boolean showImage = false;
            boolean showVideo = false;
            for (int i = 0; i < activity.mediaList.size(); i++) {
                if (FileTypeUtils.isImage(activity.mediaList.get(i))) {
                    showImage = true;
                } else {
                    showVideo = true;
                }
            }
            // True when the list is all images or all videos. For example, [image, image]
            // refreshes the adapter, but [image, video] does not.
            if (showImage && !showVideo || !showImage && showVideo) {
                activity.adapter.notifyDataSetChanged();
            }
        }
        // Cleared after every selection, regardless of which branch ran above.
        AppUtils.putBooleanPref(activity.getApplicationContext(), "scale_finish", false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
    }
}

/*
 * Positions the page label on the media detail screen and shows or hides it, working through
 * fields of the shared MediaDetailActivity. onImageSizeSettled stores the original image height
 * and places the label only on its first call. updatePageVisibility shows the label only for a
 * multi-item post that is not full screen while the play/pause bar is hidden.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirara.story.saver.instagram.video.downloader.adapter.MediaDetailAdapter;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MediaDetailActivity;

public class MediaPageListener implements MediaDetailAdapter.DetailPagerHost {

    public final MediaDetailActivity activity;

    public MediaPageListener(MediaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSizeSettled(int originImageHeight, int imageHeight) {
        //记录图片高
        AppUtils.putIntPref(activity.getApplicationContext(), "origin_img_height", originImageHeight);

        // Showing the label needs more than one item, a first item named "post", a primary-colour
        // background and a settled image size. When the first three hold but the size is not
        // settled, the label keeps its current visibility.
        if (activity.adapter.getData().size() > 1 && activity.firstItemName.equals("post") && activity.isPrimaryColorBackground()) {
            if (activity.isImageSizeSettled()) {
                activity.mTvPage.setVisibility(View.VISIBLE);
            }
        } else {
            activity.mTvPage.setVisibility(View.INVISIBLE);
        }

        // Position the page label once, at the top right corner of the image
        if (!activity.isLocked) {
            // The flag is set before positioning, so later size callbacks never move the label
            // again.
            activity.isLocked = true;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int screenHeight = AppUtils.getRealScreenSize(activity).y;

            int heightMax = screenHeight - activity.mLlTop.getHeight() - activity.mLlBottom.getHeight();
            // Example: a 2000px screen with a 200px top bar and a 300px bottom bar gives heightMax
            // 1500. A 900px image leaves (1500-900)/2 = 300; adding 16dp (48px at density 3) gives
            // 348, so topMargin is 548.
            int margin = (heightMax - imageHeight) / 2;
            margin += AppUtils.dpToPx(activity, 16.0F);

            layoutParams.topMargin = activity.mLlTop.getHeight() + margin;
            layoutParams.rightMargin = AppUtils.dpToPx(activity, 16.0F);
            activity.mTvPage.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updatePageVisibility(int position, boolean isVisible) {
        if (activity.adapter.getData().size() > 1 && activity.firstItemName.equals("post")) {

            boolean fullScreen;
            // Position 1 reads the video full-screen preference and position 2 the image one; any
            // other position counts as not full screen.
            switch (position) {
                case 1:
                    fullScreen = AppUtils.getBooleanPref(activity.getApplicationContext(),
                            "video_full_screen", false);
                    break;
                case 2:
                    fullScreen = AppUtils.getBooleanPref(activity.getApplicationContext(),
                            "image_full_screen", false);
                    break;
                default:
                    fullScreen = false;
                    break;
            }
            if (isVisible) {
                return;
            }

            if (!fullScreen && activity.mLlBottomPlayPause.getVisibility() != View.VISIBLE) {
                if (activity.isImageSizeSettled()) {
                    activity.mTvPage.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        activity.mTvPage.setVisibility(View.INVISIBLE);
    }
}

/*
 * Serves the views StoryDetailActivity has already built in pageViews instead of inflating new
 * ones, and uses each view itself as the key object ViewPager keeps for its page.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.StoryDetailActivity;

/**
 * Pages of StoryDetailActivity: the page views it built, one per story.
 */
public class StoryPagerAdapter extends PagerAdapter {
    public final StoryDetailActivity activity;

    public StoryPagerAdapter(StoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count follows the list; after pageViews changes, notifyDataSetChanged must be called
        // on this adapter before the pager sees it.
        return activity.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = activity.pageViews.get(position);
        // A view can have only one parent, so a page view still attached elsewhere is detached
        // first; addView would throw IllegalStateException otherwise.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; it stays in pageViews and is added again when the pager comes
        // back to that page.
        container.removeView((View) object);
    }
}

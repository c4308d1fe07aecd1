/*
 * Delivers story load results to StoryFragment, switching between the story list and the not-found
 * view. The work is posted to the not-found view so that the views change on its UI thread.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;

import com.prirara.story.saver.instagram.video.downloader.ui.fragment.StoryFragment;

import java.util.ArrayList;

public class StoryLoadCallback implements LoadCallback {
    public final StoryFragment fragment;

    public StoryLoadCallback(StoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public <T> void onResult(boolean canLoad, ArrayList<T> data) {
        // When canLoad is false, or the tab's view is gone, nothing is posted, so both views keep
        // their current visibility.
        if (canLoad && fragment.mNotFoundView != null)
            fragment.mNotFoundView.post(() -> {
                try {
                    if (data.size() > 0) {
                        fragment.mNotFoundView.setVisibility(View.GONE);
                        fragment.mStoryRv.setVisibility(View.VISIBLE);
                        // The adapter is created lazily on the first non-empty result, so
                        // setupRecyclerView must leave fragment.adapter non-null before
                        // replaceData runs.
                        if (fragment.adapter == null) {
                            fragment.setupRecyclerView();
                        }
                        fragment.adapter.replaceData((ArrayList) data);
                    } else {
                        fragment.mNotFoundView.setVisibility(View.VISIBLE);
                        fragment.mStoryRv.setVisibility(View.GONE);
                    }
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                }
            });
    }
}

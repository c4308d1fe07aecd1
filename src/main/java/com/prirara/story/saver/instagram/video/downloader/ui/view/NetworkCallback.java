/*
 * Bridges the story query to StoryDetailActivity. onResult reposts everything to the activity's
 * handler, where it appends the stories and builds the pages.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.bean.StoryItem;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.StoryDetailActivity;

import java.util.ArrayList;

/**
 * Fills StoryDetailActivity with the fetched stories on the main thread. The loading dialog goes
 * away at once unless the first story is a video, which dismisses it once prepared.
 */
public class NetworkCallback implements LoadCallback {
    public final StoryDetailActivity activity;

    public NetworkCallback(StoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onResult(boolean canLoad, ArrayList<T> data) {
        // All work runs through the activity's handler, so the activity's list and views are
        // touched only on that handler's thread.
        activity.handler.post(() -> {
            // A closing activity drops the result.
            if (activity.isFinishing()) {
                return;
            }
            // A failure, null data and an empty list all dismiss the loading dialog and add
            // nothing.
            if (!canLoad || data == null || data.isEmpty()) {
                StoryDetailActivity.dismissLoading(activity);
                return;
            }
            for (T item : data) {
                // Items are appended, so stories already in the list stay ahead of the new ones.
                activity.storyItems.add((StoryItem) item);
            }
            StoryDetailActivity.setupStoryPages(activity, activity.storyItems);
            // Checks index 0 of the whole list, which may be a story added before this result.
            if (!activity.storyItems.get(0).is_video()) {
                StoryDetailActivity.dismissLoading(activity);
            }
        });
    }
}

/*
 * A BaseAction, run later, that starts MediaDetailActivity for a result from the adapter's
 * activity.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Intent;

import com.prirara.story.saver.instagram.video.downloader.adapter.HomeListAdapter;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MediaDetailActivity;

import java.util.List;

/**
 * Runs after the ad of a home card click: opens the detail viewer on the items already handed to
 * DownloadPreviewHolder, marked as coming from the home list (FROM_WHICH 0).
 */
public class DetailLaunchCallback extends BaseAction {
    public final HomeListAdapter adapter;
    public final List<LocalMediaDetailBean> items;

    public DetailLaunchCallback(HomeListAdapter adapter, List<LocalMediaDetailBean> items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void run() {
        // adapter.activity must still be set when the action runs, because it is both the intent's
        // context and the activity that launches.
        Intent intent = new Intent(adapter.activity, MediaDetailActivity.class);
        intent.putExtra("FROM_WHICH", 0);
        // A null or empty list leaves out the instagram_type extra; otherwise the first item's
        // type stands for the whole set.
        if (items != null && !items.isEmpty()) {
            intent.putExtra("instagram_type", items.get(0).getInstagram_type());
        }
        // Request code 7 is the value the launching activity's onActivityResult has to match.
        adapter.activity.startActivityForResult(intent, 7);
    }
}

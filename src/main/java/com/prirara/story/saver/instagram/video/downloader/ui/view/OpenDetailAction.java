/*
 * Opens the media detail screen from the download list's activity, telling it where the request
 * came from and which media type to show.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Intent;

import com.prirara.story.saver.instagram.video.downloader.adapter.DownloadListAdapter;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MediaDetailActivity;

import java.util.List;

public class OpenDetailAction extends BaseAction {

    public final DownloadListAdapter adapter;
    public final List<LocalMediaDetailBean> items;

    public OpenDetailAction(DownloadListAdapter downloadListAdapter, List<LocalMediaDetailBean> items) {
        adapter = downloadListAdapter;
        this.items = items;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(adapter.activity, MediaDetailActivity.class);
        intent.putExtra("FROM_WHICH", 1);
        // Only the first item's type is sent, and the list must not be empty, or get(0) throws.
        intent.putExtra("instagram_type", items.get(0).getInstagram_type());
        // Request code 7 lets the activity match the result when the detail screen returns.
        adapter.activity.startActivityForResult(intent, 7);
    }
}

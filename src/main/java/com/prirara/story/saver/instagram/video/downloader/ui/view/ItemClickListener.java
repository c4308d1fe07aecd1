/*
 * Click handler bound to one row position of FolderListAdapter. On a tap it passes that row's
 * folder path to the adapter's listener.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;

import com.prirara.story.saver.instagram.video.downloader.adapter.FolderListAdapter;

/**
 * A tap on a folder row: opens that folder through the adapter's listener.
 */
public class ItemClickListener implements View.OnClickListener {
    public final FolderListAdapter adapter;
    public final int position;

    public ItemClickListener(FolderListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no listener is set or the list has shrunk since binding (for example
        // position 3 of a 3-path list), so get never throws.
        if (adapter.listener != null && position < adapter.folderPaths.size()) {
            adapter.listener.onFolderSelected(adapter.folderPaths.get(position));
        }
    }
}

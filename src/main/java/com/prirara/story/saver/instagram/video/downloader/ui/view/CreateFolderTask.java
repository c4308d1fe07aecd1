/*
 * Runnable built with a ChooseFolderActivity callback. It reads the activity's name box and
 * current path, then sends a message to the activity's handler.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.ChooseFolderActivity;

import java.io.File;

/**
 * Creates the folder typed in the new-folder box inside the folder being shown, then asks the
 * screen to reload its list (message 2). An empty name creates nothing.
 */
public class CreateFolderTask implements Runnable {
    public final ChooseFolderActivity.ChooseFolderCallback callback;

    public CreateFolderTask(ChooseFolderActivity.ChooseFolderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ChooseFolderActivity activity = callback.activity;
        if (activity.folderNameEdit == null || activity.folderNameEdit.getText() == null) {
            return;
        }
        // The name is trimmed first, so "  Reels " becomes "Reels" and a name made only of spaces
        // creates nothing.
        String name = activity.folderNameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            return;
        }
        File folder = new File(activity.currentPath, name);
        // An existing folder still triggers the reload. mkdirs also creates missing parents, and
        // when it fails no message is sent.
        if (folder.isDirectory() || folder.mkdirs()) {
            activity.handler.sendEmptyMessage(2);
        }
    }
}

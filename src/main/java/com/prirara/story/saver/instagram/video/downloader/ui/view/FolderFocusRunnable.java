/*
 * A Runnable that asks the input method to show the keyboard for folderNameEdit.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.inputmethod.InputMethodManager;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.ChooseFolderActivity;

/**
 * Opens the soft keyboard on the new-folder box.
 */
public class FolderFocusRunnable implements Runnable {
    public final ChooseFolderActivity.ChooseFolderCallback callback;

    public FolderFocusRunnable(ChooseFolderActivity.ChooseFolderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ChooseFolderActivity activity = callback.activity;
        // If either the input method manager or the box is null, the run does nothing.
        if (activity.inputMethodManager != null && activity.folderNameEdit != null) {
            // SHOW_IMPLICIT marks the request as not made directly by the user.
            activity.inputMethodManager.showSoftInput(activity.folderNameEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

/*
 * The editor-action listener of the folder name box.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.ChooseFolderActivity;

/**
 * The keyboard's Done key in the new-folder box creates the folder and closes the keyboard.
 */
public class FolderEditorActionListener implements TextView.OnEditorActionListener {
    public final ChooseFolderActivity.ChooseFolderCallback callback;

    public FolderEditorActionListener(ChooseFolderActivity.ChooseFolderCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false, so the text view handles them as usual.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        // The folder is created on a new thread, off the UI thread; CreateFolderTask gets the same
        // callback.
        new Thread(new CreateFolderTask(callback)).start();
        // With a null inputMethodManager the folder is still created, but the keyboard stays open.
        if (callback.activity.inputMethodManager != null) {
            callback.activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // Returning true consumes the Done action.
        return true;
    }
}

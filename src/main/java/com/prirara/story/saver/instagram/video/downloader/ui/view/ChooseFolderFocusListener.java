/*
 * A focus-change listener built from a ChooseFolderActivity.ChooseFolderCallback. As written, it
 * stores nothing from that argument and takes no action when focus changes.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;

import com.prirara.story.saver.instagram.video.downloader.ui.activity.ChooseFolderActivity;

public class ChooseFolderFocusListener implements View.OnFocusChangeListener {
    public ChooseFolderFocusListener(ChooseFolderActivity.ChooseFolderCallback _activity) {

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}

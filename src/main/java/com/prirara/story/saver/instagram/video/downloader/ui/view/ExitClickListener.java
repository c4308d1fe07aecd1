/*
 * A click listener tied to one PromoteExitDialog.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;

import magic.mobile.tech.PromoteExitDialog;

/**
 * Exit button of the exit sheet: closes the sheet and leaves.
 */
public class ExitClickListener implements View.OnClickListener {
    public final PromoteExitDialog dialog;

    public ExitClickListener(PromoteExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the sheet before the callback, so it is gone by the time the exit is handled.
        dialog.dismiss();
        dialog.callback.onExitRequested();
    }
}

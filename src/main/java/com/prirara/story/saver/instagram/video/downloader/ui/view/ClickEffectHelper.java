/*
 * Installs a touch listener that sets alpha to 0.6 on press and back to 1 on release or cancel.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a view a pressed look: it dims while touched. Touches still reach its click listener.
 */
public class ClickEffectHelper {

    public static void apply(View view) {
        if (view == null) {
            return;
        }
        // Replaces any touch listener the view already had.
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the view's own handling, so clicks and long
            // clicks still fire.
            return false;
        });
    }
}

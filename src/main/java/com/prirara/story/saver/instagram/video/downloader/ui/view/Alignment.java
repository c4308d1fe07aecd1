/*
 * Maps the three alignment values to Android gravity flags with toGravity, or to View
 * text-alignment constants that follow layout direction with toRtlGravity.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.view.Gravity;
import android.view.View;

public enum Alignment {
    START,
    CENTER,
    END;

    @SuppressLint("RtlHardcoded")
    public int toGravity() {
        switch (this) {
            case START:
                return Gravity.START;
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            case END:
                return Gravity.END;
            default:
                // Unreachable for the three declared values; it fires only if a constant is added
                // without a matching case.
                throw new IllegalStateException("Invalid gravity constant");
        }
    }

    /**
     * Maps the alignment to a {@link View} text alignment constant.
     */
    @TargetApi(17)
    public int toRtlGravity() {
        switch (this) {
            case START:
                return View.TEXT_ALIGNMENT_VIEW_START;
            case CENTER:
                return View.TEXT_ALIGNMENT_CENTER;
            case END:
                return View.TEXT_ALIGNMENT_VIEW_END;
        }
        // Needed because the switch has no default branch; it falls back to the START alignment.
        return View.TEXT_ALIGNMENT_VIEW_START;
    }
}

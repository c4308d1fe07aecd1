/*
 * Wraps one Context in a public, reassignable field; the nested Factory class declares no members.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;

public class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }

    /**
     * Factory for {@link ContextHolder} instances
     */

    public static class Factory {

    }

}

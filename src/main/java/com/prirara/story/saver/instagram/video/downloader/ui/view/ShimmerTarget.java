/*
 * Pairs a view with the ShimmerAnimConfig that sets its shimmer; the constructor leaves config
 * null until a caller sets it.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;

/**
 * One view to cover with a shimmering placeholder, and how it shimmers.
 */
public class ShimmerTarget {
    public View view;
    public ShimmerAnimConfig config;

    public ShimmerTarget(View view) {
        this.view = view;
    }
}

/*
 * Immutable settings for one ShimmerHolder target. They give the two colours the ArgbEvaluator
 * swings between, the shape's corner radius, the length in ms of one pass, and the interpolator
 * shaping each pass.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.animation.TimeInterpolator;

/**
 * How one placeholder shimmers: its colour swings from fromColor to toColor and back every
 * durationMs, on a shape with corners of the given radius (px).
 */
public class ShimmerAnimConfig {
    public final int fromColor;
    public final int toColor;
    public final float radius;
    public final long durationMs;
    public final TimeInterpolator interpolator;

    public ShimmerAnimConfig(int fromColor, int toColor, float radius, long durationMs, TimeInterpolator interpolator) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.radius = radius;
        this.durationMs = durationMs;
        this.interpolator = interpolator;
    }
}

/*
 * Starts one ValueAnimator per call that writes each frame's blended colour as the view's
 * background. Every animator goes into a shared static list before it starts and is removed when
 * it ends.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Blends a view's background colour from one colour to another. Running blends are listed in
 * activeAnimators so a closing screen can cancel them.
 */
public class ViewColorAnimator {
    /**
     * Shared by every caller and not synchronized, so it is meant to be touched only on the main
     * thread, where the animators run.
     */
    public static final List<ValueAnimator> activeAnimators = new ArrayList<>();

    public static void animate(final View view, int fromColor, int toColor, long durationMs) {
        if (view == null) {
            return;
        }
        // ArgbEvaluator blends alpha, red, green and blue separately, so red to blue passes
        // through purples.
        final ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> view.setBackgroundColor((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                // onAnimationEnd also runs after cancel, so a cancelled animator leaves the list
                // too.
                activeAnimators.remove(animator);
            }
        });
        // Added before start, so the removal in onAnimationEnd always finds it.
        activeAnimators.add(animator);
        animator.start();
    }
}

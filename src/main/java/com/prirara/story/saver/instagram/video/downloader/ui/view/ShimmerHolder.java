/*
 * Keeps three lists indexed alike: the targets, plus one animator and one replaced drawable per
 * started target. start walks the targets, covering each view with a fresh GradientDrawable driven
 * by an endless reversing colour animator. stop cancels the animators, puts the saved drawables
 * back by index and clears all three lists.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of shimmering placeholders for one list row. start() covers every added view with a
 * rounded shape whose colour pulses; stop() ends the pulse, gives the views back their own look and
 * empties the group, so the row can be filled again on the next bind.
 */
public class ShimmerHolder {
    public final List<ShimmerTarget> targets = new ArrayList<>();
    public final List<ValueAnimator> animators = new ArrayList<>();
    public final List<Drawable> savedDrawables = new ArrayList<>();

    public void addTarget(ShimmerTarget target) {
        // Targets missing a view or a config are dropped silently, so start can read both without
        // null checks.
        if (target != null && target.view != null && target.config != null) {
            targets.add(target);
        }
    }

    public void start() {
        for (ShimmerTarget target : targets) {
            ShimmerAnimConfig config = target.config;
            // A new shape for each target, captured by its listener, so each view animates only
            // its own drawable.
            final GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(config.radius);
            shape.setColor(config.fromColor);
            // The replaced drawable is saved at the same index as its target, which stop relies
            // on.
            savedDrawables.add(cover(target.view, shape));
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), config.fromColor, config.toColor);
            animator.setDuration(config.durationMs);
            animator.setInterpolator(config.interpolator);
            // Repeats forever in reverse: fromColor to toColor in one durationMs, back again in
            // the next, until the animator is cancelled.
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.addUpdateListener(a -> {
                shape.setColor((Integer) a.getAnimatedValue());
                // Invalidating redraws the view with the changed shape colour.
                target.view.invalidate();
            });
            animator.start();
            animators.add(animator);
        }
    }

    public void stop() {
        for (ValueAnimator animator : animators) {
            animator.cancel();
        }
        // Restores by index and stops at the shorter list, so targets added after start are left
        // alone.
        for (int i = 0; i < savedDrawables.size() && i < targets.size(); i++) {
            // A saved null puts back no background or foreground.
            cover(targets.get(i).view, savedDrawables.get(i));
        }
        animators.clear();
        savedDrawables.clear();
        // With targets cleared, the next start covers nothing until targets are added again.
        targets.clear();
    }

    /**
     * cancel and release both just call stop.
     */
    public void cancel() {
        stop();
    }

    public void release() {
        stop();
    }

    /**
     * Images keep their picture under the shape (foreground); other views get it as background.
     * Returns the drawable it replaced.
     */
    private static Drawable cover(View view, Drawable drawable) {
        // setForeground is available on every View only from API 23. Older devices and non-image
        // views use the background.
        if (view instanceof ImageView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Drawable old = view.getForeground();
            view.setForeground(drawable);
            return old;
        }
        Drawable old = view.getBackground();
        view.setBackground(drawable);
        return old;
    }
}

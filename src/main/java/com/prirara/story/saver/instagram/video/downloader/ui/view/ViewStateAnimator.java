/*
 * Builds one AlphaAnimation per call, lists it in a shared static list until it ends, and sets the
 * view's final visibility in the end callback. It is a view animation, so the fade is applied at
 * draw time and the view's own alpha property never changes.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Fades a view in (STATE_SHOW, made VISIBLE) or out (STATE_HIDDEN, INVISIBLE at the end). Running
 * fades are listed in activeAnimations so a closing screen can cancel them.
 */
public class ViewStateAnimator {
    /**
     * Shared and not synchronized, like ViewColorAnimator's list, so it is meant for the main
     * thread only.
     */
    public static final List<AlphaAnimation> activeAnimations = new ArrayList<>();

    public enum State {
        STATE_SHOW, STATE_HIDDEN
    }

    public static void animate(final View view, final State state, long durationMs) {
        if (view == null) {
            return;
        }
        final boolean show = state == State.STATE_SHOW;
        final AlphaAnimation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(durationMs);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                activeAnimations.remove(animation);
                // Visibility is set only when the fade ends, so while fading out the view is still
                // VISIBLE and still receives touches.
                view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        activeAnimations.add(animation);
        // A view fading in is made VISIBLE before the animation starts, since an INVISIBLE or GONE
        // view would not draw the fade.
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        view.startAnimation(animation);
    }
}

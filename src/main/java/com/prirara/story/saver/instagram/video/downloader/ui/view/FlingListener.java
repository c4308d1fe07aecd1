/*
 * A callback for fling gestures that takes the two motion events and the x and y velocities.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.MotionEvent;

public interface FlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}

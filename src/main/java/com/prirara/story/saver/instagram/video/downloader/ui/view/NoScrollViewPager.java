/*
 * ViewPager with two switches. swipeEnabled blocks all touch paging, and instantItemSwitch turns
 * off the animation for one-argument setCurrentItem calls.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off (swipeEnabled), and whose page changes from code can
 * jump without the scroll animation (instantItemSwitch).
 */
public class NoScrollViewPager extends ViewPager {
    public boolean swipeEnabled = true;
    public boolean instantItemSwitch = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swiping off it never intercepts, so child views get every touch event.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false with swiping off means the pager ignores drags entirely.
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload is changed. Calling setCurrentItem(item, smooth) directly still uses
        // the flag that is passed in.
        super.setCurrentItem(item, !instantItemSwitch);
    }
}

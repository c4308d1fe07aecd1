/*
 * An insets listener that, on every insets pass, tells a NavBarUpdater whether the screen is full
 * and gives it the decor view's system UI flags.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Watches the window insets of the detail viewer: a zero top inset means the status bar is hidden,
 * i.e. full screen, and the updater is told so.
 */
public class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final Window window;
    public final int statusBarHeight;
    public final NavBarUpdater updater;

    public InsetsListener(Window window, int statusBarHeight, NavBarUpdater updater) {
        this.window = window;
        this.statusBarHeight = statusBarHeight;
        this.updater = updater;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Compares with statusBarHeight, not zero, so any top inset below the bar counts as full
        // screen. Example: with a 72 px bar, an inset of 0 gives true and an inset of 72 gives
        // false.
        boolean fullScreen = insets.getSystemWindowInsetTop() < statusBarHeight;
        updater.update(fullScreen, window.getDecorView().getSystemUiVisibility());
        // Returning the view's own result keeps the default inset handling.
        return v.onApplyWindowInsets(insets);
    }
}

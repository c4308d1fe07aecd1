/*
 * Sets window and decor-view flags that control the status bar of the given activity:
 * setTranslucent lets content extend under a transparent bar, setDarkIcons switches the icons to
 * dark, and setStatusBar applies both. applyStatusBar instead hides the bar through the window's
 * full-screen flag.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status-bar helpers for the screens: a transparent bar over the content, dark icons for light
 * screens, and the full-screen bar of the splash and story screens.
 */
public class StatusBarUtils {

    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status flag would make the system tint the bar over the colour set below,
        // so it is cleared, and the window is told to draw its own bar background.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // ORs onto the existing flags instead of replacing them, so flags already set, such as
        // dark icons, survive; LAYOUT_FULLSCREEN lets content go under the bar.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void makeTranslucent(Activity activity) {
        setTranslucent(activity);
    }

    public static void setDarkIcons(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; on older versions nothing is
        // changed and the icons stay light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setStatusBar(Activity activity) {
        setTranslucent(activity);
        setDarkIcons(activity);
    }

    /**
     * Hides the status bar for the full-screen splash and story screens.
     */
    public static void applyStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

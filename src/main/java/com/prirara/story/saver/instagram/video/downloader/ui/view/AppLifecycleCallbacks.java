/*
 * Counts started activities. The step from 0 to 1 marks a return to the foreground and the step
 * from 1 to 0 marks leaving it; each is written as a boolean pref through AppUtils.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether the app is in the foreground and writes the prefs the screens and services read:
 * StartApp (set once per process start), ForegroundToBackground (true while no activity is
 * started) and BackgroundToForeground (set when the app comes back from the background).
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Application application;
    /**
     * Activities currently started; it reaches 0 only when every one has stopped.
     */
    public int startedCount;
    /**
     * Stays false through the first launch, so opening the app never counts as coming back from
     * the background.
     */
    public boolean wentToBackground;

    public AppLifecycleCallbacks(Application application) {
        this.application = application;
        AppUtils.putBooleanPref(application, "StartApp", true);
        AppUtils.putBooleanPref(application, "ForegroundToBackground", false);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            AppUtils.putBooleanPref(application, "ForegroundToBackground", false);
            // Example: activity A starts (0 to 1), A stops (1 to 0, wentToBackground set), then A
            // starts again (0 to 1) and BackgroundToForeground becomes true. Nothing here resets
            // it to false.
            if (wentToBackground) {
                AppUtils.putBooleanPref(application, "BackgroundToForeground", true);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            wentToBackground = true;
            AppUtils.putBooleanPref(application, "ForegroundToBackground", true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

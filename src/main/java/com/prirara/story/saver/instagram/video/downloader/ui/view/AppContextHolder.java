/*
 * Application subclass that stores its application context in two static fields during onCreate;
 * both stay null until then.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Application;
import android.content.Context;

/**
 * Application base of MyApplication: keeps the application context and the install channel in
 * statics for code that has no context of its own.
 */
public class AppContextHolder extends Application {
    public static Context context;
    public static Context appContext;
    /**
     * Not assigned here; it stays null unless other code sets it.
     */
    public static String channel;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        appContext = context;
    }

    public static Context getContext() {
        return context;
    }
}

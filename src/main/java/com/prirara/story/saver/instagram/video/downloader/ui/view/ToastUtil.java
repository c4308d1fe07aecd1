/*
 * Passes toasts to SafeToast with the application context, but only while both the static enabled
 * flag and AppContextHolder.context are set; otherwise it does nothing.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.widget.Toast;

/**
 * Shows toasts through SafeToast with the application context, once the application has enabled
 * it.
 */
public class ToastUtil {
    /**
     * False until something sets it, so toasts asked for before then are dropped, not queued.
     */
    public static boolean enabled;

    public static void show(String text, int duration) {
        if (enabled && AppContextHolder.context != null) {
            SafeToast.makeText(AppContextHolder.context, text, duration);
        }
    }

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }
}

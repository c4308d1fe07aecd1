/*
 * Every overload ends in logEvent(Context, String, String). That method drops the event when no
 * context is given, and picks the one- or two-argument MobclickAgent call by whether a label
 * exists.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Thin wrapper over Umeng MobclickAgent events. Every spelling the callers use logs one event id
 * with an optional label.
 */
public class Analytics {

    public static void logEvent(Context context, String eventId, String label) {
        // The context-free overloads pass AppContextHolder.context, which is null until the
        // application's onCreate has run, so any event logged earlier is lost without an error.
        if (context == null) {
            return;
        }
        // A null label sends the bare event rather than one labelled with null.
        if (label == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    public static void logEvent(String eventId) {
        logEvent(AppContextHolder.context, eventId, null);
    }

    public static void logEvent(String eventId, String label) {
        logEvent(AppContextHolder.context, eventId, label);
    }

    /**
     * logEventValue, logEventWithValue, logEventWithParam and logEventParam are plain aliases of
     * logEvent(eventId, label): the label is sent as given, not as a numeric value.
     */
    public static void logEventValue(String eventId, String label) {
        logEvent(eventId, label);
    }

    public static void logEventWithValue(String eventId, String label) {
        logEvent(eventId, label);
    }

    public static void logEventWithParam(String eventId, String label) {
        logEvent(eventId, label);
    }

    public static void logEventParam(String eventId, String label) {
        logEvent(eventId, label);
    }

    public static void logClick(String eventId) {
        logEvent(eventId);
    }

    public static void logAction(String eventId) {
        logEvent(eventId);
    }

    public static void logCount(String eventId) {
        logEvent(eventId);
    }

    public static void logCountEvent(String eventId) {
        logEvent(eventId);
    }

    public static void track(Context context, String eventId, String label) {
        logEvent(context, eventId, label);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        logEvent(context, eventId, label);
    }
}

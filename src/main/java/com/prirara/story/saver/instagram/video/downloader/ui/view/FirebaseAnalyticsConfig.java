/*
 * A mutable static field that stays null until something assigns it.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Holds the analytics channel name set at application start.
 */
public class FirebaseAnalyticsConfig {
    public static String analyticsChannel;
}

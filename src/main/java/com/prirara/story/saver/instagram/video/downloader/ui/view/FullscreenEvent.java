/*
 * Mutable event fields that the poster sets before posting.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * EventBus event asking the detail screen to enter or leave full screen for the pref key.
 */
public class FullscreenEvent {
    public boolean isFullscreen;
    public String key;
}

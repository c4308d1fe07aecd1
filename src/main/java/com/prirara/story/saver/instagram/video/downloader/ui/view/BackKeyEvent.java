/*
 * Immutable event carrying one int type, which subscribers read to tell which back press occurred.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * EventBus event posted when back is pressed on MainActivity; type 1 is the main screen's back.
 */
public class BackKeyEvent {
    public final int type;

    public BackKeyEvent(int type) {
        this.type = type;
    }
}

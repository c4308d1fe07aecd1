/*
 * Posting works through static fields, so every new instance overwrites the same global state.
 * Subscribers read that state from the class rather than from the event object.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * EventBus event of the Downloads multi-select mode. Posting one also sets the shared state the
 * subscribers read: the mode (under the three names its readers use) and selectState (0 none,
 * 1 select all, 2 unselect all).
 */
public class MultiSelectEvent {
    public static boolean selectMode;
    public static boolean isSelectMode;
    public static boolean enabled;
    public static int selectState;

    /**
     * Shorthand for a mode change that resets selectState to 0.
     */
    public MultiSelectEvent(boolean mode) {
        this(mode, 0);
    }

    public MultiSelectEvent(boolean mode, int state) {
        selectMode = mode;
        isSelectMode = mode;
        enabled = mode;
        selectState = state;
    }

    /**
     * Changes only selectState and leaves the three mode flags as the last mode event set them.
     */
    public MultiSelectEvent(int state) {
        selectState = state;
    }
}

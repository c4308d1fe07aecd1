/*
 * Callback for system bar changes, with the full screen flag and the raw visibility bits.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Told whether the window is full screen each time the system bars change.
 */
public interface NavBarUpdater {
    void update(boolean fullScreen, int systemVisibility);
}

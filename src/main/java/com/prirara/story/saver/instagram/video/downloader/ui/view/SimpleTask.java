package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * run takes nothing, returns nothing, and can throw only unchecked exceptions.
 */
public interface SimpleTask {
    void run();
}

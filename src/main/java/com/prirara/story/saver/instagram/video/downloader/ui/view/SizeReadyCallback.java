/*
 * A callback that receives a width and a height once a size is known.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public interface SizeReadyCallback {
    void onSizeReady(int width, int height);
}

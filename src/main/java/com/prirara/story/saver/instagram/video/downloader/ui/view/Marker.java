package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Declares no members; it only tags the types that implement it.
 */
public interface Marker {
}

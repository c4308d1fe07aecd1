package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Has no state, so instances differ only by identity.
 */
public class EmptyHolder {
}

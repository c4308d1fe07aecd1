package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Tells the Home tab that MainActivity holds a shared link to load. It has no state.
 */
public class ShareLinkEvent {
}

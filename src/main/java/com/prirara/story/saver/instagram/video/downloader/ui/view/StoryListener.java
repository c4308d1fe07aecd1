package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * Listener handed to DownloadStoryService.startDownload for one story download.
 */
public interface StoryListener {
}

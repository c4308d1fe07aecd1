package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * The StoryListener DownloadManager passes; DownloadStoryService then posts each change of the
 * StoryItem on the EventBus, where StoryDetailActivity picks it up.
 */
public class StoryEventHandler implements StoryListener {
}

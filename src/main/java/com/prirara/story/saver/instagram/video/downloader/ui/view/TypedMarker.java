package com.prirara.story.saver.instagram.video.downloader.ui.view;

/**
 * <p>This interface has no methods
 */
public interface TypedMarker<R> {
}

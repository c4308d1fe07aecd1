/*
 * Marker interface with no members; nothing in it uses its type parameter R.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

public interface LoadRequestCallback<R> {
}

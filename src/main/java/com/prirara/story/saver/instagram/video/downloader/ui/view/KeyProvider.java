/*
 * Supplies a string key, which implementations may return as null.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.Nullable;

public interface KeyProvider {
  @Nullable
  String getKey();
}

package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface DownloadListener {

  void onTaskStart(@NonNull TaskRunner task);

  /**
   * Reports the end state, the error if there is one, and the retry count.
   */
  void onTaskEnd(@NonNull TaskRunner taskRunner, @NonNull DownloadRequest task, @NonNull DownloadState downloadState, @Nullable Exception e, int times_retried);

}

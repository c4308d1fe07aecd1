package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

public interface DownloadListener {

  void onQueueEnd(@NonNull TaskRunner taskRunner);

  /**
   * Reports the end cause, the error if there is one, and how many tasks of the queue remain.
   */
  void onTaskEnd(@NonNull TaskRunner taskRunner, @NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, int remainCount);

}

package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;

public interface DownloadListener {

  void onQueueEnd(@NonNull TaskRunner task);

  /**
   * Reports the end state, the error if there is one, and the retry count.
   */
  void onTaskEnd(@NonNull TaskRunner taskRunner, @NonNull DownloadTask task, @NonNull EndCause downloadState, @Nullable Exception e, int times_retried);

}

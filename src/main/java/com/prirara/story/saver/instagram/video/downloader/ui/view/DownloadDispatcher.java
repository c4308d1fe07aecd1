/*
 * Schedules download calls across waiting, running and serial lists, running up to
 * maxParallelRunning calls at once on a lazily created thread pool and queueing the rest.
 * checkCompletedTask can end a task early when its file already looks complete, and isBusy detects
 * the same task or the same target file already queued or running. promoteWaitingTasks moves
 * waiting calls into the running list as slots free up. findExistingTask and removeCanceledTasks
 * locate a task's calls and report cancellations through OkDownload's callback dispatcher.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.IdentifiedTask;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointStore;
import com.liulishuo.okdownload.core.breakpoint.DownloadStore;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.dispatcher.CallbackDispatcher;
import com.liulishuo.okdownload.core.download.DownloadCall;
import com.liulishuo.okdownload.core.file.ProcessFileStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDispatcher {
  /**
   * Calls accepted but not started because the parallel limit was reached; promoteWaitingTasks
   * drains it in insertion order.
   */
  public final List<DownloadCall> waitingTasks = new ArrayList<>();
  /**
   * Calls handed to the executor; its size minus finishingCount is the live running count.
   */
  public final List<DownloadCall> runningTasks = new ArrayList<>();
  /**
   * Checked alongside running calls for busy tasks and occupied files; no method here adds to it.
   */
  public final List<DownloadCall> serialTasks = new ArrayList<>();
  /**
   * Receives running calls that were already finishing when the same task was checked again.
   */
  public final List<DownloadCall> canceledTasks = new ArrayList<>();
  public DownloadStore store;
  /**
   * Upper bound that enqueue and promoteWaitingTasks compare getRunningCount against.
   */
  public int maxParallelRunning = 5;

  /**
   * Running calls that are finishing and no longer count against the limit; getRunningCount
   * subtracts it.
   */
  public final AtomicInteger finishingCount = new AtomicInteger();
  /**
   * While above zero, promoteWaitingTasks starts nothing.
   */
  public final AtomicInteger runningCount = new AtomicInteger();

  /**
   * Created on first use by getExecutor; volatile so other threads see the built pool.
   */
  @Nullable
  public volatile ExecutorService executor;

  /**
   * Wraps the task in a call using the current store and starts it at once if a slot is free,
   * otherwise parks it. Example: limit 5 with 5 running of which 1 is finishing gives a count of
   * 4, so the new call starts.
   */
  public final synchronized void enqueue(@NonNull DownloadTask task) {
    DownloadStore store = this.store;
    DownloadCall downloadRunnable = DownloadCall.create(task, true, store);
    if (getRunningCount() < maxParallelRunning) {
      runningTasks.add(downloadRunnable);
      getExecutor().execute(downloadRunnable);
    } else
      waitingTasks.add(downloadRunnable);

  }

  /**
   * Searches waiting, then running, then serial calls by identity or id and stops at the first
   * match. A waiting match is removed and added to list only when it is neither canceled nor
   * finishing; running and serial matches go to both lists and stay in place.
   */
  public final synchronized void findExistingTask(
      @NonNull IdentifiedTask taskKey, @NonNull List<DownloadCall> list, @NonNull List<DownloadCall> runningList) {

    Iterator<DownloadCall> iterator = waitingTasks.iterator();
    while (iterator.hasNext()) {
      DownloadCall call = iterator.next();
      if (call.task == taskKey || call.task.getId() == taskKey.getId()) {
        if (!call.isCanceled() && !call.isFinishing()) {
          iterator.remove();
          list.add(call);
        }
        return;
      }
    }

    for (DownloadCall call : runningTasks) {
      if (call.task == taskKey || call.task.getId() == taskKey.getId()) {
        list.add(call);
        runningList.add(call);
        return;
      }
    }

    for (DownloadCall call : serialTasks) {
      if (call.task == taskKey || call.task.getId() == taskKey.getId()) {
        list.add(call);
        runningList.add(call);
        return;
      }
    }

  }

  /**
   * No core threads, an effectively unbounded maximum and a SynchronousQueue mean each execute
   * reuses an idle thread or starts a new one, and idle threads end after 60 seconds.
   */
  public synchronized ExecutorService getExecutor() {
    if (executor == null) {
      this.executor = new ThreadPoolExecutor(0, 2147483647, 60L, TimeUnit.SECONDS,
          new SynchronousQueue<>(), new NamedDaemonThreadFactory("OkDownload Download", false));
    }

    return executor;
  }

  /**
   * Tries to cancel each delayed call; those whose cancel returns false are dropped from tasks and
   * get no report. Remaining tasks are reported CANCELED: a single one through taskEnd, several in
   * one endTasksWithCanceled batch.
   */
  public final synchronized void removeCanceledTasks(@NonNull List<DownloadCall> tasks, @NonNull List<DownloadCall> delayedTasks) {
    delayedTasks.size();

    if (!delayedTasks.isEmpty()) {
      Iterator iterator = delayedTasks.iterator();

      while (iterator.hasNext()) {
        DownloadCall delayedTask = (DownloadCall) iterator.next();
        if (!delayedTask.cancel()) {
          tasks.remove(delayedTask);
        }
      }
    }

    tasks.size();

    if (!tasks.isEmpty()) {
      if (tasks.size() <= 1) {

        DownloadCall call = tasks.get(0);
        OkDownload.with().callbackDispatcher().dispatch().taskEnd(call.task, EndCause.CANCELED, null);

      } else {

        ArrayList<DownloadTask> toCancel = new ArrayList<>();
        Iterator iterator = tasks.iterator();

        while (iterator.hasNext()) {
          DownloadCall delayedCall = (DownloadCall)iterator.next();
          toCancel.add(delayedCall.task);
        }

        OkDownload.with().callbackDispatcher().endTasksWithCanceled(toCancel);
      }

    }
  }

  /**
   * Only tasks flagged pass-if-already-completed are checked. A status is worked out from the
   * breakpoint store and the file on disk; if it is COMPLETED the task is reported done, into list
   * when given or via a COMPLETED taskEnd otherwise, and true is returned. Any other status
   * returns false.
   */
  public boolean checkCompletedTask(@NonNull DownloadTask task, @Nullable Collection<DownloadTask> list) {
    if (task.isPassIfAlreadyCompleted()) {

      StatusUtil.Status STATUS_COMPLETED = StatusUtil.Status.COMPLETED;
      StatusUtil.Status statusOnDB = StatusUtil.Status.IDLE;
      StatusUtil.Status STATUS_UNKNOWN = StatusUtil.Status.UNKNOWN;

      BreakpointStore downloadStore = OkDownload.with().breakpointStore();
      BreakpointInfo storedInfo = downloadStore.get(task.getId());
      String taskFileName = task.getFilename();
      File taskFile = task.getParentFile();

      File taskFullFile = task.getFile();

      // With a stored record: a non-chunked record without a known length is UNKNOWN; a record
      // whose file equals the task's existing file and whose offset equals its length is
      // COMPLETED; otherwise the inner test decides between IDLE and UNKNOWN.
      if (storedInfo != null) {
        if (!storedInfo.isChunked() && storedInfo.getTotalLength() <= 0L)
          statusOnDB = STATUS_UNKNOWN;
        else if (taskFullFile == null || !taskFullFile.equals(storedInfo.getFile()) || !taskFullFile.exists()
            || storedInfo.getTotalOffset() != storedInfo.getTotalLength()) {
          // an unfinished record stays idle while its file can still be found
          if ((taskFileName != null || storedInfo.getFile() == null || !storedInfo.getFile().exists())
              && (taskFullFile == null || !taskFullFile.equals(storedInfo.getFile()) || !taskFullFile.exists()))
            statusOnDB = STATUS_UNKNOWN;
        } else
          statusOnDB = STATUS_COMPLETED;
      } else {
        // Without a record, a memory-only store or a dirty entry for this id gives UNKNOWN;
        // otherwise the task's file existing, or the stored response filename existing in the
        // parent directory, gives COMPLETED.
        if (downloadStore.isOnlyMemoryCache() || downloadStore.isFileDirty(task.getId()))
          statusOnDB = STATUS_UNKNOWN;
        else {
          if (taskFullFile != null && taskFullFile.exists()) {
            statusOnDB = STATUS_COMPLETED;
          } else {
            String anotherTaskFileName = downloadStore.getResponseFilename(task.getUrl());
            if (anotherTaskFileName != null && new File(taskFile, anotherTaskFileName).exists()) {
              statusOnDB = STATUS_COMPLETED;
            } else {
              statusOnDB = STATUS_UNKNOWN;
            }
          }
        }
      }

      // A completed task without a filename takes one from the store's response filename; when the
      // store has none, the task is not treated as completed.
      if (statusOnDB == STATUS_COMPLETED) {
        if (task.getFilename() == null) {
          if (OkDownload.with().processFileStrategy() == null) {
            throw null;
          }
          String filename = OkDownload.with().breakpointStore().getResponseFilename(task.getUrl());
          if (filename != null) {
            // 如果当前文件名为null,但数据库有记录,那么当前文件名使用数据库里的文件名
            OkDownload.with().downloadStrategy().validFilenameFromStore(task);
          }
          if (filename == null) return false;
        }

        ProcessFileStrategy fileManager = OkDownload.with().processFileStrategy();
        DownloadStore store = this.store;

        if (fileManager == null) {
          throw null;
        }

        BreakpointInfo dbRecord = store.get(task.getId());

        // With no stored info, one block is built from the length. For example, a 2048-byte file
        // gives BlockInfo(0, 2048, 2048); a missing file gives length 0.
        if (dbRecord == null) {
          dbRecord = new BreakpointInfo(task.getId(), task.getUrl(), task.getParentFile(), task.getFilename());
          long contentLength = 0L;
          // Content URIs are sized through the content resolver; other tasks use the file length.
          if (Util.isUriContentScheme(task.getUri())) {
            contentLength = Util.getSizeFromContentUri(task.getUri());
          } else {

            File file = task.getFile();
            if (file == null) {
              String infoString = "file is not ready on valid info for task on complete state " + task;
            } else {
              contentLength = file.length();
            }
          }

          BlockInfo blockInfo = new BlockInfo(0L, contentLength, contentLength);
          dbRecord.addBlock(blockInfo);
        }

        if (list != null) {
          list.add(task);
        } else {
          OkDownload.with().callbackDispatcher().dispatch().taskEnd(task, EndCause.COMPLETED, null);
        }
          return true;
      }
    }

    return false;
  }

  /**
   * Scans one collection, skipping canceled calls, and stops at the first hit. An equal task that
   * is finishing is moved to canceledTasks and removed, returning false so the task may run again;
   * an equal live task reports SAME_TASK_BUSY, and a different task on the same file reports
   * FILE_BUSY, each into its list when given, returning true.
   */
  public boolean checkBusyTask(
      @NonNull DownloadTask task, @NonNull Collection<DownloadCall> runningCalls,
      @Nullable Collection<DownloadTask> sameTaskList, @Nullable Collection<DownloadTask> fileBusyList) {
    CallbackDispatcher callbackDispatcher = OkDownload.with().callbackDispatcher();

    Iterator iterator = runningCalls.iterator();

    while (iterator.hasNext()) {
      DownloadCall runningCall = (DownloadCall) iterator.next();

      if (runningCall.isCanceled()) {
        continue;
      }
      if (runningCall.task.equals(task)) {
        if (runningCall.isFinishing()) {
          canceledTasks.add(runningCall);
          iterator.remove();
          return false;
        }

        if (sameTaskList != null) {
          sameTaskList.add(task);
        } else {
          callbackDispatcher.dispatch().taskEnd(task, EndCause.SAME_TASK_BUSY, null);
        }
        return true;
      }

      File file = runningCall.task.getFile();
      File file_2 = task.getFile();
      if (file != null && file_2 != null && file.equals(file_2)) {
        if (fileBusyList != null) {
          fileBusyList.add(task);
        } else {
          callbackDispatcher.dispatch().taskEnd(task, EndCause.FILE_BUSY, null);
        }
        return true;
      }
    }

    return false;
  }

  /**
   * True when a non-canceled call for another task in the serial or running list writes to the
   * same file; a task with no file yet is never occupied, and waiting calls are not checked.
   */
  public synchronized boolean isFileOccupied(@NonNull DownloadTask downloadRequest) {
    File file = downloadRequest.getFile();

    if (file == null) {
      return false;
    } else {
      Iterator iterator = serialTasks.iterator();

      DownloadTask downloadRequest_2;
      File file_2;

      while (iterator.hasNext()) {
        DownloadCall runnable = (DownloadCall) iterator.next();
        if (!runnable.isCanceled() && runnable.task != downloadRequest) {
          downloadRequest_2 = runnable.task;
          file_2 = downloadRequest_2.getFile();
          if (file_2 != null && file.equals(file_2)) {
            return true;
          }
        }
      }


      iterator = runningTasks.iterator();

      while (iterator.hasNext()) {
        DownloadCall runnable = (DownloadCall) iterator.next();
        if (!runnable.isCanceled() && runnable.task != downloadRequest) {
          downloadRequest_2 = runnable.task;
          file_2 = downloadRequest_2.getFile();
          if (file_2 != null && file.equals(file_2)) {
            return true;
          }
        }
      }

      return false;
    }
  }

  /**
   * Does nothing while runningCount is positive, no slot is free or nothing waits. Otherwise it
   * removes waiting calls in order, ending those with an occupied file as FILE_BUSY and starting
   * the rest until the limit is reached. Example: limit 5, 3 running, 4 waiting starts two and
   * leaves two waiting.
   */
  public final synchronized void promoteWaitingTasks() {
    if (runningCount.get() > 0) return;
    if (getRunningCount() >= this.maxParallelRunning) return;
    if (this.waitingTasks.isEmpty()) return;


    Iterator iterator = this.waitingTasks.iterator();

    while (iterator.hasNext()) {
      DownloadCall delayedCall = (DownloadCall) iterator.next();
      iterator.remove();
      DownloadTask downloadRequest = delayedCall.task;
      if (isFileOccupied(downloadRequest)) {
        OkDownload.with().callbackDispatcher().dispatch().taskEnd(downloadRequest, EndCause.FILE_BUSY, null);
      } else {
        runningTasks.add(delayedCall);
        getExecutor().execute(delayedCall);
        if (getRunningCount() >= maxParallelRunning) {
          break;
        }
      }
    }

  }

  /**
   * Checks waiting, then running, then serial calls; a false from a finishing same-task entry in
   * one collection lets the next collection be checked.
   */
  public final boolean isBusy(@NonNull DownloadTask task, @Nullable Collection<DownloadTask> sameTaskList, @Nullable Collection<DownloadTask> fileBusyList) {
    return this.checkBusyTask(task, waitingTasks, sameTaskList, fileBusyList) ||
        this.checkBusyTask(task, runningTasks, sameTaskList, fileBusyList) ||
        this.checkBusyTask(task, serialTasks, sameTaskList, fileBusyList);
  }

  /**
   * Example: 5 calls in the running list with 2 finishing gives 3.
   */
  public final int getRunningCount() {
    return runningTasks.size() - this.finishingCount.get();
  }


}

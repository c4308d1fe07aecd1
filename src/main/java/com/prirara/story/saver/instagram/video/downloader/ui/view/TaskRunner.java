/*
 * Starts a batch of downloads with one enqueue call and, when a batch listener is set, counts
 * finished tasks to report each task's end and the end of the whole batch. execute joins the
 * caller's listener and a CountingListener into one, then hands all tasks to the download library.
 * cancel stops them through the shared dispatcher, but only after execute has set started.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.liulishuo.okdownload.core.listener.DownloadListenerBunch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a group of download tasks together and reports when each and all of them have ended.
 */
public class TaskRunner {
    /**
     * Creates threads on demand with no core threads; the SynchronousQueue holds nothing, so each
     * submitted job either reuses a thread idle under 30 seconds or gets a new one.
     */
    public static final Executor serialExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedDaemonThreadFactory("OkDownload Serial",
            false));
    public volatile boolean started = false;
    public final DownloadTask[] tasks;
    @Nullable
    public final DownloadListener listener;
    public TaskRunner(@NonNull DownloadTask[] tasks,
                       @Nullable DownloadListener listener,
                       @NonNull TaskRunner.Builder builder) {
        this.tasks = tasks;
        this.listener = listener;
    }

    public void execute(com.liulishuo.okdownload.DownloadListener pOp) {
        long startTimeMillis = SystemClock.uptimeMillis();
        started = true;
        // assemble operate
        if (listener != null) {
            final List<com.liulishuo.okdownload.DownloadListener> opList = new ArrayList<>();
            if (!opList.contains(pOp)) {
                opList.add(pOp);
            }
            // Counts down from tasks.length, so the batch listener hears the batch end once every
            // task has ended.
            CountingListener countingListener = new CountingListener(this, listener, tasks.length);
            if (!opList.contains(countingListener)) {
                opList.add(countingListener);
            }
            DownloadListenerBunch.Builder group = new DownloadListenerBunch.Builder();
            for (com.liulishuo.okdownload.DownloadListener op : opList) {
                group.append(op);
            }
            pOp = group.build();
        }
        DownloadTask.enqueue(tasks, pOp);
        SystemClock.uptimeMillis();
    }

    public void cancel() {
        // started is volatile, so a cancel on another thread sees the flag set by execute; before
        // execute, nothing is cancelled.
        if (started) {
            OkDownload.with().downloadDispatcher().cancel(tasks);
        }
        started = false;
    }

    public static class CountingListener extends DownloadListener2 {
        public final AtomicInteger remaining;
        @NonNull
        public final DownloadListener listener;
        @NonNull
        public final TaskRunner owner;

        public CountingListener(@NonNull TaskRunner owner, @NonNull DownloadListener listener, int count) {
            super();
            remaining = new AtomicInteger(count);
            this.listener = listener;
            this.owner = owner;
        }

        @Override
        public void taskStart(@NonNull DownloadTask task) {
            // ignore
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause stateCode,
                            @Nullable Exception realCause) {
            // Atomic decrement because tasks may end on different threads; with three tasks, the
            // ends report 2, 1 and 0, and only the last reports queue end.
            final int remainCount = remaining.decrementAndGet();
            listener.onTaskEnd(owner, task, stateCode, realCause, remainCount);
            // Uses <= 0, so any end reported after the count reaches zero fires onQueueEnd again.
            if (remainCount <= 0) {
                listener.onQueueEnd(owner);
            }
        }
    }

    public static class Builder {
    }
}

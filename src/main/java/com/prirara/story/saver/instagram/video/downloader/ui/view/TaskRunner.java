package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
     * No core threads, unbounded growth, and idle threads end after 30 seconds. The
     * SynchronousQueue hands each task straight to a thread, so nothing waits in a queue.
     */
    public static final Executor serialExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedDaemonThreadFactory("OkDownload Serial",
            false));
    /**
     * Set when execute starts. cancel touches the dispatcher only while this is true.
     */
    public volatile boolean finishing = false;
    public final DownloadRequest[] tasks;
    @Nullable
    public final DownloadListener listener;
    public TaskRunner(@NonNull DownloadRequest[] tasks,
                       @Nullable DownloadListener listener,
                       @NonNull TaskRunner.Builder builder) {
        this.tasks = tasks;
        this.listener = listener;
    }

    /**
     * With a listener set, pOp is grouped with a CountingListener so the listener hears every task
     * end and the count left.
     */
    public void execute(TaskListener pOp) {
        long startTimeMillis = SystemClock.uptimeMillis();
        finishing = true;
        // assemble operate
        if (listener != null) {
            final List<TaskListener> opList = new ArrayList<>();
            if (!opList.contains(pOp)) {
                opList.add(pOp);
            }
            // Counts down from tasks.length. For example, 3 tasks report remaining 2, then 1, then
            // 0.
            CountingListener countingListener = new CountingListener(this, listener, tasks.length);
            if (!opList.contains(countingListener)) {
                opList.add(countingListener);
            }
            // The group replaces pOp, so dispatch receives a single listener.
            pOp = new TaskListenerGroup(opList.toArray(new TaskListener[opList.size()]));
        }
        // Without a listener, pOp is passed on unchanged.
        DownloadRequest.dispatch(tasks, pOp);
        SystemClock.uptimeMillis();
    }

    public void cancel() {
        if (finishing) {
            final DownloadDispatcher dispatcher = DownloadContext.get().dispatcher;
            final DownloadRequest[] taskList = tasks;
            // runningCount stays raised for the whole cancel and drops before waiting tasks are
            // promoted.
            dispatcher.runningCount.incrementAndGet();
            // The dispatcher lock keeps its task lists stable while matching tasks are collected.
            synchronized (dispatcher) {
                long startTimeMillis = SystemClock.uptimeMillis();
                int size = taskList.length;
                final List<TaskCall> tasksWaitingCanceling = new ArrayList<>();
                final List<TaskCall> tasksRunningCanceling = new ArrayList<>();
                try {
                    for (DownloadRequest task : taskList) {
                        dispatcher.findExistingTask(task, tasksWaitingCanceling,
                                tasksRunningCanceling);
                    }
                } finally {
                    // Runs in finally so whatever was collected is removed even if a lookup throws
                    // partway.
                    dispatcher.removeCanceledTasks(tasksWaitingCanceling, tasksRunningCanceling);
                    SystemClock.uptimeMillis();
                }
            }
            dispatcher.runningCount.decrementAndGet();
            // Promotion runs after the lock is released and the count restored.
            dispatcher.promoteWaitingTasks();
        }
        // Cleared even when nothing ran, so a repeated cancel does nothing.
        finishing = false;
    }

    public static class CountingListener extends SimpleTaskListener {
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
        public void taskStart(@NonNull DownloadRequest task) {
            // ignore
        }

        @Override
        public void taskEnd(@NonNull DownloadRequest task, @NonNull DownloadState stateCode,
                            @Nullable Exception realCause) {
            // The atomic decrement keeps the count right when tasks end on different threads.
            final int remainCount = remaining.decrementAndGet();
            listener.onTaskEnd(owner, task, stateCode, realCause, remainCount);
            // Fires once the count reaches zero or below. An empty task array never ends a task,
            // so it never fires.
            if (remainCount <= 0) {
                listener.onTaskStart(owner);
            }
        }
    }

    public static class Builder {
    }
}

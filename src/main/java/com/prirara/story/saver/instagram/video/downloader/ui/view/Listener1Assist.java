/*
 * Tracks per-task download progress for okdownload. Each task id maps to a TaskInfo in a
 * ResourceCache that uses this object as its factory, and DownloadListener callbacks receive that
 * TaskInfo. TaskInfo holds the block count, total length, completed bytes and three flags.
 * restoreFrom seeds it from a saved breakpoint, so a restarted task shows its stored offset.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Acts as the factory for its own TaskInfo cache, whose entries are keyed by taskId through getId.
 */
public class Listener1Assist implements ResourceCache.ResourceFactory<Listener1Assist.TaskInfo> {

    /**
     * Callbacks a user of this class implements. onTaskEnd and onRetry also receive the task's
     * TaskInfo, so they can read its byte counts and flags.
     */
    public interface DownloadListener {

        void onStart(@NonNull DownloadTask task,
                @NonNull BlockInfo block);

        void onConnected(@NonNull DownloadTask task,
                @IntRange(from = 0L) int blockIndex, @IntRange(from = 0L) long contentLength,
                @IntRange(from = 0L) long requestRangLen);

        void onTaskEnd(@NonNull DownloadTask task,
                @NonNull EndCause cause, @Nullable Exception realCause,
                @NonNull TaskInfo info);

        void onProgress(@NonNull DownloadTask task,
                @IntRange(from = 0L) long completedBytesDelta,
                @IntRange(from = 0L) long totalBytes);

        void onRetry(@NonNull DownloadTask task, @NonNull TaskInfo info);
    }

    /**
     * Cache of TaskInfo entries keyed by task id. Passing this makes the enclosing instance the
     * factory for new entries.
     */
    public final ResourceCache<TaskInfo> modelHandler = new ResourceCache<>(this);
    public DownloadListener listener;

    /**
     * Progress state of one download task, identified in the cache by taskId.
     */
    public static class TaskInfo implements ResourceCache.Identifiable {

        public final int taskId;
        /**
         * Stays 0, like totalLength, until restoreFrom copies it from the breakpoint.
         */
        public int blockCount;
        public long totalLength;
        /**
         * Atomic, so byte counts can be updated from several threads without locking.
         */
        public final AtomicLong completedBytes = new AtomicLong();
        /**
         * Boxed so that null can mean "not yet known". restoreFrom replaces only a null with its
         * default.
         */
        public Boolean preconditionPassed;
        public Boolean resumable;

        /**
         * Volatile, so a change is seen at once by other threads.
         */
        public volatile Boolean alive;

        public TaskInfo(int taskId) {
            this.taskId = taskId;
        }

        @Override
        public int getId() {
            return this.taskId;
        }

        /**
         * Counts are always overwritten, but flags are filled only while still null, so any flag
         * set before restoring is kept.
         */
        public void restoreFrom(@NonNull BreakpointInfo recordEntity) {
            this.blockCount = recordEntity.getBlockCount();
            this.totalLength = recordEntity.getTotalLength();
            // The breakpoint's total offset becomes the completed count, so progress starts from
            // the bytes already recorded rather than from 0.
            this.completedBytes.set(recordEntity.getTotalOffset());
            if (preconditionPassed == null) {
                preconditionPassed = Boolean.FALSE;
            }

            // A task with bytes already written can be resumed
            if (resumable == null) {
                // For example, 4096 restored bytes gives true and 0 gives false.
                resumable = completedBytes.get() > 0L;
            }

            // A restored task counts as alive unless something marked it otherwise first.
            if (alive == null) {
                alive = Boolean.TRUE;
            }
        }
    }

}

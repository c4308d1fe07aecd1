/*
 * Every thread made here gets the same fixed name and the daemon flag given to the constructor.
 * Threads are returned unstarted.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public final class NamedDaemonThreadFactory implements ThreadFactory {
    public final String threadName;
    public final boolean daemon;

    public NamedDaemonThreadFactory(String threadName, boolean daemon) {
        this.threadName = threadName;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        // All threads share one name, so they cannot be told apart by name in thread dumps.
        final Thread thread = new Thread(r, threadName);
        thread.setDaemon(daemon);
        return thread;
    }
}

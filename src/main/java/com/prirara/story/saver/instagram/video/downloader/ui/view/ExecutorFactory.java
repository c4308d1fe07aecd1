/*
 * Builds thread pools for background work. Each newExecutor call creates a separate
 * ThreadPoolExecutor with 15 core threads started at once, room for up to 20 threads, a queue
 * bounded at 100 tasks, numbered thread names and its own rejection handler.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {

    private static final int CORE_POOL_SIZE = 15;
    private static final int MAXIMUM_POOL_SIZE = 20;
    /**
     * Threads above the 15 core ones are stopped after staying idle this long. Core threads stay
     * alive because core-thread timeout is not enabled here.
     */
    private static final long KEEP_ALIVE_TIME = 15L; // seconds
    private static final int QUEUE_CAPACITY = 100;

    public static synchronized ThreadPoolExecutor newExecutor() {
        // New tasks go to idle core threads first, then wait in the queue until 100 are waiting.
        // Only then does the pool grow toward 20 threads. A task that arrives when 20 threads are
        // busy and the queue is full goes to the rejection handler.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(QUEUE_CAPACITY), // Thread-Safe
                new NamedThreadFactory(),
                new LoggingRejectionHandler()
        );

        // main Thread eagerly starts core threads
        executor.prestartAllCoreThreads();
        return executor;
    }

    // Names threads my-thread-1, my-thread-2, ...
    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * The counter belongs to the factory instance, and newExecutor creates a new factory each
         * time, so thread numbering restarts at 1 for every pool.
         */
        public final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, StringUtils.newBuilder("my-thread-").append(threadCounter.getAndIncrement()).toString());
            t.getName();
            return t;
        }
    }

    // Rejected tasks are dropped.
    public static class LoggingRejectionHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            r.toString();
        }
    }
}

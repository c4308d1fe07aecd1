package com.prirara.story.saver.instagram.video.downloader.ui.view;

public class QueueConsumerTask implements Runnable {

    public final ActiveResourceCache processor;

    public QueueConsumerTask(ActiveResourceCache processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        // Drains cleared references without end; an interrupt is only re-flagged.
        while (true) {
            try {
                // remove() blocks until a reference is enqueued, then hands it to the cache for
                // cleanup.
                processor.cleanupReference((ActiveResourceCache.ResourceReference) processor.referenceQueue.remove());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
    
}

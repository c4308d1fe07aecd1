/*
 * Daemon thread gated by a one-count latch. It is started first, and onComplete releases it; only
 * then does it record the sync time and query purchases, in that order.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.billing.pay.BillingPayManager;

import java.util.concurrent.CountDownLatch;

/**
 * Waits until the network time has been fetched (onComplete), then records it on the manager and
 * re-reads the purchases the store holds.
 */
public class PurchaseRestoreTask extends Thread implements BillingPayManager.CompletionCallback {
    public final BillingPayManager manager;
    public final CountDownLatch timeFetched = new CountDownLatch(1);

    public PurchaseRestoreTask(BillingPayManager manager) {
        super("PurchaseRestoreTask");
        // Daemon, so a thread still waiting does not keep the process alive.
        setDaemon(true);
        this.manager = manager;
    }

    @Override
    public void onComplete() {
        timeFetched.countDown();
    }

    @Override
    public void run() {
        try {
            timeFetched.await();
        } catch (InterruptedException e) {
            // An interrupt ends the thread without recording a sync time or querying.
            return;
        }
        manager.updateLastSyncTime();
        manager.queryPurchases();
    }
}

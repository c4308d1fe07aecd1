// Stand-in for Google Play Billing's connection to the store service (the store is not rebuilt).
// No service is bound: the stand-in client calls onServiceConnected itself once it connects.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.billing.pay.BillingPayManager;

/**
 * Marks the client connected and tells the listener, unless the connection was ended first.
 */
public final class BillingServiceConnection implements ServiceConnection {
    public final Object lock = new Object();
    public final BillingClientImpl client;
    public BillingPayManager listener;
    public boolean disconnected;

    public BillingServiceConnection(BillingClientImpl client, BillingPayManager listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BillingPayManager manager;
        synchronized (lock) {
            if (disconnected) {
                return;
            }
            client.clientState = 2;
            manager = listener;
        }
        if (manager != null) {
            manager.queryProductDetails(BillingResponseCode.OK);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.clientState = 0;
    }
}

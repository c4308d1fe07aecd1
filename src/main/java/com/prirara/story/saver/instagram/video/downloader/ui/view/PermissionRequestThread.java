package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.IntentFilter;

import com.yanzhenjie.permission.bridge.BridgeActivity;

import java.util.concurrent.BlockingQueue;

/**
 * Takes queued permission requests one at a time, registers a receiver for the result
 * and starts the matching BridgeActivity request.
 */
public final class PermissionRequestThread extends Thread implements BridgeReceiver.Callback {
    public final BlockingQueue<PermissionRequest> requestQueue;
    public PermissionRequest currentRequest;
    public BridgeReceiver receiver;

    public PermissionRequestThread(BlockingQueue<PermissionRequest> requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Maps request.type 1 to 8 onto a BridgeActivity call. Any other type starts nothing.
     */
    public final void dispatchRequest() {
        PermissionRequest request = currentRequest;
        switch (request.type) {
            case 1:
                BridgeActivity.b(request.source);
                break;
            case 2:
                BridgeActivity.g(request.source, request.permissions);
                break;
            case 3:
                BridgeActivity.c(request.source);
                break;
            case 4:
                BridgeActivity.f(request.source);
                break;
            case 5:
                BridgeActivity.a(request.source);
                break;
            case 6:
                BridgeActivity.e(request.source);
                break;
            case 7:
                BridgeActivity.d(request.source);
                break;
            case 8:
                BridgeActivity.h(request.source);
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        while (true) {
            // Requests are handled strictly one after another: the next take happens only after
            // wait returns.
            synchronized (this) {
                try {
                    currentRequest = requestQueue.take();
                } catch (InterruptedException ignored) {
                    continue;
                }
                // A new receiver is registered for each request before the request starts, so its
                // result cannot arrive before anyone is listening.
                receiver = new BridgeReceiver(currentRequest.source.getContext(), this);
                IntentFilter filter = new IntentFilter("com.yanzhenjie.permission.bridge");
                receiver.context.registerReceiver(receiver, filter);
                dispatchRequest();
                try {
                    // Parks until another thread calls notify on this object, and wait releases
                    // the monitor meanwhile. An interrupt here moves on to the next request.
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

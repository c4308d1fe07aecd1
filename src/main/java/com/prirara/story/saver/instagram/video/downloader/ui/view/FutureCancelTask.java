/*
 * When run, cancels a still-running future with interruption, logs a warning under the
 * BillingClient tag, and then calls the optional onTimeout callback.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.play_billing.zza;

import java.util.concurrent.Future;

public final class FutureCancelTask implements Runnable {
    public final Future future;
    @Nullable
    public final Runnable onTimeout;

    public FutureCancelTask(Future future, @Nullable Runnable onFutureCancel) {
        this.future = future;
        this.onTimeout = onFutureCancel;
    }

    @Override
    public final void run() {
        // A future that already finished or was cancelled is left alone, and onTimeout is not
        // called.
        if (!future.isDone() && !future.isCancelled()) {
            future.cancel(true);
            zza.zzb("BillingClient", "Async task is taking too long, cancel it!");
            if (onTimeout != null) {
                onTimeout.run();
            }
        }
    }

}

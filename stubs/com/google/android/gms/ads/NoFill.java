// Part of the AdMob stand-in (AdMob is not rebuilt): how every load of the stand-in ends.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Reports "no fill" to a listener on the main looper, as the SDK reports a load that found no ad.
 */
final class NoFill {
    static void report(AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }
}

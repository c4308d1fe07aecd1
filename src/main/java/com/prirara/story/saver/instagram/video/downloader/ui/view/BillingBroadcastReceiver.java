/*
 * Receives billing broadcasts, takes a billing result and a purchase list from the intent, and
 * passes both to the purchase-history callback as a BillingPayManager.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.billing.pay.BillingPayManager;
import com.google.android.gms.internal.play_billing.zza;

import java.util.List;

public final class BillingBroadcastReceiver extends BroadcastReceiver {
    public final BillingBroadcastManager listener;
    public boolean registered;
    public final PurchaseHistoryListener callback;

    public BillingBroadcastReceiver(
            BillingBroadcastManager listener, PurchaseHistoryListener callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The result is read from the intent itself, while the purchases come from its extras
        // bundle.
        BillingResult result =
                zza.zzc(intent, "BillingBroadcastManager");

        List<Purchase> purchases =
                zza.zzf(
                        intent.getExtras());
        // The callback must be a BillingPayManager; any other PurchaseHistoryListener makes this
        // cast throw ClassCastException.
        BillingPayManager milk=(    BillingPayManager) callback;
        milk .onPurchasesUpdated(result,purchases);

    }

}

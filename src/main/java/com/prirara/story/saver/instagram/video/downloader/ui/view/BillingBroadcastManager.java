/*
 * Holds a context and a receiver wrapper built from a purchase-history listener, and removes that
 * receiver from the context on request.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;

import com.google.android.gms.internal.play_billing.zza;

public final class BillingBroadcastManager {
   public final Context context;
   public final BillingBroadcastReceiver receiver;

   public BillingBroadcastManager(Context context, PurchaseHistoryListener config) {
      this.context = context;
      this.receiver = new BillingBroadcastReceiver(this, config);
   }

   public final void unregister() {
      BillingBroadcastReceiver receiver = this.receiver;
      Context context = this.context;
      // The registered flag stops a second unregister: the Android receiver held inside the
      // wrapper's listener is removed once, and later calls only log a line.
      if (receiver.registered) {
         context.unregisterReceiver(receiver.listener.receiver);
         receiver.registered = false;
      } else {
         zza.zzb("BillingBroadcastManager", "Receiver is not registered.");
      }
   }
}

// Stand-in for Google Play Billing's internal helper com.google.android.gms.internal.play_billing.zza
// (not served): its log calls, and the reading of a purchases broadcast sent by the stand-in
// BillingClientImpl.
package com.google.android.gms.internal.play_billing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingClientImpl;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingResponseCode;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingResult;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Purchase;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Billing log lines and broadcast readers.
 */
public final class zza {

    public static void zza(String tag, String message) {
        Log.v(tag, message);
    }

    public static void zzb(String tag, String message) {
        Log.w(tag, message);
    }

    /**
     * The response code a purchases broadcast carries; ERROR when it carries none.
     */
    public static BillingResult zzc(Intent intent, String tag) {
        if (intent == null || !intent.hasExtra(BillingClientImpl.EXTRA_RESPONSE_CODE)) {
            zzb(tag, "Got no response code in the purchases broadcast.");
            return BillingResponseCode.ERROR;
        }
        return new BillingResult(intent.getIntExtra(BillingClientImpl.EXTRA_RESPONSE_CODE, BillingResponseCode.ERROR.responseCode));
    }

    /**
     * The purchases a purchases broadcast carries, or null when it carries none.
     */
    public static List<Purchase> zzf(Bundle extras) {
        if (extras == null) {
            return null;
        }
        ArrayList<String> jsons = extras.getStringArrayList(BillingClientImpl.EXTRA_PURCHASE_JSON);
        ArrayList<String> signatures = extras.getStringArrayList(BillingClientImpl.EXTRA_SIGNATURE);
        if (jsons == null || signatures == null) {
            return null;
        }
        List<Purchase> purchases = new ArrayList<>();
        for (int i = 0; i < jsons.size() && i < signatures.size(); i++) {
            try {
                purchases.add(new Purchase(jsons.get(i), signatures.get(i)));
            } catch (JSONException e) {
                zzb("BillingHelper", "Got an exception trying to decode the purchase: " + e);
            }
        }
        return purchases;
    }
}

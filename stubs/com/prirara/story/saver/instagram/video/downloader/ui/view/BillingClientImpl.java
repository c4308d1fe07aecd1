// Stand-in for Google Play Billing's BillingClientImpl (Google Play is a service that is not
// rebuilt). It connects at once and lists the app's three subscriptions with prices, but it answers
// unpaid: the store owns no purchase and a purchase flow ends cancelled. Only a test's own call
// (ownPurchase, setNextFlowPurchase) gives the store a purchase.
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.billing.pay.BillingPayManager;
import com.google.android.gms.internal.play_billing.zza;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Billing client over an in-process store. The end of a purchase flow reaches the app as a
 * broadcast to BillingBroadcastReceiver, as the real library sends it.
 */
public class BillingClientImpl extends BillingClientApi {
    public static final String ACTION_PURCHASES_UPDATED = "com.billing.pay.PURCHASES_UPDATED";
    public static final String EXTRA_RESPONSE_CODE = "responseCode";
    public static final String EXTRA_PURCHASE_JSON = "purchaseJsonList";
    public static final String EXTRA_SIGNATURE = "signatureList";

    /**
     * The store's catalog: product id, type, price, price in micros.
     */
    static final String[][] CATALOG = {
            {"monthly_id", "subs", "$3.99", "3990000"},
            {"quarterly_id", "subs", "$9.99", "9990000"},
            {"yearly_id", "subs", "$29.99", "29990000"},
    };
    /**
     * Purchases the store holds, by type ("inapp" or "subs"). Shared by all clients: the store
     * outlives any one of them.
     */
    static final Map<String, List<Purchase>> owned = new HashMap<>();
    static final Set<String> acknowledgedTokens = new HashSet<>();
    static Purchase nextFlowPurchase;

    public final Context applicationContext;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public BillingBroadcastManager broadcastManager;
    public BillingServiceConnection serviceConnection;
    /**
     * The bound store service; the stand-in binds none, so it stays null.
     */
    public Object service;
    public ExecutorService executorService;
    /**
     * 0 disconnected, 1 connecting, 2 connected, 3 closed.
     */
    public volatile int clientState;
    public boolean subscriptionsSupported = true;
    public boolean acknowledgeSupported = true;

    /**
     * versionOverride is not used by the stand-in.
     */
    public BillingClientImpl(String versionOverride, Context context, BillingPayManager listener) {
        applicationContext = context.getApplicationContext();
        broadcastManager = new BillingBroadcastManager(applicationContext, listener);
    }

    @Override
    public boolean isReady() {
        return clientState == 2;
    }

    @Override
    public void startConnection(BillingPayManager listener) {
        if (isReady()) {
            mainHandler.post(() -> listener.queryProductDetails(BillingResponseCode.OK));
            return;
        }
        // Already connecting, or closed for good.
        if (clientState != 0) {
            return;
        }
        clientState = 1;
        BillingBroadcastReceiver receiver = broadcastManager.receiver;
        if (!receiver.registered) {
            IntentFilter filter = new IntentFilter(ACTION_PURCHASES_UPDATED);
            if (Build.VERSION.SDK_INT >= 33) {
                applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                applicationContext.registerReceiver(receiver, filter);
            }
            receiver.registered = true;
        }
        BillingServiceConnection connection = new BillingServiceConnection(this, listener);
        serviceConnection = connection;
        // No service is bound: the connection is told it is connected, with a null name and
        // binder, on the next turn of the main loop. So a connection here never fails or drops,
        // unlike the real client, which binds the Play Store's billing service and can report it
        // unavailable or disconnected.
        mainHandler.post(() -> connection.onServiceConnected(null, null));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return BillingResponseCode.SERVICE_DISCONNECTED;
        }
        Purchase purchase;
        synchronized (BillingClientImpl.class) {
            purchase = nextFlowPurchase;
            nextFlowPurchase = null;
        }
        Intent result = new Intent(ACTION_PURCHASES_UPDATED).setPackage(applicationContext.getPackageName());
        if (purchase == null) {
            result.putExtra(EXTRA_RESPONSE_CODE, BillingResponseCode.USER_CANCELED.responseCode);
        } else {
            ownPurchase(params.productId.getType(), purchase);
            result.putExtra(EXTRA_RESPONSE_CODE, BillingResponseCode.OK.responseCode);
            result.putStringArrayListExtra(EXTRA_PURCHASE_JSON, new ArrayList<>(Collections.singletonList(purchase.originalJson)));
            result.putStringArrayListExtra(EXTRA_SIGNATURE, new ArrayList<>(Collections.singletonList(purchase.signature)));
        }
        applicationContext.sendBroadcast(result);
        return BillingResponseCode.OK;
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsQuery query, SkuDetailsResponseListener listener) {
        if (!isReady()) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponseCode.SERVICE_DISCONNECTED, null));
            return;
        }
        List<ProductId> details = new ArrayList<>();
        for (String[] product : CATALOG) {
            if (product[1].equals(query.skuType) && query.skuList.contains(product[0])) {
                details.add(new ProductId(String.format(
                        "{\"productId\":\"%s\",\"type\":\"%s\",\"price\":\"%s\",\"price_amount_micros\":%s}",
                        product[0], product[1], product[2], product[3])));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResponseCode.OK, details));
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(null);
        }
        synchronized (BillingClientImpl.class) {
            List<Purchase> list = owned.get(skuType);
            return new Purchase.PurchasesResult(list == null ? new ArrayList<>() : new ArrayList<>(list));
        }
    }

    /**
     * Runs the task on the client's worker threads; onTimeout runs if it is still busy after
     * timeoutMillis. Returns null when the task could not be started.
     */
    public synchronized Future<?> executeAsync(Runnable task, long timeoutMillis, Runnable onTimeout) {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(2);
        }
        try {
            Future<?> future = executorService.submit(task);
            mainHandler.postDelayed(new FutureCancelTask(future, onTimeout), timeoutMillis);
            return future;
        } catch (RejectedExecutionException e) {
            zza.zzb("BillingClient", "Async task could not start: " + e);
            return null;
        }
    }

    /**
     * The result reported when executeAsync could not start a task.
     */
    public BillingResult getNullFutureResult() {
        return BillingResponseCode.ERROR;
    }

    static synchronized BillingResult acknowledge(String purchaseToken) {
        if (findOwned(purchaseToken) == null) {
            return BillingResponseCode.ITEM_NOT_OWNED;
        }
        acknowledgedTokens.add(purchaseToken);
        return BillingResponseCode.OK;
    }

    static synchronized BillingResult consume(String purchaseToken) {
        Purchase purchase = findOwned(purchaseToken);
        if (purchase == null) {
            return BillingResponseCode.ITEM_NOT_OWNED;
        }
        for (List<Purchase> list : owned.values()) {
            list.remove(purchase);
        }
        return BillingResponseCode.OK;
    }

    static Purchase findOwned(String purchaseToken) {
        for (List<Purchase> list : owned.values()) {
            for (Purchase purchase : list) {
                if (purchaseToken != null && purchaseToken.equals(purchase.getPurchaseToken())) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * Test hook: the store owns this purchase of skuType ("subs" or "inapp"), as if bought on
     * another device; purchase queries return it from now on.
     */
    public static synchronized void ownPurchase(String skuType, Purchase purchase) {
        List<Purchase> list = owned.get(skuType);
        if (list == null) {
            list = new ArrayList<>();
            owned.put(skuType, list);
        }
        if (!list.contains(purchase)) {
            list.add(purchase);
        }
    }

    /**
     * Test hook: the next purchase flow ends with this purchase, which the store then owns, instead
     * of ending cancelled.
     */
    public static synchronized void setNextFlowPurchase(Purchase purchase) {
        nextFlowPurchase = purchase;
    }

    /**
     * Test hook: whether the purchase with this token was acknowledged.
     */
    public static synchronized boolean isAcknowledged(String purchaseToken) {
        return acknowledgedTokens.contains(purchaseToken);
    }

    /**
     * Test hook: empties the store, so it owns nothing again.
     */
    public static synchronized void resetStore() {
        owned.clear();
        acknowledgedTokens.clear();
        nextFlowPurchase = null;
    }
}

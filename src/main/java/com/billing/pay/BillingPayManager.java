/*
 * Runs in-app purchases and subscriptions through a billing client: it queries product details
 * into a local database, launches purchase flows, checks the signature of each returned purchase,
 * and then acknowledges or consumes it. Purchases come in two ways. A launched flow reports
 * through onPurchasesUpdated, and a restore runs through queryPurchases. Both reach
 * processPurchases on the executor, which stores valid purchases and submits acknowledge or
 * consume requests. Their responses go to savePurchase or straight to scheduleHandlePurchase,
 * which finishes in handlePurchaseResult on the main thread. The flow state lives in
 * pendingPurchase and purchaseInProgress, and the active plan lives in subscription. Most methods
 * return early while billingClient, db, config or executor is still null.
 */
package com.billing.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.billing.pay.db.LocalBillingDb;
import com.google.android.gms.internal.play_billing.zza;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.common.MyApplication;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.PremiumActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AcknowledgePurchaseParams;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AcknowledgeTask;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AcknowledgeTimeoutFallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingCallbackBridge;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingClientApi;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingClientImpl;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingConfigHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingFlowParams;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingResponseCode;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingResult;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingServiceConnection;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ConsumeCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ConsumeParams;
import com.prirara.story.saver.instagram.video.downloader.ui.view.NtpTimeSync;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PlanDiscount;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ProductId;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Purchase;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchaseCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchaseHistoryListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchaseTaskRunnable;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchasesUpdatedListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.QueryTimeoutFallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SkuDetailsListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SkuDetailsQuery;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StringUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SubscriptionInfo;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Passes itself to startConnection as the connection listener. As a lifecycle observer it ends the
 * billing connection and unregisters itself when its owner is destroyed.
 */
public class BillingPayManager implements PurchasesUpdatedListener, PurchaseHistoryListener, LifecycleObserver {

    /**
     * Shared instance, created lazily by getInstance. A new instance has every reference field
     * null and both flags false.
     */
    public static BillingPayManager instance;

    /**
     * Cast to BillingClientImpl in isReady, processPurchases and onDestroy, so those paths need
     * that implementation.
     */
    public BillingClientApi billingClient;
    /**
     * When null, processPurchases stores and consumes nothing, and savePurchase and initVipStatus
     * return at once. getPurchaseLiveData reads it without a check, so it must be set before that
     * call.
     */
    public LocalBillingDb db;
    /**
     * Cast to BillingConfig to read the base64 public key used in signature checks. While it is
     * null, processPurchases, savePurchase and queryProductDetails do nothing.
     */
    public BillingConfigHolder config;
    /**
     * Background executor for connecting, processing, saving and storing details.
     * connectBillingClient uses it without a null check, while the callbacks skip their work when
     * it is null.
     */
    public Executor executor;
    /**
     * Non-null means VIP. It is loaded by initVipStatus, replaced by savePurchase, and set to null
     * when a query finds no valid subscription purchase.
     */
    public SubscriptionInfo subscription;
    /**
     * Set by launchPurchaseFlow only after the flow launches with code 0. It is cast to
     * PremiumActivity.PremiumPurchaseListener to reach the activity, and cleared by
     * handlePurchaseResult when its sku matches.
     */
    public PendingPurchase pendingPurchase;
    /**
     * Becomes true on the first OK update while a purchase is pending, and goes back to false only
     * in handlePurchaseResult. While it is true, further OK updates are dropped and queryPurchases
     * returns at once.
     */
    public boolean purchaseInProgress;
    /**
     * Receives only results delivered with no pending purchase and autoRenewPurchase false, which
     * in this class means the consume path.
     */
    public PurchaseListener purchaseListener;
    /**
     * Told once when a query has saved a subscription; set by a screen waiting on a restore.
     */
    public CompletionCallback restoreCallback;

    public long lastSyncTime; // network time of the last update

    public volatile int retryCount = 0;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static BillingPayManager getInstance() {
        if (instance == null) {
            synchronized (BillingPayManager.class) {
                if (instance == null) {
                    instance = new BillingPayManager();
                }
            }
        }
        return instance;
    }


    /**
     * 重新连接   Google API
     */
    public final void connectBillingClient() {
        BillingClientApi client = billingClient;
        // A missing client or a ready one needs no connect. The connect call runs on the executor,
        // with this manager as its listener.
        if (client != null && !client.isReady()) {
            executor.execute(() -> billingClient.startConnection(this));
        }
    }

    /**
     * 检查连接是否成功（并且支持订阅）
     */
    public final boolean isReady() {
        BillingClientApi client = billingClient;
        if (client != null) {
            BillingClientImpl impl = (BillingClientImpl) client;
            // Maps the client state to a response: not connected gives SERVICE_DISCONNECTED,
            // connected with subscription support gives OK, and connected without it gives
            // SUBSCRIPTIONS_NOT_SUPPORTED. For example, a ready client without subscription
            // support yields false and no reconnect.
            int responseCode = (!impl.isReady() ? BillingResponseCode.SERVICE_DISCONNECTED
                    : impl.subscriptionsSupported ? BillingResponseCode.OK
                    : BillingResponseCode.SUBSCRIPTIONS_NOT_SUPPORTED).responseCode;

            switch (responseCode) {

                case 0:
                    return true;

                // Code -1 is the disconnected case, so a reconnect is started and false is
                // returned for now.
                case -1:
                    connectBillingClient();
                    break;


                default:
                    break;
            }
        }

        return false;
    }


    /**
     * 更新购买回调
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Code 0 is OK, -1 is service disconnected and 7 is item already owned, as in the Play
        // Billing response codes. Every other code is ignored.
        switch (billingResult.responseCode) {
            case 0:
                // Only the first OK update for a pending purchase is handled. An update with no
                // pending purchase, or one that arrives while another is in progress, does nothing
                // here.
                if (null != pendingPurchase && !purchaseInProgress) {
                    purchaseInProgress = true;
                    // 显示等待购买结果的对话框
                    PremiumActivity activity = ((PremiumActivity.PremiumPurchaseListener) pendingPurchase).activity;
                    // The loading dialog is shown only while the activity is still alive.
                    // handlePurchaseResult later dismisses it.
                    if (!activity.isRestricted() && !activity.isFinishing()) {
                        BaseDialog dialog = activity.loadingDialog;
                        if (dialog != null) {
                            dialog.show();
                        }
                    }

                    if (executor != null) {
                        executor.execute(() -> {
                            if (null != list) {
                                // Runs off the calling thread. The HashSet copy merges entries
                                // that Purchase.equals treats as equal before verification.
                                processPurchases(new HashSet<>(list), false);
                            }

                        });
                    }
                }
                break;


            case -1:
                connectBillingClient();
                break;

            case 7:
                // For an already-owned item, the owned purchases are queried again and sent
                // through processPurchases as a restore.
                queryPurchases();
                break;


            default:
                break;

        }

    }

    /**
     * isQuery is true only from queryPurchases. On that path a missing subscription purchase
     * clears the stored subscription; a flow update never clears it.
     */
    public final void processPurchases(HashSet<Purchase> purchases, boolean isQuery) {
        if (null == config) {
            return;
        }

        String calledMessage = "processPurchase called purchaseResultSet = " + purchases;
        HashSet<Purchase> validPurchases = new HashSet<>();


        for (Purchase purchase : purchases) {
            // purchaseState 4 为 pending，其余按已购买处理
            JSONObject json = purchase.parsedJson;
            // State 4 maps to 2 (pending), and any other value, or a missing field, maps to 1
            // (purchased). For example, {"purchaseState":4} gives 2, so the purchase is neither
            // verified nor kept.
            int purchaseState = json.optInt("purchaseState", 1) != 4 ? 1 : 2;
            if (purchaseState == 1) {
                String base64PublicKey = ((BillingConfig) config).settings.publicKey;
                String signedData = purchase.originalJson;
                String signature = purchase.signature;
                boolean isValidPurchase = false;
                // A purchase with empty JSON or an empty signature stays invalid and is dropped
                // without a check.
                if (!TextUtils.isEmpty(signedData) && !TextUtils.isEmpty(signature)) {
                    PublicKey key = null;
                    try {
                        // If the key fails to decode, key stays null. Any exception thrown by the
                        // verification below is caught, and the purchase then stays invalid.
                        byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
                        key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
                    } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    try {
                        byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
                        // Verifies the base64-decoded signature, with SHA1withRSA, over the raw
                        // purchase JSON bytes in the platform default charset.
                        Signature verifier = Signature.getInstance("SHA1withRSA");
                        verifier.initVerify(key);
                        verifier.update(signedData.getBytes());
                        if (verifier.verify(signatureBytes)) {
                            isValidPurchase = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isValidPurchase) {
                    validPurchases.add(purchase);
                }
            } else if (purchaseState == 2) {
                purchase.getSku();
            }
        }


        List<Purchase> consumables = new ArrayList<>();

        List<Purchase> sub_nonConsumables = new ArrayList<>();
        List<Purchase> inApp_nonConsumables = new ArrayList<>();
        // Purchases with an empty sku are skipped. A sku listed in MyApplication.subscriptionSkus
        // goes to the subscription list. Other valid purchases are stored below but land in no
        // processing list.
        for (Purchase purchase : validPurchases) {
            if (TextUtils.isEmpty(purchase.getSku())) {
                continue;
            }
            if (AppUtils.isNotEmpty(null)) {
                purchase.getSku();
                throw new NullPointerException();
            }

            if (AppUtils.isNotEmpty(MyApplication.subscriptionSkus)) {
                boolean b = MyApplication.subscriptionSkus.contains(purchase.getSku());
                if (b) {
                    sub_nonConsumables.add(purchase);
                    continue;
                }
            }

            if (AppUtils.isNotEmpty(null)) {
                purchase.getSku();
                throw new NullPointerException();
            }
        }

        //没有订阅商品
        if (AppUtils.isNotEmpty(MyApplication.subscriptionSkus)) {
            // On a query, subscription SKUs configured plus no valid subscription purchase means
            // the subscription table is cleared and VIP ends. Any waiting restore callback is
            // dropped without being called.
            if (sub_nonConsumables.size() == 0) {
                if (isQuery) {
                    if (null != db) {
                        db.getSubscriptionDao().clear();
                        subscription = null;
                    }
                    restoreCallback = null;
                }
            }
        }

        //没有非订阅商品
        if (AppUtils.isNotEmpty(null)) {
            if (inApp_nonConsumables.size() == 0) {
                if (isQuery) {
                    if (null != db) {
                        throw new NullPointerException();
                    }
                }
            }
        }


        validPurchases.size();
        //返回没有真实购买(当前用户没有购买)
        if (validPurchases.size() == 0) {
            return;
        }


        String consumablesMessage = "processPurchases consumables content  " + consumables;
        String subMessage = "processPurchases sub_nonConsumables content  " + sub_nonConsumables;
        String inAppMessage = "processPurchases inApp_nonConsumables content  " + inApp_nonConsumables;

        // Every valid purchase is stored before any consume or acknowledge result is known. The
        // success callbacks store it again.
        Purchase[] array = validPurchases.toArray(new Purchase[validPurchases.size()]);
        if(db!=null){
            db.getPurchaseStore().addPurchases(array);
        }

        if(db!=null&&billingClient!=null){
            for (Purchase it : consumables) {
                String consumeMessage = "handleConsumablePurchasesAsync foreach it is " + it;
                // Marks the sku state false before consuming; onConsumeResponse sets it to true on
                // success.
                db.getPurchaseDao().updateSkuState(it.getSku(), false);
                {
                    String purchaseToken = it.getPurchaseToken();
                    // A null token throws out of processPurchases and stops every later purchase
                    // in this call.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    ConsumeParams consumeParams = new ConsumeParams();
                    consumeParams.purchaseToken = purchaseToken;

                    ConsumeCallback consumeCallback = new ConsumeCallback(this, it);
                    BillingClientImpl client = (BillingClientImpl) billingClient;
                    BillingResult consumeResult;
                    if (!client.isReady()) {
                        consumeResult = BillingResponseCode.SERVICE_DISCONNECTED;
                    } else {
                        // 异步消耗已提交，结果由回调返回
                        if (client.executeAsync(new PurchaseTaskRunnable(client, consumeParams, consumeCallback), 30000L,
                                new QueryTimeoutFallback(consumeCallback, consumeParams)) != null) {
                            continue;
                        }
                        consumeResult = client.getNullFutureResult();
                    }
                    // The disconnected or null-future result reaches onConsumeResponse on this
                    // thread, where any non-zero code goes straight to scheduleHandlePurchase.
                    consumeCallback.manager.onConsumeResponse(consumeCallback.purchase, consumeResult, consumeParams.purchaseToken);
                }
            }
        }

        //先订阅的商品 再非订阅的商品    处理非消耗型的商品
        List<Purchase> allAcknowledgePurchases = new ArrayList<>();
        // Subscriptions come before one-time non-consumables, so they are acknowledged first.
        if (AppUtils.isNotEmpty(sub_nonConsumables)) {
            allAcknowledgePurchases.addAll(sub_nonConsumables);
        }
        if (AppUtils.isNotEmpty(inApp_nonConsumables)) {
            allAcknowledgePurchases.addAll(inApp_nonConsumables);
        }

        if(billingClient!=null){
            for (Purchase it : allAcknowledgePurchases) {
                String acknowledgeMessage = "acknowledgeNonConsumablePurchasesAsync foreach it is " + it;
                //每个非订阅商品&订阅商品，都要 进行确认
                String purchaseToken = it.getPurchaseToken();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }

                AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
                params.purchaseToken = purchaseToken;
                BillingCallbackBridge bridge = new BillingCallbackBridge(this, it);
                BillingClientImpl client = (BillingClientImpl) billingClient;
                BillingResult acknowledgeResult;
                // Checks run in order: disconnected, empty token (logged, INVALID_PURCHASE_TOKEN),
                // and acknowledge not supported. Each failure goes straight to
                // onAcknowledgeResponse, which schedules the result with deliveryPurchase false.
                if (!client.isReady()) {
                    acknowledgeResult = BillingResponseCode.SERVICE_DISCONNECTED;
                } else if (TextUtils.isEmpty(params.purchaseToken)) {
                    zza.zzb("BillingClient", "Please provide a valid purchase token.");
                    acknowledgeResult = BillingResponseCode.INVALID_PURCHASE_TOKEN;
                } else if (!client.acknowledgeSupported) {
                    acknowledgeResult = BillingResponseCode.ACKNOWLEDGE_NOT_SUPPORTED;
                } else {
                    // 异步确认已提交，结果由回调返回
                    if (client.executeAsync(new AcknowledgeTask(client, params, bridge), 30000L,
                            new AcknowledgeTimeoutFallback(bridge)) != null) {
                        continue;
                    }
                    acknowledgeResult = client.getNullFutureResult();
                }
                bridge.billingManager.onAcknowledgeResponse(bridge.listener, acknowledgeResult);
            }
        }
    }



    /**
     * 自定义方法 查询 商品
     *
     * @param skuType      type  INAPP 非消耗型 SUBS 订阅
     * @param skuIdList    商品id集合
     * @param listener     订阅回调
     * @param simpListener 一次性商品回调
     */
    public final synchronized void querySkuDetails(String skuType, final List<String> skuIdList, final PurchaseCallback listener, final SkuDetailsListener simpListener) {

        if (null == billingClient) {
            return;
        }

        // The list is copied so that later changes by the caller do not reach the query. The lock
        // covers only building and submitting it, not the response.
        List<String> skuListCopy = new ArrayList<>(skuIdList);
        SkuDetailsQuery skuDetailsQuery = new SkuDetailsQuery();
        skuDetailsQuery.skuType = skuType;
        skuDetailsQuery.skuList = skuListCopy;

        billingClient.querySkuDetailsAsync(skuDetailsQuery, (billingResult, skuDetailsList) -> {
            onSkuDetailsResponse(listener, null, billingResult, skuDetailsList);
        });
    }

    /**
     * 查询商品   回调
     */
    public void onSkuDetailsResponse(final PurchaseCallback listener, final SkuDetailsListener simpListener, BillingResult billingResult, final List<ProductId> skuDetailsList) {
        // Only an OK code with a non-empty list stores details. Each ProductId is inserted through
        // the DAO, and the returned PlanDiscount items are passed to the callbacks on the executor
        // thread.
        switch (billingResult.responseCode) {
            case 0:
                if (AppUtils.isNotEmpty(skuDetailsList)) {
                    // With a null executor or db, neither listener is called at all on the success
                    // path.
                    if (null != executor) {
                        executor.execute(() -> {
                            if (null != db) {
                                List<PlanDiscount> list = new ArrayList<>();
                                for (ProductId detail : skuDetailsList) {
                                    PlanDiscount planDiscount = db.getPurchaseDao().insertSkuDetails(detail);
                                    list.add(planDiscount);
                                }
                                if (null != listener) {
                                    listener.onResult(true, list);
                                }

                                if (null != simpListener) {
                                    simpListener.onResult(true, list);
                                }
                            }
                        });
                    }
                } else {
                    // An empty or missing list under an OK code reports failure at once on the
                    // responding thread, just as a non-OK code does.
                    if (null != listener) {
                        listener.onResult(false, null);
                    }
                    if (null != simpListener) {
                        simpListener.onResult(false, null);
                    }
                }
                break;
            default:
                if (null != listener) {
                    listener.onResult(false, null);
                }
                if (null != simpListener) {
                    simpListener.onResult(false, null);
                }
                break;
        }
    }

    /**
     * 已有商品列表时直接返回，否则查询订阅商品
     */
    public void getSubscriptionSkuDetails(PurchaseCallback listener, List list) {
        // A non-empty cached list is returned as success with no query and no config check.
        if (list != null && list.size() != 0) {
            if (listener != null) {
                listener.onResult(true, list);
            }
            return;
        }
        if (null == config) {
            return;
        }
        // isReady may start a reconnect as a side effect. Until the client is ready with
        // subscription support, the listener gets false and null.
        if (AppUtils.isNotEmpty(MyApplication.subscriptionSkus) && isReady()) {
            querySkuDetails("subs", MyApplication.subscriptionSkus, listener, null);
            return;
        }
        if (listener != null) {
            listener.onResult(false, null);
        }
    }

    public void queryProductDetails(BillingResult billingResult) {
        if (null == this.billingClient || null == config) {
            return;
        }
        // Only an OK result starts the detail queries and the purchase query; any other code does
        // nothing.
        switch (billingResult.responseCode) {
            case 0:
                List<String> allIds = new ArrayList<>();
                if (AppUtils.isNotEmpty(null)) {
                    allIds.addAll(null);
                }
                if (AppUtils.isNotEmpty(null)) {
                    allIds.addAll(null);
                }

                if (allIds.size() > 0) {
                    querySkuDetails("inapp", allIds, null, null);
                }
                if (AppUtils.isNotEmpty(MyApplication.subscriptionSkus)) {
                    if (isReady()) {
                        querySkuDetails("subs", MyApplication.subscriptionSkus, null, null);
                    }
                }

                // Called even when no detail query was made. It still returns at once while a
                // purchase flow is in progress.
                queryPurchases();
                break;
            default:
                break;
        }
    }

    public void launchPurchaseFlow(Activity activity, PlanDiscount sku, PendingPurchase pendingPurchase) {
        // The product type used below comes from this ProductId, built from the plan's productId.
        ProductId item = new ProductId(sku.productId);

        if (null != billingClient) {
            BillingFlowParams.Builder builder;
            if (isVip()) {
                if (!item.getType().equals("inapp")) {
                    // 已订阅时 带上旧的订阅信息进行升级/降级
                    builder = new BillingFlowParams.Builder();
                    builder.setProductId(item);
                    // subscription is non-null here because isVip checked it. Its old sku and
                    // token are passed so the new subscription replaces the current one.
                    SubscriptionInfo current = this.subscription;
                    String oldSku = current.oldSku;
                    String oldPurchaseToken = current.oldPurchaseToken;
                    builder.oldSku = oldSku;
                    builder.oldSkuPurchaseToken = oldPurchaseToken;
                } else {
                    builder = new BillingFlowParams.Builder();
                    builder.setProductId(item);
                }

            } else {
                builder = new BillingFlowParams.Builder();
                builder.setProductId(item);
            }
            BillingFlowParams billingFlowParams = builder.build();
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            // A failed launch leaves any earlier pendingPurchase in place.
            if (billingResult.responseCode == 0) {
                this.pendingPurchase = pendingPurchase;
            }
        }

    }


    /**
     * savePurchase clears restoreCallback before calling it, so each assigned callback runs at
     * most once.
     */
    public interface CompletionCallback {
        void onComplete();
    }


    /**
     * Depends only on subscription being set, with no further check on the stored plan.
     */
    public boolean isVip() {
        return this.subscription != null;
    }

    /**
     * 获取 “一次性商品”购买 LiveData
     */
    public LiveData getPurchaseLiveData(Integer types) {
        // The types argument is not passed on. db must be non-null.
        return db.getPurchaseDao().getLiveData();
    }

    public void updateLastSyncTime() {
        lastSyncTime = NtpTimeSync.getInstance().getNetTime();
    }



    // 恢复时 处理--订阅商品
    public void initVipStatus() {
        if(null==db)return;
        List<SubscriptionInfo> payed = db.getSubscriptionDao().getAll();
        // Only exactly one stored row sets the subscription; zero or several rows leave the
        // current value unchanged.
        if (payed != null && payed.size() == 1) {
            subscription = payed.get(0);
            StringUtils.newStringBuilder("initVipStatus = ").append(subscription).toString();
        }
    }

    public void queryPurchases() {
        // A restore while a launched purchase is still being handled is skipped, not queued.
        if (purchaseInProgress) {
            return;
        }
        // Query the user the purchases once, then process them in processPurchases
        if (null != this.executor) {
            executor.execute(() -> {
                if (null != billingClient && billingClient.isReady()) {
                    HashSet<Purchase> playPurchases = new HashSet<>();

                    {
                        // The synchronous query runs on the executor thread. In-app purchases are
                        // always queried.
                        Purchase.PurchasesResult playNonConsumables = billingClient.queryPurchases("inapp");
                        StringUtils.newStringBuilder("queryPurchasesAsync inapp result = ").append(playNonConsumables.getPurchases()).toString();

                        if (AppUtils.isNotEmpty(playNonConsumables.getPurchases())) {
                            playPurchases.addAll(playNonConsumables.getPurchases());
                        }

                        // Subscriptions are queried only when isReady reports support. Without
                        // support, no subscription purchase is found, and processPurchases then
                        // clears the stored subscription.
                        if (isReady()) {
                            Purchase.PurchasesResult playSubscriptions = billingClient.queryPurchases("subs");
                            if (AppUtils.isNotEmpty(playSubscriptions.getPurchases())) {
                                playPurchases.addAll(playSubscriptions.getPurchases());
                            }
                        }
                    }


                    processPurchases(playPurchases, true);
                }
            });


        }

    }

    /**
     * Called on the main thread from handlePurchaseResult.
     */
    public interface PurchaseListener {

        void onPurchase(Purchase purchase);
    }


    public abstract static class PendingPurchase {

        /**
         * Compared with each finished purchase's sku to recognise the result of the launched flow.
         */
        public String sku;

        public PendingPurchase(String sku) {
            this.sku = sku;
        }
    }

    /**
     * Runs on the executor after a successful acknowledge. The DAO call marks the sku state false
     * and returns the PlanDiscount used to build the subscription record.
     */
    public void savePurchase(Purchase purchase) {
        if (null == db) {
            return;
        }
        if (null == this.config) {
            return;
        }
        PlanDiscount planDiscount = this.db.getPurchaseDao().updateSkuState(purchase.getSku(), false);

        //订阅商品逻辑--当有一个是Pro商品，其他的为expired
        if (AppUtils.isNotEmpty(MyApplication.subscriptionSkus)) {
            if (MyApplication.subscriptionSkus.contains(purchase.getSku())) {
                // For example, with subscription SKUs [A, B, C] and purchase B, states for A and C
                // are set to true while B stays false.
                for (String otherSku : MyApplication.subscriptionSkus) {
                    if (!otherSku.equals(purchase.getSku())) {
                        db.getPurchaseDao().updateSkuState(otherSku, true);
                    }
                }

                this.db.getSubscriptionDao().clear();
                this.subscription = SubscriptionInfo.create(purchase, planDiscount);
                // The new subscription is kept in memory either way, but it is stored only when
                // its oldSku is non-empty.
                if (!TextUtils.isEmpty(this.subscription.oldSku)) {
                    this.db.getSubscriptionDao().insert(this.subscription);
                }
                // The field is cleared before the call, so a callback that sets a new
                // restoreCallback is not lost.
                CompletionCallback restored = restoreCallback;
                restoreCallback = null;
                if (restored != null) {
                    restored.onComplete();
                }
            }
        }

        // Acknowledged results are always sent with autoRenewPurchase true. They can close a
        // matching flow but never reach purchaseListener.
        scheduleHandlePurchase(purchase, true, true);
        db.getPurchaseStore().addPurchase(purchase);
    }


    /**
     * 确认购买结果回调
     */
    public void onAcknowledgeResponse(Purchase it, BillingResult responseCode) {
        if (responseCode.responseCode == 0) {
            if (executor == null) {
                return;
            }
            // On success the purchase is saved on the executor. Any other code skips saving and
            // reports the result with deliveryPurchase false.
            executor.execute(() -> savePurchase(it));
        } else {
            scheduleHandlePurchase(it, false, true);
        }
    }


    /**
     * 消耗结果回调
     */
    public void onConsumeResponse(Purchase it, BillingResult responseCode, String purchaseToken) {


        switch (responseCode.responseCode) {
            case 0:
                if (executor == null) {
                    return;
                }

                // On success the sku state becomes true and the purchase is stored again. Both
                // results pass autoRenewPurchase false, so with no pending flow, purchaseListener
                // is told.
                executor.execute(() -> {
                    if (null != this.db) {
                        db.getPurchaseDao().updateSkuState(it.getSku(), true);
                        scheduleHandlePurchase(it, true, false);

                        db.getPurchaseStore().addPurchase(it);
                    }

                });

                break;
            default:
                scheduleHandlePurchase(it, false, false);
                break;
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        BillingClientApi clientApi = billingClient;
        if (clientApi != null) {
            // Tears down the client in order: the broadcast receiver, the connection listener, the
            // service binding, then its executor service. Only the client's own executor service
            // is shut down; this manager's executor is left running.
            BillingClientImpl client = (BillingClientImpl) clientApi;
            // 断开与 Google Play 结算服务的连接
            try {
                client.broadcastManager.unregister();
                BillingServiceConnection connection = client.serviceConnection;
                if (connection != null) {
                    // The listener and the disconnected flag change together while holding
                    // connection.lock.
                    synchronized (connection.lock) {
                        connection.listener = null;
                        connection.disconnected = true;
                    }
                }
                // Unbinds only when both a connection and a bound service exist. The service
                // reference is cleared either way.
                if (client.serviceConnection != null && client.service != null) {
                    zza.zza("BillingClient", "Unbinding from service.");
                    client.applicationContext.unbindService(client.serviceConnection);
                    client.serviceConnection = null;
                }
                client.service = null;
                ExecutorService executorService = client.executorService;
                if (executorService != null) {
                    executorService.shutdownNow();
                    client.executorService = null;
                }
            } catch (Exception e) {
                String error = String.valueOf(e);
                // 48 is the length of the message prefix, so for an error text of 20 characters
                // the builder starts at 68 and needs no growth.
                int capacity = error.length() + 48;
                zza.zzb("BillingClient",
                        new StringBuilder(capacity).append("There was an exception while ending connection: ").append(error)
                                .toString());
            } finally {
                // The client state is set to 3 whether the teardown finished or threw.
                client.clientState = 3;
            }
        }
        // Unregisters this observer so the destroyed owner no longer references it.
        owner.getLifecycle().removeObserver(this);
    }

    /**
     * Called from the acknowledge and consume paths, usually on background threads. The two flags
     * reach handlePurchaseResult unchanged.
     */
    public final void scheduleHandlePurchase(Purchase purchase, boolean deliveryPurchase, boolean autoRenewPurchase) {
        Observable<Object> observable = Observable.empty();
        Scheduler scheduler = Schedulers.io();
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Observed on the main thread, since handlePurchaseResult closes the dialog and toasts.
        Observable<Object> subscribed = observable.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
        Action onComplete = () -> handlePurchaseResult(purchase, deliveryPurchase, autoRenewPurchase);
        Consumer<Object> emptyConsumer = Functions.emptyConsumer();
        // handlePurchaseResult runs as the completion action of an empty Observable, subscribed
        // on the io scheduler. Its next and error consumers do nothing. The subscription is not
        // disposed, so the completion action runs.
        subscribed.subscribe(emptyConsumer, emptyConsumer, onComplete, Functions.emptyConsumer());
    }



    public void handlePurchaseResult(Purchase purchase, boolean deliveryPurchase, boolean autoRenewPurchase) {
        // Matches only the flow result: a pending purchase, the in-progress flag, and the same
        // sku. For example, with sku X pending and a result for Y, nothing happens and the dialog
        // stays open.
        if (pendingPurchase != null
                && purchaseInProgress
                && pendingPurchase.sku.equals(purchase.getSku())) {

            // 关闭等待对话框并提示订阅成功
            PremiumActivity activity = ((PremiumActivity.PremiumPurchaseListener) pendingPurchase).activity;
            // The dialog is dismissed only when the activity is alive and the dialog is showing.
            // The toast still uses the activity's string resource.
            if (!activity.isRestricted() && !activity.isFinishing()) {
                Dialog dialog = activity.loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
            }
            ToastUtil.show(activity.getString(R.string.subscribe_successfully), 0);
            // Clearing both fields ends the flow, so queryPurchases and later updates work again.
            pendingPurchase = null;
            purchaseInProgress = false;

        } else if (pendingPurchase == null && !autoRenewPurchase) {

            // 通知 支付完成了
            if (purchaseListener != null) {
                purchaseListener.onPurchase(purchase);
            }
        }
    }
}

/*
 * Application start-up: it initializes ads, analytics, LitePal and lifecycle callbacks, then wires
 * up billing. BillingPayManager gets its config and listener, then its five-thread executor and
 * Room database, and only after that is initVipStatus queued on the executor. A
 * PurchaseRestoreTask is started, and network time is then fetched on the io scheduler. It is
 * retried, sent to NtpTimeSync.createFailure if it still fails, and delivered on the main thread
 * to NtpTimeSync.updateNetTime with the restore task as the callback. The static fields are
 * app-wide state; productDetailsMap is the cache that BaseActivity.loadPurchases fills.
 */
package com.prirara.story.saver.instagram.video.downloader.common;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.multidex.MultiDex;
import androidx.room.Room;

import com.billing.pay.BillingPayManager;
import com.billing.pay.db.LocalBillingDb;
import com.google.android.gms.ads.MobileAds;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AnalyticsInitializer;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppLifecycleCallbacks;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingLifecycleCallbacks;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FirebaseAnalyticsConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.NtpTimeSync;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PlanDiscount;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchaseRestoreTask;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.litepal.LitePal;

public class MyApplication extends AppContextHolder {
    /**
     * It is 0 until onCreate has finished its set-up steps, and then 1.
     */
    public static int appInitialized = 0;
    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> subscriptionSkus = Arrays.asList("monthly_id", "quarterly_id", "yearly_id");
    public static ArrayMap<String, PlanDiscount> productDetailsMap = new ArrayMap<>();

    public int retryCount, failureCount;

    public String billingPublicKey = "YOUR_BILLING_PUBLIC_KEY";

    @Override
    public void onCreate() {
        super.onCreate();

        AdConfig adConfig = AdConfig.defaultConfig;
        // Both channel values are assigned before AnalyticsInitializer.init runs below.
        AppContextHolder.channel = "firebase_xml";
        FirebaseAnalyticsConfig.analyticsChannel = "firebase_xml";
        AnalyticsInitializer.adConfig = adConfig;
        MobileAds.initialize(this.getApplicationContext());
        AnalyticsInitializer.init(this);
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY",
                "GP",
                UMConfigure.DEVICE_TYPE_PHONE,
                "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // LitePal must be initialized before StoryItem or any other LitePalSupport model is saved
        // or queried.
        LitePal.initialize(this);

        AppUtils.appContext = getApplicationContext().getApplicationContext();
        registerLifecycleCallbacks();
        appInitialized = 1;
        ToastUtil.enabled = true;
        // 初始化内购数据
        BillingPayManager manager = BillingPayManager.getInstance();
        BillingConfig config = new BillingConfig(this);
        BillingPayManager.PurchaseListener purchaseListener = result -> {};
        manager.config = config;
        manager.purchaseListener = purchaseListener;
        // An empty billing key stops application start with an exception. This check runs after config
        // and purchaseListener are assigned but before the executor and database are created.
        if (TextUtils.isEmpty(config.application.billingPublicKey)) {
            throw new IllegalArgumentException("configure key can not be null");
        }
        Context applicationContext = getApplicationContext();
        // Worker pool shared through the manager. This is where initVipStatus below runs.
        manager.executor = Executors.newFixedThreadPool(5);
        // fallbackToDestructiveMigration makes Room drop and recreate the tables when the schema
        // version changes without a migration, so locally stored purchase rows are lost in that
        // case.
        manager.db = Room.databaseBuilder(applicationContext, LocalBillingDb.class, "purchase_db")
                .fallbackToDestructiveMigration().build();
        // Queued only after both executor and db are assigned, because initVipStatus runs on that
        // executor and uses the manager.
        manager.executor.execute(() -> manager.initVipStatus());
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(new BillingLifecycleCallbacks());
        }
        NtpTimeSync timeSync = NtpTimeSync.getInstance();
        PurchaseRestoreTask restoreTask = new PurchaseRestoreTask(manager);
        BillingPayManager.CompletionCallback restoreCallback = restoreTask;
        // Mode 0 is Context.MODE_PRIVATE, so the billing_time preferences file is private to this
        // app.
        timeSync.prefs = applicationContext.getSharedPreferences("billing_time", 0);
        // The restore task is started before the time request below is subscribed, and it later
        // receives the fetched time as restoreCallback.
        restoreTask.start();

        // Fetch the billing time in the background and hand the result to the restore task
        ObservableOnSubscribe<Long> timeSource = NtpTimeSync::create;
        AppUtils.requireNonNull(timeSource, "source is null");
        Observable<Long> fromCallable = Observable.create(timeSource);
        Scheduler backgroundScheduler = Schedulers.io();
        AppUtils.requireNonNull(backgroundScheduler, "scheduler is null");
        Observable<Long> subscribed = fromCallable.subscribeOn(backgroundScheduler);
        Predicate<Throwable> retryPredicate = throwable -> true;
        AppUtils.requireNonNull(retryPredicate, "predicate is null");
        // The predicate accepts every error, so create can run up to four times: once plus three
        // resubscriptions.
        Observable<Long> retried = subscribed.retry(3L, retryPredicate);
        // Once retries are used up, the error is handed to createFailure instead of reaching
        // errorConsumer directly.
        Function<Throwable, ObservableSource<Long>> resumeFunction = NtpTimeSync::createFailure;
        AppUtils.requireNonNull(resumeFunction, "resumeFunction is null");
        Observable<Long> resumed = retried.onErrorResumeNext(resumeFunction);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        if (mainScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // onTimeFetched runs on the main scheduler, while create runs on the background one.
        Observable<Long> observed = resumed.observeOn(mainScheduler);
        Consumer<Long> onTimeFetched = time -> NtpTimeSync.updateNetTime(restoreCallback, time);
        Consumer<Throwable> errorConsumer = Throwable::printStackTrace;
        Action emptyAction = () -> { };
        // The returned Disposable is not kept, so this subscription lasts until the stream
        // completes or fails.
        observed.subscribe(onTimeFetched, errorConsumer, emptyAction);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // during start-up on devices without native multidex support.
        MultiDex.install(this);
    }

    /**
     * This method is final, so subclasses cannot change it. It gives AppLifecycleCallbacks a
     * reference to this application.
     */
    public final void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
    }

}

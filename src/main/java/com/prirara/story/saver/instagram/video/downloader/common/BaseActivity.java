/*
 * A base activity that fixes the setup order for every screen: set the layout from getLayoutId,
 * bind views with ButterKnife, make the status bar translucent, then run initViews, initData and
 * initListeners. On every resume it reloads purchases through BillingPayManager. Subscription
 * product details that come back are cached in MyApplication.productDetailsMap before any caller's
 * callback runs. The activity is registered on the default EventBus between onStart and onStop.
 */
package com.prirara.story.saver.instagram.video.downloader.common;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import butterknife.ButterKnife;

import com.billing.pay.BillingPayManager;
import com.billing.pay.livedata.MediatorSingleLiveEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchaseObserver;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PlanDiscount;
import org.greenrobot.eventbus.EventBus;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FullscreenEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StatusBarUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PurchaseCallback;
import org.greenrobot.eventbus.Subscribe;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MediatorSourceObserver;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements PurchaseObserver {
    public abstract int getLayoutId();

    public void initViews() {}

    public abstract void initData();

    public abstract void initListeners();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before ButterKnife.bind, which looks up the bound views in
        // this layout.
        super.setContentView(this.getLayoutId());
        ButterKnife.bind(this);
        StatusBarUtils.setTranslucent(this);
        this.initViews();
        this.initData();
        this.initListeners();
        // On every SDK level except Android 8.0 (O), the window background is replaced with a
        // transparent drawable.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            Drawable background = getResources().getDrawable(android.R.color.transparent);
            this.getWindow().setBackgroundDrawable(background);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null callback means the results are only cached in productDetailsMap, and no caller is
        // told.
        loadPurchases(null);
    }

    /**
     * Each call builds a new chain. Setting the trigger runs getPurchaseLiveData through
     * MediatorSourceObserver. The event's result is then passed to getSubscriptionSkuDetails,
     * which reports back through cachingCallback.
     */
    public void loadPurchases(PurchaseCallback callback) {
        BillingPayManager manager = BillingPayManager.getInstance();
        // Cache the received product details before passing them on
        PurchaseCallback cachingCallback = (success, list) -> {
            // A failure, a null list or an empty list leaves the cache as it is, but the caller's
            // callback still receives the same arguments.
            if (success && list != null && list.size() != 0) {
                for (PlanDiscount skuDetails : list) {
                    // Entries are keyed by sku, so a repeated sku replaces the earlier details.
                    MyApplication.productDetailsMap.put(skuDetails.sku, skuDetails);
                }
            }
            if (callback != null) {
                callback.onResult(success, list);
            }
        };
        MutableLiveData trigger = new MutableLiveData<>();
        Function function = (Function<Integer, LiveData>) manager::getPurchaseLiveData;
        MediatorSingleLiveEvent event = new MediatorSingleLiveEvent<>();
        event.addSource(trigger, new MediatorSourceObserver(function, event));
        // The observer is bound to this activity's lifecycle, so it is removed when the activity
        // is destroyed.
        event.observe(this, (Observer<List>) result -> manager.getSubscriptionSkuDetails(cachingCallback, result));
        // The value 1 only starts the chain. It is what manager::getPurchaseLiveData receives as its input.
        trigger.setValue(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FullscreenEvent event) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.ProxyBillingActivity;
import com.billing.pay.BillingPayManager;

import lombok.SneakyThrows;

/**
 * Sets up billing when a MainContract screen is created and refreshes purchases when a
 * purchase-observing screen resumes.
 */
public class BillingLifecycleCallbacks implements Application.ActivityLifecycleCallbacks { /**
 * Called when an activity is created.
 */
@SneakyThrows
@Override
public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    // The client is built again each time a MainContract screen is created.
    if (activity instanceof MainContract) {
        // Billing Pay
        BillingPayManager manager = BillingPayManager.getInstance();
        // The application context outlives the activity. A null one stops setup before the
        // manager's client is replaced.
        Context applicationContext = activity.getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Replaces any earlier client on the shared manager.
        manager.billingClient = new BillingClientImpl(null, applicationContext, manager);
        // The manager observes lifecycle events only when the activity provides a lifecycle.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(manager);
        }
        // Connect last, once the client is set and the observer is added.
        manager.connectBillingClient();
    }
}

    /**
     * Called before an activity gets started.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Default implementation has no functionality.
    }

    /**
     * Refreshes purchases when a purchase-observing screen is resumed.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The billing library's proxy screen is skipped even if it implements PurchaseObserver.
        if (activity instanceof PurchaseObserver && !(activity instanceof ProxyBillingActivity)) {
            BillingPayManager.getInstance().queryPurchases();
        }
    }

    /**
     * Called before activity gets paused.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Default implementation has no functionality.
    }

    /**
     * Called before activity gets stopped.
     */
    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Default implementation has no functionality.
    }

    /**
     * Called before activity state is saved.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // Default implementation has no functionality.
    }

    /**
     * Called before activity is destroyed.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Default implementation has no functionality.
    }
}

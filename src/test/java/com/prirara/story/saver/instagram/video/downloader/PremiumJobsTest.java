/*
 * Checks the premium screen against a BillingClientImpl store that answers without payment, using
 * the BillingPayManager singleton. Because the store and the manager outlive each test's
 * application, emptyStore resets both before every test. openPremium goes through MainActivity so
 * the store connects, then opens PremiumActivity from the intent the remove-ad button starts once
 * the plan details have loaded. billingIdle drains the manager's executor, so VIP, acknowledgement
 * and stored subscription are asserted only after the billing work ends.
 */
package com.prirara.story.saver.instagram.video.downloader;

import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idle;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.nextStarted;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.billing.pay.BillingPayManager;
import com.prirara.story.saver.instagram.video.downloader.adapter.PremiumRvAdapter;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.PremiumActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.SettingsActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BillingClientImpl;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/** J21: buying and restoring premium on a store that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumJobsTest {

    private BillingPayManager manager;

    @Before
    public void emptyStore() {
        // the store and the manager are static and outlive one test's application
        BillingClientImpl.resetStore();
        // Clears every field a previous test's purchase or restore could have left set on the
        // shared manager.
        manager = BillingPayManager.getInstance();
        manager.subscription = null;
        manager.pendingPurchase = null;
        manager.purchaseInProgress = false;
        manager.restoreCallback = null;
        JobTestSupport.enableClicks();
    }

    @Test
    public void plansShownAndPurchaseFlowEndsUnpaid() {
        PremiumActivity premium = openPremium();
        // Prices are expected in list order, positions 0 to 2; position 2 is the yearly plan.
        String[] prices = {"$3.99", "$9.99", "$29.99"};
        for (int i = 0; i < 3; i++) {
            assertEquals(prices[i], row(premium, i).priceTv.getText().toString());
        }
        row(premium, 2).checkBoxBig.performClick();
        idle();
        assertEquals("yearly_id", premium.selectedProduct.sku);

        // The store ends the flow unpaid, so there is no VIP, no open loading dialog and no
        // success toast.
        premium.mTrialBtn.performClick();
        idle();
        billingIdle();
        assertFalse(manager.isVip());
        assertFalse(premium.loadingDialog.isShowing());
        assertFalse(ShadowToast.showedToast(premium.getString(R.string.subscribe_successfully)));
    }

    @Test
    public void settingsPremiumButtonOpensPlans() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.premium_btn).performClick();
        idle();
        assertEquals(PremiumActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void restoreFindsNothing() {
        PremiumActivity premium = openPremium();
        premium.mRestoreBtn.performClick();
        idle();
        // a query that finds no subscription drops the screen's wait for one
        waitFor("restore query", () -> manager.restoreCallback == null);
        billingIdle();
        assertFalse(manager.isVip());
        assertFalse(ShadowToast.showedToast(premium.getString(R.string.purchase_successfully_restored)));
    }

    /**
     * The launch count persists between starts, so each MainActivity is destroyed before the next
     * is built; starts 4 and 8 of eight show the premium screen.
     */
    @Test
    public void premiumPromptOpensOnEveryFourthStart() {
        List<Integer> prompted = new ArrayList<>();
        for (int start = 1; start <= 8; start++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            idle();
            // nextStarted can return null when a start opens nothing, hence the null check.
            Intent next = nextStarted(controller.get());
            if (next != null && PremiumActivity.class.getName().equals(next.getComponent().getClassName())) {
                prompted.add(start);
            }
            controller.pause().stop().destroy();
            idle();
        }
        assertEquals(List.of(4, 8), prompted);
    }

    @Test
    public void purchaseWithoutValidSignatureStaysUnpaid() throws Exception {
        // A purchase the store reports as made, given a signature that must not pass the manager's
        // check, so it has to end unpaid and unacknowledged.
        Purchase unsigned = new Purchase(
                "{\"productId\":\"monthly_id\",\"purchaseToken\":\"token-1\",\"purchaseState\":0}",
                "bm90IGEgc2lnbmF0dXJl");
        // The next purchase flow returns this purchase instead of ending unpaid.
        BillingClientImpl.setNextFlowPurchase(unsigned);
        PremiumActivity premium = openPremium();
        premium.mTrialBtn.performClick();
        idle();
        // the store reported the purchase: the screen waits for its check
        assertTrue(premium.loadingDialog.isShowing());
        billingIdle();
        idle();
        assertFalse(manager.isVip());
        assertFalse(BillingClientImpl.isAcknowledged("token-1"));
        // nothing stored either, so the next start is unpaid too
        assertTrue(((ExecutorService) manager.executor).submit(() -> manager.db.getSubscriptionDao().getAll()).get().isEmpty());
        assertFalse(ShadowToast.showedToast(premium.getString(R.string.subscribe_successfully)));
    }

    /** The main screen (which connects the store), its remove-ads button, and the plans' details. */
    private PremiumActivity openPremium() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        waitFor("store connection", () -> manager.billingClient.isReady());
        main.findViewById(R.id.iv_remove_ad).performClick();
        idle();
        Intent intent = nextStarted(main);
        assertEquals(PremiumActivity.class.getName(), intent.getComponent().getClassName());
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        waitFor("plan details", () -> premium.adapter.plans.get(2).augmentedSkuDetails != null);
        idle();
        return premium;
    }

    /**
     * Returns null if the row at that position is not laid out yet.
     */
    private static PremiumRvAdapter.ViewHolder row(PremiumActivity premium, int position) {
        return (PremiumRvAdapter.ViewHolder) premium.mPremiumRv.findViewHolderForAdapterPosition(position);
    }

    /** Waits until the billing manager's threads have nothing left to do. */
    private void billingIdle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) manager.executor;
        waitFor("billing threads", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }
}

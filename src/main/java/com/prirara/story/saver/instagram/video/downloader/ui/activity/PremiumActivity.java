/*
 * Shows three subscription plans in a list, lets the user pick one and start a purchase, and
 * offers restore and close buttons. initListeners first fills the list with fixed fallback prices
 * and no product details. loadProducts runs on every onResume, and again whenever the chosen plan
 * has no details. It hands loadPurchases a callback that rebuilds the rows from the shared product
 * details map and posts them to the adapter. selectedIndex and selectedProduct are shared by the
 * adapter listener, the trial button and that callback. Main-thread work goes through one handler,
 * which onDestroy clears.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.billing.pay.BillingPayManager;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.adapter.PremiumRvAdapter;
import com.prirara.story.saver.instagram.video.downloader.common.BaseActivity;
import com.prirara.story.saver.instagram.video.downloader.common.MyApplication;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ToastUtil;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PlanDiscount;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PremiumBean;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StatusBarUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.LoadingDialog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class PremiumActivity extends BaseActivity {
    @BindView(R.id.premium_rv)
    public RecyclerView mPremiumRv;

    @BindView(R.id.trial_btn)
    public TextView mTrialBtn;

    @BindView(R.id.restore_btn)
    public TextView mRestoreBtn;

    @BindView(R.id.describe_tv)
    public TextView mDescribeTv;

    @BindView(R.id.close_btn)
    public ImageView mClosedBtn;

    /**
     * Bound to the main looper so work from billing callbacks can touch views. The restore
     * callback and loadProducts both post here.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public PremiumRvAdapter adapter;
    // default is month
    public int selectedIndex = 0;
    // selected product
    public PlanDiscount selectedProduct;
    public LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_premium;
    }

    @Override
    public void initData() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initListeners() {
        StatusBarUtils.setStatusBar(this);
        // Preselects the plan at selectedIndex (0 at start) from the shared map. The result is
        // null while product details are not loaded, and the trial button then reloads instead of
        // buying. The code reads subscriptionSkus indexes 0 to 2 here and below, so that list
        // needs at least three entries.
        selectedProduct = MyApplication.productDetailsMap.get(MyApplication.subscriptionSkus.get(selectedIndex));

        // Placeholder rows carry null details, so the list can be shown before any details arrive.
        // loadProducts later replaces them with real prices where the map has them.
        List<PremiumBean> list = Arrays.asList(
                new PremiumBean(MyApplication.subscriptionSkus.get(0), getString(R.string.monthly), "$3.99", null),
                new PremiumBean(MyApplication.subscriptionSkus.get(1), getString(R.string.quarterly), "$9.99", null),
                new PremiumBean(MyApplication.subscriptionSkus.get(2), getString(R.string.yearly), "$29.99", null)
        );

        adapter = new PremiumRvAdapter(this, list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mPremiumRv.setLayoutManager(manager);
        mPremiumRv.setAdapter(adapter);

        // A negative index clears the selection. A row without details also clears selectedProduct
        // and starts a reload. For example, picking row 2 before details load sets selectedIndex =
        // 2 and selectedProduct = null. loadProducts then looks up subscriptionSkus.get(2) once
        // the map is filled.
        adapter.listener = (index, premiumBean) -> {
            if (index >= 0) {
                selectedIndex = index;
                PlanDiscount sku = premiumBean.augmentedSkuDetails;
                if (sku != null) {
                    selectedProduct = sku;
                } else {
                    selectedProduct = null;
                    loadProducts();
                }
            } else {
                selectedProduct = null;
            }
            // Posted to the RecyclerView so the refresh runs after the current callback returns,
            // then redraws the selected row.
            mPremiumRv.post(() -> adapter.notifyDataSetChanged());
        };

        // With no loaded plan selected, a tap only triggers loadProducts, and the user must tap
        // again to buy.
        mTrialBtn.setOnClickListener(v -> {
            PlanDiscount product = selectedProduct;
            if (product != null) {
                purchase(product);
            } else {
                loadProducts();
            }
        });

        mRestoreBtn.setOnClickListener(this::onRestoreClick);
        mClosedBtn.setOnClickListener(view -> onBackPressed());

        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setLayout(R.layout.dialog_loading_bg, false);
        builder.cancelable = true;
        loadingDialog = new LoadingDialog(builder);
        mDescribeTv.setText(getString(R.string.you_can_cancel_1) + " " + getString(R.string.you_can_cancel_2));
    }

    /**
     * Wraps the plan's sku in a PremiumPurchaseListener and passes the plan and listener to the
     * billing manager's purchase flow, with this activity as the host.
     */
    public final void purchase(PlanDiscount planDiscount) {
        try {
            if (false) {
                throw (JSONException) null;
            }
            String type = planDiscount.type;
            BillingPayManager.PendingPurchase pendingPurchase = new PremiumPurchaseListener(this, planDiscount.sku);
            BillingPayManager.getInstance().launchPurchaseFlow(this, planDiscount, pendingPurchase);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The query runs on the manager's threads. The toast appears once it has saved a
     * subscription; otherwise nothing is shown.
     */
    public void onRestoreClick(View v) {
        BillingPayManager manager = BillingPayManager.getInstance();
        // Assigned before queryPurchases starts, so the callback is already in place when the
        // query finishes. The handler moves the toast onto the main thread.
        manager.restoreCallback = () -> handler.post(() ->
                ToastUtil.show(getResources().getString(R.string.purchase_successfully_restored), Toast.LENGTH_SHORT));
        manager.queryPurchases();
    }

    public final void loadProducts() {
        // An empty map means nothing has loaded, so the placeholders stay. A plan missing from a
        // non-empty map keeps its fallback price and null details, and picking that row asks for
        // another load.
        loadPurchases((resultCode, purchaseList) -> {
            if (MyApplication.productDetailsMap.size() == 0) {
                return;
            }

            PlanDiscount monthlyPlan = MyApplication.productDetailsMap.get(MyApplication.subscriptionSkus.get(0));
            PlanDiscount quarterlyPlan = MyApplication.productDetailsMap.get(MyApplication.subscriptionSkus.get(1));
            PlanDiscount yearlyPlan = MyApplication.productDetailsMap.get(MyApplication.subscriptionSkus.get(2));

            List<PremiumBean> list = Arrays.asList(
                    new PremiumBean(MyApplication.subscriptionSkus.get(0), getString(R.string.monthly), monthlyPlan == null ? "$3.99" : monthlyPlan.price, monthlyPlan),
                    new PremiumBean(MyApplication.subscriptionSkus.get(1), getString(R.string.quarterly), quarterlyPlan == null ? "$9.99" : quarterlyPlan.price, quarterlyPlan),
                    new PremiumBean(MyApplication.subscriptionSkus.get(2), getString(R.string.yearly), yearlyPlan == null ? "$29.99" : yearlyPlan.price, yearlyPlan)
            );
            try {
                // Re-reads the current selection so a plan picked before the load becomes buyable
                // without another tap. Any exception from the lookup is only printed.
                selectedProduct = MyApplication.productDetailsMap.get(MyApplication.subscriptionSkus.get(selectedIndex));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is updated on the main thread, because this callback may run elsewhere.
            handler.post(() -> adapter.updatePlans(list));
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued toasts and list updates so none of them runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns, so prices and the selected plan follow the current
        // map.
        loadProducts();
    }

    /**
     * The pending purchase of a flow started here; the manager reaches this screen through it.
     */
    public static class PremiumPurchaseListener extends BillingPayManager.PendingPurchase {
        /**
         * Holds a strong reference to the screen for as long as the manager keeps this pending
         * purchase.
         */
        public final PremiumActivity activity;

        public PremiumPurchaseListener(PremiumActivity activity, String sku) {
            super(sku);
            this.activity = activity;
        }
    }
}

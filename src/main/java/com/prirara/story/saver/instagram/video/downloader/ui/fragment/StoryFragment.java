/*
 * Shows a horizontal list of friends' stories, a login prompt and a native ad slot. On each resume
 * a worker thread reads the saved cookie preference. With no cookie the login prompt is shown;
 * otherwise the story views are shown and reloadStories queues loadCookieStories, which passes the
 * cookie to AppUtils.fetchStories with a StoryLoadCallback. Worker results reach the views through
 * handler, a main-thread Handler that onDestroy empties. When adLoaded is true, the ad view shows
 * the ad it holds instead of loading a new one.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.billing.pay.BillingPayManager;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.adapter.FriendRvAdapter;
import com.prirara.story.saver.instagram.video.downloader.common.BaseLazyFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.StoryDetailActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomNativeADView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FriendRvItemDecoration;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ExecutorFactory;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StoryLoadCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StoryAdListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

public class StoryFragment extends BaseLazyFragment {
    /**
     * These fields are filled by the binding class from their ids and set to null on unbind, which
     * is why the posted tasks below check for null.
     */
    @BindView(R.id.has_login_view)
    public View mHasLoginView;
    @BindView(R.id.no_login_view)
    public View mNoLoginView;

    @BindView(R.id.story_login_btn)
    public TextView mLoginBtn;
    @BindView(R.id.story_native_ad)
    public CustomNativeADView mNativeAd;
    @BindView(R.id.story_rv)
    public RecyclerView mStoryRv;
    @BindView(R.id.not_found_view)
    public Group mNotFoundView;

    /**
     * Runs the preference reads and story fetches away from the main thread.
     */
    public ThreadPoolExecutor executor  = ExecutorFactory.newExecutor();
    /**
     * Bound to the main looper so worker results can touch views; onDestroy removes every pending
     * task from it.
     */
    public Handler handler                   = new Handler(Looper.getMainLooper());
    /**
     * When true, the ad setup shows the existing ad without a new load request.
     */
    public boolean adLoaded = false;

    /**
     * Created once and kept, so a recreated list view reuses the same adapter.
     */
    public FriendRvAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_story;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {
        // Posted to the list view's queue so setup and the ad update run together in one later
        // step rather than during listener setup.
        mStoryRv.post(() -> {
            setupRecyclerView();
            updateNativeAd();
        });
    }

    public final void reloadStories() {
        // Recreated if null so that a reload always has an executor to run on.
        if (executor == null) {
            executor = ExecutorFactory.newExecutor();
        }
        // Runs the cookie read and fetch on a worker thread.
        executor.execute(this::loadCookieStories);
    }

    public final void updateNativeAd() {
        // Checked both before and inside the post because unbind may null the field between
        // queuing and running.
        if (mNativeAd == null) return;
        mNativeAd.post(() -> {
            if (mNativeAd == null) return;

            // Users who have paid get no ad, and the view is left as it is.
            if (BillingPayManager.getInstance().isVip()) return;

            // Shown in its loading state; the loading state is cleared at once when an ad is
            // already held.
            mNativeAd.setVisibility(View.VISIBLE);
            mNativeAd.setLoading(true);

            if (adLoaded) {
                mNativeAd.setLoading(false);
                mNativeAd.showAd(true);
                return;
            }

            // A new listener holding this fragment is set before each fresh load.
            mNativeAd.setNativeADListener(new StoryAdListener(this));

            // The load is skipped while no context is available, which leaves the view in its
            // loading state.
            if (AppContextHolder.getContext() != null) {
                mNativeAd.loadAd(AppContextHolder.getContext(), AdConfig.storyNativeAdId);
            }
        });
    }

    /**
     * Idempotent: once the list view holds the adapter it returns, so repeated calls never add a
     * second item decoration; a new list view gets the same adapter. If the list view is null, one
     * retry is made after 300 ms. retryPending then turns false, so later null calls just return.
     */
    public final void setupRecyclerView() {
        if (mStoryRv == null) {
            // 如果 view 还没准备好，可以延迟再尝试或忽略
            if (retryPending) {
                handler.postDelayed(() -> {
                    retryPending = false;
                    setupRecyclerView();
                }, 300);
            }
            return;
        }
        // Comparing against the list view's current adapter detects a recreated list view that
        // still needs setup.
        if (adapter != null && mStoryRv.getAdapter() == adapter) return;

        // 正常初始化 adapter 和 LayoutManager
        if (adapter == null) adapter = new FriendRvAdapter(new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContextHolder.appContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStoryRv.setLayoutManager(layoutManager);
        mStoryRv.setAdapter(adapter);
        // Tapping a friend opens the detail screen with the node as the FriendNode extra; the tap
        // is ignored when the fragment has no activity.
        adapter.listener = (v, node) -> {
            if (getActivity() == null) {
                return;
            }

            Analytics.logEvent("enter_detail_story");

            Intent intent = new Intent(getActivity(), StoryDetailActivity.class);
            intent.putExtra("FriendNode", node);
            startActivity(intent);
            // The detail screen slides in from the right; 0 means no exit animation for the
            // current screen.
            getActivity().overridePendingTransition(R.anim.translate_right_slide, 0);
        };

        // Spacing values of 24 dp and 21 dp are converted to pixels for the current screen density
        // before being passed to the decoration.
        mStoryRv.addItemDecoration(new FriendRvItemDecoration(
                AppUtils.dpToPx(AppContextHolder.appContext, 24), AppUtils.dpToPx(AppContextHolder.appContext, 21)));
    }

    /**
     * Allows exactly one delayed retry of setupRecyclerView while the list view is not bound yet.
     */
    public boolean retryPending = true;

    public void loadCookieStories() {
        // An empty default means no saved login, and in that case nothing is fetched.
        String cookie = AppUtils.getStringPref(AppContextHolder.appContext, "cookie", "");
        if (TextUtils.isEmpty(cookie)) return;

        // Results come back through StoryLoadCallback, which holds this fragment.
        AppUtils.fetchStories(cookie, new StoryLoadCallback(this));
    }

    /**
     * The cookie preference is read on the executor, and the visibility changes are posted back to
     * the main thread; they are dropped once the view is gone. An empty cookie shows the login
     * prompt. Otherwise the story views are shown and the stories reload.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The preference read runs on the worker, and the view updates return through handler.
        executor.execute(() -> {
            if (TextUtils.isEmpty(AppUtils.getStringPref(AppContextHolder.getContext(), "cookie", ""))) {
                handler.post(() -> {
                    // These events are logged even when the view has already been unbound.
                    Analytics.logEvent("show_log_story");
                    Analytics.logEventValue("enter_story", "no_log");
                    if (mHasLoginView == null) return;
                    mHasLoginView.setVisibility(View.GONE);
                    mNoLoginView.setVisibility(View.VISIBLE);
                });
            } else {
                handler.post(() -> {
                    Analytics.logEventValue("enter_story", "yes_log");
                    if (mHasLoginView == null) return;
                    mHasLoginView.setVisibility(View.VISIBLE);
                    mNoLoginView.setVisibility(View.GONE);
                    // Stories reload only after the logged-in views are shown, and this runs on
                    // the main thread.
                    reloadStories();
                });
            }
        });

        // The VIP check runs immediately on the calling thread; for users who have paid, the ad
        // view is hidden and no load starts.
        if (BillingPayManager.getInstance().isVip()) {
            mNativeAd.post(() -> {
                if (mNativeAd == null) return;
                mNativeAd.setVisibility(View.GONE);
            });
            return;
        }

        // Runs the same steps as updateNativeAd for users without VIP on every resume.
        mNativeAd.post(() -> {
            if (mNativeAd == null) return;

            // Checked again inside the post because VIP status may change before the task runs.
            if (BillingPayManager.getInstance().isVip()) return;

            mNativeAd.setVisibility(View.VISIBLE);
            mNativeAd.setLoading(true);

            if (adLoaded) {
                mNativeAd.setLoading(false);
                mNativeAd.showAd(true);
                return;
            }

            mNativeAd.setNativeADListener(new StoryAdListener(this));

            if (AppContextHolder.getContext() != null) {
                mNativeAd.loadAd(AppContextHolder.getContext(), AdConfig.storyNativeAdId);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, including view updates and the setup retry,
        // so none run after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}

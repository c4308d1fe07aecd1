/*
 * Runs the home screen where a link is pasted, shared or copied and its media is downloaded. A
 * link arrives from the buttons, the clipboard on resume, a sticky share event or a local
 * broadcast. loadLink starts an InstagramDownloadTask, and refreshList passes the link to the
 * DealLinkService binder, retrying while the service binds. A load broadcast then leads
 * downloadMedia to hand URLs to the activity's download binder; DownloadCounter caps parallel jobs
 * and the rest wait in mPendingDownloads. HomeHandler moves delayed work onto the main thread, and
 * updateAdLayout places the native ad or banner according to how tall the list is.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.billing.pay.BillingPayManager;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.adapter.HomeListAdapter;
import com.prirara.story.saver.instagram.video.downloader.common.BaseLazyFragment;
import com.prirara.story.saver.instagram.video.downloader.db.MediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.service.DealLinkService;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.RateDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ShimmerHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdsHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BackKeyEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DbChangeEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadCounter;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomEditText;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomNativeADView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ShareLinkEvent;
import org.greenrobot.eventbus.Subscribe;
import com.prirara.story.saver.instagram.video.downloader.ui.view.HomeFragmentHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.InstagramDownloadTask;
import com.prirara.story.saver.instagram.video.downloader.ui.view.RVCustomLinearLayoutManager;
import com.prirara.story.saver.instagram.video.downloader.ui.view.RefreshHeaderView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ToastUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * ButterKnife binds the views below from fragment_home. initData builds the list adapter, and
 * initListeners sets up ads, schedules receiver registration and installs the input, refresh and
 * scroll listeners.
 */
public class HomeFragment extends BaseLazyFragment {

    /**
     * updateAdLayout makes this banner visible only when the native ad is not loaded, or does not
     * fit, and mUseFallbackAd is set.
     */
    @BindView(R.id.ad_adaptive_banner)
    public FrameLayout mAdAdaptiveBanner;
    @BindView(R.id.bottom_shadow_view)
    public View mBottomShadowView;
    @BindView(R.id.bottom_ad_view)
    public ConstraintLayout mBottomADView;
    /**
     * Its measured height decides in updateAdLayout whether the ad sits under the list, is pinned
     * to the bottom, or is hidden.
     */
    @BindView(R.id.home_native_ad)
    public CustomNativeADView mNativeADView;
    /**
     * Shown instead of the list while the HomeDisplayCourse preference is true; the first link
     * that is loaded sets that preference to false for good.
     */
    @BindView(R.id.scroll_view)
    public NestedScrollView mMainCourse;
    @BindView(R.id.rv_home_list)
    public RecyclerView mRvHomeList;
    /**
     * Top shadow: visible while this scroll view is off its top, or after a downward scroll step
     * of the list.
     */
    @BindView(R.id.shadow_view)
    public View mShadowView;
    @BindView(R.id.et_content)
    public CustomEditText mEtContent;
    /**
     * Hidden or shown by updateRefreshButton and hidden again by handleRefreshButton once a
     * refresh has run.
     */
    @BindView(R.id.refresh_btn)
    public TextView mRefreshBtn;
    @BindView(R.id.refreshLayout)
    public RefreshLayout mRefreshLayout;

    /**
     * Values of mRefreshState, not message codes. REFRESH_SHOW_DOWNLOAD and REFRESH_SHOW_BTN arm
     * the refresh button, and with REFRESH_DISMISS a refresh restores unfinished downloads.
     * REFRESH_SHOW_BTN shares the number 6 with DOWNLOAD_FINISHED, but the two sets are compared
     * in separate places.
     */
    private static final int REFRESH_DISMISS = 0;
    private static final int REFRESH_SHOW_DOWNLOAD = 5;
    private static final int REFRESH_SHOW_BTN = 6;

    /**
     * msg.what codes that HomeHandler dispatches on the main looper.
     */
    private static final int CLIPBOARD_CHECK = 1;
    private static final int LOAD_SHARE_DOWNLOADS = 2;
    private static final int REFRESH_LIST = 3;
    private static final int REFRESH_DOWNLOAD_BTN = 4;
    private static final int DOWNLOAD_FINISHED = 6;
    private static final int REGISTER_RECEIVERS = 7;
    private static final int RELOAD_LAYOUT_FROM_ACTIVITY = 8;

    /**
     * Preference key. When it is true, ClipboardReceiver loads broadcast links and
     * checkClipboardContent does nothing. When it is false, the default, only
     * checkClipboardContent acts on copied links.
     */
    private static final String PREF_AUTO_SAVE = "AutoSave";

    /**
     * Created eagerly. registerReceivers registers all three with LocalBroadcastManager, and
     * onDestroy unregisters them.
     */
    public ClipboardReceiver mClipboardReceiver = new ClipboardReceiver();
    public LoadReceiver mLoadReceiver = new LoadReceiver();
    public AdapterReceiver mAdapterReceiver = new AdapterReceiver();

    /**
     * Retry counters for refreshList and downloadMedia. Each retries in 500 ms steps while its
     * binder is missing and gives up when its counter reaches 3, resetting the counter to 0.
     */
    public int mLoadRetryCount = 0;
    public int mDownloadRetryCount = 0;
    /**
     * Set by the refresh button so handleRefreshButton skips the refresh_pull event once and
     * clears the flag.
     */
    public boolean mManualRefresh = false;
    /**
     * Starts at 0, REFRESH_DISMISS. LoadReceiver sets it to REFRESH_SHOW_BTN on DealStatus 1 or 3,
     * and handleRefreshButton returns it to REFRESH_DISMISS after reloading the link.
     */
    public int mRefreshState;

    public HomeListAdapter mListAdapter;
    public MainActivity mActivity;
    public InputMethodManager mInputMethodManager;
    public ClipboardManager mClipboard;
    /**
     * The link most recently acted on. Paste, share, clipboard, loadLink and every load broadcast
     * overwrite it, and refreshList writes it back into the input box.
     */
    public String mCurrentLink;
    /**
     * LONG_PRESS_PASTE or CLICK_BTN_PASTE, whichever path last filled the input. It is copied into
     * mLinkSourceMap when the download button starts a load, for the analytics in downloadMedia.
     */
    public String mPasteSource = "";
    /**
     * Set from the DOWNLOAD_FINISHED message object just before onDownloadFinished reads it.
     */
    public String mLastDownloadedId = "";
    /**
     * Arms the refresh button. updateRefreshButton shows the button only while this is true and
     * then clears it, so each arming shows the button once.
     */
    public boolean mShowRefreshBtn = true;

    /**
     * A single background thread used by updateAdLayout to read the screen height before posting
     * the view changes back through mMainHandler.
     */
    public ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    public Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * mUseFallbackAd chooses banner over nothing when the native ad cannot be shown;
     * mNativeAdLoaded is set by the native ad listener and cleared when the ad is closed.
     */
    public boolean mUseFallbackAd;
    public boolean mNativeAdLoaded;
    public boolean adLoaded;
    public int mScreenHeight;

    /**
     * Links given to loadLink whose load broadcast has not yet arrived. isLinkDownloaded treats
     * them as present, so the same link is not started twice while it loads.
     */
    public List<String> mPendingLinks = new ArrayList<>();
    /**
     * Per link: false once loadLink starts it, true after a DealStatus 0 or 2 broadcast. A true
     * value makes the download button ignore that link silently.
     */
    public ArrayMap<String, Boolean> mLinkStatusMap = new ArrayMap<>();
    /**
     * id_name to URL list for downloads waiting for a free DownloadCounter slot. onComplete starts
     * keyAt(0) next; ArrayMap orders keys by hash, so that entry is not necessarily the oldest.
     */
    public ArrayMap<String, List<String>> mPendingDownloads = new ArrayMap<>();
    /**
     * Read only by handleRefreshButton in the REFRESH_SHOW_DOWNLOAD state, which retries its
     * keyAt(0) entry.
     */
    public ArrayMap<String, List<String>> mRetryDownloads = new ArrayMap<>();
    /**
     * Link to how it arrived (share, clipboard or one of the paste sources); downloadMedia and
     * onComplete log different analytics events per source.
     */
    public ArrayMap<String, String> mLinkSourceMap = new ArrayMap<>();
    /**
     * Scratch value for one clipboard check; checkClipboardContent resets it to empty at the end
     * so stale text is never reused.
     */
    public String mClipboardText = "";
    /**
     * Set when a clipboard or share link starts loading. The next refreshList that reaches the
     * binder logs loading_app once and clears it, unless AutoSave is on.
     */
    public boolean mAutoDownloadPending = false;

    /**
     * All message codes above go through this handler; it holds the fragment weakly.
     */
    public final Handler mHandler = new HomeHandler(this);

    /**
     * Null until onServiceConnected runs; refreshList and loadLink poll for it in 500 ms steps.
     */
    public DealLinkService.LinkBinder mLinkBinder;
    /**
     * Set right after bindService returns, before the connection arrives, so bindLinkService binds
     * at most once until onDestroy clears it.
     */
    public boolean mServiceBound = false;
    public Intent mServiceIntent;

    public ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Once this is set, the pending refreshList and loadLink retries go ahead on their
            // next attempt.
            mLinkBinder = (DealLinkService.LinkBinder)service;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        this.mActivity = (MainActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so work that runs after detach, such as updateAdLayout, showRateDialogIfNeeded
        // or loadLink's service binding, sees null and stops.
        this.mActivity = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
        // The adapter created here is what refreshList, downloadMedia and updateAdLayout read
        // through mListAdapter.
        this.setupRecyclerView();
    }

    @Override
    public void initListeners() {
        // Loads ads before the receivers are registered; registerReceivers may then hide them
        // again while the scroll view is still shown.
        setupAds();
        // Sent as a message, so registration runs on a later pass of the main looper rather than
        // inside this call.
        this.mHandler.sendEmptyMessage(REGISTER_RECEIVERS);

        // Records that the text came from a long-press paste, so the download button and analytics
        // can tell it from the paste button.
        this.mEtContent.setPasteListener(() -> {
            this.mPasteSource = "LONG_PRESS_PASTE";
            Analytics.logEvent("press_paste");
            Analytics.logEventWithParam("inputbox", "paste_user");
        });
        this.mEtContent.setOnEditorActionListener((v, actionId, event) -> {
            // Done hides the keyboard only once registerReceivers has set mInputMethodManager.
            // Returning false lets the default editor action run as well.
            if (actionId == EditorInfo.IME_ACTION_DONE && this.mInputMethodManager != null) {
                InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); //隐藏输入法
                mEtContent.clearFocus();
            }
            return false;
        });

        // While HomeDisplayCourse is true, the default, the scroll view is shown and the list
        // hidden; after the first loaded link only the list is shown.
        if (this.mActivity != null && !AppUtils.getBooleanPref(AppContextHolder.context, "HomeDisplayCourse", true)) {
            this.mRvHomeList.setVisibility(View.VISIBLE);
            this.mMainCourse.setVisibility(View.GONE);
        } else {
            this.mRvHomeList.setVisibility(View.GONE);
            this.mMainCourse.setVisibility(View.VISIBLE);
        }
        //刷新的监听器
        this.mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The header is dismissed after 2000 ms whatever the reload does; the actual work is
            // posted as REFRESH_DOWNLOAD_BTN to handleRefreshButton.
            refreshLayout.finishRefresh(2000);
            refreshLayout.finishLoadMore(2000);
            this.mHandler.sendEmptyMessage(REFRESH_DOWNLOAD_BTN);
        });

        this.mRefreshLayout.setRefreshHeader(new RefreshHeaderView(getActivity()));

        //ScrollView监听
        mMainCourse.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)(v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The bottom counts as reached when the child's height is at most the view height plus
            // scrollY, for example 3000 ≤ 2000 + 1000. home_bottom is logged on every scroll event
            // there.
            View contentView = mMainCourse.getChildAt(0);
            if (contentView == null) {
                return;
            }

            if (contentView.getHeight() <= mMainCourse.getHeight() + scrollY) {
                Analytics.logEventWithParam("tutorial", "home_bottom");
            }

            if (mShadowView != null) {
                if (scrollY <= 0) {
                    mShadowView.setVisibility(View.GONE);
                } else {
                    mShadowView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Reloads a link on request from the activity. Its rows are deleted first, so
        // isLinkDownloaded no longer finds it. Then the binder gets command type 1, the list is
        // refreshed with types 0 and 2, and a new InstagramDownloadTask starts directly, without
        // loadLink, so mPendingLinks and mLinkStatusMap are left unchanged.
        this.mActivity.linkListener = link -> {
            if (link == null) return;
            LitePal.deleteAll(MediaListBean.class,"instagram_link = ?", link);
            if (this.mLinkBinder != null) this.mLinkBinder.handleCommand(link, this.mListAdapter, 1);
            this.refreshList(link, this.mListAdapter, 0);
            this.refreshList(link, this.mListAdapter, 2);
            new InstagramDownloadTask(getActivity()).execute(link);
        };

        // StartApp is used once: it is cleared right after the restore is scheduled, so later
        // initListeners calls skip this.
        if (AppUtils.getBooleanPref(AppContextHolder.context, "StartApp", false)) {
            // Posted: initData, which makes the list's adapter the restore needs, runs after this.
            this.mHandler.post(this::restoreDownloads);
            AppUtils.putBooleanPref(AppContextHolder.context, "StartApp", false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDBEvent(DbChangeEvent event) {
        // Only a real change reloads the list, but the ad layout is rechecked on every event
        // because the item count may have moved.
        if (event.isChanged()) {
            this.mHandler.sendEmptyMessage(REFRESH_LIST);
        }

        this.postAdLayoutUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackEvent(BackKeyEvent event) {
        // Type 1 only drops focus from the input box; other types are ignored here.
        if (event.type == 1) {
            mEtContent.clearFocus();
        }
    }

    /**
     * Sticky, so a share posted before this subscriber registers is still delivered when it does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShareLinkEvent(ShareLinkEvent event) {
        // sharedText is read from the activity; an empty value means there is nothing to load.
        // MainActivity.clearSharedText in refreshHomeView resets it after use.
        if (!this.mActivity.sharedText.equals("")) {
            this.mCurrentLink = this.mActivity.sharedText;
            this.mLinkSourceMap.put(this.mCurrentLink, "SHARE_TO_DOWNLOAD");
            // The 100 ms delay plus the later post on the list lets the views settle before
            // refreshHomeView touches them.
            this.mHandler.sendEmptyMessageDelayed(LOAD_SHARE_DOWNLOADS, 100);
        }
    }

    @OnClick({R.id.refresh_btn, R.id.paste_img, R.id.ll_download})
    public void onViewClicked(View view) {
        int id = view.getId();
        String input = "";
        // Empty input shows empty_tip, input without "instagram" shows wrong_url_tip, and an
        // unsupported link shows wrong_link_tip. A new valid link is loaded and the method returns
        // with only the check_url toast; a known one shows downloaded_tip.
        if (id == R.id.ll_download) {
            Analytics.logEventWithParam("inputbox", "download");
            if (this.mEtContent != null && this.mEtContent.getText() != null) {
                input = this.mEtContent.getText().toString().trim();
            }
            String tip;
            if (getActivity() != null && !TextUtils.isEmpty(input)) {
                if (!input.contains("instagram")) {
                    Analytics.logEventWithParam("download", "not_ins");
                    tip = getResources().getString(R.string.wrong_url_tip);
                } else if (!AppConstants.isSupportedLink(input)) {
                    Analytics.logEventWithParam("download", "unusual");
                    tip = String.format(getResources().getString(R.string.wrong_link_tip), "post/story/highlight/IGTV");
                } else {
                    this.mCurrentLink = input;
                    // The first valid link swaps the scroll view for the list and clears
                    // HomeDisplayCourse, so this happens once per install.
                    if (AppUtils.getBooleanPref(AppContextHolder.context, "HomeDisplayCourse", true)) {
                        this.mRvHomeList.setVisibility(View.VISIBLE);
                        this.mMainCourse.setVisibility(View.GONE);
                        this.postAdLayoutUpdate();
                        AppUtils.putBooleanPref(AppContextHolder.context, "HomeDisplayCourse", false);
                    }
                    // Returns with no toast when the link's status is true, meaning it was loaded.
                    // A link still loading has status false, falls through, is found in
                    // mPendingLinks by isLinkDownloaded, and gets downloaded_tip.
                    if (this.mLinkStatusMap.containsKey(input)
                        && (!this.mLinkStatusMap.containsKey(input) || this.mLinkStatusMap.get(input))) {
                        return;
                    }
                    if (!this.isLinkDownloaded(input)) {
                        ToastUtil.show(getString(R.string.check_url), Toast.LENGTH_SHORT);
                        // refreshList runs before loadLink, so the list and input box show the
                        // link while the InstagramDownloadTask starts.
                        this.refreshList(this.mCurrentLink, this.mListAdapter, 2);
                        this.loadLink(getActivity(), input);
                        if (this.mPasteSource.equals("LONG_PRESS_PASTE")) {
                            Analytics.logEventWithParam("click_download", "click_download1");
                        } else if (this.mPasteSource.equals("CLICK_BTN_PASTE")) {
                            Analytics.logEventWithParam("click_download", "click_download2");
                        }
                        // Stored after loadLink so downloadMedia and onComplete can report how
                        // this link arrived.
                        this.mLinkSourceMap.put(input, this.mPasteSource);
                        return;
                    }
                    tip = getString(R.string.downloaded_tip);
                }
            } else {
                tip = getString(R.string.empty_tip);
            }
            ToastUtil.show(tip, Toast.LENGTH_SHORT);
        } else if (id == R.id.paste_img) {
            // Later download clicks are attributed to the paste button until a long-press paste
            // changes this.
            this.mPasteSource = "CLICK_BTN_PASTE";
            Analytics.logEvent("click_paste");
            Analytics.logEventWithParam("inputbox", "paste_button");
            try {
                // Each step of the primary clip is checked, and any exception from the clipboard
                // is caught and printed so a failed paste leaves the input unchanged.
                if (this.mClipboard.getPrimaryClip() != null && this.mClipboard.hasPrimaryClip()
                    && this.mClipboard.getPrimaryClip().getItemCount() > 0 && this.mClipboard.getPrimaryClip().getItemAt(0) != null) {
                    CharSequence text = this.mClipboard.getPrimaryClip().getItemAt(0).getText();
                    if (text != null) {
                        input = text.toString();
                    }
                    if (this.mEtContent != null && !TextUtils.isEmpty(input)) {
                        this.mEtContent.setText(input.trim());
                        try {
                            // Selection is placed after the trimmed text, so the cursor ends at
                            // the last character of the link.
                            this.mEtContent.setSelection(input.trim().length());
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.refresh_btn) {
            Analytics.logEventWithParam("refresh", "refresh_button");
            // Tells handleRefreshButton this refresh came from the button, so it does not log
            // refresh_pull.
            this.mManualRefresh = true;
            // autoRefresh starts the refresh listener set in initListeners, which posts
            // REFRESH_DOWNLOAD_BTN to the handler.
            this.mRefreshLayout.autoRefresh();
            this.updateRefreshButton(false);
        }
    }

    /**
     * Holding the fragment through a WeakReference means a message still queued when the fragment
     * is collected finds null and is dropped.
     */
    public static class HomeHandler extends Handler {
        public WeakReference<HomeFragment> fragmentRef;

        public HomeHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every case calls into the fragment, so the null check comes first.
            super.handleMessage(msg);
            HomeFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {
                case CLIPBOARD_CHECK:
                    fragment.checkClipboardContent();
                    break;
                case LOAD_SHARE_DOWNLOADS:
                    fragment.loadShareDownloads();
                    break;
                case REFRESH_LIST:
                    fragment.refreshList(null, fragment.mListAdapter, 0);
                    break;
                case REFRESH_DOWNLOAD_BTN:
                    fragment.handleRefreshButton();
                    break;
                case DOWNLOAD_FINISHED:
                    // The finished id arrives as the message object and is stored before
                    // onDownloadFinished reads it.
                    fragment.mLastDownloadedId = (String) msg.obj;
                    onDownloadFinished(fragment);
                    break;
                case REGISTER_RECEIVERS:
                    registerReceivers(fragment);
                    break;
                case RELOAD_LAYOUT_FROM_ACTIVITY:
                    reloadRecyclerView(fragment);
                    break;

                default:
                    break;
            }
        }
    }

    // Reads a link from the clipboard and starts loading it when auto-save is off
    private void checkClipboardContent() {
        // The activity's clipboard service is preferred; AppContextHolder.context is the fallback
        // once the fragment is detached.
        if (this.mClipboard == null) {
            if (this.mActivity != null) {
                this.mClipboard = (ClipboardManager)this.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            } else if (AppContextHolder.context != null) {
                this.mClipboard = (ClipboardManager)AppContextHolder.context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
        }
        if (this.mClipboard == null) {
            return;
        }
        try {
            // Only the first item's text is used, trimmed. A clip without text leaves
            // mClipboardText empty, which fails the "instagram" check below.
            if (this.mClipboard.getPrimaryClip() != null && this.mClipboard.hasPrimaryClip()
                && this.mClipboard.getPrimaryClip().getItemCount() > 0 && this.mClipboard.getPrimaryClip().getItemAt(0) != null) {
                CharSequence text = this.mClipboard.getPrimaryClip().getItemAt(0).getText();
                if (text != null) {
                    this.mClipboardText = text.toString().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs only while AutoSave is off; with AutoSave on, ClipboardReceiver handles copied
        // links instead.
        if (getActivity() != null && !AppUtils.getBooleanPref(AppContextHolder.context, PREF_AUTO_SAVE, false)) {
            if (!this.mClipboardText.contains("instagram")) {
                Analytics.logEventWithParam("download", "not_ins");
            } else if (AppConstants.isSupportedLink(this.mClipboardText)) {
                // A link passes when it has no status or a false status. A link already loaded,
                // with status true, is skipped without any message.
                if (AppConstants.isSupportedLink(this.mClipboardText) && (!this.mLinkStatusMap.containsKey(this.mClipboardText)
                    || this.mLinkStatusMap.containsKey(this.mClipboardText) && !this.mLinkStatusMap.get(this.mClipboardText))) {
                    if (!this.isLinkDownloaded(this.mClipboardText)) {
                        if (AppUtils.getBooleanPref(AppContextHolder.context, "HomeDisplayCourse", true)) {
                            this.mRvHomeList.setVisibility(View.VISIBLE);
                            this.mMainCourse.setVisibility(View.GONE);
                            this.postAdLayoutUpdate();
                            AppUtils.putBooleanPref(AppContextHolder.context, "HomeDisplayCourse", false);
                        }
                        this.mCurrentLink = this.mClipboardText;
                        this.mLinkSourceMap.put(this.mCurrentLink, "CP_FROM_CLIPBOARD");
                        this.refreshList(this.mClipboardText, this.mListAdapter, 2);
                        this.loadLink(this.getActivity(), this.mClipboardText);
                        // Marks that this load came from the app itself, so refreshList logs
                        // loading_app.
                        this.mAutoDownloadPending = true;
                    } else {
                        // The link is already known. If its first row has download_status 2, 3, 5
                        // or 6, or hasLooked is true, the input box is cleared instead of
                        // reloading.
                        List<MediaListBean> oldList = LitePal.where("instagram_link = ?", this.mClipboardText).find(MediaListBean.class);
                        if (oldList.size() != 0) {
                            MediaListBean oldEntity = oldList.get(0);
                            if (oldEntity.getDownload_status() == 2
                                || oldEntity.getDownload_status() == 3
                                || oldEntity.getDownload_status() == 5
                                || oldEntity.getDownload_status() == 6
                                || oldEntity.hasLooked()) {
                                if (this.mEtContent != null) {
                                    this.mEtContent.setText("");
                                }
                            }
                        }
                    }
                }
            } else {
                Analytics.logEventWithParam("download", "unusual");
            }
        }
        // Reset after every check, so an empty or unreadable clipboard next time cannot reuse this
        // link.
        this.mClipboardText = "";
    }

    private void loadShareDownloads() {
        if (this.mRvHomeList == null) return;
        // Posting on the list defers refreshHomeView until the list's pending layout pass has run.
        this.mRvHomeList.post(() -> this.refreshHomeView());
    }

    public void refreshHomeView() {
        if (getActivity() == null || AppContextHolder.getContext() == null) return;

        // Both branches show the list and hide the scroll view; the first also clears
        // HomeDisplayCourse so later loads skip it.
        if (AppUtils.getBooleanPref(AppContextHolder.getContext(), "HomeDisplayCourse", true)) {
            if (this.mRvHomeList != null) this.mRvHomeList.setVisibility(View.VISIBLE);
            if (this.mMainCourse != null) this.mMainCourse.setVisibility(View.GONE);
            AppUtils.putBooleanPref(AppContextHolder.getContext(), "HomeDisplayCourse", false);
        } else {
            if (this.mRvHomeList != null) this.mRvHomeList.setVisibility(View.VISIBLE);
            if (this.mMainCourse != null) this.mMainCourse.setVisibility(View.GONE);
        }

        this.postAdLayoutUpdate();

        // An already-known or pending link stops here, so the activity's sharedText is not cleared
        // in that case.
        if (this.isLinkDownloaded(this.mCurrentLink)) return;
        this.refreshList(this.mCurrentLink, this.mListAdapter, 2);
        this.loadLink(getActivity(), this.mCurrentLink);

        this.mAutoDownloadPending = true;

        ((MainActivity)getActivity()).clearSharedText();
    }

    private void handleRefreshButton() {
        // The input box, not the last broadcast link, decides what a refresh reloads.
        if (this.mEtContent.getText() != null) {
            this.mCurrentLink = this.mEtContent.getText().toString().trim();
        }

        // Pull-to-refresh logs refresh_pull. A button refresh arrives with mManualRefresh set and
        // only clears it.
        if (!this.mManualRefresh) {
            Analytics.logEventWithParam("refresh", "refresh_pull");
        } else {
            this.mManualRefresh = false;
        }

        // After a failed load (REFRESH_SHOW_BTN) with a non-empty input, the link is loaded again,
        // the list scrolls to the top, and the state returns to REFRESH_DISMISS.
        if (this.mRefreshState == REFRESH_SHOW_BTN && !this.mCurrentLink.equals("")) {
            this.refreshList(this.mCurrentLink, this.mListAdapter, 2);
            this.loadLink(getActivity(), this.mCurrentLink);

            ((LinearLayoutManager)mRvHomeList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            this.mRefreshState = REFRESH_DISMISS;
        } else if (this.mRefreshState == REFRESH_SHOW_DOWNLOAD) {
            // In REFRESH_SHOW_DOWNLOAD the first mRetryDownloads entry is downloaded again; the
            // state itself stays unchanged.
            if (this.mRetryDownloads.size() != 0 && this.mRetryDownloads.get(this.mRetryDownloads.keyAt(0)) != null) {
                Analytics.logEvent("download_again");
                this.downloadMedia(this.mRetryDownloads.keyAt(0),
                    this.mRetryDownloads.get(this.mRetryDownloads.keyAt(0)),
                    this.mListAdapter.getLinkIndex(this.mRetryDownloads.keyAt(0)));
            }
            ((LinearLayoutManager)mRvHomeList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        } else if (this.mRefreshState == REFRESH_DISMISS) {
            // With no failed load pending, a refresh resumes unfinished downloads from the
            // database instead.
            this.restoreDownloads();
        }
        // Any refresh disarms and hides the button; the updateRefreshButton call after this
        // therefore keeps it hidden.
        mShowRefreshBtn = false;
        if (mRefreshBtn != null) mRefreshBtn.setVisibility(View.GONE);
        this.updateRefreshButton(false);
    }

    /**
     * isAuto only suppresses the button_show event; the button shows or hides the same way in both
     * cases.
     */
    public final void updateRefreshButton(boolean isAuto) {
        // Shown only when armed and the state is 5 or 6. Clearing the flag first means a second
        // call hides the button until LoadReceiver arms it again.
        if (this.mShowRefreshBtn &&(this.mRefreshState == REFRESH_SHOW_BTN
            || this.mRefreshState == REFRESH_SHOW_DOWNLOAD)) {
            this.mShowRefreshBtn = false;

            if (mRefreshBtn != null) mRefreshBtn.setVisibility(View.VISIBLE);

            try {
                // Returning here leaves the button visible but skips the event when the fragment
                // has no activity.
                if (getActivity() == null) return;
                if (!isAuto) {
                    Analytics.logEventWithParam("refresh", "button_show");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (mRefreshBtn != null) mRefreshBtn.setVisibility(View.GONE);
        }
    }

    /**
     * The bottom shadow starts hidden; updateAdLayout shows it with the fallback banner.
     */
    public final void setupAds() {
        this.mBottomShadowView.setVisibility(View.GONE);

        // The banner is requested only while mUseFallbackAd is false.
        if (!mUseFallbackAd) {
            HomeFragmentHelper helper = new HomeFragmentHelper(this);
            AdsHelper.loadBanner(this.mActivity, this.mAdAdaptiveBanner, AdConfig.BANNER, helper);
        }

        // A native ad that is already loaded is not requested again; onResume calls this each
        // time.
        if (this.mNativeAdLoaded) return;

        this.mNativeADView.setNativeADListener(new CustomNativeADView.NativeAdListener() {

            @Override
            public void onAdClosed() {
                if (mNativeADView != null) {
                    mNativeADView.setVisibility(View.GONE);
                }
                mNativeAdLoaded = false;
            }

            @Override
            public void isLoaded() {
                // For VIP users the flag stays false, so updateAdLayout never makes room for this
                // ad.
                if (BillingPayManager.getInstance().isVip()) return;
                if (mNativeADView != null) {
                    postAdLayoutUpdate();
                }
                mNativeAdLoaded = true;
            }

        });
        // The listener is attached before loadAd, so an ad that loads at once still reports
        // isLoaded.
        if (this.mNativeADView != null && AppContextHolder.context != null) {
            this.mNativeADView.loadAd(AppContextHolder.context, AdConfig.NATIVE);
        }
    }

    /**
     * Posting on the ad view delays the work until that view's pending layout, so
     * getMeasuredHeight in updateAdLayout has a value.
     */
    public final void postAdLayoutUpdate() {
        if (this.mActivity == null || this.mNativeADView == null) return;
        this.mNativeADView.post(this::updateAdLayout);
    }

    // Chooses between the native ad and the banner depending on how much space the list leaves
    public final void updateAdLayout() {
        // The height is computed on mExecutor, and every view change is posted back to the main
        // thread through mMainHandler.
        mExecutor.execute(() -> {
            if (this.mActivity == null) return;
            this.mScreenHeight = AppUtils.getScreenHeight(mActivity);

            // The list needs dpToPx(175) plus dpToPx(100) for each item. For example, with 525 and
            // 300 pixels and 2 items, that is 525 + 2 × 300 = 1125.
            int listRequiredHeight =
                AppUtils.dpToPx(this.mActivity, 175.0F) + mListAdapter.getItemCount() * AppUtils.dpToPx(this.mActivity, 100.0F);

            mMainHandler.post(() -> {
                if (this.mNativeADView == null
                    || this.mAdAdaptiveBanner == null
                    || this.mBottomShadowView == null) {
                    return;
                }
                // VIP users see neither the native ad nor the banner, whatever the list size.
                if (BillingPayManager.getInstance().isVip()) {
                    this.mNativeADView.setVisibility(View.GONE);
                    this.mAdAdaptiveBanner.setVisibility(View.GONE);
                    return;
                }

                // Without a native ad, the banner and its shadow show only when mUseFallbackAd is
                // set; otherwise everything is hidden.
                if (!this.mNativeAdLoaded) {

                    if (mUseFallbackAd) {
                        this.mNativeADView.setVisibility(View.GONE);
                        if (mAdAdaptiveBanner.getVisibility() != View.VISIBLE) {
                            this.mAdAdaptiveBanner.setVisibility(View.VISIBLE);
                            this.mBottomShadowView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.mNativeADView.setVisibility(View.GONE);
                        this.mAdAdaptiveBanner.setVisibility(View.GONE);
                        this.mBottomShadowView.setVisibility(View.GONE);
                    }

                    return;
                }

                try {
                    // Layout is changed only while the list, not the scroll view, is visible.
                    int adHeight = this.mNativeADView.getMeasuredHeight();
                    if (this.mMainCourse.getVisibility() != View.VISIBLE) {
                        // With screen 2000, list 1125 and ad 600, 2000 > 1725 and the ad is placed
                        // under the list. With an ad of 1000, 1125 < 2000 < 2125, so the next
                        // branch pins the ad to the bottom instead.
                        if (this.mScreenHeight > listRequiredHeight + adHeight) {
                            ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            params2.bottomToTop = this.mNativeADView.getId();
                            this.mRvHomeList.setLayoutParams(params2);

                            ConstraintLayout.LayoutParams params3 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            params3.topToBottom = this.mRvHomeList.getId();
                            this.mNativeADView.setLayoutParams(params3);

                            if (this.mNativeADView.getVisibility() != View.VISIBLE) this.mNativeADView.setVisibility(View.VISIBLE);
                            this.mAdAdaptiveBanner.setVisibility(View.GONE);
                        } else if (this.mScreenHeight > listRequiredHeight && this.mScreenHeight < listRequiredHeight + adHeight) {
                            ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            params1.bottomToBottom = this.mBottomADView.getId();
                            this.mNativeADView.setLayoutParams(params1);

                            ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                            params2.bottomToTop = this.mNativeADView.getId();
                            params2.topToTop = this.mBottomADView.getId();
                            this.mRvHomeList.setLayoutParams(params2);

                            if (this.mNativeADView.getVisibility() != View.VISIBLE) this.mNativeADView.setVisibility(View.VISIBLE);
                            this.mAdAdaptiveBanner.setVisibility(View.GONE);
                        } else {
                            if (mUseFallbackAd) {
                                this.mNativeADView.setVisibility(View.GONE);
                                if (this.mAdAdaptiveBanner.getVisibility() != View.VISIBLE) {
                                    this.mAdAdaptiveBanner.setVisibility(View.VISIBLE);
                                    this.mBottomShadowView.setVisibility(View.VISIBLE);
                                }
                                return;
                            } else {
                                this.mNativeADView.setVisibility(View.GONE);
                                this.mAdAdaptiveBanner.setVisibility(View.GONE);
                            }
                        }

                        // Reached after either native ad placement or when nothing is shown, so
                        // the shadow is hidden in those cases.
                        this.mBottomShadowView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Null counts as downloaded, and so does a link still loading in mPendingLinks. Otherwise it
     * is true only if a MediaListBean row has this instagram_link.
     */
    public final boolean isLinkDownloaded(String link) {
        if (link == null || this.mPendingLinks.contains(link)) return true;
        List<MediaListBean> list = LitePal.where("instagram_link = ?", link).find(MediaListBean.class);
        if (list == null) return false;
        return LitePal.where("instagram_link = ?", link).find(MediaListBean.class).size() != 0;
    }

    /**
     * RELOAD_LAYOUT_FROM_ACTIVITY calls this again, which replaces the adapter; state held by the
     * old adapter, such as linkList and shimmerMap, is not carried over.
     */
    public final void setupRecyclerView() {
        RVCustomLinearLayoutManager linearLayoutManager = new RVCustomLinearLayoutManager(getActivity());
        this.mRvHomeList.setLayoutManager(linearLayoutManager);

        this.mListAdapter = new HomeListAdapter(getActivity());
        this.mRvHomeList.setAdapter(this.mListAdapter);

        this.mRvHomeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mShadowView != null) {
                    // The shadow follows each scroll step: it shows on a downward step (dy > 0)
                    // and hides on any other step.
                    mShadowView.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mActivity != null) {
            // BackgroundToForeground triggers a list reload, an ad relayout and a home_list event
            // with the item count, after the list's next layout.
            if (AppUtils.getBooleanPref(AppContextHolder.context, "BackgroundToForeground", false)) {
                this.mRvHomeList.post(() -> {
                    if (mListAdapter == null) return;
                    this.refreshList(null, this.mListAdapter, 0);
                    this.postAdLayoutUpdate();
                    Analytics.logEventWithParam("home_list", String.valueOf(this.mListAdapter.getItemCount()));
                    this.updateRefreshButton(true);
                });
            }
            // The clipboard is checked 200 ms after resume, but only when no shared link is
            // waiting, so a share is not overridden by copied text.
            if (((MainActivity)getActivity()).sharedText == null || ((MainActivity)getActivity()).sharedText.equals(""))
                this.mHandler.sendEmptyMessageDelayed(CLIPBOARD_CHECK, 200);
        }

        // VIP users get ads hidden on every resume; others have setupAds run again.
        if (BillingPayManager.getInstance().isVip()) {
            if (this.mNativeADView != null) this.mNativeADView.setVisibility(View.GONE);
            if (this.mAdAdaptiveBanner != null) this.mAdAdaptiveBanner.setVisibility(View.GONE);
        } else {
            this.setupAds();
        }
    }

    // Resumes the downloads that were left unfinished
    public final void restoreDownloads() {
        // Picks rows with download_status 1, 2, 3 or 5, newest first. Without a saved cookie, rows
        // with link_status 8 or 9 are left out.
        List<MediaListBean> list = (AppUtils.getStringPref(AppContextHolder.context, "cookie", "").equals("")
            ? LitePal.where("(download_status = ? or download_status = ? or download_status = ? or download_status = ?) and link_status != ? and link_status != ?",
                String.valueOf(1), String.valueOf(2), String.valueOf(5), String.valueOf(3), String.valueOf(8),
                String.valueOf(9))
            : LitePal.where("download_status = ? or download_status = ? or download_status = ? or download_status = ?",
                String.valueOf(1), String.valueOf(2), String.valueOf(3), String.valueOf(5))).order("create_time desc")
            .find(MediaListBean.class);
        if (list != null && list.size() != 0) {
            for (MediaListBean entity : list) {
                // URL order for each entry is user photo, cover photo, then each detail URL;
                // downloadMedia receives the list in that order.
                ArrayList<String> links = new ArrayList<>();
                String idName = entity.getId_name();
                links.add(entity.getUser_photo_url());
                links.add(entity.getCover_photo_url());
                // Each matched row is set to status 3 before its details are read, so rows without
                // detail entries are marked but not downloaded.
                entity.setDownload_status(3);
                entity.updateAll("id_name = ?", entity.getId_name());
                List<MediaDetailBean> detailList = LitePal.where("id_name = ?", idName).find(MediaDetailBean.class);
                if (detailList.size() != 0) {
                    for (MediaDetailBean detailEntity : detailList) {
                        links.add(detailEntity.getUrl());
                    }
                    if (this.mListAdapter != null) {
                        // Adds the id to linkList only once.
                        if (this.mListAdapter.linkList != null && !this.mListAdapter.linkList.contains(idName)) {
                            this.mListAdapter.linkList.add(idName);
                        }
                        this.downloadMedia(idName, links, this.mListAdapter.getLinkIndex(idName));
                    }
                }
            }
        }
    }

    /**
     * Marks the row for mLastDownloadedId with download_status 4, link_status 4 and progress 100.
     * It then refreshes the list, updates tab 0 and may show the rate dialog; any exception is
     * caught and printed.
     */
    public static void onDownloadFinished(HomeFragment fragment) {
        try {
            List<MediaListBean> list = LitePal.where("id_name = ?", fragment.mLastDownloadedId).find(MediaListBean.class);
            if (list != null && list.size() > 0) {
                MediaListBean entity = list.get(0);
                entity.setDownload_status(4);
                entity.setLink_status(4);
                entity.setDownload_progress(100);
                entity.updateAll("id_name = ?", fragment.mLastDownloadedId);
            }
            // Without an activity, the database row is still updated but the UI steps are skipped.
            if (fragment.getActivity() != null) {
                fragment.refreshList(null, fragment.mListAdapter, 0);
                ((MainActivity)fragment.getActivity()).handleTopTaskBack();
                MainActivity mainActivity = (MainActivity)fragment.getActivity();
                if (mainActivity.pagerAdapter != null && mainActivity.mTabLayout != null) {
                    mainActivity.updateTabViews(0, false);
                }
                // Each finished download counts toward the rate dialog thresholds.
                fragment.showRateDialogIfNeeded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showRateDialogIfNeeded() {
        if (this.mActivity == null) return;
        // The count rises on every call. The first call (0 + 1 = 1) shows the dialog, the second
        // shows nothing, the third shows it again with 2nd_show, and later calls never show it
        // unless "rated" is still false and the count is reset.
        int downloadedCount = AppUtils.getIntPref(AppContextHolder.context, "HAS_DOWNLOADED_NUM", 0) + 1;
        AppUtils.putIntPref(AppContextHolder.context, "HAS_DOWNLOADED_NUM", downloadedCount);
        RateDialog.RateCallback callback = new HomeRateListener(this, downloadedCount);
        if (!AppUtils.getBooleanPref(AppContextHolder.context, "rated", false) && downloadedCount == 1) {
            RateDialog.showRateDialog(this.mActivity, callback);
            Analytics.logEventWithParam("rating", "show");
        }
        if (!AppUtils.getBooleanPref(AppContextHolder.context, "rated", false) && downloadedCount == 3) {
            RateDialog.showRateDialog(this.mActivity, callback);
            Analytics.logEventWithParam("rating", "2nd_show");
        }
    }

    /**
     * Waits for the link binder. From count 0, each 500 ms retry raises the count and binds; the
     * call that finds the count at 3 resets it and gives up, so about 1.5 s passes before the
     * refresh is dropped.
     */
    public final synchronized void refreshList(final String link, final HomeListAdapter adapter, final int refreshType) {
        if (this.mLoadRetryCount < 3) {
            // Each call, including each retry, writes mCurrentLink back into the input box with
            // the cursor at its end.
            if (this.mEtContent != null && this.mCurrentLink != null && !TextUtils.isEmpty(this.mCurrentLink)) {
                this.mEtContent.setText(this.mCurrentLink);
                this.mEtContent.setSelection(this.mCurrentLink.length());
            }
            if (getActivity() == null) return;
            if (this.mLinkBinder == null) {
                // new Handler() uses the calling thread's looper, so the retry runs on the same
                // thread as the original call.
                new Handler().postDelayed(() -> {
                    this.mLoadRetryCount++;
                    this.bindLinkService();
                    this.refreshList(link, adapter, refreshType);
                }, 500);
            } else {
                // A successful attempt resets the counter, so the next missing binder gets a fresh
                // three retries.
                this.mLoadRetryCount = 0;
                Analytics.logEventWithParam("download", "loading_all");
                if (AppUtils.getBooleanPref(AppContextHolder.context, PREF_AUTO_SAVE, false)) {
                    Analytics.logEventWithParam("download", "loading_auto");
                }
                // loading_app is logged once per clipboard or share load and only while AutoSave
                // is off.
                if (this.mAutoDownloadPending && !AppUtils.getBooleanPref(AppContextHolder.context, PREF_AUTO_SAVE, false)) {
                    Analytics.logEventWithParam("download", "loading_app");
                    this.mAutoDownloadPending = false;
                }
                // The refresh type is passed straight to the binder; this method adds only the
                // type 1 and type 2 side effects below.
                this.mLinkBinder.handleCommand(link, adapter, refreshType);

                // Type 1 shows the load error toast and the refresh button (unless
                // ForegroundToBackground is set) and rechecks the ad layout.
                if (refreshType == 1) {
                    if (getActivity() != null) {
                        ToastUtil.show(getString(R.string.load_error), Toast.LENGTH_LONG);

                        if (!AppUtils.getBooleanPref(getActivity(), "ForegroundToBackground", false)) {
                            this.updateRefreshButton(false);
                        }
                    }
                    this.postAdLayoutUpdate();
                }

                // Type 2 scrolls the list to the top so the newly loading item is visible.
                if (refreshType == 2) {
                    ((LinearLayoutManager)mRvHomeList.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                }
            }
        } else {
            // Reached when the retries are used up: the counter is reset and this refresh is
            // dropped.
            this.mLoadRetryCount = 0;
        }
    }

    /**
     * Handles the result of loading a link. DealStatus 0 means the data is ready: the link is
     * marked loaded and its media is queued for download. Status 2 marks the link loaded and only
     * refreshes the list. Statuses 1 and 3 report an error to the binder and arm the refresh
     * button. Every result removes the link from mPendingLinks.
     */
    public class LoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive after detach, or before the binder is connected, are dropped,
            // and the link stays in mPendingLinks.
            if (getActivity() == null) return;
            if (action == null) return;
            if ("com.prirara.story.saver.instagram.video.downloader.receiver.load".equals(action)) {
                if (intent.getStringExtra("Link") == null) return;
                if (mLinkBinder == null) return;
                // Each broadcast overwrites mCurrentLink, and removePendingLink removes the link by
                // that value.
                mCurrentLink = intent.getStringExtra("Link");
                if (mCurrentLink == null) return;
                // A missing DealStatus extra reads as 0 and takes this branch.
                if (intent.getIntExtra("DealStatus", 0) == 0) {
                    // A link that was waiting in MainActivity.pendingLinks logs follow_success,
                    // and the whole shared list is cleared.
                    if (MainActivity.pendingLinks.contains(mCurrentLink)) {
                        Analytics.logEvent("follow_success");
                        MainActivity.pendingLinks.clear();
                    }
                    // remove then put leaves the same result as put alone: the link maps to true.
                    mLinkStatusMap.remove(mCurrentLink);
                    mLinkStatusMap.put(mCurrentLink, true);
                    // Without a row for the link, nothing is downloaded and the list is not
                    // refreshed here.
                    if (LitePal.where("instagram_link = ?"
                        , mCurrentLink).find(MediaListBean.class).size() > 0) {
                        String cookie = AppUtils.getStringPref(AppContextHolder.context, "cookie", "");
                        List<MediaListBean> oldList = LitePal.where("instagram_link = ?", mCurrentLink).find(MediaListBean.class);
                        MediaListBean oldEntity = oldList.get(0);
                        // An empty cover URL logs show_follow when the entry is private and a
                        // cookie is saved, and show_login in every other empty-cover case.
                        if (oldEntity.getCover_photo_url().equals("") && oldEntity.is_private()) {
                            if (!TextUtils.isEmpty(cookie)) {
                                Analytics.logEvent("show_follow");
                            } else {
                                Analytics.logEvent("show_login");
                            }
                        } else if (oldEntity.getCover_photo_url().equals("") && !oldEntity.is_private()) {
                            Analytics.logEvent("show_login");
                        }

                        // Only an entry with detail rows is downloaded, using the same URL order
                        // as restoreDownloads.
                        List<MediaDetailBean> detailList = LitePal.where("id_name = ?"
                            , oldEntity.getId_name()).find(MediaDetailBean.class);
                        if (detailList != null && detailList.size() != 0) {
                            ArrayList<String> links = new ArrayList<>();
                            links.add(oldEntity.getUser_photo_url());
                            links.add(oldEntity.getCover_photo_url());
                            for (MediaDetailBean detailEntity : detailList) {
                                links.add(detailEntity.getUrl());
                            }
                            if (mListAdapter != null) {
                                String idName = oldEntity.getId_name();
                                if (mListAdapter.linkList != null && !mListAdapter.linkList.contains(idName)) {
                                    mListAdapter.linkList.add(idName);
                                }
                                downloadMedia(oldEntity.getId_name()
                                    , links, mListAdapter.getLinkIndex(oldEntity.getId_name()));
                            }
                        }
                        // The list is refreshed after the download is queued, whether or not any
                        // details existed.
                        mLinkBinder.handleCommand(null, mListAdapter, 0);
                    }
                } else if (intent.getIntExtra("DealStatus", 0) == 2) {
                    mLinkStatusMap.remove(mCurrentLink);
                    mLinkStatusMap.put(mCurrentLink, true);
                    mLinkBinder.handleCommand(null, mListAdapter, 0);
                } else if (intent.getIntExtra("DealStatus", 0) == 1) {
                    mLinkBinder.handleCommand(mCurrentLink, mListAdapter, 1);
                    mRefreshState = REFRESH_SHOW_BTN;
                    mShowRefreshBtn = true;
                } else if (intent.getIntExtra("DealStatus", 0) == 3) {
                    mLinkBinder.handleCommand(mCurrentLink, mListAdapter, 1);
                    mRefreshState = REFRESH_SHOW_BTN;
                    mShowRefreshBtn = true;
                }
                // Runs for every status, so a link is no longer pending once any result has
                // arrived for it.
                this.removePendingLink();
            }
        }

        private void removePendingLink() {
            mPendingLinks.remove(mCurrentLink);
        }
    }

    /**
     * Waits for the activity's downloadBinder in the same three-retry scheme as refreshList, this
     * time starting the download service each time. It then starts the download if a
     * DownloadCounter slot is free or queues it. An id with two or more rows is deduplicated
     * instead.
     */
    public final void downloadMedia(String idName, List<String> links, int position) {
        // Locks on the fragment, the same monitor as refreshList, so the counter checks and queue
        // updates are not interleaved by another synchronized call.
        synchronized (this) {
            if (this.mDownloadRetryCount < 3) {
                // Zero or one row for the id proceeds to download; two or more rows take the
                // duplicate branch below.
                if (getActivity() != null && LitePal.where("id_name = ?", idName).find(MediaListBean.class).size() < 2) {
                    if (((MainActivity)getActivity()).downloadBinder == null) {
                        new Handler().postDelayed(() -> {
                            if (getActivity() != null) {
                                this.mDownloadRetryCount++;
                                ((MainActivity)this.getActivity()).startDownloadService();
                                downloadMedia(idName, links, position);
                            } else {
                                this.mDownloadRetryCount = 0;
                            }
                        }, 500);
                    } else {
                        this.mDownloadRetryCount = 0;
                        if (getActivity() == null) return;
                        // Files go under the DefaultPath preference, or AppConstants.DEFAULT_PATH,
                        // in a folder named by id_name.
                        String downloadPath = AppUtils.getStringPref(AppContextHolder.context, "DefaultPath", AppConstants.DEFAULT_PATH)
                            + "/" + idName;

                        // DownloadCounter caps parallel downloads at 3. With count already 3, a
                        // fourth call is stored in mPendingDownloads and its row is set to status
                        // 3; it leaves the queue when it starts.
                        if (DownloadCounter.getInstance().count < 3) {
                            DownloadCounter.getInstance().count++;
                            // A queued id is removed from the queue as it starts, so onComplete
                            // does not start it twice.
                            this.mPendingDownloads.remove(idName);
                            Analytics.logEvent("start_download");
                            List<MediaListBean> list = LitePal.where("id_name = ?", idName).find(MediaListBean.class);
                            if (list != null && list.size() > 0) {
                                String link = list.get(0).getInstagram_link();
                                if (this.mLinkSourceMap.get(link) !=null && this.mLinkSourceMap.get(link).equals("SHARE_TO_DOWNLOAD")){
                                    Analytics.logEventWithParam("start_download_auto", "auto_download_st");
                                }else if (this.mLinkSourceMap.get(link) !=null && this.mLinkSourceMap.get(link).equals("CP_FROM_CLIPBOARD")){
                                    Analytics.logEventWithParam("start_download_auto", "auto_download_cp");
                                }
                            }
                            Analytics.logEventWithParam("download", "download_all");
                            if (AppUtils.getBooleanPref(AppContextHolder.context, PREF_AUTO_SAVE, false)) {
                                Analytics.logEventWithParam("download", "download_auto");
                            }
                            // Logged after the increment, so the event names the slot count in
                            // use, 1 to 3.
                            switch (DownloadCounter.getInstance().count) {
                                case 1:
                                    Analytics.logEvent("downloading_1");
                                    break;
                                case 2:
                                    Analytics.logEvent("downloading_2");
                                    break;
                                default:
                                    Analytics.logEvent("downloading_3");
                                    break;
                            }
                            try {
                                ((MainActivity)this.getActivity()).downloadBinder.enqueueDownloads(idName, links, downloadPath, position, new HomeFragmentCallback(this, idName, links) {
                                    @Override
                                    public void onComplete() {
                                        // Frees a slot, never going below 0, and then starts the
                                        // next queued id, if any, in ArrayMap key order.
                                        if (DownloadCounter.getInstance().count != 0)
                                            DownloadCounter.getInstance().count--;
                                        if (getActivity() != null) {
                                            if (mPendingDownloads.size() != 0
                                                && mPendingDownloads.get(mPendingDownloads.keyAt(0)) != null) {
                                                downloadMedia(mPendingDownloads.keyAt(0)
                                                    , mPendingDownloads.get(mPendingDownloads.keyAt(0))
                                                    , mListAdapter.getLinkIndex(mPendingDownloads.keyAt(0)));
                                            }

                                            // CompleteSum is a running total of finished downloads
                                            // kept in preferences.
                                            AppUtils.putIntPref(AppContextHolder.context, "CompleteSum",
                                                AppUtils.getIntPref(AppContextHolder.context, "CompleteSum", 0) + 1);
                                            // The message carries the id, so each finished row
                                            // is marked even when several finish before it runs.
                                            mHandler.obtainMessage(DOWNLOAD_FINISHED, idName).sendToTarget();

                                            // The success event depends on how the link first
                                            // arrived; links with no recorded source log nothing
                                            // here.
                                            if (LitePal.where("id_name = ?", idName).find(MediaListBean.class).size() > 0){
                                                MediaListBean bean = LitePal.where("id_name = ?", idName).find(MediaListBean.class).get(0);
                                                if (mLinkSourceMap.containsKey(bean.getInstagram_link())){
                                                    String source = mLinkSourceMap.get(bean.getInstagram_link());
                                                    if (source.equals("SHARE_TO_DOWNLOAD")){
                                                        Analytics.logEventWithParam("download_success","autodownload_success_st");
                                                    }else if (source.equals("CP_FROM_CLIPBOARD")){
                                                        Analytics.logEventWithParam("download_success","autodownload_success_cp");
                                                    }else if (source.equals("LONG_PRESS_PASTE")){
                                                        Analytics.logEventWithParam("download_success","cpdownload_success");
                                                    }else if (source.equals("CLICK_BTN_PASTE")){
                                                        Analytics.logEventWithParam("download_success","ppdownload_success");
                                                    }
                                                }
                                            }

                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // All three slots are busy: the row is set to status 3 and its URLs
                            // are kept until a running download completes.
                            Analytics.logEventWithParam("download", "wait");
                            List<MediaListBean> list = LitePal.where("id_name = ?", idName).find(MediaListBean.class);
                            if (list == null || list.size() <= 0) return;
                            try {
                                MediaListBean entity = list.get(0);

                                // put replaces any earlier URL list queued for the same id, so an
                                // id waits at most once.
                                this.mPendingDownloads.put(idName, links);

                                entity.setDownload_status(3);
                                entity.updateAll("id_name = ?", idName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (getActivity() != null && this.mListAdapter != null) {
                    // Duplicate rows for one id: every row after the first is deleted. The
                    // adapter then reloads and the user is told the item is already downloaded.
                    List<MediaListBean> list = LitePal.where("id_name = ?", idName).find(MediaListBean.class);
                    if (list == null || list.size() <= 0) return;
                    // The first row returned is kept and every later row for the id is deleted.
                    list.remove(0);
                    for (MediaListBean bean : list) {
                        bean.delete();
                    }

                    this.mListAdapter.loadMediaList();
                    this.mListAdapter.notifyDataSetChanged();
                    ToastUtil.show(getString(R.string.downloaded_tip), Toast.LENGTH_SHORT);
                }
            } else {
                // The binder never arrived within three retries; the counter is reset and this
                // download is dropped.
                this.mDownloadRetryCount = 0;
            }
        }
    }

    /**
     * Only the AutoSave path uses this receiver. It copies the broadcast link into mCurrentLink
     * and the input box, then loads it when it is new.
     */
    public class ClipboardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (getActivity() == null) return;
            if (action == null) return;
            if ("com.prirara.story.saver.instagram.video.downloader.receiver.clipboard".equals(action)) {
                // fetchClipboardMessage trims the link, and then loading depends on AutoSave being
                // on.
                if (intent.getStringExtra("Link") == null) return;
                this.fetchClipboardMessage(intent);
                if (AppUtils.getBooleanPref(AppContextHolder.context, PREF_AUTO_SAVE, false)) {
                    if (AppUtils.getBooleanPref(AppContextHolder.context, "HomeDisplayCourse", true)) {
                        mRvHomeList.setVisibility(View.VISIBLE);
                        mMainCourse.setVisibility(View.GONE);
                        AppUtils.putBooleanPref(AppContextHolder.context, "HomeDisplayCourse", false);
                    }
                    // A link already stored or still pending is not loaded again; the user gets
                    // downloaded_tip.
                    if (!isLinkDownloaded(mCurrentLink)) {
                        ToastUtil.show(getString(R.string.check_url), Toast.LENGTH_SHORT);
                        // Both wait for the link service when it has not connected yet.
                        refreshList(mCurrentLink, mListAdapter, 2);
                        loadLink(getActivity(), mCurrentLink);
                    } else {
                        ToastUtil.show(getString(R.string.downloaded_tip), Toast.LENGTH_SHORT);
                    }
                }
            }
        }

        private void fetchClipboardMessage(Intent intent) {
            // The trimmed link replaces mCurrentLink even when the input box is gone.
            mCurrentLink = intent.getStringExtra("Link").trim();
            if (mEtContent != null && !TextUtils.isEmpty(mCurrentLink)) {
                try {
                    mEtContent.setText(mCurrentLink);
                    mEtContent.setSelection(mCurrentLink.length());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void reloadAdLayout(HomeFragment fragment) {
        fragment.postAdLayoutUpdate();
    }

    /**
     * Rebuilds the list's layout manager and adapter through setupRecyclerView.
     */
    public static void reloadRecyclerView(HomeFragment fragment) {
        fragment.setupRecyclerView();
    }

    public static void registerReceivers(HomeFragment fragment) {
        if (fragment.getActivity() == null) return;
        // The clipboard service is fetched here, which checkClipboardContent relies on unless it
        // fetches one itself.
        fragment.mClipboard = (ClipboardManager)fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        // While the scroll view is still shown, all ad views start hidden.
        if (AppUtils.getBooleanPref(AppContextHolder.context, "HomeDisplayCourse", true)) {
            if (fragment.mNativeADView != null) fragment.mNativeADView.setVisibility(View.GONE);
            if (fragment.mAdAdaptiveBanner != null)
                fragment.mAdAdaptiveBanner.setVisibility(View.GONE);
            if (fragment.mBottomShadowView != null)
                fragment.mBottomShadowView.setVisibility(View.GONE);
        }

        // requireContext throws if the fragment is detached; the early return above covers that
        // case before this line.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(fragment.requireContext());
        // The fields are set at construction, so these checks only matter if something sets them
        // to null.
        if (fragment.mClipboardReceiver == null) fragment.mClipboardReceiver = fragment.new ClipboardReceiver();
        IntentFilter clipboardFilter = new IntentFilter();
        clipboardFilter.addAction("com.prirara.story.saver.instagram.video.downloader.receiver.clipboard");
        localBroadcastManager.registerReceiver(fragment.mClipboardReceiver, clipboardFilter);

        if (fragment.mLoadReceiver == null) fragment.mLoadReceiver = fragment.new LoadReceiver();
        IntentFilter loadFilter = new IntentFilter();
        loadFilter.addAction("com.prirara.story.saver.instagram.video.downloader.receiver.load");
        localBroadcastManager.registerReceiver(fragment.mLoadReceiver, loadFilter);

        if (fragment.mAdapterReceiver == null) fragment.mAdapterReceiver = fragment.new AdapterReceiver();
        IntentFilter adapterFilter = new IntentFilter();
        adapterFilter.addAction("com.prirara.story.saver.instagram.video.downloader.receiver.adapter");
        localBroadcastManager.registerReceiver(fragment.mAdapterReceiver, adapterFilter);

        // Setting this enables the Done key to hide the keyboard in the editor listener.
        fragment.mInputMethodManager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * The pull-down header pushes the list down only while the list has items.
     */
    public class AdapterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if ("com.prirara.story.saver.instagram.video.downloader.receiver.adapter".equals(action)) {
                if (mRefreshLayout != null) {
                    // Reads mListAdapter without a null check, so it assumes initData has already
                    // run.
                    mRefreshLayout.setEnableHeaderTranslationContent(mListAdapter.getItemCount() != 0);
                }
            }
        }
    }

    public final void bindLinkService() {
        // Skipped once bound, and when detached because startService and bindService need the
        // activity.
        if (this.mServiceBound || getActivity() == null) return;
        try {
            this.mServiceIntent = new Intent(getActivity(), DealLinkService.class);
            // Starting the service before binding keeps it running after unbindService, until
            // onDestroy calls stopService.
            this.getActivity().startService(this.mServiceIntent);
            this.getActivity().bindService(this.mServiceIntent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
            // Set before the connection is made. An IllegalStateException from startService resets
            // it so a later call can try again.
            this.mServiceBound = true;
        } catch (IllegalStateException e) {
            this.mServiceBound = false;
            e.printStackTrace();
        }
    }

    /**
     * Starts loading a link once the link binder exists. It marks the link pending and not yet
     * loaded, and sets mCurrentLink. Unlike refreshList, it retries every 500 ms with no cap until
     * the binder connects or the fragment loses its activity.
     */
    public final void loadLink(Activity activity, String link) {
        if (activity == null) return;
        if (this.mLinkBinder == null) {
            // The service may not be bound yet, so bind it and retry shortly
            new Handler().postDelayed(() -> {
                if (getActivity() == null) return;
                this.bindLinkService();
                this.loadLink(activity, link);
            }, 500);
        } else {
            Analytics.logEvent("data_load");
            // The InstagramDownloadTask is started before the link is recorded as pending; the
            // load broadcast later clears that mark.
            new InstagramDownloadTask(activity).execute(link);
            this.mPendingLinks.add(link);
            this.mCurrentLink = link;
            this.mLinkStatusMap.put(this.mCurrentLink, false);
        }
    }

    /**
     * Releases the native ad and every list ad holder. It then unbinds and stops the link service
     * once it was bound, connected or not. Receivers are unregistered, and
     * IllegalArgumentException from these calls is caught so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        if (this.mNativeADView != null && this.mNativeADView.nativeAd != null) {
            this.mNativeADView.nativeAd.destroy();
        }
        if (this.mListAdapter != null) {
            for (ShimmerHolder shimmerHolder : mListAdapter.shimmerMap.values()) {
                shimmerHolder.release();
            }
            mListAdapter.shimmerMap.clear();
        }
        try {
            if (this.mServiceBound) {
                // mActivity is still set here because onDetach, which clears it, runs after
                // onDestroy.
                this.mActivity.unbindService(this.mServiceConnection);
                this.mActivity.stopService(this.mServiceIntent);
                this.mServiceBound = false;
            }

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.mActivity);
            localBroadcastManager.unregisterReceiver(this.mClipboardReceiver);
            localBroadcastManager.unregisterReceiver(this.mLoadReceiver);
            localBroadcastManager.unregisterReceiver(this.mAdapterReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * The download callback HomeFragment hands to DownloadService: it carries the fragment, the
     * id_name of the entry (idName) and the media URLs to retry it with (urls).
     */
    public abstract static class HomeFragmentCallback implements DownloadCallback {
        /**
         * Fields are final and set once in the constructor; the anonymous subclass in
         * downloadMedia supplies onComplete and uses idName from its enclosing scope.
         */
        public final HomeFragment homeFragment;
        public final String idName;
        public final List<String> urls;

        public HomeFragmentCallback(HomeFragment homeFragment, String idName, List<String> urls) {
            this.homeFragment = homeFragment;
            this.idName = idName;
            this.urls = urls;
        }
    }
}

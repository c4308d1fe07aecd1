/*
 * Shows the locally saved downloads in a list, lets the user select, share and delete them, and
 * keeps the database in step with the files on disk. Database reads and deletes run on the single
 * background executor, and each result goes back to the main thread through handler, which calls
 * updateAdapterData to refill the adapter from mediaList. Loads start from onResume, from a
 * DbChangeEvent, or from reloadMediaList after a folder change. Each load drops records whose
 * files are gone and inserts one ad placeholder row. The adapter reports selections back through
 * its listener into selectionMap, which sets whether the share and delete buttons look enabled and
 * decides what they act on, while MultiSelectEvent toggles the bottom action bar and the adapter's
 * select-all state.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.billing.pay.BillingPayManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.adapter.DownloadListAdapter;
import com.prirara.story.saver.instagram.video.downloader.bean.StoryItem;
import com.prirara.story.saver.instagram.video.downloader.common.BaseLazyFragment;
import com.prirara.story.saver.instagram.video.downloader.db.DownloadedDB;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaListBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.DeleteDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MainCourceView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.RVCustomLinearLayoutManager;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadScrollListener;
import org.greenrobot.eventbus.EventBus;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DbChangeEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MultiSelectEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Overrides getLayoutId, initData and initListeners from BaseLazyFragment. The view fields below
 * are bound by ButterKnife to the ids in their annotations, so they hold null until binding has
 * happened.
 */
public class DownloadFragment extends BaseLazyFragment {

    @BindView(R.id.rv_download_list)
    public RecyclerView mRvDownloadList;
    @BindView(R.id.scroll_view)
    public NestedScrollView mNestedScrollView;
    @BindView(R.id.bottom_view)
    public ConstraintLayout mBottomView;
    @BindView(R.id.share_tv)
    public TextView mShareTv;
    @BindView(R.id.delete_tv)
    public TextView mDeleteTv;
    @BindView(R.id.share_btn)
    public ImageView mShareBtn;
    @BindView(R.id.delete_btn)
    public ImageView mDeleteBtn;
    @BindView(R.id.shadow_view)
    public View mShadowView;
    @BindView(R.id.edit_delete_btn)
    public ConstraintLayout mEditDeleteBtn;
    @BindView(R.id.edit_share_btn)
    public ConstraintLayout mEditShareBtn;
    /**
     * Tutorial view that is hidden in favour of the list once a real download exists. Several
     * places check it for null before use.
     */
    @BindView(R.id.main_course)
    public MainCourceView mMainCourceView;
    /**
     * Replaced by a new instance on each initListeners call; updateAdapterData, onSelectEvent and
     * onDestroy work on whichever instance is current.
     */
    public DownloadListAdapter adapter;
    /**
     * Host set in onAttach and cleared in onDetach. Background tasks check it for null because
     * they may finish after the fragment has detached.
     */
    public MainActivity activity;
    /**
     * Keyed by id_name, with true for selected rows. It is set only by the adapter's selection
     * listener, so it stays null until the first selection callback.
     */
    public ArrayMap<String, Boolean> selectionMap;

    /**
     * Replaced as a whole by each load on the executor thread, then read on the main thread by
     * updateAdapterData once the load posts it.
     */
    public List<LocalMediaListBean> mediaList = new ArrayList<>();
    /**
     * A single worker runs the submitted tasks one at a time, so reloads queued by onResume,
     * onDBEvent and reloadMediaList never overlap on the shared list.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries work from the executor thread back to the main thread, where views and the adapter
     * may be touched.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registers the folder listener on the host; with no host attached, nothing is registered.
     */
    @Override
    public void initData() {
        // A folder change re-runs initListeners, which recreates the adapter and the scroll
        // listener; the new adapter is then filled again.
        if (activity != null)
            activity.folderListener = folderName -> {
                this.initListeners();
                this.reloadMediaList();
            };
    }

    /**
     * Rebuilds the list's layout manager, adapter and scroll listeners, and sets the select mode
     * button and the action buttons from the current data. The folder listener calls it again, so
     * each step here replaces what a previous call set rather than adding to it.
     */
    @Override
    public void initListeners() {
        // Counts stored download records off the main thread, then posts the result to the main
        // thread; hideSelectModeButton(true) is sent when the count is zero.
        executor.execute(() -> {
            if (LitePal.findAll(LocalMediaListBean.class).size() > 0) {
                handler.post(() -> {
                    if (activity != null) {
                        activity.hideSelectModeButton(false);
                    }
                });
            } else {
                handler.post(() -> {
                    if (activity != null) {
                        activity.hideSelectModeButton(true);
                    }
                });
            }

        });

        // With no selection yet, or none marked true, both actions are made unclickable and drawn
        // dimmed at alpha 0.2; otherwise they are enabled at alpha 0.87.
        if (selectionMap == null || !selectionMap.containsValue(true)) {
            mEditDeleteBtn.setClickable(false);
            mEditShareBtn.setClickable(false);
            mShareBtn.setImageResource(R.drawable.download_unsharable);
            mDeleteBtn.setImageResource(R.drawable.download_undeletable);
            mShareTv.setAlpha(0.2f);
            mDeleteTv.setAlpha(0.2f);
        } else {
            mEditDeleteBtn.setClickable(true);
            mEditShareBtn.setClickable(true);
            mShareBtn.setImageResource(R.drawable.download_sharable);
            mDeleteBtn.setImageResource(R.drawable.download_deletable);
            mShareTv.setAlpha(0.87f);
            mDeleteTv.setAlpha(0.87f);
        }

        //TO SHOW DOWNLOAD COURSE FIRST TIME
        if (!AppUtils.getBooleanPref(AppContextHolder.context, "DownloadDisplayCourse", true)) {
            // The preference defaults to true and is set to false by updateAdapterData once a real
            // item exists, so later starts show the list directly and hide the tutorial.
            mRvDownloadList.setVisibility(View.VISIBLE);
            if (mMainCourceView != null)
                mMainCourceView.setVisibility(View.GONE);
        }


        RVCustomLinearLayoutManager manager = new RVCustomLinearLayoutManager(activity);
        mRvDownloadList.setLayoutManager(manager);
        // A fresh adapter starts empty and is filled only when a load posts updateAdapterData.
        adapter = new DownloadListAdapter(activity);
        mRvDownloadList.setAdapter(adapter);
        // Called by the adapter with the full selection map and a second map; any true value in
        // the second map hides the share action. The UI work is posted through the share button so
        // it runs on the main thread.
        adapter.selectionListener = (selectionMap, hasAds) -> {
            this.selectionMap = selectionMap;
            mEditShareBtn.post(() -> {
                if (hasAds.containsValue(true)) {
                    mEditShareBtn.setVisibility(View.GONE);
                } else {
                    mEditShareBtn.setVisibility(View.VISIBLE);
                }
                if (selectionMap.containsValue(true)) {
                    mEditDeleteBtn.setClickable(true);
                    mEditShareBtn.setClickable(true);
                    mShareBtn.setImageResource(R.drawable.download_sharable);
                    mDeleteBtn.setImageResource(R.drawable.download_deletable);
                    mShareTv.setAlpha(0.87f);
                    mDeleteTv.setAlpha(0.87f);
                } else {
                    mEditDeleteBtn.setClickable(false);
                    mEditShareBtn.setClickable(false);
                    mShareBtn.setImageResource(R.drawable.download_unsharable);
                    mDeleteBtn.setImageResource(R.drawable.download_undeletable);
                    mShareTv.setAlpha(0.2f);
                    mDeleteTv.setAlpha(0.2f);
                }

                // Passes true while any row is still unselected. For example, 2 of 3 selected
                // gives true, and 3 of 3 selected gives false.
                activity.setSelectAllText(selectionMap.containsValue(false));

            });
        };

        // Cleared first so that repeated initListeners calls leave exactly one
        // DownloadScrollListener on the list.
        mRvDownloadList.clearOnScrollListeners();
        mRvDownloadList.addOnScrollListener(new DownloadScrollListener(DownloadFragment.this));


        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            View view = mNestedScrollView.getChildAt(0);

            if (view == null) return;


            // The bottom is reached when the content height fits within the viewport plus the
            // scroll offset. For example, content 2000, viewport 1200 and scrollY 800 gives 2000
            // <= 2000. The tutorial event is logged only while the tutorial view is visible.
            if (view.getHeight() <= mNestedScrollView.getHeight() + scrollY) {
                if (mMainCourceView.getVisibility() == View.VISIBLE) {
                    Analytics.logEvent("tutorial", "downloads_bottom");
                }
            }

            //ui实现滚动才显示
            if (scrollY > 0) {
                mShadowView.setVisibility(View.VISIBLE);
            } else {
                mShadowView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Runs on the main thread after a load and copies mediaList into the adapter. The size check
     * counts the ad row, so a size above 1 means at least one real record. No downloads gives
     * [ad], size 1, and keeps the tutorial. One download gives [item, ad], size 2, which switches
     * to the list and records that the tutorial is done.
     */
    public final void updateAdapterData() {


        if (mediaList.size() > 1) {
            if (mMainCourceView != null) {
                mMainCourceView.setVisibility(View.GONE);
            }
            // Returns without touching the adapter if the list view is not bound.
            if (mRvDownloadList == null) {
                return;
            }
            mRvDownloadList.setVisibility(View.VISIBLE);
            AppUtils.putBooleanPref(AppContextHolder.context, "DownloadDisplayCourse", false);
        }

        // The fields are copied to locals so the block below works on one adapter and one list
        // even if a field is replaced meanwhile.
        DownloadListAdapter adapter = this.adapter;
        List<LocalMediaListBean> mediaList = this.mediaList;

        // Holds the adapter's monitor for the whole clear-and-refill.
        synchronized (adapter) {

            try {
                adapter.items.clear();
                if (mediaList != null && mediaList.size() != 0) {

                    for (LocalMediaListBean localMediaListBean : mediaList) {
                        // The ad placeholder is added to items but gets no selectedMap entry, so
                        // only real records can be marked, and each real id_name starts
                        // unselected.
                        if (!localMediaListBean.getInstagram_type().equals("IS_AD_VIEW")) {
                            adapter.selectedMap.put(localMediaListBean.getId_name(), false);
                        }
                        adapter.items.add(localMediaListBean);
                    }
                }

                // One full refresh after the refill, since rows can be added, removed or
                // reordered.
                adapter.notifyDataSetChanged();

            } catch (Exception exception) {
                // Any failure in the refill is printed, and the adapter keeps whatever items it
                // holds at that point.
                exception.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download;
    }

    /**
     * Handles the two bottom actions. initListeners and the selection listener make both buttons
     * unclickable while no row is selected.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.edit_delete_btn, R.id.edit_share_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_delete_btn:
                // Deletion waits for the user to confirm in DeleteDialog; cancelling does nothing.
                DeleteDialog.DeleteCallback callback = new DeleteDialog.DeleteCallback() {
                    @Override
                    public void onDelete() {
                        Iterator<String> iters = selectionMap.keySet().iterator();
                        // The event counts map entries whether selected or not, so it fires
                        // whenever the map holds more than one id.
                        if (selectionMap.size() > 1) {
                            Analytics.logEvent("multiselect", "delete");
                        }
                        while (iters.hasNext()) {
                            String key = iters.next();
                            Boolean result = selectionMap.get(key);
                            if (result) {
                                // Each selected id is posted as its own DbChangeEvent, for
                                // subscribers such as onDBEvent to act on.
                                EventBus.getDefault().post(new DbChangeEvent(2, key));
                            }
                        }
                        // After all ids are posted, select mode is switched off through a
                        // MultiSelectEvent.
                        EventBus.getDefault().post(new MultiSelectEvent(false));
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                DeleteDialog.showDialog(activity, callback);
                break;
            case R.id.edit_share_btn:
                // Building the share list queries the database, so it runs on the executor; only
                // the final shareFiles call is posted to the main thread.
                executor.execute(() -> {
                    Iterator<String> iterators = null;
                    if (selectionMap != null) {
                        iterators = selectionMap.keySet().iterator();
                        if (selectionMap.size() > 1) {
                            Analytics.logEvent("multiselect", "share");
                        }
                    }
                    ArrayList<Uri> uriList = new ArrayList<>();
                    while (iterators.hasNext()) {
                        String key = iterators.next();
                        Boolean result = selectionMap.get(key);
                        if (result) {
                            // Every detail row of a selected id becomes one content URI, so a post
                            // saved as three files adds three URIs.
                            List<LocalMediaDetailBean> mediaDetailList = LitePal.where("id_name = ?", key).find(LocalMediaDetailBean.class);

                            // Stops without sharing anything if the fragment detached while the
                            // loop was running.
                            if (activity == null) {
                                return;
                            }
                            if (mediaDetailList == null) {
                                continue;
                            }

                            for (LocalMediaDetailBean bean : mediaDetailList) {
                                // Files are exposed through the FileProvider whose authority is
                                // the package name plus .fileprovider, using the stored url as the
                                // file path.
                                uriList.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(bean.getUrl())));
                            }
                        }
                    }
                    handler.post(() -> AppUtils.shareFiles(activity, uriList));
                });
                break;
        }
    }

    /**
     * Queues one full load on the executor and returns at once; the refill happens later on the
     * main thread. The synchronized modifier covers only the queuing, not the load itself.
     */
    public final synchronized void reloadMediaList() {
        executor.execute(() -> {
            mediaList.clear();
            // Newest first, by descending id.
            mediaList = LitePal.order("id desc").find(LocalMediaListBean.class);

            // Integrity pass: a record is dropped when any of its files is missing from disk.
            if (!mediaList.isEmpty()) {
                try {

                    for (LocalMediaListBean localMediaListBean : mediaList) {
                        List<LocalMediaDetailBean> localMediaDetailBeans = LitePal.where("id_name = ?", localMediaListBean.getId_name()).find(LocalMediaDetailBean.class);
                        // allFilesExist returns true for an id with no detail rows, so such a
                        // record is kept.
                        if (!allFilesExist(localMediaDetailBeans)) {
                            // Removes every row for this id_name from the six tables it appears
                            // in; StoryItem is matched on story_id instead.
                            LitePal.deleteAll(LocalMediaDetailBean.class, "id_name = ?", localMediaListBean.getId_name());
                            LitePal.deleteAll(LocalMediaListBean.class, "id_name = ?", localMediaListBean.getId_name());
                            //清除对应的 History
                            LitePal.deleteAll(MediaDetailBean.class, "id_name = ?", localMediaListBean.getId_name());
                            LitePal.deleteAll(MediaListBean.class, "id_name = ?", localMediaListBean.getId_name());
                            LitePal.deleteAll(DownloadedDB.class, "id_name = ?", localMediaListBean.getId_name());
                            LitePal.deleteAll(StoryItem.class, "story_id = ?",
                                    localMediaListBean.getId_name());
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Loaded again because the first result still holds the records deleted above. A
                // failure part way through leaves the earlier deletions in place, and the reload
                // happens either way.
                mediaList.clear();
                mediaList = LitePal.order("id desc").find(LocalMediaListBean.class);
            }

            //extra
            LocalMediaListBean adView = new LocalMediaListBean();
            // A placeholder row whose only set field is the IS_AD_VIEW type; updateAdapterData
            // recognizes it by that type and leaves it out of selection.
            adView.setInstagram_type("IS_AD_VIEW");

            if (mediaList == null) {
                mediaList = new ArrayList<>();
                mediaList.add(adView);
            } else if (mediaList.size() == 0 || mediaList.size() == 1) {
                mediaList.add(adView);
            } else {
                try {
                    mediaList.add(1, adView);
                } catch (IndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }
            }

            // The adapter refill runs on the main thread after this load.
            handler.post(this::updateAdapterData);
        });
    }

    /**
     * Treats each stored url as a local file path and stops at the first missing file; an empty
     * list gives true.
     */
    public final boolean allFilesExist(List<LocalMediaDetailBean> localMediaDetailBeans) {
        boolean allExist = true;
        for (LocalMediaDetailBean bean : localMediaDetailBeans) {
            File file = new File(bean.getUrl());
            if (!file.exists()) {
                allExist = false;
                break;
            }
        }
        return allExist;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means the fragment expects MainActivity as its host; any other host throws
        // ClassCastException here.
        activity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Each resume queues the same load steps as reloadMediaList, so files removed outside the app
     * drop out of the list on return.
     */
    @Override
    public void onResume() {
        super.onResume();

        synchronized (this) {
            executor.execute(() -> {
                mediaList.clear();
                mediaList = LitePal.order("id desc").find(LocalMediaListBean.class);

                if (!mediaList.isEmpty()) {
                    try {

                        for (LocalMediaListBean localMediaListBean : mediaList) {
                            List<LocalMediaDetailBean> localMediaDetailBeans = LitePal.where("id_name = ?", localMediaListBean.getId_name()).find(LocalMediaDetailBean.class);
                            if (!allFilesExist(localMediaDetailBeans)) {
                                LitePal.deleteAll(LocalMediaDetailBean.class, "id_name = ?", localMediaListBean.getId_name());
                                LitePal.deleteAll(LocalMediaListBean.class, "id_name = ?", localMediaListBean.getId_name());
                                //清除对应的 History
                                LitePal.deleteAll(MediaDetailBean.class, "id_name = ?", localMediaListBean.getId_name());
                                LitePal.deleteAll(MediaListBean.class, "id_name = ?", localMediaListBean.getId_name());
                                LitePal.deleteAll(DownloadedDB.class, "id_name = ?", localMediaListBean.getId_name());
                                LitePal.deleteAll(StoryItem.class, "story_id = ?",
                                        localMediaListBean.getId_name());
                            }
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    mediaList.clear();
                    mediaList = LitePal.order("id desc").find(LocalMediaListBean.class);
                }

                //extra
                LocalMediaListBean adView = new LocalMediaListBean();
                adView.setInstagram_type("IS_AD_VIEW");

                if (mediaList == null) {
                    mediaList = new ArrayList<>();
                    mediaList.add(adView);
                } else if (mediaList.size() == 0 || mediaList.size() == 1) {
                    mediaList.add(adView);
                } else {
                    try {
                        mediaList.add(1, adView);
                    } catch (IndexOutOfBoundsException exception) {
                        exception.printStackTrace();
                    }
                }

                handler.post(this::updateAdapterData);
            });
        }

        // For VIP users the current adapter is redrawn at once, before the queued load finishes.
        if (BillingPayManager.getInstance().isVip()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Delivered on the main thread. A change event queues a full load like reloadMediaList. A
     * delete event with a non-empty id_name removes that record from the database, and also its
     * files if the DeleteFile preference is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDBEvent(DbChangeEvent event) {
        if (event.isChanged()) {
            synchronized (this) {
                executor.execute(() -> {
                    mediaList.clear();
                    mediaList = LitePal
                            .order("id desc").find(LocalMediaListBean.class);

                    if (!mediaList.isEmpty()) {
                        try {

                            for (LocalMediaListBean localMediaListBean : mediaList) {
                                List<LocalMediaDetailBean> localMediaDetailBeans = LitePal.where("id_name = ?", localMediaListBean.getId_name()).find(LocalMediaDetailBean.class);
                                if (!allFilesExist(localMediaDetailBeans)) {
                                    LitePal.deleteAll(LocalMediaDetailBean.class, "id_name = ?", localMediaListBean.getId_name());
                                    LitePal.deleteAll(LocalMediaListBean.class, "id_name = ?", localMediaListBean.getId_name());
                                    //清除对应的 History
                                    LitePal.deleteAll(MediaDetailBean.class, "id_name = ?", localMediaListBean.getId_name());
                                    LitePal.deleteAll(MediaListBean.class, "id_name = ?", localMediaListBean.getId_name());
                                    LitePal.deleteAll(DownloadedDB.class, "id_name = ?", localMediaListBean.getId_name());
                                    LitePal.deleteAll(StoryItem.class, "story_id = ?",
                                            localMediaListBean.getId_name());
                                }
                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        mediaList.clear();
                        mediaList = LitePal.order("id desc").find(LocalMediaListBean.class);
                    }

                    //extra
                    LocalMediaListBean adView = new LocalMediaListBean();
                    adView.setInstagram_type("IS_AD_VIEW");

                    if (mediaList == null) {
                        mediaList = new ArrayList<>();
                        mediaList.add(adView);
                    } else if (mediaList.size() == 0 || mediaList.size() == 1) {
                        mediaList.add(adView);
                    } else {
                        try {
                            mediaList.add(1, adView);
                        } catch (IndexOutOfBoundsException exception) {
                            exception.printStackTrace();
                        }
                    }

                    handler.post(this::updateAdapterData);
                });
            }
        } else if (event.isDelete() && !event.idName.equals("")) {
            String idName = event.idName;
            synchronized (this) {
                executor.execute(() -> {
                    // Files are removed only when the DeleteFile preference is true. The
                    // preference defaults to false, so by default only database rows go.
                    if (AppUtils.getBooleanPref(AppContextHolder.getContext(), "DeleteFile", false)) {
                        try {
                            List<LocalMediaListBean> localMediaListBeans = LitePal.where("id_name = ?", idName).find(LocalMediaListBean.class);
                            if (localMediaListBeans.size() > 0) {
                                String localUri = localMediaListBeans.get(0).getUser_photo_url();
                                if (localUri.length() > 0) {
                                    // Cuts the stored path right after the last occurrence of the
                                    // id, so the whole folder named by it is deleted. For example,
                                    // /media/abc/1.jpg with id abc gives /media/abc.
                                    localUri = localUri.substring(0, localUri.lastIndexOf(idName) + idName.length());
                                    AppUtils.deleteRecursively(new File(localUri));
                                }
                            }

                            // The same cut is applied to the first detail row's url.
                            List<LocalMediaDetailBean> localMediaDetailBeans = LitePal.where("id_name = ?", idName).find(LocalMediaDetailBean.class);
                            if (localMediaDetailBeans.size() > 0) {
                                String localUri = localMediaDetailBeans.get(0).getUrl();
                                if (localUri.length() > 0) {
                                    localUri = localUri.substring(0, localUri.lastIndexOf(idName) + idName.length());
                                    AppUtils.deleteRecursively(new File(localUri));
                                }
                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        Analytics.logEvent("downloads_menu", "delete_file");
                    }

                    // Database rows go whether or not files were deleted. They are removed only
                    // after the file step, which needs those rows to find the paths.
                    LitePal.deleteAll(LocalMediaDetailBean.class, "id_name = ?", idName);
                    LitePal.deleteAll(LocalMediaListBean.class, "id_name = ?", idName);
                    //清除对应的 History
                    LitePal.deleteAll(MediaDetailBean.class, "id_name = ?", idName);
                    LitePal.deleteAll(MediaListBean.class, "id_name = ?", idName);
                    LitePal.deleteAll(DownloadedDB.class, "id_name = ?", idName);
                    LitePal.deleteAll(StoryItem.class, "story_id = ?", idName);
                    // Select mode visibility is set again from the rows left after the delete.
                    boolean noneLeft = LitePal.findAll(LocalMediaListBean.class).size() <= 0;
                    handler.post(() -> {
                        if (activity != null) activity.hideSelectModeButton(noneLeft);
                    });
                    // A full load is queued 200 ms later from the main thread, so its task runs on
                    // the executor after this delete.
                    handler.postDelayed(this::reloadMediaList, 200);
                });
            }
        }

        // Runs right away on the main thread, before any task queued above, so on a delete it
        // still counts the row being removed; the noneLeft value posted later sets the button
        // again.
        if (LitePal.findAll(LocalMediaListBean.class).size() > 0) {
            activity.hideSelectModeButton(false);
        } else {
            activity.hideSelectModeButton(true);
        }
    }

    /**
     * Reads the static state on MultiSelectEvent rather than fields of the event object. States 0,
     * 1 and 2 are copied to the adapter and redraw it; any other value leaves the adapter
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(MultiSelectEvent event) {
        switch (MultiSelectEvent.selectState) {
            case 0:
                adapter.selectAllState = 0;
                adapter.notifyDataSetChanged();
                break;
            case 1:
                adapter.selectAllState = 1;
                adapter.notifyDataSetChanged();
                break;
            case 2:
                adapter.selectAllState = 2;
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

        // Leaving select mode disables and dims both actions, hides the bottom action view and
        // passes 0 to setBottomBarVisible; entering select mode shows the view and passes 1.
        if (!MultiSelectEvent.enabled) {
            mEditDeleteBtn.setClickable(false);
            mEditShareBtn.setClickable(false);
            mShareBtn.setImageResource(R.drawable.download_unsharable);
            mDeleteBtn.setImageResource(R.drawable.download_undeletable);
            mShareTv.setAlpha(0.2f);
            mDeleteTv.setAlpha(0.2f);

            // If the view is not bound, returns before the bar and the activity are updated.
            if (mBottomView == null) {
                return;
            }


            mBottomView.setVisibility(View.GONE);
            activity.setBottomBarVisible(0);
        } else {
            if (mBottomView == null) {
                return;
            }

            mBottomView.setVisibility(View.VISIBLE);
            activity.setBottomBarVisible(1);
        }
    }

    /**
     * Releases the native ad held by the adapter, if there is one, before the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            UnifiedNativeAd nativeAd = adapter.nativeAd;
            if (nativeAd != null)
                nativeAd.destroy();
        }
        super.onDestroy();
    }
}

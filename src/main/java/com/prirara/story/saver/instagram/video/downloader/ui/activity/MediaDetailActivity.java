/*
 * Shows a swipeable pager of media items, each an image or a video, with a top bar, a bottom bar,
 * a tagged caption, play and pause controls, and a seek bar whose drag shows a time popup.
 * initData takes a snapshot of the shared DownloadPreviewHolder list. initListeners builds the
 * adapter and click handling from that snapshot, so it needs mediaList to be filled first. The
 * adapter calls back into onVideoViewReady, onPhotoViewReady, onFullScreenChanged and
 * onZoomChanged. Fullscreen and play state are kept in the boolean prefs "video_full_screen",
 * "image_full_screen" and "play_status", which many handlers both read and write. Each switch
 * animates the bars and the background between white and black.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import uk.co.senab.photoview.PhotoView;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.adapter.MediaDetailAdapter;
import com.prirara.story.saver.instagram.video.downloader.common.BaseActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ExpandableTextView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MySeekBar;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StatusBarView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.SpanTextBuilder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ViewColorAnimator;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadPreviewHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.HideControlsTimer;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MediaItem;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MediaPageListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MediaPageChangeListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MediaDetailTask;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FullscreenEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseAction;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StatusBarUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ViewStateAnimator;
import org.greenrobot.eventbus.Subscribe;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FileTypeUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.LinkInfo;
import com.prirara.story.saver.instagram.video.downloader.ui.view.InsetsListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.NavBarUpdater;
import com.sprylab.android.widget.TextureVideoView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示Video/Image
 *
 */
public class MediaDetailActivity extends BaseActivity implements MediaDetailAdapter.VideoDetailCallback {
    public static final String TAG = MediaDetailActivity.class.getSimpleName();
    /**
     * Static, so every instance shares it. In this file only navBarObserver writes it: true when
     * the system navigation bar is shown, false when it is minimised.
     */
    public static boolean isNavBarVisible = false;
    //播放，暂停按钮
    @BindView(R.id.tv_play_status)
    public TextView mTvPlayStatus;//底部工具栏

    /**
     * Stays null until the adapter hands a view to onVideoViewReady. progressUpdater,
     * togglePlayback, onPause and onResume check for null before using it.
     */
    public TextureVideoView videoView;
    /**
     * Set from onPhotoViewReady only when the adapter passes a non-null view. The previous
     * reference is kept otherwise.
     */
    public PhotoView photoView;
    /**
     * initData replaces this with a private copy of DownloadPreviewHolder.items. The caption, the
     * title checks and the first timestamp all read its element 0.
     */
    public List<MediaItem> mediaList = new ArrayList<>();
    @BindView(R.id.view_page)
    public ViewPager2 mViewPage;
    @BindView(R.id.tv_page)
    public TextView mTvPage;
    @BindView(R.id.tv_data)
    public TextView mTvData;
    //显示时间
    @BindView(R.id.tv_time)
    public TextView mTvTime;
    @BindView(R.id.ll_top)
    public LinearLayout mLlTop;//顶部信息栏
    @BindView(R.id.ll_bottom)
    public LinearLayout mLlBottom;//底部信息栏
    @BindView(R.id.tv_title)
    public ExpandableTextView mTvTitle;//视频描述信息
    //整个界面背景，img放大则黑化
    @BindView(R.id.rl_root)
    public RelativeLayout mRlRoot;
    @BindView(R.id.line_top)
    public View mLineTop;
    @BindView(R.id.line_bottom)
    public View mLineBottom;
    @BindView(R.id.ll_bottom_repost_share)//默认显示
    public LinearLayout mLlBottomRepostShare;
    @BindView(R.id.ll_bottom_play_pause)
    public LinearLayout mLlBottomPlayPause;
    @BindView(R.id.seek_bar)
    public MySeekBar mSeekBar;
    @BindView(R.id.ll_seek_bar)
    public LinearLayout mLlSeekBar;
    @BindView(R.id.ll_progress)
    public LinearLayout mLlProgress;
    @BindView(R.id.navigation_bar)
    public View mNavigationBar;
    @BindView(R.id.status_bar)
    public StatusBarView mStatusBar;
    @BindView(R.id.tv_total_time)
    public TextView mTvTotalTime;//显示时间
    /**
     * Starts true. onFullScreenChanged(true) sets it to false when playback starts. The completion
     * listener and onBackPressed set it back to true. The video tap handler, onEvent and
     * onBackPressed branch on it.
     */
    public boolean isPaused = true;
    /**
     * Name of the item at index 0, set in initListeners only when the adapter has data.
     */
    public String firstItemName;
    public boolean isLocked = false;
    //进入方式，从home还是download
    public int sourceType;
    public int lastPosition = -1;
    public MediaDetailAdapter adapter;
    /**
     * Defaults to "post" but is then overwritten by the "instagram_type" extra whenever an intent
     * exists. setPagerMargins acts only on the exact value "post".
     */
    public String mediaType;
    /**
     * Index of the page whose item getItem, the "n/total" label and the video checks use. Nothing
     * in this file changes it, so it reads 0 unless the page change listener updates it.
     */
    public int currentPosition;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. onProgressChanged forwards
     * progress to the popup only while it is set.
     */
    public boolean isDragging = false;
    /**
     * Created during field initialisation, so it posts to the looper of the thread that builds the
     * activity. postDelayed with 0 therefore runs after the current callback returns, not inline.
     */
    public Handler progressHandler = new Handler();
    /**
     * togglePlayback, onFullScreenChanged and onStopTrackingTouch each post this with no delay.
     * onDestroy removes every pending post of it through removeCallbacks.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            // The runnable reposts itself every 200 ms for as long as both views exist, whether
            // or not the video is playing. The seek bar moves only while playback runs.
            if (videoView != null && mSeekBar != null) {
                if (videoView.isPlaying()) {
                    // Progress is in milliseconds, matching the seek bar max that is set from
                    // videoView.getDuration().
                    int currentPosition = videoView.getCurrentPosition(); // 获得当前播放时间
                    mSeekBar.setProgress(currentPosition); // 设置进度条的主要进度，表示当前的播放进度
                }
                progressHandler.postDelayed(progressUpdater, 200); // 继续更新进度
            }
        }
    };
    // 监听系统导航栏显示隐藏
    public ContentObserver navBarObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (Settings.Global.getInt(getContentResolver(), "navigationbar_is_min", 0) == 1) {
                // 导航栏隐藏
                mNavigationBar.setVisibility(View.GONE);
                isNavBarVisible = false;
            } else {
                // 导航栏显示
                ViewGroup.LayoutParams params = mNavigationBar.getLayoutParams();
                params.height = AppUtils.statusBarHeight(MediaDetailActivity.this);
                mNavigationBar.setLayoutParams(params);
                mNavigationBar.setVisibility(View.VISIBLE);
                isNavBarVisible = true;
            }
        }
    };

    @OnClick({R.id.iv_back, R.id.tv_play_status, R.id.tv_repost, R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            //点击更换状态，播放，暂停
            case R.id.tv_play_status:
                Analytics.track(AppContextHolder.context, "detail_video", "pause_play");
                togglePlayback();
                break;
            case R.id.tv_repost:
                // Source-specific events go out first, then the shared "detail" event goes out for
                // every source.
                if (sourceType == 0) {
                    Analytics.track(AppUtils.getAppContext(), "click_home_detail", "repost_home_detail");
                } else if (sourceType == 1) {
                    Analytics.track(AppUtils.getAppContext(), "click_download_detail", "click_download_detail_repost");
                }
                Analytics.track(AppUtils.getAppContext(), "detail", "repost");
                File currentFile = adapter.getItem(currentPosition);
                if (currentFile != null) {
                    String fileType = FileTypeUtils.isImage(currentFile) ? "image/*" : "video/*";
                    AppUtils.shareToInstagram(MediaDetailActivity.this, fileType, currentFile.getAbsolutePath());
                }
                break;
            case R.id.tv_share:
                if (sourceType == 0) {
                    Analytics.track(AppUtils.getAppContext(), "click_home_detail", "share_home_detail");
                } else if (sourceType == 1) {
                    Analytics.track(AppUtils.getAppContext(), "click_download_detail", "click_download_detail_share");
                }
                Analytics.track(AppUtils.getAppContext(), "detail", "share");
                // The counter is stored incremented and then read back. An odd result shows the
                // first ad with a MediaDetailTask; an even result shares directly. Starting from
                // 0, the first tap stores 1 (odd, ad), the second stores 2 (even, share), and so
                // on alternately.
                int shareCount = AppUtils.getIntPref(MediaDetailActivity.this, "SHARE_NUM", 0);
                AppUtils.putIntPref(MediaDetailActivity.this, "SHARE_NUM", shareCount + 1);
                if (AppUtils.getIntPref(MediaDetailActivity.this, "SHARE_NUM", 0) % 2 == 1) {
                    AdUtils.showAdOne(this, new MediaDetailTask(this));
                } else {
                    shareCurrentFile();
                }
                break;
        }
    }

    public int lastPopupOffset = 0;

    @Override
    public void initData() {
        Analytics.track(getApplicationContext(), "detail", "enter");
        // 进入Detail栏时，如果权限被禁掉，直接关闭
        if (!AppUtils.hasPermissions(this, PermissionConstants.REQUIRED)) {
            finish();
            return;
        }
        //初始化底栏信息
        mLlBottomPlayPause.setVisibility(View.GONE);
        mLlBottomRepostShare.setVisibility(View.VISIBLE);
        // Both fullscreen prefs are reset so that the first tap starts from the non-fullscreen
        // branches of toggleControls and the video tap handler.
        AppUtils.putBooleanPref(getApplicationContext(), "image_full_screen", false);
        AppUtils.putBooleanPref(getApplicationContext(), "video_full_screen", false);
        mediaType = "post";
        // When the intent is present, mediaType becomes whatever the extra holds, including null
        // when "instagram_type" is missing.
        if (getIntent() != null) {
            //is instagram download the type of video or post
            mediaType = getIntent().getStringExtra("instagram_type");
            sourceType = getIntent().getIntExtra("FROM_WHICH", -1);
        }
        // A copy is taken before the shared list is cleared, so the adapter's data survives the
        // clear and later writers to DownloadPreviewHolder.items cannot change the pager.
        synchronized (DownloadPreviewHolder.LOCK) {
            mediaList = new ArrayList<>(DownloadPreviewHolder.items);
        }
        synchronized (DownloadPreviewHolder.LOCK) {
            DownloadPreviewHolder.items.clear();
        }
    }
    @Override
    public void initListeners() {
        StatusBarUtils.makeTranslucent(this);
        AppUtils.applyTheme(this);
        StatusBarUtils.setDarkIcons(this);
        adapter = new MediaDetailAdapter(mediaList);
        mViewPage.setAdapter(adapter);
        //tab切换监听
        mViewPage.registerOnPageChangeCallback(new MediaPageChangeListener(this));
        // pagerHost is assigned only when there is at least one item. The click handlers,
        // toggleControls, onEvent and onZoomChanged all call it and rely on
        // this assignment.
        if (adapter.getData().size() > 0) {
            // 传递上个Activity中的点击项的URL
            firstItemName = adapter.getData().get(0).name;
            //设置顶部文件个数/总个数
            mTvPage.setText(String.format(Locale.ENGLISH, "%d/%d", currentPosition + 1, adapter.getData().size()));
            adapter.pagerHost = new MediaPageListener(this);
        }

        //显示文件时间
        if (mediaList != null && mediaList.size() > 0) {
            // Only item 0 is used for the date and time labels here.
            showFileTimestamps(mediaList.get(0));
        }

        // Handles three child ids: the photo area toggles image fullscreen, the play button enters
        // dark video mode, and the video area toggles fullscreen while playing.
        adapter.setOnItemChildClickListener((clickedAdapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_photo://点击图片区域
                    // Margins are restored only when the stored image heights pass
                    // isImageSizeSettled, which is also true before any current height is
                    // recorded.
                    if (isImageSizeSettled()) {
                        setPagerMargins(mediaType, false);
                    }
                    toggleControls(2);
                    adapter.pagerHost.updatePageVisibility(2, false);
                    break;
                case R.id.iv_play://播放按钮
                    // Sets "video_full_screen" and "play_status" to true and then hides the bars.
                    // onResume reads "play_status" to decide whether to restart the video.
                    Analytics.track(AppUtils.getAppContext(), "detail_video", "play");
                    AppUtils.putBooleanPref(getApplicationContext(), "video_full_screen", true);
                    AppUtils.putBooleanPref(AppUtils.getAppContext(), "play_status", true);
                    ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_HIDDEN, 100);
                    ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_HIDDEN, 100);
                    // This check reads getTitle() of item 0, while the other caption checks in
                    // this file read the caption field.
                    if (mediaList != null && mediaList.size() > 0 && !TextUtils.isEmpty(mediaList.get(0).getTitle())) {
                        ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_HIDDEN, 100);
                    }
                    // Across this file, setFullscreenMode gets false on every path that hides the
                    // bars and true on every path that shows them again.
                    AppUtils.setFullscreenMode(false, MediaDetailActivity.this);
                    // 白背景变黑背景

                    ViewColorAnimator.animate(
                            mRlRoot,
                            Color.WHITE,
                            Color.BLACK,
                            100
                    );

                    // Every transition here lasts 100 ms so that the lines, the bars and the root
                    // turn black together.
                    ViewColorAnimator.animate(
                            mLineTop,
                            getResources().getColor(R.color.line_color),
                            Color.BLACK,
                            100
                    );

                    ViewColorAnimator.animate(
                            mLineBottom,
                            getResources().getColor(R.color.line_color),
                            Color.BLACK,
                            100
                    );

                    ViewColorAnimator.animate(
                            mLlTop,
                            Color.WHITE,
                            Color.BLACK,
                            100
                    );

                    ViewColorAnimator.animate(
                            mLlBottom,
                            Color.WHITE,
                            Color.BLACK,
                            100
                    );
                    // Rebinds every page so the adapter can redraw items for the new play state.
                    adapter.notifyDataSetChanged();
                    break;
                // When a video is playing, this toggles between dark fullscreen and the normal
                // light layout, using the "video_full_screen" pref as the current state. When the
                // video is paused, or there is no video view, it goes through toggleControls(1)
                // instead.
                case R.id.video_click://视频点击区域
                    if (videoView != null) {
                        //播放状态
                        if (!isPaused) {
                            // Cleared before either branch runs, so the bottom line, the repost
                            // and share row, and the navigation spacer are hidden whether
                            // fullscreen is being entered or left.
                            mLineBottom.setVisibility(View.INVISIBLE);
                            mLlBottomRepostShare.setVisibility(View.GONE);
                            mNavigationBar.setVisibility(View.GONE);
                            //默认全屏下为false
                            if (!AppUtils.getBooleanPref(getApplicationContext(), "video_full_screen", false)) {
                                //进入全屏
                                AppUtils.putBooleanPref(getApplicationContext(), "video_full_screen", true);
                                mLineTop.setVisibility(View.GONE);
                                ViewColorAnimator.animate(
                                        mRlRoot,
                                        Color.WHITE,
                                        Color.BLACK,
                                        100
                                );

                                ViewColorAnimator.animate(
                                        mLineTop,
                                        getResources().getColor(R.color.line_color),
                                        Color.BLACK,
                                        100
                                );

                                // Entering fullscreen starts the bars from colorPrimary, while the
                                // play-button path starts them from white.
                                ViewColorAnimator.animate(
                                        mLlTop,
                                        getResources().getColor(R.color.colorPrimary),
                                        Color.BLACK,
                                        100
                                );
                                ViewColorAnimator.animate(
                                        mLlBottom,
                                        getResources().getColor(R.color.colorPrimary),
                                        Color.BLACK,
                                        100
                                );
                                ViewColorAnimator.animate(
                                        mLlBottomPlayPause,
                                        getResources().getColor(R.color.colorPrimary),
                                        Color.BLACK,
                                        100
                                );
                                ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_HIDDEN, 100);
                                ViewStateAnimator.animate(mLlBottomPlayPause, ViewStateAnimator.State.STATE_HIDDEN, 100);
                                // The spacer is shown again only when the device reports a
                                // navigation bar. Otherwise it stays hidden by the earlier GONE.
                                if (AppUtils.hasNavBar()) {
                                    mNavigationBar.setVisibility(View.VISIBLE);
                                }

                                // 全屏
                                AppUtils.setFullscreenMode(false, MediaDetailActivity.this);

                            } else {
                                //退出全屏
                                AppUtils.putBooleanPref(getApplicationContext(), "video_full_screen", false);
                                mLineTop.setVisibility(View.VISIBLE);
                                // Colours are restored only when the root background is not
                                // colorPrimary. Otherwise the bars keep their current colour.
                                if (!isPrimaryColorBackground()) {
                                    ViewColorAnimator.animate(
                                            mRlRoot,
                                            Color.BLACK,
                                            Color.WHITE,
                                            100
                                    );

                                    ViewColorAnimator.animate(
                                            mLineTop,
                                            Color.BLACK,
                                            getResources().getColor(R.color.line_color),
                                            100
                                    );

                                    ViewColorAnimator.animate(
                                            mLlTop,
                                            Color.BLACK,
                                            getResources().getColor(R.color.colorPrimary),
                                            100
                                    );

                                    ViewColorAnimator.animate(
                                            mLlBottom,
                                            Color.BLACK,
                                            getResources().getColor(R.color.colorPrimary),
                                            100
                                    );

                                    ViewColorAnimator.animate(
                                            mLlBottomPlayPause,
                                            Color.BLACK,
                                            getResources().getColor(R.color.colorPrimary),
                                            100
                                    );
                                }

                                ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_SHOW, 100);
                                ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_SHOW, 100);
                                ViewStateAnimator.animate(mLlBottomPlayPause, ViewStateAnimator.State.STATE_SHOW, 100);

                                if (AppUtils.hasNavBar()) {
                                    mNavigationBar.setVisibility(View.VISIBLE);
                                }
                                AppUtils.setFullscreenMode(true, MediaDetailActivity.this);
                            }
                        } else {
                            // While paused, the bottom line returns and the play and pause row is
                            // hidden before the generic video toggle runs.
                            mLineBottom.setVisibility(View.VISIBLE);
                            mLlBottomPlayPause.setVisibility(View.GONE);
                            toggleControls(1);
                        }
                    } else {
                        toggleControls(1);
                    }
                    // Both video branches end by asking the pager host to update page visibility
                    // for type 1. The host must exist, which needs at least one item.
                    adapter.pagerHost.updatePageVisibility(1, false);
                    break;
                default:
                    break;
            }
        });

        // Logs a "video" event only when the item at currentPosition is a video.
        trackVideoView();

        // 初始化controller状态
        setPagerMargins(mediaType, false);

        //初始化顶部信息
        mTvPage.setText(String.format(Locale.ENGLISH, "%d/%d", currentPosition + 1, adapter.getData().size()));

        // 标题文本处理
        if (mediaList != null && mediaList.size() > 0 && !TextUtils.isEmpty(mediaList.get(0).caption)) {
            // 标题
            int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
            // 按钮padding 16dp
            int paddingSize = (int) (getResources().getDisplayMetrics().scaledDensity * 16 * 2 + 0.5f);
            int maxAllowShowWidth = screenWidth - paddingSize;
            mTvTitle.layoutWidth = maxAllowShowWidth;
            // Existing spans are cleared and rebuilt from both patterns. The "#" spans come before
            // the "@" spans, not in text order.
            SpanTextBuilder sb = SpanTextBuilder.of(mediaList.get(0).caption);

            String[] tagWords = {"#", "@"};
            sb.spans.clear();
            for (String word : tagWords) {
                // Pattern.quote makes the marker literal, and \w+ then takes the following ASCII
                // letters, digits and underscores. In "hi #cat @dog", the "#" pass yields (3,7)
                // and the "@" pass yields (8,12). A marker with no word character after it makes
                // no span.
                Pattern pattern = Pattern.compile(Pattern.quote(word) + "\\w+");
                List<LinkInfo> linkInfoList = new ArrayList<>();
                String text = sb.toString();
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    linkInfoList.add(new LinkInfo(start, end));
                }
                sb.spans.addAll(linkInfoList);
            }
            // Colours every collected span with the tag colour. The expand suffix gets its own
            // colour on the next lines.
            sb.setTagColor(R.color.tag_color);
            mTvTitle.setOriginalText(sb);
            mTvTitle.setOpenSuffixColor(getResources().getColor(R.color.expand_color));
            //关闭动画效果
            mTvTitle.setHasAnimation(false);

            // After setOriginalText the view holds either the full text or the collapsed text with
            // the "more" suffix. Only the collapsed form sends "more_show".
            if (mTvTitle.getText().toString().contains(getString(R.string.more))) {
                Analytics.track(AppUtils.getAppContext(), "detail", "more_show");
            }
            if (!TextUtils.isEmpty(mTvTitle.getText().toString())) {
                Analytics.track(AppUtils.getAppContext(), "detail", "caption_show");
            }
        } else {
            mTvTitle.setVisibility(View.GONE);
        }

        // The timer exists only when the item shown at start is a video. In every other case it
        // stays null, and every use of it checks for null.
        if (FileTypeUtils.isVideo(adapter.getItem(currentPosition))) {
            //视频5秒自动隐藏
            hideControlsTimer = new HideControlsTimer(5000, 1000, this);
        }
        // Seek Bar popup
        seekPopupView = getLayoutInflater().inflate(R.layout.layout_seekbar_popup_widow, null);
        seekTimeText = seekPopupView.findViewById(R.id.tv_time);
        seekPopup = new PopupWindow(seekPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
    }

    public HideControlsTimer hideControlsTimer;

    @Override
    public void onPhotoViewReady(PhotoView photoView) {
        if (photoView != null) {
            this.photoView = photoView;
        }
    }

    @Override
    public void onVideoViewReady(TextureVideoView videoView) {
        if (videoView != null) {
            this.videoView = videoView;

            // 设置视频总时间
            if (adapter.getItem(currentPosition) != null) {
                // The cast applies to duration before the division. A duration of 3725000 ms gives
                // 3725 s, which is 1 h, 2 min and 5 s, shown as "01:02:05". A duration of 65000 ms
                // shows "01:05", because the hours field is left out when it is zero.
                int totalSeconds = (int) adapter.getItem(currentPosition).duration / 1000;
                int hours = totalSeconds / 3600;
                int minutes = totalSeconds % 3600 / 60;
                int seconds = totalSeconds % 60;
                mTvTotalTime.setText(hours != 0
                        ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
                        : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            }
            // SeekBar (Progress line) use progress line listener for seekbar
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags are reacted to. Progress set by progressUpdater has fromUser
                    // false and is ignored.
                    if (fromUser) {//如果是用户引起的
                        Message msg = new Message();
                        // Each drag step pauses playback and sends the new millisecond position to
                        // seekHandler, which moves the time popup.
                        if (isDragging == true) {
                            //拖动过程中 显示播放
                            MediaDetailActivity.this.videoView.pause();
                            msg.arg1 = progress;
                            msg.what = CHANGE_SEEK_PROGRESS;
                            seekHandler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isDragging = true;//设置拖动标志
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The popup is hidden through the handler, so it is dismissed in message order
                    // after any pending position updates.
                    Analytics.track(AppUtils.getAppContext(), "detail_video", "drag");
                    isDragging = false;//清除拖动标志
                    Message msg = new Message();
                    msg.what = HIDE_SEEK_POPUP;
                    seekHandler.sendMessage(msg);
                    int progress = seekBar.getProgress();
                    // The video seeks to the released position, the updater is restarted, the max
                    // is reset from the duration, and playback resumes. The play label is switched
                    // back to pause by the HIDE_SEEK_POPUP message.
                    MediaDetailActivity.this.videoView.seekTo(progress);
                    //重置handler
                    progressHandler.postDelayed(progressUpdater, 0);
                    //重置总进度
                    mSeekBar.setMax(MediaDetailActivity.this.videoView.getDuration());
                    //播放
                    MediaDetailActivity.this.videoView.start();
                }
            });
            //当video play完毕
            this.videoView.setOnCompletionListener(mp -> {
                AppUtils.putBooleanPref(this, "video_full_screen", false);
                AppUtils.putBooleanPref(this, "image_full_screen", false);
                AppUtils.putBooleanPref(AppUtils.getAppContext(), "play_status", false);
                isPaused = true;
                //允许tab滑动
                mViewPage.setUserInputEnabled(true);
                mLineBottom.setVisibility(View.VISIBLE);
                mLlBottomPlayPause.setVisibility(View.GONE);
                mLlBottomRepostShare.setVisibility(View.VISIBLE);
                mNavigationBar.setVisibility(View.VISIBLE);
                // The light colours return only when the root background is not colorPrimary. The
                // bottom line below is recoloured in either case.
                if (!isPrimaryColorBackground()) {

                    ViewColorAnimator.animate(
                            mRlRoot,
                            Color.BLACK,
                            Color.WHITE,
                            100
                    );

                    ViewColorAnimator.animate(
                            mLineTop,
                            Color.BLACK,
                            getResources().getColor(R.color.line_color),
                            100
                    );

                    ViewColorAnimator.animate(
                            mLlTop,
                            Color.BLACK,
                            getResources().getColor(R.color.colorPrimary),
                            100
                    );

                    ViewColorAnimator.animate(
                            mLlBottom,
                            Color.BLACK,
                            getResources().getColor(R.color.colorPrimary),
                            100
                    );
                }
                ViewColorAnimator.animate(
                        mLineBottom,
                        Color.BLACK,
                        getResources().getColor(R.color.line_color),
                        100
                );

                //恢复之前状态
                ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_SHOW, 100);
                ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_SHOW, 100);
                if (!TextUtils.isEmpty(mTvTitle.getText().toString())) {
                    ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_SHOW, 250);
                    Analytics.track(AppUtils.getAppContext(), "detail", "caption_show");
                    if (mTvTitle.getText().toString().contains(getString(R.string.more))) {
                        Analytics.track(AppUtils.getAppContext(), "detail", "more_show");
                    }
                }
                // The "n/total" label is refreshed for the current page.
                mTvPage.setText(String.format(Locale.ENGLISH, "%d/%d", currentPosition + 1, adapter.getData().size()));
                AppUtils.setFullscreenMode(true, MediaDetailActivity.this);
                adapter.notifyDataSetChanged();
            });

            // An error flips the play state through togglePlayback. Returning false does not
            // report the error as handled.
            videoView.setOnErrorListener((mp, what, extra) -> {
                togglePlayback();
                return false;
            });
        }
    }


    /**
     * Shows the status bar spacer and attaches an InsetsListener that reports bar changes to
     * updateNavigationBarVisibility. onCreate calls it, and onBackPressed calls it again after
     * stopping playback.
     */
    public final void setupStatusBarInsets() {
        // 支持穿透显示
        mStatusBar.setVisibility(View.VISIBLE);
        // 监听状态栏与导航栏的显隐操作
        Window window = getWindow();
        NavBarUpdater navBarUpdater = this::updateNavigationBarVisibility;
        // Without a window, or a window context, no listener is attached and the spacer stays
        // visible.
        if (null == window || null == window.getContext()) {
            return;
        }
        int statusBarHeight = AppUtils.statusBarHeight(this);
        View decor = window.getDecorView();
        // Insets are requested before the listener is set, so the next inset pass will reach the
        // new listener.
        decor.requestApplyInsets();
        decor.setOnApplyWindowInsetsListener(new InsetsListener(window, statusBarHeight, navBarUpdater));
    }

    /**
     * Type 2 is an image tap and type 1 is a video tap. Each toggles between showing the bars in
     * white and hiding them on black, using the matching pref as the current state. A collapsed
     * multi-line caption is expanded first in the cases below.
     */
    public final void toggleControls(int type) {
        if (type == 2) {//点击图片
            //图片文字不少于三行
            if (mTvTitle.getLineCount() >= 3) {
                if (!mTvTitle.expanded) {
                    //关闭状态点击区域
                    if (isPrimaryColorBackground()) {
                        mTvTitle.toggle();
                        return;
                    } else {
                        //首先判断是否处于全屏状态
                        if (AppUtils.getBooleanPref(getApplicationContext(), "image_full_screen", false)) {
                            AppUtils.putBooleanPref(getApplicationContext(), "image_full_screen", false);
                            ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_SHOW, 100);
                            ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_SHOW, 100);
                            if (mediaList != null && mediaList.size() > 0 && !TextUtils.isEmpty(mediaList.get(0).caption)) {
                                ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_SHOW, 250);
                                Analytics.track(AppUtils.getAppContext(), "detail", "caption_show");
                                if (mTvTitle.getText().toString().contains(getString(R.string.more))) {
                                    Analytics.track(AppUtils.getAppContext(), "detail", "more_show");
                                }
                            }
                            AppUtils.setFullscreenMode(true, this);
                            ViewColorAnimator.animate(
                                    mRlRoot,
                                    Color.BLACK,
                                    Color.WHITE,
                                    200
                            );
                            ViewColorAnimator.animate(
                                    mLineTop,
                                    Color.BLACK,
                                    getResources().getColor(R.color.line_color),
                                    100
                            );

                            ViewColorAnimator.animate(
                                    mLineBottom,
                                    Color.BLACK,
                                    getResources().getColor(R.color.line_color),
                                    100
                            );
                            return;
                        } else {
                            //图片进入全屏状态
                            Analytics.track(AppUtils.getAppContext(), "detail", "fullscreen");
                            AppUtils.putBooleanPref(getApplicationContext(), "image_full_screen", true);
                            ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_HIDDEN, 100);
                            ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_HIDDEN, 100);
                            if (mediaList != null && mediaList.size() > 0 && !TextUtils.isEmpty(mediaList.get(0).caption)) {
                                ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_HIDDEN, 100);
                            }
                        }
                    }
                } else {
                    if (AppUtils.getBooleanPref(getApplicationContext(), "image_full_screen", false)) {
                        AppUtils.putBooleanPref(getApplicationContext(), "image_full_screen", false);
                        ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_SHOW, 100);
                        ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_SHOW, 100);
                        if (mediaList != null && mediaList.size() > 0 && !TextUtils.isEmpty(mediaList.get(0).caption)) {
                            ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_SHOW, 250);

                            Analytics.track(getApplicationContext(), "detail", "caption_show");
                            if (mTvTitle.getText().toString().contains(getString(R.string.more))) {
                                Analytics.track(getApplicationContext(), "detail", "more_show");
                            }
                        }
                        AppUtils.setFullscreenMode(true, this);
                        ViewColorAnimator.animate(
                                mRlRoot,
                                Color.BLACK,
                                Color.WHITE,
                                100
                        );

                        ViewColorAnimator.animate(
                                mLineTop,
                                Color.BLACK,
                                getResources().getColor(R.color.line_color),
                                100
                        );
                        ViewColorAnimator.animate(
                                mLineBottom,
                                Color.BLACK,
                                getResources().getColor(R.color.line_color),
                                100
                        );
                        Analytics.track(getApplicationContext(), "detail", "caption_show");
                        return;
                    } else {
                        //进入全屏状态
                        Analytics.track(AppUtils.getAppContext(), "detail", "fullscreen");
                        AppUtils.putBooleanPref(getApplicationContext(), "image_full_screen", true);
                        ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_HIDDEN, 100);
                        ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_HIDDEN, 100);
                        if (mediaList != null && mediaList.size() > 0 && !TextUtils.isEmpty(mediaList.get(0).caption)) {
                            ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_HIDDEN, 100);
                        }
                    }
                }
            } else {
                // Short captions skip the expand step. Leaving fullscreen here also turns the top
                // and bottom bars white.
                if (AppUtils.getBooleanPref(getApplicationContext(), "image_full_screen", false)) {
                    AppUtils.putBooleanPref(getApplicationContext(), "image_full_screen", false);
                    ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_SHOW, 100);
                    ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_SHOW, 100);
                    if (mediaList != null && mediaList.size() > 0 && !TextUtils.isEmpty(mediaList.get(0).caption)) {
                        ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_SHOW, 250);
                        Analytics.track(AppContextHolder.context, "detail", "caption_show");
                        if (mTvTitle.getText().toString().contains(getString(R.string.more))) {
                            Analytics.track(AppContextHolder.context, "detail", "more_show");
                        }
                    }
                    AppUtils.setFullscreenMode(true, this);
                    ViewColorAnimator.animate(
                            mRlRoot,
                            Color.BLACK,
                            Color.WHITE,
                            100
                    );
                    ViewColorAnimator.animate(
                            mLlTop,
                            Color.BLACK,
                            Color.WHITE,
                            100
                    );

                    ViewColorAnimator.animate(
                            mLlBottom,
                            Color.BLACK,
                            Color.WHITE,
                            100
                    );
                    ViewColorAnimator.animate(
                            mLineTop,
                            Color.BLACK,
                            getResources().getColor(R.color.line_color),
                            100
                    );
                    ViewColorAnimator.animate(
                            mLineBottom,
                            Color.BLACK,
                            getResources().getColor(R.color.line_color),
                            100
                    );
                    Analytics.track(AppContextHolder.context, "detail", "caption_show");
                    return;
                } else {
                    //进入全屏状态
                    Analytics.track(getApplicationContext(), "detail", "fullscreen");
                    AppUtils.putBooleanPref(getApplicationContext(), "image_full_screen", true);
                    ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_HIDDEN, 100);
                    ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_HIDDEN, 100);
                    if (mediaList != null && mediaList.size() > 0 && !TextUtils.isEmpty(mediaList.get(0).caption)) {
                        ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_HIDDEN, 100);
                    }
                }
            }
            // This is reached only on the enter-fullscreen paths, because every exit path returns.
            // The root darkens over 200 ms and the lines over 100 ms.
            ViewColorAnimator.animate(
                    mRlRoot,
                    Color.WHITE,
                    Color.BLACK,
                    200
            );

            ViewColorAnimator.animate(
                    mLineTop,
                    getResources().getColor(R.color.line_color),
                    Color.BLACK,
                    100
            );
            ViewColorAnimator.animate(
                    mLineBottom,
                    getResources().getColor(R.color.line_color),
                    Color.BLACK,
                    100
            );
            AppUtils.setFullscreenMode(false, this);
        } else if (type == 1) {//控制播放区域tab点击
            // For videos, a caption longer than 3 lines is expanded on the first tap. The next
            // tap, with the caption expanded, toggles fullscreen.
            if (mTvTitle.getLineCount() > 3) {
                if (!mTvTitle.expanded) {//此状态下是收，点击区域所以开
                    mTvTitle.toggle();
                } else {//状态是开，点击相当于关
                    //首先判断是否处于全屏状态
                    if (AppUtils.getBooleanPref(AppContextHolder.context, "video_full_screen", false)) {
                        //退出全屏状态
                        AppUtils.setFullscreenMode(true, this);
                        AppUtils.putBooleanPref(AppContextHolder.context, "video_full_screen", false);
                        ViewColorAnimator.animate(
                                mRlRoot,
                                Color.BLACK,
                                Color.WHITE,
                                100
                        );
                        //颜色回归白色
                        ViewColorAnimator.animate(
                                mLineTop,
                                Color.BLACK,
                                getResources().getColor(R.color.line_color),
                                100
                        );
                        ViewColorAnimator.animate(
                                mLineBottom,
                                Color.BLACK,
                                getResources().getColor(R.color.line_color),
                                100
                        );
                        ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_SHOW, 100);
                        ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_SHOW, 100);
                        if (!TextUtils.isEmpty(mTvTitle.getText().toString())) {
                            ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_SHOW, 250);
                            Analytics.track(AppUtils.getAppContext(), "detail", "caption_show");
                            if (mTvTitle.getText().toString().contains(getString(R.string.more))) {
                                Analytics.track(AppUtils.getAppContext(), "detail", "more_show");
                            }
                        }
                        Analytics.track(AppUtils.getAppContext(), "detail", "caption_show");
                    } else {
                        AppUtils.setFullscreenMode(false, this);
                        Analytics.track(AppUtils.getAppContext(), "detail", "fullscreen");
                        //开启全屏
                        AppUtils.putBooleanPref(AppContextHolder.context, "video_full_screen", true);
                        ViewColorAnimator.animate(
                                mRlRoot,
                                Color.WHITE,
                                Color.BLACK,
                                100
                        );
                        ViewColorAnimator.animate(
                                mLineTop,
                                Color.WHITE,
                                Color.BLACK,
                                100
                        );
                        ViewColorAnimator.animate(
                                mLineBottom,
                                Color.WHITE,
                                Color.BLACK,
                                100
                        );
                        ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_HIDDEN, 100);
                        ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_HIDDEN, 100);
                        if (!TextUtils.isEmpty(mTvTitle.getText().toString())) {
                            ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_HIDDEN, 100);
                        }
                    }
                }
            } else {
                // Short or empty captions toggle fullscreen directly on every tap.
                if (AppUtils.getBooleanPref(this, "video_full_screen", false)) {
                    AppUtils.setFullscreenMode(true, this);
                    AppUtils.putBooleanPref(this, "video_full_screen", false);
                    ViewColorAnimator.animate(
                            mRlRoot,
                            Color.BLACK,
                            Color.WHITE,
                            100
                    );
                    //颜色回归白色
                    ViewColorAnimator.animate(
                            mLineTop,
                            Color.BLACK,
                            getResources().getColor(R.color.line_color),
                            100
                    );
                    ViewColorAnimator.animate(
                            mLineBottom,
                            Color.BLACK,
                            getResources().getColor(R.color.line_color),
                            100
                    );
                    ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_SHOW, 100);
                    ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_SHOW, 100);
                    if (!TextUtils.isEmpty(mTvTitle.getText().toString())) {
                        ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_SHOW, 250);
                        Analytics.track(AppUtils.getAppContext(), "detail", "caption_show");
                        if (mTvTitle.getText().toString().contains(getString(R.string.more))) {
                            Analytics.track(AppUtils.getAppContext(), "detail", "more_show");
                        }
                    }
                    Analytics.track(AppUtils.getAppContext(), "detail", "caption_show");
                } else {
                    AppUtils.setFullscreenMode(false, this);
                    Analytics.track(AppUtils.getAppContext(), "detail", "fullscreen");
                    //开启全屏
                    AppUtils.putBooleanPref(this, "video_full_screen", true);
                    ViewColorAnimator.animate(
                            mRlRoot,
                            Color.WHITE,
                            Color.BLACK,
                            100
                    );
                    ViewColorAnimator.animate(
                            mLineTop,
                            Color.WHITE,
                            Color.BLACK,
                            100
                    );
                    ViewColorAnimator.animate(
                            mLineBottom,
                            Color.WHITE,
                            Color.BLACK,
                            100
                    );
                    ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_HIDDEN, 100);
                    ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_HIDDEN, 100);
                    if (!TextUtils.isEmpty(mTvTitle.getText().toString())) {
                        ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_HIDDEN, 100);
                    }
                }
            }
            // Every type 1 call ends here, including the one that only expanded the caption.
            adapter.pagerHost.updatePageVisibility(1, false);
        }
    }
    @Override
    public void onBackPressed() {
        // 根据显示的统计次数，奇数显示广告，偶数不显示
        int clickBackNum = AppUtils.getIntPref(this, "DetailToMain", 100);
        clickBackNum++;
        AppUtils.putIntPref(this, "DetailToMain", clickBackNum);
        // Both fullscreen prefs are cleared on every press, whether it stops a video or leaves the
        // screen.
        AppUtils.putBooleanPref(this, "video_full_screen", false);
        AppUtils.putBooleanPref(this, "image_full_screen", false);
        if (!isPaused && FileTypeUtils.isVideo(adapter.getItem(currentPosition))) {
            isPaused = true;
            //允许tab滑动
            mViewPage.setUserInputEnabled(true);
            AppUtils.putBooleanPref(this, "video_full_screen", false);
            // stopPlayback is called only when the view reports it is playing.
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            mLlBottomPlayPause.setVisibility(View.GONE);
            mLlBottomRepostShare.setVisibility(View.VISIBLE);
            ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_SHOW, 100);
            ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_SHOW, 100);
            mLineBottom.setVisibility(View.VISIBLE);
            if (!isPrimaryColorBackground()) {
                ViewColorAnimator.animate(
                        mRlRoot,
                        Color.BLACK,
                        Color.WHITE,
                        100
                );
                ViewColorAnimator.animate(
                        mLlTop,
                        Color.BLACK,
                        Color.WHITE,
                        100
                );
                ViewColorAnimator.animate(
                        mLlBottom,
                        Color.BLACK,
                        Color.WHITE,
                        100
                );

                ViewColorAnimator.animate(
                        mLineTop,
                        Color.BLACK,
                        getResources().getColor(R.color.line_color),
                        100
                );
            }
            ViewColorAnimator.animate(
                    mLineBottom,
                    Color.BLACK,
                    getResources().getColor(R.color.line_color),
                    100
            );
            AppUtils.setFullscreenMode(true, MediaDetailActivity.this);
            // Pages are rebound so the stopped video shows its non-playing state.
            adapter.notifyDataSetChanged();
            if (mediaList != null && mediaList.size() > 0 && !TextUtils.isEmpty(mediaList.get(0).caption)) {
                ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_SHOW, 250);
                Analytics.track(AppUtils.getAppContext(), "detail", "caption_show");
                if (mTvTitle.getText().toString().contains(getString(R.string.more))) {
                    Analytics.track(AppUtils.getAppContext(), "detail", "more_show");
                }
            }
            // Re-attaching the insets listener lets the navigation spacer update for the restored
            // non-fullscreen layout.
            setupStatusBarInsets();
        } else {
            exitWithDialog();
        }
    }


    @Override
    public void onDestroy() {
        mTvTitle.clearAnimation();
        progressHandler.removeCallbacks(progressUpdater);
        // Resets the flag that dispatchTouchEvent sets on each finger lift.
        AppUtils.putBooleanPref(this, "scale_finish", false);
        if(ViewColorAnimator.activeAnimators.size()>0)
        {
            for(ValueAnimator animator : ViewColorAnimator.activeAnimators)
            {
                animator.cancel();
            }
            ViewColorAnimator.activeAnimators.clear();
        }
        if(ViewStateAnimator.activeAnimations.size()>0)
        {
            for(AlphaAnimation animator : ViewStateAnimator.activeAnimations)
            {
                animator.cancel();
            }
            ViewStateAnimator.activeAnimations.clear();
        }
        super.onDestroy();
        // Playback is stopped after super.onDestroy, and only if a video view was ever handed
        // over.
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FullscreenEvent event) {
        if (event.isFullscreen && "video_full_screen".equals(event.key)) {

            // The pref is set to true here, so a later video tap or toggleControls treats the
            // screen as already fullscreen.
            if (FileTypeUtils.isVideo(adapter.getItem(currentPosition)) && !isPaused) {
                mLlBottomRepostShare.setVisibility(View.GONE);
                AppUtils.putBooleanPref(getApplicationContext(), "video_full_screen", true);
                ViewColorAnimator.animate(
                        mRlRoot,
                        Color.WHITE,
                        Color.BLACK,
                        100
                );

                ViewColorAnimator.animate(
                        mLineTop,
                        getResources().getColor(R.color.line_color),
                        Color.BLACK,
                        100
                );

                ViewColorAnimator.animate(
                        mLineBottom,
                        getResources().getColor(R.color.line_color),
                        Color.BLACK,
                        100
                );

                ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_HIDDEN, 100);
                ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_HIDDEN, 100);
                AppUtils.setFullscreenMode(false, MediaDetailActivity.this);
                adapter.pagerHost.updatePageVisibility(1, false);
            }
        }
    }

    /**
     * Sizes the bottom spacer. Outside fullscreen it is 12 dp tall when the device has a
     * navigation bar and hidden when it does not. In fullscreen it takes the status bar height.
     * systemVisibility is not read.
     */
    public void updateNavigationBarVisibility(boolean fullScreen, int systemVisibility) {
        if (!fullScreen) {
            //退出全屏并且有底部导航
            if (AppUtils.hasNavBar()) {
                ViewGroup.LayoutParams params = mNavigationBar.getLayoutParams();
                params.height = AppUtils.dpToPx(MediaDetailActivity.this, 12);
                mNavigationBar.setLayoutParams(params);
                mNavigationBar.setVisibility(View.VISIBLE);
            } else {
                mNavigationBar.setVisibility(View.GONE);
            }
        } else {
            // 全屏导航栏显示
            ViewGroup.LayoutParams params = mNavigationBar.getLayoutParams();
            params.height = AppUtils.statusBarHeight(MediaDetailActivity.this);
            mNavigationBar.setLayoutParams(params);
            mNavigationBar.setVisibility(View.VISIBLE);
        }
        // huawei navigation key
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("navigationbar_is_min"),
                    true, navBarObserver);
        }
    }

    /**
     * Static entry point that shares the current file of the given activity.
     */
    public static void shareCurrentFileOf(MediaDetailActivity activity) {
        activity.shareCurrentFile();
    }

    public final void trackVideoView() {
        if (FileTypeUtils.isVideo(adapter.getItem(currentPosition))) {
            Analytics.track(AppUtils.getAppContext(), "detail_video", "video");
        }
    }

    @Override
    public void onFullScreenChanged(boolean isFullScreen) {
        if (isFullScreen) {
            isPaused = false;
            mViewPage.setUserInputEnabled(false);
            mTvPlayStatus.setText(getResources().getString(R.string.pause));
            mTvPlayStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
            //更新进度条线
            progressHandler.postDelayed(progressUpdater, 0);
            videoView.start();
            mSeekBar.setMax(videoView.getDuration());
        }
    }

    @Override
    public void onZoomChanged(boolean showOverlays) {
        AppUtils.putBooleanPref(this, "image_full_screen", true);
        if (showOverlays) {
            //全屏
            setPagerMargins(mediaType, true);
            ViewColorAnimator.animate(
                    mLineTop,
                    getResources().getColor(R.color.line_color),
                    getResources().getColor(R.color.transplant),
                    0
            );

            ViewColorAnimator.animate(
                    mLineBottom,
                    getResources().getColor(R.color.line_color),
                    getResources().getColor(R.color.transplant),
                    0
            );

            if (isPrimaryColorBackground()) {
                // ArgbEvaluator interpolates the colour channels separately. With zero duration
                // the background simply jumps to black, and only when the background was
                // colorPrimary.
                ValueAnimator anim = ObjectAnimator.ofInt(mRlRoot, "backgroundColor", Color.WHITE, Color.BLACK);
                anim.setDuration(0);
                anim.setEvaluator(new ArgbEvaluator());
                anim.start();
            }
            ViewStateAnimator.animate(mLlTop, ViewStateAnimator.State.STATE_HIDDEN, 0);
            ViewStateAnimator.animate(mLlBottom, ViewStateAnimator.State.STATE_HIDDEN, 0);
            if (!TextUtils.isEmpty(mTvTitle.getText().toString())) {
                ViewStateAnimator.animate(mTvTitle, ViewStateAnimator.State.STATE_HIDDEN, 0);
            }
            AppUtils.setFullscreenMode(false, this);
        }
        adapter.pagerHost.updatePageVisibility(2, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (FileTypeUtils.isVideo(adapter.getItem(currentPosition))) {
                if (hideControlsTimer != null) {
                    hideControlsTimer.start();
                }
            }
            // Set on every finger lift, for images as well as videos, and reset to false in
            // onDestroy.
            AppUtils.putBooleanPref(this, "scale_finish", true);
        } else {
            if (FileTypeUtils.isVideo(adapter.getItem(currentPosition))) {
                if (hideControlsTimer != null) {
                    hideControlsTimer.cancel();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_detail;
    }

    public boolean isPrimaryColorBackground() {
        // Assumes the root background is a ColorDrawable and compares its colour with the
        // colorPrimary resource. The result decides whether bar colours are animated back to
        // light.
        return ((ColorDrawable) mRlRoot.getBackground()).getColor() == this.getResources().getColor(R.color.colorPrimary);
    }

    /**
     * Applies only to "post". It either removes the margins for fullscreen, or places the pager
     * between the bars.
     */
    public void setPagerMargins(String mediaType, boolean isFullscreen) {
        //如果是视频不处理
        if ("post".equals(mediaType)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // Fullscreen applies zero margins at once; no measurement is needed.
            if (isFullscreen) {
                //使view占满屏幕
                params.topMargin = 0;
                params.bottomMargin = 0;
                mViewPage.setLayoutParams(params);
            } else {
                // Posted to the bottom bar so the heights are read after layout. The first
                // measured heights are cached in the "init_top_height" and "init_bottom_height"
                // prefs, with -1 meaning not yet stored, and are reused from then on, even if a
                // bar is hidden or its size changes.
                mLlBottom.post(() -> {
                    int initTopHeight = AppUtils.getIntPref(getApplicationContext(), "init_top_height", -1);
                    if (initTopHeight == -1) {
                        params.topMargin = mLlTop.getHeight();
                        AppUtils.putIntPref(getApplicationContext(), "init_top_height", mLlTop.getHeight());
                    } else {
                        params.topMargin = initTopHeight;
                    }
                    int initBottomHeight = AppUtils.getIntPref(getApplicationContext(), "init_bottom_height", -1);
                    if (initBottomHeight == -1) {
                        params.bottomMargin = mLlBottom.getHeight();
                        AppUtils.putIntPref(getApplicationContext(), "init_bottom_height", mLlBottom.getHeight());
                    } else {
                        params.bottomMargin = initBottomHeight;
                    }
                    mViewPage.setLayoutParams(params);
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBarInsets();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (FileTypeUtils.isVideo(adapter.getItem(currentPosition))) {
            //暂停计时与播放
            if (hideControlsTimer != null) {
                hideControlsTimer.cancel();
            }
            if (videoView != null) {
                videoView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (FileTypeUtils.isVideo(adapter.getItem(currentPosition))) {
            //最好在resume可见时才开始
            (new Handler(getMainLooper())).post(() -> {
                if (hideControlsTimer != null) {
                    hideControlsTimer.start();
                }
            });
            // 自行处理自动播放与否
            boolean playStatus = AppUtils.getBooleanPref(this, "play_status", false);
            if (videoView != null && !videoView.isPlaying()) {
                if (playStatus) {
                    mTvPlayStatus.setText(getResources().getString(R.string.pause));
                    mTvPlayStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
                    videoView.start();
                } else {
                    videoView.pause();
                }
            }
        }
    }

    // the original height is about twice the current one, or the current height is not recorded yet
    public final boolean isImageSizeSettled() {
        int imgOriginHeight = AppUtils.getIntPref(getApplicationContext(), "origin_img_height", -1);
        int imgNowHeight = AppUtils.getIntPref(getApplicationContext(), "now_img_height", -1);
        return ((imgOriginHeight - imgNowHeight * 2) >= 0 && (imgOriginHeight - imgNowHeight * 2) <= 2) || -1 == imgNowHeight;
    }

    /**
     * Message codes sent from the seek bar listener to SeekHandler: one moves and updates the
     * popup, the other hides it.
     */
    private static final int CHANGE_SEEK_PROGRESS = 10;
    private static final int HIDE_SEEK_POPUP = 11;

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * activity alive. Messages that arrive after the activity has been collected are ignored.
     */
    public static class SeekHandler extends Handler {
        public WeakReference<MediaDetailActivity> activityRef;

        /**
         * Created with the no-argument Handler constructor, so it runs on the looper of the thread
         * that builds the activity. The listener argument is not stored.
         */
        public SeekHandler(MediaDetailActivity activity, final MediaPageListener listener) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MediaDetailActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case CHANGE_SEEK_PROGRESS:
                        // arg1 carries the seek bar progress in milliseconds, which is used for
                        // both the popup position and its time text.
                        int currentPosition = msg.arg1; // 获取当前seekbar移动的距离
                        // Without focus, the popup does not take input away from the seek bar drag
                        // in progress.
                        activity.seekPopup.setFocusable(false);
                        // Show play button while dragging
                        activity.mTvPlayStatus.setText(activity.getResources().getString(R.string.play));
                        activity.mTvPlayStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.start, 0, 0);
                        // 计算Popup
                        int popupWidth = activity.getResources().getDisplayMetrics().widthPixels - activity.mTvTotalTime.getWidth() - AppUtils.dpToPx(activity, 50);
                        int popupY;
                        int relY;
                        // With the navigation spacer hidden, the popup sits 80 dp above the seek
                        // bar. With a 2400 px real height, a 60 px bar and density 3, that is 2400
                        // - 60 - 240 = 2100. With the spacer shown, its height is subtracted as
                        // well: with a 36 px spacer, 2064.
                        if (activity.mNavigationBar.getVisibility() == View.GONE) {
                            relY = AppUtils.getRealScreenSize(activity).y - activity.mSeekBar.getHeight();
                            popupY = AppUtils.dpToPx(activity, 80);
                        } else {
                            relY = AppUtils.getRealScreenSize(activity).y - activity.mSeekBar.getHeight() - AppUtils.dpToPx(activity, 80);
                            popupY = activity.mNavigationBar.getHeight();
                        }
                        relY -= popupY;
                        // The product and division run in long arithmetic, so a long video does
                        // not overflow, and the offset is truncated before it becomes a float.
                        // With a popup width of 800, progress 30000 and max 60000, this gives 400.
                        // The seek bar max must be non-zero here, because it comes from the video
                        // duration.
                        float relX = (long) popupWidth * currentPosition / activity.mSeekBar.getMax();
                        // The first show adds a 22 dp left inset to the offset. Later updates
                        // reuse the window and move it to the plain offset, and non-negative
                        // offsets are remembered in lastPopupOffset.
                        if (!activity.isSeekPopupShown) {
                            activity.seekPopup.showAtLocation(activity.mRlRoot, Gravity.NO_GRAVITY, AppUtils.dpToPx(activity, 22) + (int) relX, relY);
                            activity.isSeekPopupShown = true;
                        } else {
                            // A negative offset is placed at twice lastPopupOffset minus its
                            // absolute value.
                            if (relX < 0) {
                                //负偏移
                                activity.seekPopup.update(activity.lastPopupOffset + activity.lastPopupOffset - Math.abs((int) relX), relY, activity.seekPopupView.getMeasuredWidth(), activity.seekPopupView.getMeasuredHeight());
                            } else {
                                activity.seekPopup.update(Math.abs((int) relX), relY, activity.seekPopupView.getMeasuredWidth(), activity.seekPopupView.getMeasuredHeight());
                                activity.lastPopupOffset = (int) relX;
                            }
                        }
                        // 75000 ms gives 75 s, which is shown as "01:15". Hours appear only when
                        // at least one full hour has been reached.
                        int totalSeconds = currentPosition / 1000;
                        int hours = totalSeconds / 3600;
                        int minutes = totalSeconds % 3600 / 60;
                        int seconds = totalSeconds % 60;
                        activity.seekTimeText.setText(hours != 0
                                ? String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
                                : String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
                        break;
                    case HIDE_SEEK_POPUP:
                        // Restores the pause label set while dragging, dismisses the popup, and
                        // clears the flag so the next drag shows it again with showAtLocation.
                        activity.mTvPlayStatus.setText(activity.getResources().getString(R.string.pause));
                        activity.mTvPlayStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
                        activity.seekPopup.dismiss();
                        activity.isSeekPopupShown = false;
                }
            }
        }
    }

    /**
     * Built once in initListeners. SeekHandler shows it, moves it and dismisses it.
     */
    public PopupWindow seekPopup;
    public View seekPopupView;
    public TextView seekTimeText;
    /**
     * False until the first drag message shows the popup. Set back to false when it is hidden.
     */
    public boolean isSeekPopupShown = false;

    /**
     * Created at field initialisation with this activity, so it exists before any seek bar
     * listener sends messages.
     */
    public final Handler seekHandler = new SeekHandler(this, null);

    /**
     * Plays or pauses based on isPlaying and records the choice in "play_status", which onResume
     * reads. It does nothing before a video view has been handed over.
     */
    public final void togglePlayback() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                AppUtils.putBooleanPref(AppUtils.getAppContext(), "play_status", false);
                mTvPlayStatus.setText(getResources().getString(R.string.play));
                mTvPlayStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.start, 0, 0);
                //暂停
                videoView.pause();
            } else {
                //播放
                AppUtils.putBooleanPref(AppUtils.getAppContext(), "play_status", true);
                mTvPlayStatus.setText(getResources().getString(R.string.pause));
                mTvPlayStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pause, 0, 0);
                //更新进度条线
                progressHandler.postDelayed(progressUpdater, 0);
                videoView.start();
                mSeekBar.setMax(videoView.getDuration());
            }
        }
    }

    public final void showFileTimestamps(MediaItem targetItem) {
        // The date pattern is the locale's best order for year, month and day. Any dots are turned
        // into slashes, so a "dd.MM.yyyy" pattern is shown with slashes. The 12-hour form "hh:mm"
        // has no AM or PM marker.
        String bestDateTime = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMdd");
        String timestamp = AppUtils.formatDate(targetItem.lastModified(), bestDateTime).replace(".", "/");
        String time = DateFormat.is24HourFormat(this) ? AppUtils.formatDate(targetItem.lastModified(), "HH:mm") : AppUtils.formatDate(targetItem.lastModified(), "hh:mm");
        mTvData.setText(timestamp);
        mTvTime.setText(time);
    }

    /**
     * Shares the current file as a single URI. It returns silently when there is no item, or when
     * no URI could be built.
     */
    public final void shareCurrentFile() {
        ArrayList<Uri> fileUris = new ArrayList<>();
        MediaItem currentFile = adapter.getItem(currentPosition);
        if (currentFile == null) {
            return;
        }
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //FileProvider is a special subclass of ContentProvider that facilitates secure sharing of files
            fileUri = FileProvider.getUriForFile(MediaDetailActivity.this, "com.prirara.story.saver.instagram.video.downloader.fileprovider", currentFile);
        } else {
            fileUri = Uri.fromFile(currentFile);
        }
        if (fileUri == null) {
            return;
        }
        fileUris.add(fileUri);
        AppUtils.shareFiles(this, fileUris);
    }

    /**
     * Shows the second ad before finishing when the "DetailToMain" counter is odd, and finishes at
     * once when it is even. onBackPressed increments the counter before calling this, so the ad
     * appears on every other leaving press.
     */
    public void exitWithDialog() {
        // 奇数次时先展示广告
        int num = AppUtils.getIntPref(MediaDetailActivity.this, "DetailToMain", 0);
        if (num % 2 == 1) {
            AdUtils.showAdTwo(this, new BaseAction() {
                @Override
                public void execute() {
                    MediaDetailActivity.this.finish();
                }
            });
        } else {
            finish();
        }
    }
}

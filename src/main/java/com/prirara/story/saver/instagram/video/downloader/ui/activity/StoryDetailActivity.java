/*
 * Plays one friend's stories as ViewPager pages, with a row of thin progress bars, one per story.
 * initData reads the FriendInfo extra; initListeners shows a loading dialog, creates the one
 * shared video view and fetches the stories on the background executor with the stored cookie.
 * setupStoryPages builds the pages and bars, then starts item 0. playItem restarts a 50 ms timer
 * whose ticks grow elapsedTime. An image moves on after 3000 ms; a video moves on after playback
 * completes. pageViews, storyIds, progressBars and storyItems are read at the same page position,
 * and download buttons reflect the database state and StoryItem events.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.bean.StoryItem;
import com.prirara.story.saver.instagram.video.downloader.common.BaseActivity;
import com.prirara.story.saver.instagram.video.downloader.db.MediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseAction;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ClickEffectHelper;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadManager;
import com.bumptech.glide.Glide;
import com.prirara.story.saver.instagram.video.downloader.ui.view.LoadingDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.NamedDaemonThreadFactory;
import com.prirara.story.saver.instagram.video.downloader.ui.view.NetworkCallback;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ProgressTimerTask;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StatusBarUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StoryPageChangeListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StoryPagerAdapter;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FriendInfo;
import com.sprylab.android.widget.TextureVideoView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class StoryDetailActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * The pool keeps no core threads and its queue holds nothing, so a task gets an idle thread or
     * a new one. Threads idle for 30 s end. It is static, so all instances of this screen share
     * it.
     */
    public static final Executor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            30, TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            new NamedDaemonThreadFactory("update UI", false));

    @BindView(R.id.story_vp)
    public ViewPager mStoryVp;
    @BindView(R.id.tab_root)
    public LinearLayout mTabRoot;
    /**
     * Only one video view exists, and playItem moves it into the page being played.
     */
    public TextureVideoView videoView;
    public FriendInfo friendNode;
    /**
     * The bar of the page now playing. playItem sets it before the timer starts, and
     * postProgressTick, onPrepared and skipToNext write to it.
     */
    public SeekBar currentProgressBar;
    public List<SeekBar> progressBars = new ArrayList<>();
    public LoadingDialog loadingDialog;
    public List<View> pageViews = new ArrayList<>();
    /**
     * Bound to the main looper, so timer and executor threads post their UI changes through it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public ArrayList<StoryItem> storyItems = new ArrayList<>();
    /**
     * Kept in the same order as pageViews, so bindDownloadButton can turn a story id into a page
     * index.
     */
    public ArrayList<String> storyIds = new ArrayList<>();

    public Timer timer;
    public TimerTask timerTask;

    /**
     * Milliseconds since the current item started, in steps of 50. stopProgressTimer resets it to
     * 0.
     */
    public int elapsedTime = 0;

    /**
     * Runs its work on the main thread. For an image the bar shows elapsedTime against the 3000
     * maximum set in playItem; after 60 ticks of 50 it equals 3000 exactly and skipToNext is
     * called. For a video the bar follows the playback position instead, against the duration set
     * in onPrepared.
     */
    public static void postProgressTick(StoryDetailActivity detailActivity) {
        detailActivity.handler.post(() -> {
            int position = detailActivity.mStoryVp.getCurrentItem();
            detailActivity.elapsedTime += 50;
            if (!detailActivity.storyItems.get(position).is_video()) {
                detailActivity.currentProgressBar.setProgress(detailActivity.elapsedTime);
                if (detailActivity.elapsedTime == 3000) {
                    detailActivity.skipToNext();
                }
            } else {
                detailActivity.currentProgressBar.setProgress(detailActivity.videoView.getCurrentPosition());
            }
        });
    }

    /**
     * Closes the loading dialog if it is open and restores the status bar and non-fullscreen mode,
     * the same steps onPrepared takes.
     */
    public static void dismissLoading(StoryDetailActivity detailActivity) {
        if (detailActivity.loadingDialog.isShowing()) {
            detailActivity.loadingDialog.dismiss();
        }
        StatusBarUtils.applyStatusBar(detailActivity);
        AppUtils.setFullscreenMode(false, detailActivity);
    }

    /**
     * Pages are built from items, the bars from storyItems, and page 0 is bound and played at the
     * end. This expects at least one story, because index 0 is read without a size check.
     */
    public static void setupStoryPages(StoryDetailActivity detailActivity, ArrayList<StoryItem> items) {
        for (StoryItem item : items) {
            // Stops early when the activity is finishing; no adapter or bars are set up in that
            // case.
            if (detailActivity.isFinishing()) {
                return;
            }
            detailActivity.storyIds.add(item.getStory_id());
            // Inflated without a parent; the pager adapter attaches the page later.
            View view = detailActivity.getLayoutInflater().inflate(R.layout.item_vp_story_detail, null);
            CircleImageView avatarImage = view.findViewById(R.id.user_cover);
            Glide.with(detailActivity.getApplicationContext()).load(item.getProfile_pic_url()).into(avatarImage);
            TextView tv_name = view.findViewById(R.id.name_tv);
            tv_name.setText(item.getUser_name());
            TextView tv_time = view.findViewById(R.id.time_tv);
            // now / 1000 turns milliseconds into seconds, so taken_at is in seconds. Integer
            // division truncates: a story taken 5400 s ago shows 1 hour.
            long hours = (System.currentTimeMillis() / 1000 - item.getTaken_at_timestamp()) / 3600;
            tv_time.setText(hours + " " + detailActivity.getString(R.string.hour_ago));
            View closeBtn = view.findViewById(R.id.close_btn);
            // Close goes through onBackPressed, so it counts toward the every-second-exit ad just
            // like the back key.
            closeBtn.setOnClickListener(view2 -> detailActivity.onBackPressed());
            // Video pages get no still image; playItem puts the shared video view into them
            // instead.
            if (!item.is_video()) {
                ImageView imageView = view.findViewById(R.id.display_cover);
                Glide.with(detailActivity.getApplicationContext()).load(item.getDisplay_url()).into(imageView);
            }
            detailActivity.pageViews.add(view);
        }
        detailActivity.mStoryVp.setAdapter(new StoryPagerAdapter(detailActivity));
        // Keeps two pages on each side of the current one alive, so their views and download
        // buttons stay attached.
        detailActivity.mStoryVp.setOffscreenPageLimit(2);
        if (detailActivity.mTabRoot != null) {
            // Clears bars left from an earlier build before new ones are added.
            detailActivity.mTabRoot.removeAllViews();
        }
        for (int i = 0; i < detailActivity.storyItems.size(); i++) {
            SeekBar seekBar = new SeekBar(detailActivity);
            Drawable drawable = detailActivity.getResources()
                    .getDrawable(R.drawable.layer_seek_progress_bg);
            seekBar.setProgressDrawable(drawable);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    AppUtils.dpToPx(detailActivity, 2));
            // share the screen width between the bars, leaving room for the margins
            int screenWidth = detailActivity.getResources().getDisplayMetrics().widthPixels;
            // Example: if 6 dp is 18 px and the 2 dp gaps between 5 bars, 8 dp in all, come to 24
            // px, a 1080 px screen gives (1080 - 18 - 24) / 5 = 207 px per bar.
            layoutParams.width = (screenWidth - AppUtils.dpToPx(detailActivity, 6) - AppUtils.dpToPx(detailActivity, (detailActivity.storyItems.size() - 1) * 2)) / detailActivity.storyItems.size();
            layoutParams.height = AppUtils.dpToPx(detailActivity, 2);
            layoutParams.setMargins(AppUtils.dpToPx(detailActivity, 1), 0, AppUtils.dpToPx(detailActivity, 1), 0);
            seekBar.setLayoutParams(layoutParams);
            // 设置进度条样式
            seekBar.setProgressDrawable(detailActivity.getResources().getDrawable(R.drawable.layer_seek_progress_bg));
            // 去掉指示节点的图片
            seekBar.setThumb(null);
            // 设置进度条整体偏移，这里设置为0，因为上一步已经去掉了节点图片，这里偏移设置为0
            seekBar.setThumbOffset(0);

            // 自动生成一个id，可以防止id冲突问题
            seekBar.setId(View.generateViewId());
            // 去掉进度条上的内边距，上下左右都需要设置
            seekBar.setPadding(0, 0, 0, 0);
            detailActivity.mTabRoot.addView(seekBar);
            // progressBars shares its index with the pages, so playItem(i) can pick bar i.
            detailActivity.progressBars.add(seekBar);
        }
        detailActivity.mStoryVp.addOnPageChangeListener(new StoryPageChangeListener(detailActivity));
        // Only page 0's download button is bound here, with a database lookup, because isUpdate is
        // false.
        detailActivity.bindDownloadButton(detailActivity.storyItems.get(0), false);
        detailActivity.playItem(0);
    }

    public final void playItem(int i) {
        if (isFinishing()) {
            return;
        }
        // Must be set before the timer starts, since every tick writes to this bar.
        currentProgressBar = progressBars.get(i);
        if (!isFinishing()) {
            // The restart is posted to the main thread, so it runs in order with the progress
            // ticks. The old timer is cancelled and elapsedTime goes back to 0 first. A new Timer
            // and task are then made, because a cancelled Timer or TimerTask cannot be scheduled
            // again.
            handler.post(() -> {
                stopProgressTimer();
                if (timer == null) {
                    timer = new Timer();
                }
                if (timerTask == null) {
                    timerTask = new ProgressTimerTask(this);
                }
                // No initial delay and a 50 ms period, the same step postProgressTick adds to
                // elapsedTime.
                timer.schedule(timerTask, 0, 50);
            });
        }
        if (storyItems.get(i).is_video()) {
            videoView.setVideoPath(storyItems.get(i).getVideo_url());
            // A view can have only one parent, so the video view is taken out of the previous page
            // before it is added to this one; otherwise addView throws.
            if (videoView.getParent() != null) {
                ViewGroup viewGroup = ((ViewGroup) videoView.getParent());
                viewGroup.removeView(videoView);
            }
            // view.findViewById(R.id.video_player_root)获得父视图
            final LinearLayout videoPlayerRoot = pageViews.get(i).findViewById(R.id.video_player_root);
            videoPlayerRoot.addView(videoView);
            // The page's spinner stays visible until onPrepared hides it.
            final ProgressBar progressBar = pageViews.get(i).findViewById(R.id.video_loading);
            progressBar.setVisibility(View.VISIBLE);
            videoView.start();
        } else {
            // Image items use a fixed 3000 ms scale, the same value at which postProgressTick
            // moves on.
            currentProgressBar.setMax(3000);
        }
    }

    @Override
    public void initListeners() {
        // The loading dialog stays up until the video is prepared or dismissLoading runs, and the
        // user can cancel it.
        BaseDialog.Builder builder = new BaseDialog.Builder(this);
        builder.setCustomView(R.layout.dialog_loading_bg, false);
        builder.cancelable = true;
        this.loadingDialog = new LoadingDialog(builder);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Created once here; completion and prepared events come back to this activity.
        videoView = new TextureVideoView(this, null);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // friendNode must already have been set by initData, or this line throws.
        String userId = friendNode.userId;
        // The network request runs off the main thread with the cookie from preferences, or "" if
        // none is stored. NetworkCallback receives the result.
        executor.execute(() -> AppUtils.fetchStoriesByReelId(AppUtils.getStringPref(getApplicationContext(), "cookie", ""),
                userId, new NetworkCallback(this)));
    }

    @Override
    public void onBackPressed() {
        //show interstitial ad
        int exitCount = AppUtils.getIntPref(getApplicationContext(), "Exit_Story", 0);
        // The counter persists across visits: on exits 2, 4, 6 and so on the ad is shown and the
        // screen closes in its callback; on odd exits it closes at once.
        int newExitCounter = exitCount + 1;
        // Writes through AppContextHolder.context, which SplashActivity fills, while the read
        // above uses the application context.
        AppUtils.putIntPref(AppContextHolder.context, "Exit_Story", newExitCounter);
        if (newExitCounter % 2 == 0) {
            AdUtils.showAdFive(this, new BaseAction() {
                @Override
                public void run() {
                    StoryDetailActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        StatusBarUtils.applyStatusBar(this);
        AppUtils.setFullscreenMode(false, this);
        // The video's length in milliseconds becomes the bar maximum, so the position ticks from
        // postProgressTick fill it exactly at the end.
        currentProgressBar.setMax(videoView.getDuration());
        //隐藏加载中条
        ProgressBar mProgressBar = pageViews.get(mStoryVp.getCurrentItem()).findViewById(R.id.video_loading);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Sets the page's download controls from the item's download_status. Status 4 shows the
     * downloaded label, 2 shows progress with the button disabled, 5 re-enables the button and
     * asks whether to retry, and any other value shows an enabled button without a percentage.
     */
    @SuppressLint("SetTextI18n")
    public final void updateDownloadState(StoryItem mStoryItem, ConstraintLayout mConstraintLayout, ImageView imageView, TextView mDownLoadProgressTv, TextView mDownLoadTv, ProgressBar mDownloadProgressBar) {
        if (mStoryItem.getDownload_status() == 4) {
            mConstraintLayout.setEnabled(false);
            imageView.setVisibility(View.GONE);
            mDownloadProgressBar.setVisibility(View.GONE);
            mDownLoadProgressTv.setVisibility(View.GONE);
            mDownLoadTv.setText(getString(R.string.downloaded));
        } else if (mStoryItem.getDownload_status() == 2) {
            mConstraintLayout.setEnabled(false);
            imageView.setVisibility(View.VISIBLE);
            mDownloadProgressBar.setVisibility(View.VISIBLE);
            mDownLoadProgressTv.setVisibility(View.VISIBLE);
            // Progress is shown as a whole percent, for example 42 becomes "42%".
            mDownLoadProgressTv.setText(mStoryItem.getDownload_progress() + "%");
            mDownloadProgressBar.setProgress(mStoryItem.getDownload_progress());
        } else {
            if (mStoryItem.getDownload_status() == 5) {
                mConstraintLayout.setEnabled(true);
                imageView.setVisibility(View.VISIBLE);
                mDownloadProgressBar.setVisibility(View.VISIBLE);
                mDownLoadProgressTv.setVisibility(View.VISIBLE);
                if (!isRestricted()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.download_failed))
                            .setMessage(getString(R.string.logout_tips))
                            .setPositiveButton(getString(R.string.try_again), (dialogInterface, i) -> {
                                // Retry hands the same item back to the DownloadManager singleton.
                                DownloadManager.getInstance().download(mStoryItem);
                            }).
                            setNegativeButton(getString(R.string.cancel_text), (dialogInterface, i) -> {
                                // Cancel deletes the item's stored row through LitePal.
                                mStoryItem.delete();
                            });
                    // Shows the dialog only while the activity is still alive, since showing a
                    // dialog for a finishing activity can fail when its window is gone.
                    if (!isFinishing() && !isRestricted()) {
                        builder.show();
                    }
                }

            } else {
                mConstraintLayout.setEnabled(true);
                imageView.setVisibility(View.VISIBLE);
                mDownloadProgressBar.setVisibility(View.VISIBLE);
                mDownLoadProgressTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initData() {
        // Must run before initListeners, which reads friendNode.userId.
        friendNode = (FriendInfo) getIntent().getSerializableExtra("FriendNode");
    }

    /**
     * Both fields are set to null so playItem creates a fresh Timer and task. elapsedTime goes
     * back to 0 so the next image counts from the start.
     */
    public void stopProgressTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        elapsedTime = 0;
    }

    /**
     * Example with 3 stories: at index 1 the pager moves to index 2; at index 2 the check 3 < 3
     * fails, so the bar is filled to its maximum and the pager stays on the last story.
     */
    public final void skipToNext() {
        stopProgressTimer();
        if (mStoryVp.getCurrentItem() + 1 < storyItems.size()) {
            mStoryVp.setCurrentItem(mStoryVp.getCurrentItem() + 1);
        } else {
            int mCurItem = mStoryVp.getCurrentItem();
            if (storyItems.get(mCurItem).is_video()) {
                currentProgressBar.setProgress(videoView.getDuration());
            } else {
                currentProgressBar.setProgress(3000);
            }
        }
    }

    public final void bindDownloadButton(StoryItem mStoryItem, boolean isUpdate) {
        // Looks up the page by story id. An id that is not on this screen, or one that arrives
        // before the pages are built, gives -1 and there is nothing to update.
        int index = storyIds.indexOf(mStoryItem.getStory_id());
        if (index < 0) {
            return;
        }
        View view = pageViews.get(index);
        ConstraintLayout downloadBtn = view.findViewById(R.id.download_btn);
        ImageView imageView = view.findViewById(R.id.download_icon);
        TextView mDownLoadProgressTv = view.findViewById(R.id.download_progress_tv);
        TextView mDownLoadTv = view.findViewById(R.id.download_tv);
        final ProgressBar mDownloadProgressBar = view.findViewById(R.id.download_progress_bar);
        // A click saves the item to the database before downloading, so the status lookup in this
        // method can find it later, and disables the button to block a second start.
        downloadBtn.setOnClickListener(v -> {
            mStoryItem.save();
            downloadBtn.setEnabled(false);
            imageView.setVisibility(View.VISIBLE);
            mDownloadProgressBar.setVisibility(View.VISIBLE);
            mDownLoadProgressTv.setVisibility(View.VISIBLE);
            mDownLoadProgressTv.setText(mStoryItem.getDownload_progress() + "%");
            mDownloadProgressBar.setProgress(mStoryItem.getDownload_progress());
            DownloadManager.getInstance().download(mStoryItem);
            Analytics.logEvent("click_detail_download");
        });
        ClickEffectHelper.apply(downloadBtn);
        // A first bind reads the state from the database on the executor. An EventBus update
        // already carries the current status and is shown directly.
        if (!isUpdate) {
            executor.execute(() -> {
                List<MediaDetailBean> mMediaDetailBeanList = LitePal.where("id_name = ?", mStoryItem.getStory_id()).find(MediaDetailBean.class);
                // A MediaDetailBean row with a matching id_name marks the story as already
                // downloaded.
                if (mMediaDetailBeanList != null && LitePal.where("id_name = ?", mStoryItem.getStory_id()).find(MediaDetailBean.class).size() != 0) {
                    // The query ran on a background thread, so all view changes are posted back to
                    // the main thread.
                    handler.post(() -> {
                        downloadBtn.setEnabled(false);
                        imageView.setVisibility(View.GONE);
                        mDownloadProgressBar.setVisibility(View.GONE);
                        mDownLoadProgressTv.setVisibility(View.GONE);
                        mDownLoadTv.setText(getString(R.string.downloaded));
                    });
                } else {
                    // Without a finished download, a saved StoryItem row supplies its stored
                    // status for updateDownloadState.
                    List<StoryItem> newStoryItem = LitePal.where("story_id = ?", mStoryItem.getStory_id()).find(StoryItem.class);
                    if (newStoryItem != null && LitePal.where("story_id = ?", mStoryItem.getStory_id()).find(StoryItem.class).size() != 0) {
                        StoryItem mFindStoryItem = LitePal.where("story_id = ?", mStoryItem.getStory_id()).findFirst(StoryItem.class);
                        handler.post(() -> {
                            updateDownloadState(mFindStoryItem, downloadBtn, imageView, mDownLoadProgressTv, mDownLoadTv, mDownloadProgressBar);
                        });
                    } else {
                        // No stored row: the button is shown enabled, with no percentage.
                        handler.post(() -> {
                            imageView.setVisibility(View.VISIBLE);
                            mDownloadProgressBar.setVisibility(View.VISIBLE);
                            downloadBtn.setEnabled(true);
                            mDownLoadProgressTv.setVisibility(View.GONE);
                        });
                    }
                }
            });
        } else {
            updateDownloadState(mStoryItem, downloadBtn, imageView, mDownLoadProgressTv, mDownLoadTv, mDownloadProgressBar);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_detail;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Waits 100 ms before moving on to the next story.
        handler.postDelayed(this::skipToNext, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its thread no longer posts ticks to a destroyed activity, and
        // releases the video player.
        stopProgressTimer();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Called on the main thread for each StoryItem event. The item's page button is refreshed from
     * the status the item carries, and ids not on this screen are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(StoryItem mStoryItem) {
        bindDownloadButton(mStoryItem, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the status bar and non-fullscreen mode on each return to this screen.
        StatusBarUtils.applyStatusBar(this);
        AppUtils.setFullscreenMode(false, this);
    }
}

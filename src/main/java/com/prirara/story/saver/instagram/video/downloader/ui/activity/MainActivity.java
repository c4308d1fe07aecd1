/*
 * Runs the app's main screen: a tab bar over a pager whose pages 0, 1 and 2 each get their own
 * toolbar layout, plus a multi-select mode that is switched by MultiSelectEvent posts on the
 * EventBus and read back from a static flag. initData must run before anything that touches
 * pagerAdapter. It creates the notification channels, starts and binds DownloadService, and
 * handles a text share that launched the activity. Links coming back from other activities are
 * passed to linkListener or folderListener. The Preference keys "FromWhichActivity" and
 * "START_APP_TIME" carry state between activities and launches. onDestroy unbinds the service and
 * clears expired or incomplete database rows on a background thread.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.billing.pay.BillingPayManager;
import com.google.android.material.tabs.TabLayout;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.adapter.MainAdapter;
import com.prirara.story.saver.instagram.video.downloader.common.BaseActivity;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaListBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.service.DownloadService;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.CourseDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.dialog.StoryHelpDialog;
import com.prirara.story.saver.instagram.video.downloader.ui.view.NoScrollViewPager;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DownloadCounter;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PermissionConstants;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MainContract;
import com.prirara.story.saver.instagram.video.downloader.ui.view.TabPageChangeListener;
import com.prirara.story.saver.instagram.video.downloader.ui.view.InterstitialAdManager;
import org.greenrobot.eventbus.EventBus;
import com.prirara.story.saver.instagram.video.downloader.ui.view.ShareLinkEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BackKeyEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.DbChangeEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseAction;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MultiSelectEvent;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdConfig;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdUtils;
import org.greenrobot.eventbus.Subscribe;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AnalyticsInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import magic.mobile.tech.PromoteExitDialog;

import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * The public fields and listener hooks are how other classes reach this activity; linkListener and
 * folderListener are only read here, so they stay null until something assigns them, and every
 * call site checks for null.
 */
public class MainActivity extends BaseActivity implements MainContract {
    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;
    @BindView(R.id.view_page)
    public NoScrollViewPager mViewPage;
    @BindView(R.id.select_mode)
    public ImageView mSelectMode;
    @BindView(R.id.bottom_view)
    public View mBottomView;
    @BindView(R.id.iv_ins)
    public ImageView mIvIns;
    @BindView(R.id.iv_course)
    public ImageView mIvCourse;
    @BindView(R.id.iv_set)
    public ImageView mIvSet;
    @BindView(R.id.iv_remove_ad)
    public ImageView mIvRemoveAd;
    @BindView(R.id.tool_bar_spacer_1)
    public Space mToolBarSpace1;
    @BindView(R.id.tool_bar_spacer_2)
    public Space mToolBarSpace2;

    @BindView(R.id.select_all_btn)
    public TextView mSelectAllBtn;

    public int pageIndex = 0;
    /**
     * Created in initData; updateTabViews dereferences it, so tab updates must not happen before
     * initData has run.
     */
    public MainAdapter pagerAdapter;
    /**
     * Null until onServiceConnected fires; onDestroy only unbinds once this is set.
     */
    public DownloadService.DownloadBinder downloadBinder;
    /**
     * The same connection object is passed to bindService and unbindService, which is how the
     * unbind is matched to this binding.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownloadService.DownloadBinder)iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };
    /**
     * Kept so that onDestroy can stop the same service that startDownloadService started.
     */
    public Intent serviceIntent;
    /**
     * Guards startDownloadService against starting and binding twice, and guards onDestroy against
     * unbinding when nothing was bound.
     */
    public boolean serviceBound = false;
    /**
     * Static, so it outlives this activity instance and is shared by all of them; links are added
     * only when a request-6 result has LOGIN_OR_FOLLOW equal to 2, and nothing in this class
     * clears it.
     */
    public static ArrayList<String> pendingLinks = new ArrayList<>();
    /**
     * Gets each link from a request-6 result, and the stored link of every status-8 row after a
     * return from settings.
     */
    public LinkListener linkListener;
    /**
     * Called with null as a bare signal when the user comes back from ChooseFolderActivity.
     */
    public LinkListener folderListener;
    /**
     * An empty string means no share is pending; while it is non-empty, onActivityResult posts
     * ShareLinkEvent again, and clearSharedText resets it.
     */
    public String sharedText = "";
    /**
     * Limits the premium prompt in onResume to one check per activity instance.
     */
    public boolean promptShown;

    public PromoteExitDialog exitDialog;


    public interface LinkListener {
        public void onLinkAdded(String link);
    }

    /**
     * Besides returning the layout, this shows an interstitial to non-VIP users each time it is
     * called.
     */
    @Override
    public int getLayoutId() {

        if(!BillingPayManager.getInstance().isVip()) {
            InterstitialAdManager.getInstance().show(MainActivity.this, AnalyticsInitializer.placement, null);
        }
        return R.layout.activity_main;
    }



    @Override
    public void initData() {

        // Filled only when unset, and with the application context, so that the shared holder
        // never keeps this activity alive.
        if(AppContextHolder.context == null) {
            AppContextHolder.context = getApplicationContext();
        }

        // The adapter is attached after the tab link, and updateTabViews(-1, false) runs after
        // that so every tab already exists when its custom view is set.
        mTabLayout.setupWithViewPager(mViewPage);
        pagerAdapter = new MainAdapter(this, getSupportFragmentManager());
        mViewPage.setAdapter(pagerAdapter);

        // Keeps up to three pages on each side alive, so the page fragments stay created while the
        // user switches tabs.
        mViewPage.setOffscreenPageLimit(3);
        updateTabViews(-1,false);

        mViewPage.instantItemSwitch = true;
        mViewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mViewPage.addOnPageChangeListener(new TabPageChangeListener(MainActivity.this));

        // Shown from onBackPressed for non-VIP users; its callback logs the exit and then finishes
        // the activity.
        exitDialog = new PromoteExitDialog(this, () -> {
            Analytics.logEventValue("bottom_sheet", "exit");
            finish();
        }, AdConfig.exitAdConfig);

        //Initialize the Notification Channels for API >= 26
        Intent settingsIntent = new Intent(MainActivity.this,SettingsActivity.class);
        // Four channels are set up below: foreground and downloading at low importance, and
        // download-complete and download-error at high importance. Before API 26 there are no
        // channels, so the builders set priority and defaults on each notification instead.
        PendingIntent settingsPendingIntent = PendingIntent.getActivity(this,100,settingsIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager1 = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later, creating a channel whose id already exists does not reset the
            // importance the user has chosen, so running this on every launch is harmless.
            NotificationChannel notificationChannel1 = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.foreground",getString(R.string.foreground_channel_name),NotificationManager.IMPORTANCE_LOW);
            notificationManager1.createNotificationChannel(notificationChannel1);
            Notification notification = new Notification.Builder(MainActivity.this,"com.prirara.story.saver.instagram.video.downloader.foreground")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setChannelId("com.prirara.story.saver.instagram.video.downloader.foreground")
                    .setContentText(getString(R.string.auto_save_noti))
                    .setAutoCancel(true)
                    .setContentIntent(settingsPendingIntent)
                    .setCategory(Notification.CATEGORY_PROGRESS)
                    .build();
        } else {
            Notification notification = new NotificationCompat.Builder(MainActivity.this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentIntent(settingsPendingIntent)
                    .setCategory(Notification.CATEGORY_PROGRESS)
                    .build();
        }

        NotificationManager notificationManager2 = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Intent mainIntent = new Intent(MainActivity.this,MainActivity.class);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(MainActivity.this,100,mainIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel2 = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloading",getString(R.string.downloading_progress),NotificationManager.IMPORTANCE_LOW);
            notificationManager2.createNotificationChannel(notificationChannel2);
            Notification notification = new Notification.Builder(MainActivity.this,"com.prirara.story.saver.instagram.video.downloader.downloading")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloading")
                    .setAutoCancel(true)
                    .setContentIntent(mainPendingIntent)
                    .setCategory(Notification.CATEGORY_PROGRESS)
                    .build();
        } else {
            Notification notification = new NotificationCompat.Builder(MainActivity.this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentIntent(mainPendingIntent)
                    .build();
        }

        NotificationManager notificationManager3 = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Intent mainIntent2 = new Intent(MainActivity.this,MainActivity.class);
        PendingIntent mainPendingIntent2 = PendingIntent.getActivity(MainActivity.this,100,mainIntent2,PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance with a vibration pattern lets completion notices appear as heads-up
            // alerts; before API 26 the same effect comes from PRIORITY_HIGH plus the sound and
            // vibrate defaults.
            NotificationChannel notificationChannel3 = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloadcomplete",getString(R.string.downloading_complete),NotificationManager.IMPORTANCE_HIGH);
            notificationChannel3.setVibrationPattern(new long[]{1000});
            notificationManager3.createNotificationChannel(notificationChannel3);
            Notification notification = new Notification.Builder(MainActivity.this,"com.prirara.story.saver.instagram.video.downloader.downloadcomplete")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.download_complete))
                    .setAutoCancel(true)
                    .setContentIntent(mainPendingIntent2)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloadcomplete")
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .build();
        } else {
            Notification notification = new NotificationCompat.Builder(MainActivity.this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.download_complete))
                    .setAutoCancel(true)
                    .setContentIntent(mainPendingIntent2)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .build();
        }

        NotificationManager notificationManager4 = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Intent mainIntent3 = new Intent(MainActivity.this,MainActivity.class);
        PendingIntent mainPendingIntent3 = PendingIntent.getActivity(MainActivity.this,100,mainIntent3,PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel3 = new NotificationChannel("com.prirara.story.saver.instagram.video.downloader.downloaderror",getString(R.string.downloading_error),NotificationManager.IMPORTANCE_HIGH);
            notificationChannel3.setVibrationPattern(new long[]{1000});
            notificationManager4.createNotificationChannel(notificationChannel3);
            Notification notification = new Notification.Builder(MainActivity.this,"com.prirara.story.saver.instagram.video.downloader.downloaderror")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentIntent(mainPendingIntent3)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setChannelId("com.prirara.story.saver.instagram.video.downloader.downloaderror")
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .build();
        } else {
            Notification notification = new NotificationCompat.Builder(MainActivity.this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setContentIntent(mainPendingIntent3)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .build();
        }

        // The service is started before the launch intent is handled, and a share that launched
        // the activity goes through the same path that onNewIntent uses for later shares.
        startDownloadService();
        handleSharedIntent(getIntent());

        //页面进入统计
        Analytics.logEvent("open_enter_main");
    }

    /**
     * Removes every row with the given link_status whose create_time plus time is already in the
     * past, together with its detail rows, which are matched by id_name. With time = 86,400,000, a
     * row created 25 h ago gives an endTime 1 h in the past and is deleted, while one created 23 h
     * ago is kept. With time = 0, every row created before now goes. It runs database queries, so
     * onDestroy calls it off the main thread.
     */
    public final void deleteExpiredMedia(int linkStatus,long time) {
        if(!(LitePal.where("link_status = ?",String.valueOf(linkStatus)).find(MediaListBean.class)).isEmpty()) {
            for(MediaListBean bean : LitePal.where("link_status = ?",String.valueOf(linkStatus)).find(MediaListBean.class)) {
                long endTime = bean.getCreate_time() + time;
                //check if current instagram link is expired
                if(endTime - System.currentTimeMillis() < 0) {
                    LitePal.deleteAll(MediaDetailBean.class, "id_name = ?", bean.getId_name());
                    LitePal.deleteAll(MediaListBean.class, "id_name = ?", bean.getId_name());
                }
            }
        }
    }

    /**
     * Posts DbChangeEvent(1) and then checks whether this activity is on top of the running task.
     * If it is, tab 1 is redrawn, animated only when the user is on page 0, and page 2 changes
     * nothing. If it is not on top, all tabs are redrawn with animation.
     */
    public void handleTopTaskBack() {
        EventBus.getDefault().post(new DbChangeEvent(1));
        boolean flag = false;
        if (!TextUtils.isEmpty(MainActivity.class.getName())) {
            List<ActivityManager.RunningTaskInfo> recentTasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
            if (recentTasks != null && recentTasks.size() > 0) {
                String topActivity = recentTasks.get(0).topActivity.getClassName();
                flag = MainActivity.class.getName().equals(topActivity);
            }
        }

        if (flag) {
            // Page 2 has no case, so its tabs are left as they are.
            switch (mViewPage.getCurrentItem()){
                case 0:
                {
                    updateTabViews(1,true);
                
                    break;
                }
                case 1:
                {
                    updateTabViews(1,false);
                    break;
                }
            }
        } else {
            updateTabViews(-1,true);
           
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 6 with RESULT_OK is the only result that carries links. LOGIN_OR_FOLLOW comes
        // with them in the result.
        if(requestCode == 6 && resultCode == Activity.RESULT_OK) {

            // On this path the code assumes the result intent is non-null, since it is read
            // without a check.
            int loginOrFollow = data.getIntExtra("LOGIN_OR_FOLLOW",0);

            ArrayList<String> arrayList = data.getStringArrayListExtra("InstagramLinks");
            if(arrayList!=null) {
                // Only a result with LOGIN_OR_FOLLOW equal to 2 also queues the links in the
                // static list; every link is still forwarded to linkListener either way.
                if(loginOrFollow == 2) {
                    pendingLinks.addAll(arrayList);
                }
            }
            if(arrayList!=null && arrayList.size() != 0) {
                for(String link : arrayList) {
                    if(linkListener!=null) {
                        linkListener.onLinkAdded(link);
                    }
                }
            }
        }

        //Intent from SettingsActivity
        if(AppUtils.getStringPref(getApplicationContext(),"FromWhichActivity","").equals("SettingsActivity")) {
            // This check and the folder check below run for any request code. They rely only on
            // the marker that the other activity left in preferences, and the status-8 links are
            // resent only when a cookie is stored.
            if(!TextUtils.isEmpty(AppUtils.getStringPref(getApplicationContext(),"cookie",""))) {
                for (MediaListBean bean : LitePal.where("link_status = ?",String.valueOf(8)).find(MediaListBean.class)) {
                    if(linkListener != null) {
                        linkListener.onLinkAdded(bean.getInstagram_link());
                    }
                }
            }
        } else if(AppUtils.getStringPref(getApplicationContext(),"FromWhichActivity","").equals("ChooseFolderActivity")) {
            if(folderListener!=null) {
                folderListener.onLinkAdded(null);
            }
        }
        // The marker is cleared right away so that it affects only the first result after it was
        // set.
        AppUtils.putStringPref(getApplicationContext(),"FromWhichActivity","");



        // If a share is still pending, for example after PermissionActivity returns from request
        // 12, ShareLinkEvent is posted again after 200 ms on the main looper. The delay lets the
        // returning screen settle first.
        if (!sharedText.equals("")) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(()-> {
                    EventBus.getDefault().post(new ShareLinkEvent());
            }, 200);
        }
    }

    @Override
    public void onBackPressed() {
        // BackKeyEvent is posted on every back press before anything else. After that,
        // multi-select mode is left first, and the exit dialog is used only when it exists and the
        // user is not VIP.
        EventBus.getDefault().post(new BackKeyEvent(1));
        if (MultiSelectEvent.selectMode) {
            EventBus.getDefault().post(new MultiSelectEvent(false));
        } else {
            if(exitDialog != null && !BillingPayManager.getInstance().isVip()) {
                exitDialog.show();
                Analytics.logEventValue("bottom_sheet","show");
            } else {
                Analytics.logEventValue("bottom_sheet","back");
                super.onBackPressed();
            }
        }
    }




    @Override
    public void onDestroy() {

        // The dialog's native ad is destroyed here, since the dialog goes away with the activity.
        if(null != exitDialog && null != exitDialog.nativeAd) {
            exitDialog.nativeAd.destroy();
        }


        try {
            // unbindService throws IllegalArgumentException when the connection is not registered,
            // and that case is caught so that onDestroy still completes.
            if (serviceBound && downloadBinder != null && serviceIntent != null) {
                unbindService(serviceConnection);
                stopService(serviceIntent);
                serviceBound = false;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Resets the shared download counter, which updateToolbarForPage checks before it retints
        // tab 0.
        DownloadCounter.getInstance().count = 0;

        // A new cached pool runs the cleanup after the activity is gone. Statuses 5, 6 and 7 use a
        // zero window, so all their rows are removed. Statuses 8 and 9 are removed after 24 h, and
        // 24*60*60*1000 = 86,400,000 still fits in an int. Then rows with no id_name or no valid
        // taken_at_timestamp are dropped, along with "story_saver_loading" placeholder rows.
        Executors.newCachedThreadPool().execute(()->{
            deleteExpiredMedia(5,0);
            deleteExpiredMedia(6,0);
            deleteExpiredMedia(7,0);
            deleteExpiredMedia(8,24*60*60*1000);
            deleteExpiredMedia(9,24*60*60*1000);

            LitePal.deleteAll(MediaListBean.class,"id_name is null or id_name = ? or taken_at_timestamp = ? or taken_at_timestamp is null","","-1") ;
            LitePal.deleteAll(MediaListBean.class,"real_name = ?","story_saver_loading") ;
        });

        super.onDestroy();
    }

    /**
     * Reads the static MultiSelectEvent.selectMode rather than the event's payload. Select mode
     * swaps the icon to a back arrow, hides the top shortcuts, shows the select-all button, hides
     * the tab bar and disables swiping between pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectEvent(MultiSelectEvent event) {
        if (!MultiSelectEvent.selectMode) {
            mSelectMode.setImageResource(R.drawable.download_select_all);
            mIvIns.setVisibility(View.VISIBLE);
            mIvSet.setVisibility(View.VISIBLE);
            mIvRemoveAd.setVisibility(View.VISIBLE);

            mSelectAllBtn.setVisibility(View.GONE);
            setBottomBarVisible(0);
            mViewPage.swipeEnabled = true;
        } else {
            mSelectMode.setImageResource(R.drawable.download_back);
            mIvIns.setVisibility(View.GONE);
            mIvSet.setVisibility(View.GONE);
            mIvRemoveAd.setVisibility(View.GONE);

            mSelectAllBtn.setVisibility(View.VISIBLE);
            setBottomBarVisible(1);
            mViewPage.swipeEnabled = false;
        }
    }

    @OnClick({R.id.iv_ins, R.id.select_mode, R.id.iv_course, R.id.iv_remove_ad, R.id.iv_set, R.id.select_all_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_ins: {
                Analytics.logEventValue("main_click", "click_ins");
                Analytics.logEventValue("topbar", "instagram");

                // The app package is tried first, and any exception, such as the app not being
                // installed, falls back to the same site in a browser.
                Uri uri = Uri.parse("http://instagram.com/_u/");
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                instagramIntent.setPackage("com.instagram.android");

                try {
                    startActivity(instagramIntent);
                } catch (Exception e) {
                    instagramIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/"));
                    startActivity(instagramIntent);
                }
                break;
            }
            case R.id.iv_course:

                //页面点击统计
                Analytics.logEventValue("main_click", "click_help");
                Analytics.logEventValue("tutorial", "button");

                // Page 2 gets the story help dialog; the other pages get the general tutorial.
                if (mViewPage.getCurrentItem() == 2) {
                    StoryHelpDialog.showStoryHelp(this);
                } else {
                    CourseDialog.showDialog(this);
                }
                break;
            case R.id.select_mode:
                Analytics.logEventValue("multiselect", "button");
                // Only posts the event; the UI changes in onSelectEvent, which reacts to the
                // static flag.
                if (!MultiSelectEvent.selectMode) {
                    EventBus.getDefault().post(new MultiSelectEvent(true));
                } else {
                    EventBus.getDefault().post(new MultiSelectEvent(false,0));
                }
                break;
            case R.id.select_all_btn:
                // The current state comes from the button's own label, so setSelectAllText must
                // keep the label in step. For example, a label reading "select all" is switched to
                // "unselect all" and posts event code 1.
                if (mSelectAllBtn.getText().toString().equals(getString(R.string.select_all))) {
                    mSelectAllBtn.setText(R.string.unselect_all);
                    Analytics.logEventValue("multiselect", "selectall");
                    EventBus.getDefault().post(new MultiSelectEvent(1));
                } else {
                    mSelectAllBtn.setText(R.string.select_all);
                    Analytics.logEventValue("multiselect", "unselectall");
                    EventBus.getDefault().post(new MultiSelectEvent(2));
                }
                break;
            case R.id.iv_set: {

                // Settings opens only through the ad helper's callback, with request code 2; on
                // return, onActivityResult uses the "FromWhichActivity" marker.
                AdUtils.showAdThree(this, new BaseAction() {
                    @Override
                    public void execute() {
                        Analytics.logEvent("enter_setting");
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivityForResult(intent, 2);
                    }
                });


                break;
            }
            case R.id.iv_remove_ad:
                Intent intent = new Intent(MainActivity.this, PremiumActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the toolbar for each page. Page 0 retints tab 0 and clears the BackgroundToForeground
     * flag only while DownloadCounter is 0. Page 1 retints tab 1 and shows the select button only
     * if at least one LocalMediaListBean row exists. Page 2 hides the Instagram, settings and
     * select controls. Any other position changes nothing.
     */
    public final void updateToolbarForPage(int position) {
        switch (position) {
            case 0:
                if (DownloadCounter.getInstance().count == 0) {
                    updateTabViews(0,false);
                    AppUtils.putBooleanPref(getApplicationContext(), "BackgroundToForeground", false);
                }
                mToolBarSpace1.setVisibility(View.GONE);
                mToolBarSpace2.setVisibility(View.VISIBLE);
                mIvCourse.setVisibility(View.VISIBLE);
                mSelectMode.setVisibility(View.GONE);
                mIvIns.setVisibility(View.VISIBLE);
                mIvSet.setVisibility(View.VISIBLE);
                break;
            case 1:
                updateTabViews(1,false);
                mToolBarSpace1.setVisibility(View.GONE);
                mToolBarSpace2.setVisibility(View.VISIBLE);
                mIvCourse.setVisibility(View.GONE);
                mSelectMode.setVisibility(View.VISIBLE);
                mIvIns.setVisibility(View.VISIBLE);
                mIvSet.setVisibility(View.VISIBLE);
                // Loads every local media row on the calling thread just to test whether the list
                // is empty.
                hideSelectModeButton(LitePal.findAll(LocalMediaListBean.class).size() <= 0);
                Analytics.logEvent("enter_download");
                break;
            case 2:
                updateTabViews(2,false);
                mToolBarSpace1.setVisibility(View.VISIBLE);
                mToolBarSpace2.setVisibility(View.GONE);
                mIvIns.setVisibility(View.GONE);
                mIvSet.setVisibility(View.GONE);
                mSelectMode.setVisibility(View.GONE);
                mSelectAllBtn.setVisibility(View.GONE);
                mIvCourse.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initListeners() {
        //统计打开次数
        int currentCount = AppUtils.getIntPref(MainActivity.this,"START_APP_TIME",0);
        // Counts launches; onResume opens the premium screen when this count is a multiple of 4.
        AppUtils.putIntPref(MainActivity.this,"START_APP_TIME",currentCount+1);
    }

    /**
     * Reacts only to ACTION_SEND with type text/plain; any other intent leaves sharedText
     * unchanged. Without the permissions, PermissionActivity is opened with request 12, and
     * sharedText stays set so that onActivityResult can post the share event afterwards.
     */
    public final void handleSharedIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.equals("text/plain")) {
                sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                // A share without text leaves nothing to load.
                if (sharedText == null) {
                    sharedText = "";
                }

                if (AppUtils.hasPermissions(MainActivity.this, PermissionConstants.PERMISSIONS)) {
                    // Sticky: at launch the Home tab is not listening yet, and gets it when it does.
                    EventBus.getDefault().postSticky(new ShareLinkEvent());
                    // Moves to the home page, where the share event is consumed.
                    mViewPage.setCurrentItem(0);
                } else {
                    startActivityForResult(new Intent(MainActivity.this, PermissionActivity.class), 12);
                }
            }
        }
    }

    /**
     * true shows the "select all" label and false shows "unselect all", which is the text
     * onViewClicked compares against.
     */
    public void setSelectAllText(boolean b) {
        if (b) {
            mSelectAllBtn.setText(R.string.select_all);
        } else {
            mSelectAllBtn.setText(R.string.unselect_all);
        }
    }

    /**
     * Only a change event refreshes the toolbar, using the page that is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDBEvent(DbChangeEvent event) {
        if (event.isChanged()) {
            updateToolbarForPage(mViewPage.getCurrentItem());
        } else {
            return;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing NotificationClick key reads as 0 with getInt, so a bundle without it is logged
        // as headsup_error_click.
        Bundle bundle = intent.getBundleExtra("Bundle");
        if (bundle != null) {
            int notificationClick = bundle.getInt("NotificationClick");
            switch (notificationClick) {
                case 0:
                    Analytics.logEventValue("notification", "headsup_error_click");
                    break;
                case 1:
                    Analytics.logEventValue("notification", "error_click");
                    break;
                case 2:
                    Analytics.logEventValue("notification", "headsup_complete_click");
                    break;
                case 3:
                    Analytics.logEventValue("notification", "complete_click");
                    break;
            }

            boolean turnToDownload = bundle.getBoolean("TurnToDownload");
            if (turnToDownload) {
                // A notification asking for downloads jumps to page 1 before any share in the same
                // intent is handled.
                mViewPage.setCurrentItem(1);
            }
        }
        handleSharedIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        //主页面进入统计
        Analytics.logEvent("enter_main");
        // Non-VIP users see the premium screen on the 4th, 8th, 12th launch and so on, as counted
        // in initListeners; a count of 0 or 5, for example, shows nothing.
        if (!BillingPayManager.getInstance().isVip() && !promptShown) {
            promptShown = true;


            int oldCount = AppUtils.getIntPref(this,"START_APP_TIME",0);
            if (oldCount > 0 && oldCount % 4 == 0) {
                Intent intent = new Intent(this, PremiumActivity.class);
                startActivity(intent);
            }
        }
    }



    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * The service is both started and bound, so it keeps running after an unbind until onDestroy
     * calls stopService. startService can throw IllegalStateException when the app is not allowed
     * to start services, and then the flag stays false so a later call can retry.
     */
    public void startDownloadService() {
        if (!serviceBound) {
            try {
                serviceIntent = new Intent(MainActivity.this, DownloadService.class);
                startService(serviceIntent);
                bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
                serviceBound = true;
            } catch (IllegalStateException e) {
                serviceBound = false;
                e.printStackTrace();
            }
        }
    }

    public void clearSharedText() {
        sharedText = "";
    }

    /**
     * The select button shows only when hide is false and page 1 is showing.
     */
    public void hideSelectModeButton(boolean hide) {
        if (hide || mViewPage.getCurrentItem() != 1) {
            mSelectMode.setVisibility(View.GONE);
        } else {

            mSelectMode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0 shows the tab bar and bottom view, 1 hides both, and any other value changes nothing.
     */
    public void setBottomBarVisible(int i) {
        if (i == 0) {
            mTabLayout.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
        }

        if (i == 1) {
            mBottomView.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
        }
    }
    /**
     * With tintPosition -1 every tab's custom view is rebuilt. Otherwise only the tab at that
     * index is rebuilt and the loop returns; an index past the tab count changes nothing.
     * pagerAdapter must already be set.
     */
    public final void updateTabViews(int tintPosition, boolean playAnimation) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (null != tab) {
                if (tintPosition == -1) {
                    tab.setCustomView(pagerAdapter.getTabView(i, playAnimation));
                } else {
                    //找到要操作的Tab位置
                    if (i == tintPosition) {
                        tab.setCustomView(pagerAdapter.getTabView(i, playAnimation));
                        return;
                    }
                }
            }
        }
    }

}

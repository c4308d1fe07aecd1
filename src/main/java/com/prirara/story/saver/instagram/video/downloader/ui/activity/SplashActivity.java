/*
 * Acts as a splash screen: it shows an animated loading image, keeps a launch counter in
 * preferences and picks a wait time for AdUtils.initAds. When AdUtils runs the callback it was
 * given, the activity hides the image, opens PermissionActivity and finishes. The wait is 7000 ms
 * when MyApplication.appInitialized is 1 and 3000 ms otherwise. The flag is then set back to 0, so
 * a later launch uses 3000 ms unless something sets it to 1 again. Immersive mode is reapplied on
 * every resume and focus change, and the back key does nothing while this screen is up.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.common.BaseActivity;
import com.prirara.story.saver.instagram.video.downloader.common.MyApplication;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AdUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AnalyticsInitializer;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppContextHolder;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.BaseAction;
import com.prirara.story.saver.instagram.video.downloader.ui.view.StatusBarUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Bound by SplashActivity_ViewBinding; it must be set before initListeners runs, because Glide
     * loads into it here and the ad callback later hides it.
     */
    @BindView(R.id.ad_loading_iv)
    public ImageView mAdLoadingIv;

    @Override
    public void initListeners() {
        StatusBarUtils.applyStatusBar(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Glide loads the ad_loading drawable into the view, so an animated resource can play
        // while the ads load.
        Glide.with(this).load(R.drawable.ad_loading).into(mAdLoadingIv);
        //键值存储
        int startTime = AppUtils.getIntPref(getApplicationContext(), "StartTime", 0);
        // The count goes up by one on each launch: the first launch reads the default 0 and stores
        // 1.
        AppUtils.putIntPref(getApplicationContext(), "StartTime", startTime + 1);

        // Default wait of 3000 ms, raised to 7000 ms only when MyApplication.appInitialized is 1.
        int jumpTime = 3000;
        if (MyApplication.appInitialized == 1) {
            jumpTime = 7000;
        }
        // Fills the shared context holder only when it is empty, so later code that writes
        // preferences through AppContextHolder.context, such as StoryDetailActivity.onBackPressed,
        // has a context to use.
        if (AppContextHolder.context == null) {
            AppContextHolder.context = getApplicationContext();
        }
        MyApplication.appInitialized = 0;
        AdUtils.initAds(this, jumpTime, new BaseAction() {
            @Override
            public void run() {
                mAdLoadingIv.setVisibility(View.GONE);
                Activity activity = SplashActivity.this;
                activity.startActivity(new Intent(activity, PermissionActivity.class));
                // Finishing here takes the splash off the back stack, so Back on
                // PermissionActivity cannot return to it.
                activity.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hide-navigation flag is cleared when the user touches the screen. Setting the flags
        // again here and in onWindowFocusChanged, together with IMMERSIVE_STICKY, keeps the
        // navigation bar hidden after a resume or after focus comes back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    /**
     * Left empty so Back is swallowed and the user cannot leave before the ad callback opens the
     * next screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {
        // Starts analytics with this activity as the context.
        AnalyticsInitializer.initialize(this);
    }

}

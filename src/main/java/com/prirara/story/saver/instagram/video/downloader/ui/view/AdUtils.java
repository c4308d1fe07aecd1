/*
 * Puts interstitial ads in front of caller actions unless the billing manager reports a VIP user,
 * in which case every entry point runs the action at once. initAds initializes analytics and the
 * interstitial manager. It then posts a DelayedInitTask one second later, carrying a callback that
 * registers three activity groups with their ad configs, resets config states, preloads from the
 * combined pool and finally runs the action. The showAdX helpers each pick one fixed AdConfig and
 * go through showAd.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.content.Context;
import android.os.Handler;

import com.billing.pay.BillingPayManager;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MediaDetailActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.SettingsActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.StoryDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdUtils {
    /**
     * initAds passes each class list together with the config list of the same group to
     * registerAds under a different activity key: groupOne under MainActivity, groupTwo under
     * MediaDetailActivity, groupThree under StoryDetailActivity.
     */
    public static final List<Class> groupOneClasses;
    public static final List<AdConfig> groupOneConfigs;
    public static final List<Class> groupTwoClasses;
    public static final List<AdConfig> groupTwoConfigs;
    public static final List<Class> groupThreeClasses;
    public static final List<AdConfig> groupThreeConfigs;

    static {
        // Arrays.asList gives fixed-size lists and singletonList gives immutable ones, so none of
        // these groups can be extended at runtime.
        groupOneClasses = Arrays.asList(
                MediaDetailActivity.class,
                StoryDetailActivity.class,
                SettingsActivity.class
        );
        groupOneConfigs = Arrays.asList(
                AdConfig.mainFirst,
                AdConfig.mainSecond,
                AdConfig.mainThird
        );

        groupTwoClasses = Collections.<Class>singletonList(MainActivity.class);
        groupTwoConfigs = Arrays.asList(
                AdConfig.mediaDetailFirst,
                AdConfig.mediaDetailSecond
        );

        groupThreeClasses = Collections.<Class>singletonList(MainActivity.class);
        groupThreeConfigs = Collections.<AdConfig>singletonList(AdConfig.storyDetail);
    }

    public static void initAds(Context context, int delay, BaseAction action) {
        // VIP users skip all ad setup: the action runs synchronously and nothing is initialized or
        // posted.
        if (BillingPayManager.getInstance().isVip()) {
            action.run();
            return;
        }
        AnalyticsInitializer.init(context);
        // The manager is initialized with mainFirst before the delayed callback registers the
        // groups.
        InterstitialAdManager.getInstance().initialize(context, AdConfig.mainFirst);
        AdInitCallback callback = new AdInitCallback() {
            @Override
            public void onInit() {
                InterstitialAdManager manager = InterstitialAdManager.getInstance();
                manager.registerAds(MainActivity.class, groupOneClasses, groupOneConfigs);
                manager.registerAds(MediaDetailActivity.class, groupTwoClasses, groupTwoConfigs);
                manager.registerAds(StoryDetailActivity.class, groupThreeClasses, groupThreeConfigs);

                List<AdConfig> adPool = new ArrayList<>();
                // The pool takes configs from every key in adConfigMap, including any present
                // before these three registrations, and a config stored under two keys appears
                // twice.
                for (Class key : manager.adConfigMap.keySet()) {
                    adPool.addAll(manager.adConfigMap.get(key));
                }
                // The exception is thrown inside the callback, so on an empty pool neither
                // preloading nor action.run() happens.
                if (adPool.size() == 0) {
                    throw new IllegalStateException();
                }
                for (AdConfig adConfig : adPool) {
                    // configs in state -1 or 2 are reset to -1
                    if (adConfig.state == -1 || adConfig.state == 2) {
                        adConfig.state = -1;
                    }
                }
                // preload is called preloadCount times with the same pool; with a count of 0
                // nothing is preloaded but the action still runs.
                for (int i = 0; i < manager.preloadCount; i++) {
                    manager.preload(context.getApplicationContext(), adPool);
                }

                // On the non-VIP path the action runs only after registration and the preload
                // calls have returned.
                action.run();
            }
        };
        // new Handler() binds to the calling thread's Looper, so initAds needs a thread with a
        // Looper, and the posted task runs on that thread.
        Handler handler = new Handler();
        long startTime = System.currentTimeMillis();
        Runnable r = new DelayedInitTask(callback, startTime, delay, handler);
        // The first post is a fixed 1000 ms regardless of delay; startTime, the caller's delay and
        // the handler are handed to DelayedInitTask.
        handler.postDelayed(r, 1000);
    }

    /**
     * showAdOne and showAdTwo use the media-detail configs, showAdFive the story-detail config,
     * and showAdThree, Four and Six the main configs in reverse: Three is mainThird, Four
     * mainSecond, Six mainFirst.
     */
    public static void showAdOne(Context context, BaseAction action) {
        AdUtils.showAd(context, AdConfig.mediaDetailFirst, action);
    }

    public static void showAdTwo(Context context, BaseAction action) {
        AdUtils.showAd(context, AdConfig.mediaDetailSecond, action);
    }

    public static void showAdThree(Context context, BaseAction action) {
        AdUtils.showAd(context, AdConfig.mainThird, action);
    }

    public static void showAdFour(Context context, BaseAction action) {
        AdUtils.showAd(context, AdConfig.mainSecond, action);
    }

    public static void showAdFive(Context context, BaseAction action) {
        AdUtils.showAd(context, AdConfig.storyDetail, action);
    }

    /**
     * Shared path for the showAdX helpers: VIP users get the action at once; otherwise the action
     * is reached only through the BaseAction wrapper handed to the manager's show, so whether and
     * when it runs depends on show.
     */
    public static void showAd(Context context, AdConfig config, BaseAction action) {
        if (BillingPayManager.getInstance().isVip()) {
            action.run();
            return;
        }
        InterstitialAdManager.getInstance().show(context, config,
                new BaseAction() {
                    @Override
                    public void run() {
                        action.run();
                    }
                });
    }

    public static void showAdSix(Context context, BaseAction action) {
        AdUtils.showAd(context, AdConfig.mainFirst, action);
    }
}

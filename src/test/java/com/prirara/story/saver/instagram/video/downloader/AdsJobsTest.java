/*
 * Robolectric tests that run the app's activities and fragments through their ad steps and check
 * the screen each step lands on. Splash and story tests start one activity directly; the Home
 * tests build MainActivity and find its fragments by type through the fragment manager. The story
 * test uses an InstagramStandIn made in a temporary folder, with a logged-in cookie stored in
 * preferences. The last test seeds LitePal with a saved item and four link rows, then checks which
 * links outlive MainActivity's destruction.
 */
package com.prirara.story.saver.instagram.video.downloader;

import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.grantStorage;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idle;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idleFor;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.nextStarted;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.instagram.standin.InstagramStandIn;
import com.instagram.standin.Media;
import com.instagram.standin.User;
import com.prirara.story.saver.instagram.video.downloader.db.LocalMediaListBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.PermissionActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.SplashActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.StoryDetailActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.HomeFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.fragment.StoryFragment;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;
import com.prirara.story.saver.instagram.video.downloader.ui.view.FriendInfo;

import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

/**
 * J25 and the ad steps of J1, J11, J12 and Home (splash, interstitial, banner, native) for a user who
 * is not premium: every ad of the stand-in ends in no fill and each step goes on to its action.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    /**
     * Runs before every test, so each starts with JobTestSupport.enableClicks applied.
     */
    @Before
    public void enableClicks() {
        JobTestSupport.enableClicks();
    }

    /**
     * A fresh folder per test, removed by JUnit afterwards, for the InstagramStandIn files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void splashGoesOnAsSoonAsItsAdFindsNoFill() {
        // setup() runs create, start, resume and visible, so the splash's ad load starts here.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the splash may wait up to 7000 ms for its ad; a load that ends in no fill ends the wait
        // at the first check
        idleFor(1100);
        // The screen after the splash is PermissionActivity in this setup, and the ad's loading
        // image must be GONE, not just hidden.
        Intent next = nextStarted(splash);
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, splash.findViewById(R.id.ad_loading_iv).getVisibility());
    }

    @Test
    public void storyViewerClosesAfterItsEverySecondExitAd() throws Exception {
        // try-with-resources closes ig after both rounds, even when an assertion fails.
        try (InstagramStandIn ig = JobTestSupport.startStandIn(tmp.newFolder("ig"))) {
            ig.addFile("s.jpg", jpeg());
            // Both users reuse s.jpg as their picture; amy gets one image story.
            User amy = ig.user("amy", "s.jpg");
            amy.story(Media.image("s.jpg"));
            // The login result is stored under the cookie preference, so the viewer runs as the
            // user me.
            AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "cookie", ig.login(ig.user("me", "s.jpg")));
            Intent open = new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class)
                    .putExtra("FriendNode", new FriendInfo(amy.id, ig.mediaUrl("s.jpg"), "amy"));
            // Two rounds, since Exit_Story grows by one per close and the close path depends on
            // that count; each round builds a fresh viewer from the same intent.
            for (int exit = 1; exit <= 2; exit++) {
                StoryDetailActivity viewer = Robolectric.buildActivity(StoryDetailActivity.class, open).setup().get();
                // Pages appear only after loading, so the test waits for the first before clicking
                // its close button.
                waitFor("the story page", () -> !viewer.pageViews.isEmpty());
                // the second exit asks for the story interstitial first; with no fill it closes at once
                viewer.pageViews.get(0).findViewById(R.id.close_btn).performClick();
                idle();
                assertTrue(viewer.isFinishing());
                // The counter persists in preferences across viewers: 1 after the first close, 2
                // after the second.
                assertEquals(exit, AppUtils.getIntPref(viewer, "Exit_Story", 0));
            }
        }
    }

    @Test
    public void homeBannerStaysEmptyWithoutAnAd() {
        // Set before MainActivity is built so Home starts past the tutorial.
        AppUtils.putBooleanPref(RuntimeEnvironment.getApplication(), "HomeDisplayCourse", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        HomeFragment home = fragment(main, HomeFragment.class);
        // Checked first so the banner assertions below are about a live fragment.
        assertTrue(home.isResumed());
        // no AdView is put into the banner's place, so it takes no room
        assertFalse(home.adLoaded);
        assertEquals(0, home.mAdAdaptiveBanner.getChildCount());
    }

    @Test
    public void nativeAdBoxesOfHomeAndStoryTabHideWithoutAnAd() {
        // past the tutorial, which hides Home's ads for its own reason
        AppUtils.putBooleanPref(RuntimeEnvironment.getApplication(), "HomeDisplayCourse", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Switches to page 2 before the lookups, so that StoryFragment exists when fragment()
        // searches for it.
        main.mViewPage.setCurrentItem(2);
        idle();
        HomeFragment home = fragment(main, HomeFragment.class);
        StoryFragment story = fragment(main, StoryFragment.class);
        // GONE rather than INVISIBLE, so the empty boxes take no room.
        assertEquals(View.GONE, home.mNativeADView.getVisibility());
        assertFalse(home.mNativeAdLoaded);
        assertEquals(View.GONE, story.mNativeAd.getVisibility());
        assertFalse(story.adLoaded);
    }

    @Test
    public void backLeavesSelectModeThenLeavesTheAppAndClearsStaleLinks() {
        grantStorage();
        LocalMediaListBean saved = new LocalMediaListBean();
        saved.setId_name("kept");
        saved.setInstagram_type("post");
        saved.setUser_name("amy");
        saved.setReal_name("Amy");
        saved.save();
        // Three link rows made now and oldLogin made 25 hours back; only login is expected to
        // outlive the clean-up below.
        link("failed", 5, System.currentTimeMillis(), "amy");
        link("loading", 0, System.currentTimeMillis(), "story_saver_loading");
        link("login", 8, System.currentTimeMillis(), "bob");
        // 25 * 3600_000L is 90,000,000 ms; the L suffix keeps the product in long arithmetic.
        link("oldLogin", 8, System.currentTimeMillis() - 25 * 3600_000L, "carl");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // Select mode is entered from page 1; while it is on, iv_set is hidden.
        main.mViewPage.setCurrentItem(1);
        idle();
        main.findViewById(R.id.select_mode).performClick();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.iv_set).getVisibility());

        // Two backs are needed, because the first is taken by select mode.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_set).getVisibility());

        // the exit sheet has no ad to show, so back leaves at once
        main.onBackPressed();
        idle();
        assertTrue(main.isFinishing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet == null || !sheet.isShowing());

        // The clean-up runs after destruction, hence the wait for oldLogin to go before the other
        // rows are checked.
        controller.pause().stop().destroy();
        waitFor("the cleanup", () -> LitePal.where("id_name = ?", "oldLogin").find(MediaListBean.class).isEmpty());
        // failed and loading go although they are fresh, oldLogin goes for its age, and the fresh
        // login row stays.
        assertTrue(LitePal.where("id_name = ?", "failed").find(MediaListBean.class).isEmpty());
        assertTrue(LitePal.where("id_name = ?", "loading").find(MediaListBean.class).isEmpty());
        assertEquals(1, LitePal.where("id_name = ?", "login").find(MediaListBean.class).size());
    }

    /**
     * Saves one MediaListBean; create_time is in milliseconds and taken_at_timestamp is the same
     * moment in seconds.
     */
    private static void link(String idName, int linkStatus, long createTime, String realName) {
        MediaListBean bean = new MediaListBean();
        bean.setId_name(idName);
        bean.setInstagram_link("https://www.instagram.com/p/" + idName + "/");
        bean.setLink_status(linkStatus);
        bean.setCreate_time(createTime);
        bean.setTaken_at_timestamp(createTime / 1000);
        bean.setReal_name(realName);
        bean.save();
    }

    /**
     * Returns the first attached fragment of the given type and fails the test when there is none.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * An 8x8 blank bitmap compressed at quality 90 gives a small, valid JPEG for ig.addFile.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}

package com.prirara.story.saver.instagram.video.downloader;

import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.grantStorage;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idle;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.idleFor;
import static com.prirara.story.saver.instagram.video.downloader.JobTestSupport.nextStarted;

import android.app.Activity;
import android.content.Intent;

import com.instagram.standin.InstagramStandIn;
import com.prirara.story.saver.instagram.video.downloader.adapter.MainAdapter;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.MainActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.PermissionActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

/**
 * Starts the app the way its host does (README: {@code mvn -B test -Dtest=AppStart}): the launcher,
 * then each screen it opens, with storage permissions granted and the Instagram stand-in on
 * loopback, and prints the screen and tab it ends on. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        try (InstagramStandIn ig = JobTestSupport.startStandIn(Files.createTempDirectory("ig").toFile())) {
            // Granted before any screen is built, so every screen's permission check sees them.
            grantStorage();
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("screen: " + screen.getClass().getSimpleName());
            // Moves the looper clock on ten seconds so that work the splash posted with a delay
            // has run before its next intent is read.
            idleFor(10_000);
            screen = follow(screen, PermissionActivity.class);
            // The allow tap is expected to start the main screen; idle runs the work the click
            // queued.
            screen.findViewById(R.id.tv_allow).performClick();
            idle();
            MainActivity main = (MainActivity) follow(screen, MainActivity.class);
            idle();
            // tabTitles is indexed by the pager's current item, so the printed title is the tab
            // shown on arrival.
            MainAdapter tabs = (MainAdapter) main.mViewPage.getAdapter();
            System.out.println("tabs: " + tabs.getCount() + ", showing tab "
                    + tabs.tabTitles[main.mViewPage.getCurrentItem()]);
        }
    }

    /**
     * Builds the next activity only when the started intent's component names the expected class;
     * a null intent or another target throws an AssertionError naming both, so a wrong hop fails
     * at once.
     */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = nextStarted(from);
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened " + next + ", not " + expected);
        }
        Activity screen = Robolectric.buildActivity(expected, next).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        return screen;
    }
}

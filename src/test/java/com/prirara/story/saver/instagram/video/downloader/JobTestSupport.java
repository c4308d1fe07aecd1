package com.prirara.story.saver.instagram.video.downloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.instagram.standin.InstagramStandIn;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the job tests share: the user's permissions, the main looper, and the Instagram stand-in. */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** The storage permissions a user grants on the permission screen. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, as the user waits. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the background work the app started makes {@code done} true. */
    public static void waitFor(String what, BooleanSupplier done) {
        long until = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < until);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            idleFor(100);
        }
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the Instagram stand-in on loopback over the given folder and points the app at it. */
    public static InstagramStandIn startStandIn(File mediaDir) throws IOException {
        InstagramStandIn ig = new InstagramStandIn(mediaDir);
        AppUtils.instagramBaseUrl = ig.start();
        return ig;
    }
}

package com.prirara.story.saver.instagram.video.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.instagram.standin.InstagramStandIn;
import com.instagram.standin.User;
import com.prirara.story.saver.instagram.video.downloader.ui.view.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the job tests share: the user's permissions, the main looper, and the Instagram stand-in. */
public final class JobTestSupport {

    /**
     * Only static helpers; never instantiated.
     */
    private JobTestSupport() {
    }

    /** The storage permissions a user grants on the permission screen. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only tasks already due at the looper's current time; delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, as the user waits. */
    public static void idleFor(long millis) {
        // Moves the looper's clock forward, running each task that comes due on the way, with no
        // real time passing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the background work the app started makes {@code done} true. */
    public static void waitFor(String what, BooleanSupplier done) {
        // Each turn sleeps 50 ms so background threads progress, then advances the looper 100 ms
        // so their posted results run; a condition already true returns at once, and an interrupt
        // restores the flag and returns without failing.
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

    /** Lets real time pass, with the main looper running, as downloads run on their own threads. */
    public static void pause(long millis) {
        long until = System.currentTimeMillis() + millis;
        // Goes through waitFor so the looper keeps running during the wait.
        waitFor("a pause", () -> System.currentTimeMillis() > until);
    }

    /** Once the last retry has settled, nothing asks the stand-in for the file again. */
    public static void assertRetriesEnd(InstagramStandIn ig, String file) {
        // Two reads of the hit count 1.5 seconds apart, after a half-second settle; equal counts
        // mean no retry came in between.
        pause(500);
        int tries = ig.hits(file);
        pause(1500);
        assertEquals(tries, ig.hits(file));
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the Instagram stand-in on loopback over the given folder and points the app at it. */
    public static InstagramStandIn startStandIn(File mediaDir) throws IOException {
        InstagramStandIn ig = new InstagramStandIn(mediaDir);
        // start returns the base URL the app then uses for its Instagram requests.
        AppUtils.instagramBaseUrl = ig.start();
        return ig;
    }

    /** Leaves the app signed in to the stand-in as the given user, as WebActivity does. */
    public static void signIn(InstagramStandIn ig, User user) {
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "cookie", ig.login(user));
        AppUtils.putStringPref(RuntimeEnvironment.getApplication(), "username", user.username);
    }

    /**
     * Lets ButterKnife clicks through again. Its debounce flag is static, and the message that
     * clears it is dropped when an earlier test ends right after a click, so later tests' clicks
     * would all be ignored. Call it before a test's first click (e.g. in a @Before).
     */
    public static void enableClicks() {
        // The field is private and static, so it is set with a null receiver after setAccessible;
        // a renamed field fails as an AssertionError.
        try {
            java.lang.reflect.Field enabled =
                    butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps external storage where the app's folder constants (AppConstants.DEFAULT_PATH, fixed
     * when the class loads in the first test) found it: Robolectric gives each test a new folder,
     * and FileProvider only serves files under the current one. Call it in a @Before.
     */
    public static void keepExternalStorage() {
        // The parent of DEFAULT_PATH is the storage root from the first test; mkdirs recreates it
        // if the new test's sandbox lacks it and does nothing otherwise.
        java.io.File root = new java.io.File(
                com.prirara.story.saver.instagram.video.downloader.ui.view.AppConstants.DEFAULT_PATH).getParentFile();
        root.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root.toPath());
    }

    /**
     * Does what Android does at app start for the manifest's OkDownloadProvider (Robolectric
     * creates no provider by itself): the download engine gets its context. The device's storage
     * also reports free space (Robolectric's StatFs reports none), which the engine checks before
     * it writes. Call it before a download starts.
     */
    public static void startDownloadEngine() {
        // Reports 1 << 20, that is 1,048,576, blocks total, free and available at the root, so the
        // free-space check sees room.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // The authority is the package name plus the provider's own suffix; setupContentProvider
        // creates the provider and runs its onCreate.
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".com.liulishuo.okdownload");
    }

    /**
     * The system's part of binding (Robolectric hands a null binder otherwise): each service is
     * created, and a bindService for it gets the binder its onBind returns.
     */
    @SafeVarargs
    public static void bindableServices(Class<? extends android.app.Service>... services) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends android.app.Service> type : services) {
            Intent intent = new Intent(app, type);
            // Each service is created once; its onBind binder is registered for an intent naming
            // that class, so bindService with a matching intent receives it.
            android.app.Service service = org.robolectric.Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new android.content.ComponentName(app, type), service.onBind(intent));
        }
    }

    /** A small real PNG of one colour, as a media file of the stand-in. */
    public static byte[] png(int color) {
        // A 4 by 4 bitmap filled with the given colour and encoded as PNG; the quality of 100 has
        // no effect since PNG is lossless.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}

/*
 * Static helpers shared across the app: a length-prefixed Parcel field format, CompletableFuture
 * wrappers, SQLite schema checks, theme and tint colors, SharedPreferences access, Instagram
 * GraphQL requests over OkHttp, and LitePal upserts of media records. Parcel writers emit a header
 * int that holds the field id in its low 16 bits and the size in its high 16 bits, or 0xFFFF there
 * followed by a separate size int. Variable-length writers reserve that slot with
 * writeHeaderPlaceholder and patch it in finishHeader. Readers decode it with readHeaderSize and
 * then seek to the field's end. The static Boolean and Context fields are lazy caches filled on
 * first call.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.yanzhenjie.permission.AndPermission;
import com.prirara.story.saver.instagram.video.downloader.db.MediaDetailBean;
import com.prirara.story.saver.instagram.video.downloader.db.MediaListBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.litepal.LitePal;

/**
 * Every member is static; the API 21 requirement covers calls such as setStatusBarColor,
 * setBackgroundTintList and RippleDrawable that exist from Lollipop on.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AppUtils {

    public static Boolean flagCache;
    /**
     * Cached result of hasCnFeature; null until its first call, after which the first Context's
     * answer is returned to every caller.
     */
    public static Boolean cnFeatureCache;
    /**
     * Cached result of isGoogleServicesAvailable, filled the same way on first call.
     */
    public static Boolean servicesUpdaterCache;
    public static Boolean stateCache;
    /**
     * Cached verdict of isPreReleaseDevice; only its single-letter-codename branch reads or writes
     * it.
     */
    public static Boolean preReleaseCache;
    /**
     * instantAppContext and instantAppFlag together cache isInstantApp: the flag is reused only
     * while the application context passed in is the same object as the one stored here.
     */
    public static Context instantAppContext;
    public static Boolean instantAppFlag;
    /**
     * Returned by getAppContext, which throws a NullPointerException while this is still null.
     */
    public static Context appContext;

    /**
     * Narrows the database file to owner-only access: it first clears read and write for everyone,
     * then grants them back with ownerOnly true. The clear must come first, because granting to
     * the owner alone leaves any bits already set for group and others in place. Each File call
     * reports failure by returning false; those failures are logged through the monitor's error
     * logger and the method carries on, so it never throws for them. A null monitor is rejected
     * before the file is touched.
     */
    public static void fixDatabasePermissions(DbMonitor monitor, SQLiteDatabase db) {
        if (monitor == null) {
            throw new IllegalArgumentException("Monitor must not be null");
        }
        File file = new File(db.getPath());
        if (!file.setReadable(false, false))
            monitor.errorLogger.log("Failed to turn off database read permission");
        if (!file.setWritable(false, false))
            monitor.errorLogger.log("Failed to turn off database write permission");
        if (!file.setReadable(true, true))
            monitor.errorLogger.log("Failed to turn on database read permission for owner");
        if (!file.setWritable(true, true))
            monitor.errorLogger.log("Failed to turn on database write permission for owner");
    }

    /**
     * Creates tableName with createSql if SQLITE_MASTER has no entry of that name, then checks its
     * live columns. requiredColumns is a comma-separated list matched exactly, so names must have
     * no surrounding spaces; each one must exist or an SQLiteException is thrown. optionalColumns
     * alternates a column name with the statement that adds it, so its length must be even; a
     * missing column has its statement run. Whatever remains after matching is logged as extra.
     * Any SQLiteException during the check is logged as a warning and rethrown.
     */
    @WorkerThread
    public static void ensureTableColumns(DbMonitor monitor, SQLiteDatabase db, String tableName, String createSql, String requiredColumns, String[] optionalColumns) {
        if (monitor == null) {
            throw new IllegalArgumentException("Monitor must not be null");
        }
        Cursor tableCursor = null;
        boolean tableExists;
        try {
            // A query error is logged and treated as the table being absent, which sends control
            // to createSql below.
            tableCursor = db.query("SQLITE_MASTER", new String[]{"name"}, "name=?", new String[]{tableName}, null, null, null);
            tableExists = tableCursor.moveToFirst();
        } catch (SQLiteException e1) {
            monitor.errorLogger.logWithArgs("Error querying for table", tableName, e1);
            tableExists = false;
        } finally {
            if (tableCursor != null) {
                tableCursor.close();
            }
        }

        if (!tableExists) {
            db.execSQL(createSql);
        }
        try {
            // Column names are read after any create above, so a newly created table is checked
            // too.
            Set<String> set = getTableColumns(db, tableName);
            String[] arrayOfString = requiredColumns.split(",");
            int length = arrayOfString.length;
            for (int index = 0; index < length; index++) {
                String column = arrayOfString[index];
                // remove rather than contains: each matched name leaves the set, so the leftovers
                // at the end are exactly the unexpected columns.
                if (set.remove(column)) {
                    continue;
                }
                // The 35 is the length of the two fixed phrases, 6 for "Table " plus 29 for the
                // middle text, so the builder needs no resize.
                StringBuilder stringBuilder = new StringBuilder(tableName.length() + 35 + String.valueOf(column).length());
                stringBuilder.append("Table ");
                stringBuilder.append(tableName);
                stringBuilder.append(" is missing required column: ");
                stringBuilder.append(column);
                throw new SQLiteException(stringBuilder.toString());
            }
            if (optionalColumns != null) {
                // Pairs of column name and the statement that adds it
                int i = 0;
                while (i < optionalColumns.length) {
                    if (!set.remove(optionalColumns[i])) {
                        // Example: the pair age and "ALTER TABLE t ADD COLUMN age INTEGER" runs
                        // the ALTER only when age is absent; a present age is removed from the set
                        // instead.
                        db.execSQL(optionalColumns[i + 1]);
                    }
                    i += 2;
                }
            }
            if (!set.isEmpty()) {
                monitor.errorLogger.logWithArgs("Table has extra columns. table, columns", tableName, TextUtils.join(", ", set));
            }
        } catch (SQLiteException e1) {
            // This catch also covers the missing-required-column exception thrown above, so that
            // case is logged and then propagated.
            monitor.warnLogger.logWithArg("Failed to verify columns on table that was just created", tableName);
            throw e1;
        }
    }

    /**
     * Resolves a theme attribute to a Drawable, or null when the theme leaves it unset. The
     * TypedArray is recycled in finally, after getDrawable has already produced the result.
     */
    public static Drawable getDrawableAttr(Context context, @AttrRes int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Reads an integer theme attribute and maps 1 to CENTER, 2 to END, and every other value to
     * START.
     */
    public static Alignment getGravityAttr(Context context, @AttrRes int attr, Alignment defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            int ordinal = defaultValue.ordinal();
            // Turns the default's ordinal into the same integer code, so an unset attribute falls
            // back to it: ordinal 1 gives 1, ordinal 2 gives 2, and every other ordinal gives 0.
            int defaultIndex = ordinal != 1 ? ordinal != 2 ? 0 : 2 : 1;

            int index = a.getInt(0, defaultIndex);

            switch (index) {
                case 1:
                    return Alignment.CENTER;
                case 2:
                    return Alignment.END;
                default:
                    return Alignment.START;
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Reads from the private preferences file named after the package. The contains check returns
     * defaultValue for an absent key. A key stored with a different type makes getBoolean throw
     * ClassCastException.
     */
    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), 0);
        return sharedPreferences.contains(key) ? sharedPreferences.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * Every put*Pref goes through this editor; mode 0 is MODE_PRIVATE, and the file name matches
     * the one the getters read.
     */
    public static SharedPreferences.Editor getPrefsEditor(Context context) {
        return context.getSharedPreferences(context.getPackageName(), 0).edit();
    }

    /**
     * Same contains-then-read lookup as getBooleanPref, for an int.
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), 0);
        return sharedPreferences.contains(key) ? sharedPreferences.getInt(key, defaultValue) : defaultValue;
    }

    /**
     * Tints the underline of an EditText, then its cursor. State sets are tried in order and the
     * first match wins. A disabled field, or an enabled one that is neither pressed nor focused,
     * keeps colorControlNormal. The empty last set catches everything else, so tint shows only
     * while the field is pressed or focused.
     */
    public static void tintEditText(@NonNull EditText editText, @ColorInt int tint) {
        Context context = editText.getContext();
        int initalTint = getColorAttr(context, androidx.appcompat.R.attr.colorControlNormal);

        ColorStateList tintList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused},
                        new int[]{}
                },
                new int[]{
                        initalTint,
                        initalTint,
                        tint
                }
        );

        // AppCompatEditText takes the list through its support tint method; a plain EditText uses
        // the framework call available from API 21.
        if (editText instanceof AppCompatEditText) {
            ((AppCompatEditText) editText).setSupportBackgroundTintList(tintList);
        } else {
            editText.setBackgroundTintList(tintList);
        }

        // Tint the cursor drawables through reflection on TextView internals
        int cursorDrawable;
        // Cursor tinting reaches private TextView fields by reflection. If a field is absent on
        // this platform, the stack trace is printed and only the background tint applied above
        // remains.
        try {
            Field cursorDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableField.setAccessible(true);
            cursorDrawable = cursorDrawableField.getInt(editText);

            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);

            Field drawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            drawableField.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            // The editor's field is replaced by a new two-element array. Both entries are loaded
            // separately from the cursor resource, so each carries its own SRC_IN filter, which
            // paints the drawable's opaque pixels in tint.
            drawables[0] = ContextCompat.getDrawable(editText.getContext(), cursorDrawable);
            drawables[1] = ContextCompat.getDrawable(editText.getContext(), cursorDrawable);

            drawables[0].setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(tint, PorterDuff.Mode.SRC_IN);

            drawableField.set(editor, drawables);
        } catch (NoSuchFieldException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * Returns the framework's navigation_bar_height dimension in pixels, looked up by name in the
     * android package, whether or not a bar is actually shown; hasNavBar answers that question.
     */
    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
        String.valueOf((int) (dimensionPixelSize / activity.getResources().getDisplayMetrics().density + 0.5F));
        return dimensionPixelSize;
    }

    /**
     * Opens a chooser that shares the given URIs, choosing the MIME type from path suffixes
     * compared in lowercase. An empty list returns without starting anything. Only mp4, mkv, jpeg,
     * jpg, png and gif are recognised; other files are left out of the counts and do not affect
     * the type.
     */
    public static void shareFiles(final Context mContext, ArrayList<Uri> uriArrayList) {
        Intent shareIntent;
        if (uriArrayList.size() > 1) {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            int allvideocount = 0, imgcount = 0, videocount = 0, mkvcount = 0;
            for (Uri uri : uriArrayList) {
                if (uri.getPath().toLowerCase().endsWith("mp4")) {
                    videocount++;
                    allvideocount++;
                } else if (uri.getPath().toLowerCase().endsWith("mkv")) {
                    mkvcount++;
                    allvideocount++;
                } else if (uri.getPath().toLowerCase().endsWith("jpeg") || uri.getPath().toLowerCase().endsWith("gif") || uri.getPath().toLowerCase().endsWith("png") || uri.getPath().toLowerCase().endsWith("jpg")) {
                    imgcount++;
                }
            }
            if (allvideocount != 0 && imgcount == 0) {
                if (mkvcount == 0 && videocount != 0) {
                    shareIntent.setType("video/mp4");
                } else if (mkvcount != 0 && videocount == 0) {
                    shareIntent.setType("video/mkv");
                } else {
                    shareIntent.setType("video/*");
                }
            } else if (allvideocount == 0 && imgcount != 0) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("*/*");
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
        } else if (uriArrayList.size() > 0) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            String path = uriArrayList.get(0).getPath();
            if (path.toLowerCase().endsWith("mp4") || path.toLowerCase().endsWith("mkv")) {
                shareIntent.setType("video/*");
            } else if (path.toLowerCase().endsWith("jpeg") || path.toLowerCase().endsWith("gif") || path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("jpg")) {
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("*/*");
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriArrayList.get(0));
        } else {
            return;
        }

        mContext.startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * Attaches exception to target as suppressed through reflection. It skips the case where both
     * are the same object, which Throwable.addSuppressed rejects with IllegalArgumentException.
     * Anything thrown by the lookup or the call, including InvocationTargetException, leaves
     * unchanged as an unchecked throw through rethrow.
     */
    public static final void addSuppressed(Throwable target, Throwable exception) {
        try {
            if (target != exception) {
                Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
                if (method != null) {
                    method.invoke(target, exception);
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Blocks the calling worker thread until task settles or timeout elapses. An already finished
     * task is answered at once. Otherwise a one-count latch is released by whenComplete on
     * success, failure or cancellation alike, and a latch that does not reach zero in time raises
     * TimeoutException. On the main thread it throws IllegalStateException before the arguments
     * are checked.
     */
    public static <TResult> TResult await(@NonNull CompletableFuture<TResult> task, long timeout, @NonNull TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        checkNotOnMainThread("Must not be called on the main application thread");
        checkNotNullWithMessage(task, "Task must not be null");
        checkNotNullWithMessage(unit, "TimeUnit must not be null");
        if (task.isDone()) {
            return getResultOrThrow(task);
        }
        CountDownLatch latch = new CountDownLatch(1);
        // The callback may run on the completing thread; it only counts down, and the waiting
        // thread then reads the outcome itself through getResultOrThrow.
        task.whenComplete((result, error) -> latch.countDown());
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException("Timed out waiting for Task");
        }
        return getResultOrThrow(task);
    }

    /**
     * Requests one reel's stories. reelid is spliced unescaped between two fixed URL-encoded
     * halves of the variables parameter, so it must contain only characters that are valid there.
     * The response goes, on an OkHttp thread, to a StoryFetchCallback built around loadCallback.
     */
    public static void fetchStoriesByReelId(String cookie, String reelid, LoadCallback loadCallback) {
        httpGetAsync(StringUtils.concat("https://www.instagram.com/graphql/query/?query_hash=ba71ba2fcb5655e7e2f37b05aec0ff98&variables=%7B%22reel_ids%22%3A%5B%22",
                reelid,
                "%22%5D%2C%22tag_names%22%3A%5B%5D%2C%22location_ids%22%3A%5B%5D%2C%22highlight_reel_ids%22%3A%5B%5D%2C%22precomposed_overlay%22%3Afalse%2C%22show_story_viewer_list%22%3Atrue%2C%22story_viewer_fetch_count%22%3A50%2C%22story_viewer_cursor%22%3A%22%22%2C%22stories_video_dash_manifest%22%3Afalse%7D"),
                cookie, new StoryFetchCallback(loadCallback));
    }

    /**
     * Converts an array to a list whose mutability depends on length. Zero elements give the
     * immutable empty list, one gives an immutable singleton from listOf, and two or more give a
     * fresh ArrayList copy that callers may change. Example: a one-element list rejects add, while
     * a two-element one accepts it. A null array throws NullPointerException at array.length.
     */
    public static final <T> List<T> arrayToList(T[] array) {
        int length = array.length;
        List list;
        if (length != 0) {
            if (length != 1) {
                list = new ArrayList<>(Arrays.asList(array));
            } else {
                list = listOf(array[0]);
            }
        } else {
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * Same contains-then-read lookup as getBooleanPref, for String values.
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), 0);
        return sharedPreferences.contains(key) ? sharedPreferences.getString(key, defaultValue) : defaultValue;
    }

    /**
     * Returns true when the given uid owns packageName. AppOpsManager.checkPackage throws
     * SecurityException otherwise, and that exception is caught and turned into false. A missing
     * application context raises NullPointerException through throw null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int uid, String packageName) {
        Context wrapper = context.getApplicationContext();
        if (wrapper == null) {
            throw null;
        }
        boolean isTrusted = false;
        try {
            ((AppOpsManager) wrapper.getSystemService("appops")).checkPackage(uid, packageName);
            isTrusted = true;
        } catch (SecurityException e) {
        }
        return isTrusted;
    }

    /**
     * Reads the header that opens an object written with beginObjectHeader and returns the
     * position where that object ends. The size is decoded before the id check, so a long-form
     * header has consumed its extra int by then. The low 16 bits must equal the id 20293 that
     * beginObjectHeader writes. A computed end that wraps below start or runs past dataSize is
     * rejected. Example: a long-form header read from position 0 with size 40 gives start 8 and
     * end 48; checkNoOverread can later compare the final position with it.
     */
    public static int readObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if ((0xFFFF & header) != 20293) {
            throw new ParcelParseException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        int end = size + start;
        if (end < start || end > parcel.dataSize()) {
            throw new ParcelParseException(StringUtils.appendTwoInts(54, "Size read is invalid start=", start, " end=", end), parcel);
        }
        return end;
    }

    /**
     * Delegates to AndPermission, passing the varargs array as given.
     */
    public static boolean hasPermissions(Context context, @NonNull String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /** Hands a granted permission request to the callback. */
    public static void notifyGranted(PermissionCallback callback, List<String> granted) {
        // Only onGranted is called; the callback does not receive the granted list.
        callback.onGranted();
    }

    /**
     * Looks up the framework status_bar_height dimension by name. getIdentifier returns 0 when it
     * is absent, and that case yields 0 instead of a lookup error.
     */
    public static int statusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Whether the system shows a navigation bar. */
    public static boolean hasNavBar() {
        // Reads the framework's config_showNavigationBar flag from the system Resources, so no
        // Context is needed; a missing resource counts as false.
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /** Lets the content show through transparent status and navigation bars. */
    public static void applyTheme(Activity activity) {
        // Only the bar colors change. Whether content actually extends under the bars depends on
        // the layout flags set by setImmersiveWindow or setFullscreenMode.
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Returns a future that completes on the main thread with the input futures themselves once
     * every one has finished, whether it succeeded, failed or was cancelled; the result never
     * fails because of them. No arguments give an already completed empty list. A null element
     * throws NullPointerException before any callback is attached. A shared counter starts at the
     * task count and each completion decrements it, so three tasks count 3, 2, 1, 0, and the one
     * that reaches zero completes the combined future.
     */
    @NonNull
    public static CompletableFuture<List<CompletableFuture<?>>> whenAllComplete(@Nullable CompletableFuture<?>... tasks) {
        if (tasks.length == 0) {
            return forResult(Collections.emptyList());
        }
        Collection collection = Arrays.asList(tasks);
        CompletableFuture result;
        if (collection != null && !collection.isEmpty()) {
            CompletableFuture allDone;
            if (collection.isEmpty()) {
                allDone = forResult(null);
            } else {
                for (CompletableFuture task : (Collection<CompletableFuture>) collection) {
                    if (task == null) {
                        throw new NullPointerException("null tasks are not accepted");
                    }
                }
                CompletableFuture<Void> combined = new CompletableFuture<>();
                allDone = combined;
                AtomicInteger remaining = new AtomicInteger(collection.size());
                for (CompletableFuture task : (Collection<CompletableFuture>) collection) {
                    task.whenComplete((value, error) -> { if (remaining.decrementAndGet() == 0) combined.complete(null); });
                }
            }
            // Handler.post serves as the executor, so the list copy is built on the main looper; a
            // busy main thread therefore delays the result.
            result = allDone.thenApplyAsync(done -> new ArrayList<>(collection), new Handler(Looper.getMainLooper())::post);
        } else {
            result = forResult(Collections.emptyList());
        }
        return result;
    }

    /**
     * Classifies the running build from Build fields. Below API 29 the answer is false, and API 30
     * or higher with codename REL is true. Otherwise a one-letter codename from R to Z takes the
     * cached test: brand google, a Build.ID not starting with RPP1 or RPP2, and a numeric
     * incremental at or above the fixed threshold. A non-numeric incremental counts as true.
     * Example: API 29 with codename REL has a three-letter codename and returns false.
     */
    public static boolean isPreReleaseDevice() {
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 30 && Build.VERSION.CODENAME.equals("REL")) {
            return true;
        } else if (Build.VERSION.CODENAME.length() == 1 && Build.VERSION.CODENAME.charAt(0) >= 'R' && Build.VERSION.CODENAME.charAt(0) <= 'Z') {
            if (preReleaseCache != null) {
                return preReleaseCache;
            } else {
                try {
                    preReleaseCache = "google".equals(Build.BRAND) && !Build.ID.startsWith("RPP1") && !Build.ID.startsWith("RPP2") && Integer.parseInt(Build.VERSION.INCREMENTAL) >= 6301457;
                } catch (NumberFormatException e) {
                    preReleaseCache = true;
                }

                preReleaseCache.booleanValue();
                return preReleaseCache;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares loopers by identity. A thread without a looper has a null myLooper, so it counts as
     * not main and throws here.
     */
    public static void checkOnMainThread(String message) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * The opposite test; a background thread without a looper passes.
     */
    public static void checkNotOnMainThread(String message) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Lowercases with the default locale and matches anywhere in the manufacturer string.
     */
    public static boolean isSamsung() {
        return Build.MANUFACTURER.toLowerCase().contains("samsung");
    }

    /**
     * Writes a length-prefixed array field: the element count, then for each element either 0 for
     * null or that element's byte length followed by its data. A null array writes a zero-size
     * header only when writeNull is set, and the readers turn that header into null.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int fieldId, T[] items, int flags, boolean writeNull) {
        if (items == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int start = writeHeaderPlaceholder(parcel, fieldId);
        int length = items.length;
        parcel.writeInt(length);
        for (int index = 0; index < length; index++) {
            T item = items[index];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                int lengthPosition = parcel.dataPosition();
                // The 1 only reserves the slot; once the element is written, its byte length
                // replaces it. Example: an element that writes 12 bytes leaves 12 at
                // lengthPosition, with the position back at itemEnd.
                parcel.writeInt(1);
                int itemStart = parcel.dataPosition();
                item.writeToParcel(parcel, flags);
                int itemEnd = parcel.dataPosition();
                parcel.setDataPosition(lengthPosition);
                parcel.writeInt(itemEnd - itemStart);
                parcel.setDataPosition(itemEnd);
            }
        }
        // Patches the field size that writeHeaderPlaceholder left open.
        finishHeader(parcel, start);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and returns the byte count, kept as a long
     * so totals above the int range still count. With closeStreams, both streams are closed on
     * success and on failure, close errors are swallowed, and the original failure is rethrown.
     * Without it the caller keeps ownership of both streams.
     */
    @Deprecated
    public static long copyStream(InputStream in, OutputStream out, boolean closeStreams) throws IOException {
        byte[] buffer = new byte[1024];
        long total = 0L;
        try {
            while (true) {
                int read = in.read(buffer, 0, 1024);
                if (read == -1) {
                    break;
                }
                total += (long) read;
                out.write(buffer, 0, read);
            }
        } catch (Throwable e) {
            if (closeStreams) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            throw e;
        }
        if (closeStreams) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return total;
    }

    /**
     * Null becomes a NullPointerException. The listed exception types pass through as they are,
     * and anything else is wrapped in UndeliverableException before it goes to the current
     * thread's handler.
     */
    public static void onUncaughtError(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!(error instanceof OnErrorNotImplementedException) && !(error instanceof IllegalStateException)
                && !(error instanceof NullPointerException) && !(error instanceof IllegalArgumentException)
                && !(error instanceof CompositeException)) {
            error = new UndeliverableException(error);
        }
        // The trace is printed before dispatch. getUncaughtExceptionHandler falls back to the
        // thread's ThreadGroup when no handler was set, so the call always has a target.
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, error);
    }

    /**
     * The task must be a completed future. A failed task is reported as ExecutionException
     * wrapping its exception, and a canceled one as CancellationException.
     */
    public static <TResult> TResult getResultOrThrow(@NonNull CompletableFuture<TResult> task) throws ExecutionException {
        // A normally completed task returns its value. getNow(null) would hand back null for a
        // task still running, so callers must pass a finished one.
        if (!task.isCompletedExceptionally()) {
            return task.getNow(null);
        }
        // Cancellation also counts as exceptional completion, so it is checked here, after the
        // exceptional test and before the generic wrap.
        if (task.isCancelled()) {
            throw new CancellationException("Task is already canceled");
        }
        // handle maps the stored exception to a plain value; because the task is finished, getNow
        // returns that exception at once.
        throw new ExecutionException(task.handle((result, error) -> error).getNow(null));
    }

    /**
     * Finds a string by resource name in the app's own package. A name with no match gives
     * identifier 0 and returns null, as does a NotFoundException. A null context is not caught,
     * because checkNotNull throws NullPointerException.
     */
    public static String getStringResource(Context context, String name) {
        try {
            checkNotNull(context);
            Resources resources = context.getResources();
            int identifier = resources.getIdentifier(name, "string",
                    context.getPackageName());
            if (identifier != 0) {
                return resources.getString(identifier);
            }
        } catch (Resources.NotFoundException e) {
        }
        return null;
    }

    /**
     * Reads a field written by writeParcelableField; a size of 0 marks a null written with
     * writeNull. After createFromParcel the position is set to start plus size, so bytes the
     * creator did not consume are skipped and a creator that read too far is pulled back.
     */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0)
            return null;
        T parcelable = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return parcelable;
    }

    /**
     * Fixed four-byte field; any other size in the header throws ParcelParseException before the
     * value is read.
     */
    public static float readFloatField(Parcel parcel, int header) {
        checkHeaderSize(parcel, header, 4);
        return parcel.readFloat();
    }

    /**
     * Chooses the set type by expected size. Up to 128 with the default load factor, or up to 256
     * without it, gives an ArraySet; above that comes a HashSet with load factor 0.75 or 1.0.
     * Example: size 200 gives a HashSet with load factor 0.75 when defaultLoadFactor is true, and
     * an ArraySet when it is false.
     */
    public static <T> Set<T> newSet(int size, boolean defaultLoadFactor) {
        float loadFactor = defaultLoadFactor ? 0.75F : 1.0F;
        if (size <= (defaultLoadFactor ? 128 : 256)) {
            return new ArraySet<>(size);
        }
        return new HashSet<>(size, loadFactor);
    }

    /**
     * Same size-0-means-null and seek-to-end pattern as readParcelable, for a string written by
     * writeStringField.
     */
    public static String readStringField(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String str = parcel.readString();
        parcel.setDataPosition(start + size);
        return str;
    }

    /**
     * Same pattern for a strong binder written by writeBinderField.
     */
    public static IBinder readBinderField(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        IBinder iBinder = parcel.readStrongBinder();
        parcel.setDataPosition(start + size);
        return iBinder;
    }

    /**
     * Returns the live column names of tableName from an empty SELECT * FROM tableName LIMIT 0:
     * the cursor holds no rows but still reports every column. tableName is concatenated into the
     * SQL, so it must be a valid identifier, and an unknown table makes rawQuery throw
     * SQLiteException. The set is new and mutable on each call, which ensureTableColumns relies on
     * when it removes entries.
     */
    @WorkerThread
    public static Set<String> getTableColumns(SQLiteDatabase db, String tableName) {
        HashSet<String> hashSet = new HashSet<>();
        Cursor cursor = db.rawQuery(StringUtils.concatWithCapacity(StringUtils.lengthPlus(tableName, 22), "SELECT * FROM ", tableName, " LIMIT 0"), null);
        try {
            Collections.addAll(hashSet, cursor.getColumnNames());
        } finally {
            cursor.close();
        }
        return hashSet;
    }

    /**
     * Same pattern as readStringField, for an array written by writeStringArray.
     */
    public static String[] readStringArrayField(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String[] arrayOfString = parcel.createStringArray();
        parcel.setDataPosition(start + size);
        return arrayOfString;
    }

    /**
     * Fixed four-byte field, checked like readFloatField.
     */
    public static int readIntField(Parcel parcel, int header) {
        checkHeaderSize(parcel, header, 4);
        return parcel.readInt();
    }

    /**
     * Stores the value under the fixed key "value". Double and Long keep their type; every other
     * object is stored as its toString. Example: an Integer 5 is stored as the String "5", not as
     * a number.
     */
    public static void putObjectIntoBundle(@NonNull Bundle bundle, @NonNull Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", ((Double) value).doubleValue());
        } else if (value instanceof Long) {
            bundle.putLong("value", ((Long) value).longValue());
        } else {
            bundle.putString("value", value.toString());
        }
    }

    /**
     * Same pattern as readStringField, for a list written by writeStringList.
     */
    public static ArrayList<String> readStringListField(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        ArrayList<String> list = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return list;
    }

    /**
     * Fixed eight-byte field, matching writeLongField.
     */
    public static long readLongField(Parcel parcel, int header) {
        checkHeaderSize(parcel, header, 8);
        return parcel.readLong();
    }

    /**
     * Decodes the size and requires an exact match. The fixed-width readers expect 4 for int,
     * float and boolean and 8 for long. Example: a long field read as an int fails with the
     * message Expected size 4 got 8 (0x8).
     */
    public static void checkHeaderSize(Parcel parcel, int header, int expectedSize) {
        int size = readHeaderSize(parcel, header);
        if (size != expectedSize) {
            throw new ParcelParseException(
                    (new StringBuilder("Expected size ")).append(expectedSize).append(" got ").append(size).append(" (0x").append(Integer.toHexString(size)).append(")").toString(),
                    parcel);
        }
    }

    /**
     * Same pattern as readParcelable, for an array written with writeTypedArray-style element data
     * that createTypedArray understands.
     */
    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Object[] array = parcel.createTypedArray(creator);
        parcel.setDataPosition(start + size);
        return (T[]) array;
    }

    // The size sits in the upper 16 bits unless they are all set, then it follows as a separate int
    public static int readHeaderSize(Parcel parcel, int header) {
        // Example: header 0x000C0003 gives size 12 with no extra read, while 0xFFFF0003 makes the
        // next int the size. -65536 is 0xFFFF0000 as a signed int.
        if ((header & 0xFFFF0000) != -65536)
            return (header >> 16) & 0xFFFF;
        return parcel.readInt();
    }

    /**
     * Deletes a file or a directory tree depth first. A file that refuses deletion is retried up
     * to 10 more times, each after System.gc(). Directories are emptied through listFiles before
     * their own delete, because File.delete removes only empty directories. For a plain file
     * listFiles returns null, so only the final delete runs. Failures are not reported.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            boolean deleted = file.delete();
            int attempts = 0;
            while (!deleted) {
                if (attempts >= 10) {
                    break;
                }
                attempts++;
                System.gc();
                deleted = file.delete();
            }
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (int index = 0; index < children.length; index++) {
                deleteRecursively(children[index]);
            }
        }
        file.delete();
    }

    /**
     * A plain color value is expanded by createDisabledColorStateList into an enabled state and a
     * 40%-alpha disabled state. Any other value, such as a color state list resource, is resolved
     * through getColorStateList. An unset attribute or an unresolvable value returns defaultValue.
     */
    public static ColorStateList getColorStateListAttr(Context context, @AttrRes int attr, ColorStateList defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            TypedValue tv = a.peekValue(0);
            if (tv == null) {
                return defaultValue;
            }
            boolean isColorType = tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT;
            if (isColorType) {
                return createDisabledColorStateList(context, tv.data);
            }

            ColorStateList result = a.getColorStateList(0);
            return result != null ? result : defaultValue;
        } finally {
            a.recycle();
        }
    }

    /**
     * Adding 0.5 before truncation rounds positive values to the nearest pixel. Example: 5 dp at
     * density 2.75 is 13.75, plus 0.5 gives 14.25, which truncates to 14.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads a boolean theme attribute, falling back to defaultValue when it is unset, and recycles
     * the array afterwards.
     */
    public static boolean getBooleanAttr(Context context, @AttrRes int attr, boolean defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    /**
     * The short form packs size into the high 16 bits. Size 65535 or more uses the long form,
     * since 0xFFFF in those bits is the marker readHeaderSize uses for a separate size int.
     * Example: field 3 with size 12 writes 0x000C0003, while size 70000 writes 0xFFFF0003 followed
     * by 70000.
     */
    public static void writeHeader(Parcel parcel, int fieldId, int size) {
        if (size >= 65535) {
            parcel.writeInt(fieldId | 0xFFFF0000);
            parcel.writeInt(size);
            return;
        }
        parcel.writeInt(fieldId | size << 16);
    }

    /**
     * Compares the final position with the end returned by readObjectHeader; any difference, short
     * or long, throws.
     */
    public static void checkNoOverread(Parcel parcel, int end) {
        if (parcel.dataPosition() != end)
            throw new ParcelParseException(StringUtils.appendInt(37, "Overread allowed size end=", end), parcel);
    }

    /**
     * An unset attribute yields Color.TRANSPARENT, which createDisabledColorStateList treats as a
     * request for textColorPrimary.
     */
    @ColorInt
    public static int getColorAttr(Context context, @AttrRes int attr) {
        return getColorAttrWithDefault(context, attr, Color.TRANSPARENT);
    }

    /**
     * Like checkHeaderSize, but for a size that has already been decoded.
     */
    public static void checkExactSize(Parcel parcel, int size, int expectedSize) {
        if (size != expectedSize)
            throw new ParcelParseException(
                    (new StringBuilder("Expected size ")).append(expectedSize).append(" got ").append(size).append(" (0x").append(Integer.toHexString(size)).append(")").toString(),
                    parcel);
    }

    /**
     * True for the same reference, including two nulls. Otherwise first's equals decides, and a
     * null first is unequal to any non-null second.
     */
    public static boolean objectsEqual(@Nullable Object first, @Nullable Object second) {
        boolean bool = true;
        if (first != second)
            if (first == null || !first.equals(second))
                bool = false;
        return bool;
    }

    /**
     * Resolves a theme color, or defaultValue when the attribute is unset, recycling the array in
     * finally.
     */
    @ColorInt
    public static int getColorAttrWithDefault(Context context, @AttrRes int attr, @ColorInt int defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    /**
     * start is the position just past the size slot written by writeHeaderPlaceholder, so the slot
     * sits at start minus 4. Example: a placeholder written at 0 gives start 8; if the field then
     * writes up to 20, 12 goes into the slot at 4 and the position returns to 20. Any other start
     * overwrites unrelated data.
     */
    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Returns a future that is already failed with e, so getResultOrThrow wraps e in
     * ExecutionException.
     */
    @NonNull
    public static <TResult> CompletableFuture<TResult> forException(@NonNull Exception e) {
        CompletableFuture<TResult> task = new CompletableFuture<>();
        task.completeExceptionally(e);
        return task;
    }

    /**
     * The first caller's PackageManager answer is cached in cnFeatureCache for every later call,
     * whatever Context those calls pass. The check is not synchronized, so two threads may both
     * compute it, with equal results.
     */
    @TargetApi(21)
    public static boolean hasCnFeature(Context context) {
        if (cnFeatureCache == null) {
            cnFeatureCache = context.getPackageManager().hasSystemFeature("cn.google");
        }
        return cnFeatureCache;
    }

    /**
     * Returns a future that is already completed with result, which may be null.
     */
    @NonNull
    public static <TResult> CompletableFuture<TResult> forResult(TResult result) {
        CompletableFuture<TResult> task = new CompletableFuture<>();
        task.complete(result);
        return task;
    }

    /**
     * Upserts a MediaDetailBean keyed by url. The first row with that url is updated, or a new
     * bean carrying the url is created; then id_name and both timestamps are set and the bean is
     * saved. When a match exists the same LitePal query runs twice. With duplicate urls, only the
     * first row returned changes.
     */
    public static void saveMediaDetail(String idName, String url, long createTime, long takenTime) {

        MediaDetailBean whereIsA = null;
        if (LitePal.where("url = ?", url).find(MediaDetailBean.class).size() > 0) {
            whereIsA = LitePal.where("url = ?", url).find(MediaDetailBean.class).get(0);
        } else {
            whereIsA = new MediaDetailBean();
            whereIsA.setUrl(url);
        }
        whereIsA.setId_name(idName);
        whereIsA.setCreate_time(createTime);
        whereIsA.setTaken_at_timestamp(takenTime);
        whereIsA.save();
    }

    /**
     * The first matching state set wins, so the disabled entries come before the checked and
     * pressed ones. The offsets are added to the whole int, so they land in the alpha byte:
     * 0x00112233 becomes 0x30112233 when checked and 0x1F112233 when disabled and checked. An
     * opaque input wraps instead, because 0xFF plus 0x30 leaves alpha 0x2F.
     */
    public static ColorStateList createCheckableColorStateList(@ColorInt int color) {
        int checkedColor = color + 0x30000000;
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_checked, android.R.attr.state_pressed},
                        new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked},
                },
                new int[]{
                        color + 0x1F000000, // disabled and checked
                        0x10000000, // disabled
                        checkedColor, // checked and pressed
                        0x20000000, // unchecked and pressed
                        checkedColor, // checked
                        0x20000000, // unchecked
                }
        );
    }

    /**
     * Upserts a MediaListBean keyed by instagram_link and sets every field from the arguments.
     * download_status, has_looked and link_status are reset to 1, false and 0 on each call,
     * including when an existing row is updated.
     */
    public static void saveMediaList(String instagramLink, String idName, boolean issuccess, int idType, String userName, String realName, String userPhoto, String cover, String caption, long createTime, boolean isprivate, boolean isLogin, boolean isFollow, long takenTime, String text) {
        MediaListBean whereIsA = null;
        if (LitePal.where("instagram_link = ?", instagramLink).find(MediaListBean.class).size() > 0) {
            whereIsA = LitePal.where("instagram_link = ?", instagramLink).find(MediaListBean.class).get(0);
        } else {
            whereIsA = new MediaListBean();
            whereIsA.setInstagram_link(instagramLink);
        }
        whereIsA.setId_name(idName);
        whereIsA.set_available(issuccess);
        whereIsA.setId_type(idType);
        whereIsA.setUser_name(userName);
        whereIsA.setReal_name(realName);
        whereIsA.setUser_photo_url(userPhoto);
        whereIsA.setCover_photo_url(cover);
        whereIsA.setCaption(caption);
        whereIsA.setCreate_time(createTime);
        whereIsA.setIs_private(isprivate);
        whereIsA.setIs_login(isLogin);
        whereIsA.setIs_follow(isFollow);
        whereIsA.setTaken_at_timestamp(takenTime);
        whereIsA.setText(text);
        whereIsA.setDownload_status(1);
        whereIsA.setHas_looked(false);
        whereIsA.setLink_status(0);
        whereIsA.save();
    }

    /**
     * Uses the same ordered state sets as the checkable list, with fixed grays for disabled and
     * unchecked. The checked color forces full alpha with OR, while the pressed and
     * disabled-checked colors add 0x67 and 0x56 to the alpha byte. Example: 0x00112233 gives
     * pressed 0x67112233, disabled-checked 0x56112233 and checked 0xFF112233.
     */
    public static ColorStateList createSwitchColorStateList(@ColorInt int color) {
        int pressedColor = color + 0x67000000;
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_pressed, -android.R.attr.state_checked},
                        new int[]{android.R.attr.state_pressed, android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked},
                },
                new int[]{
                        color + 0x56000000, // disabled and checked
                        0xFFBABABA, // disabled
                        pressedColor, // unchecked and pressed
                        pressedColor, // checked and pressed
                        color | 0xFF000000, // checked
                        0xFFEEEEEE, // unchecked
                }
        );
    }

    /** Where the Instagram requests go; a test or try sets a stand-in's http://127.0.0.1:port/. */
    public static String instagramBaseUrl = "https://www.instagram.com/";

    /** Moves an http(s)://(www.)instagram.com/ URL onto instagramBaseUrl; other URLs stay. */
    public static String instagramUrl(String url) {
        // quoteReplacement keeps any $ or backslash in the base URL literal. The pattern is
        // anchored, so only a leading scheme and host move, and the path and query stay as they
        // are. Example: a graphql/query/ path on instagram.com becomes the base URL followed by
        // graphql/query/ and the same query.
        return url.replaceFirst("^https?://(www\\.)?instagram\\.com/", java.util.regex.Matcher.quoteReplacement(instagramBaseUrl));
    }

    /**
     * Sends an asynchronous GET whose callback runs on an OkHttp worker thread, building a fresh
     * client on each call. The Cookie header is added only for a non-empty cookie, and the
     * User-Agent is set to a fixed string. Any exception while building the request, such as an
     * invalid URL rejected by Request.Builder.url, is only printed, and the callback is then never
     * called.
     */
    public static void httpGetAsync(String urlStr, String cookie, Callback callback) {
        try {
            urlStr = instagramUrl(urlStr);
            OkHttpClient mClient = new OkHttpClient();
            mClient = mClient.newBuilder().build();
            Request.Builder request;
            if (TextUtils.isEmpty(cookie)) {
                request = new Request.Builder().url(urlStr).method("GET", null).removeHeader("User-Agent");
            } else {
                request = new Request.Builder().url(urlStr).method("GET", null).addHeader("Cookie", cookie).removeHeader("User-Agent");
            }
            request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/83.0.4103.61 Safari/537.36");
            Request request1 = request.build();

            mClient.newCall(request1).enqueue(callback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A transparent input falls back to textColorPrimary. The disabled state keeps the color at
     * 40% of its alpha through adjustAlpha, and the empty set matches every other state. Example:
     * 0xFF112233 gives disabled 0x66112233, since 255 times 0.4 is 102.
     */
    public static ColorStateList createDisabledColorStateList(Context context, @ColorInt int color) {
        int textColorPrimary = AppUtils.getColorAttr(context, android.R.attr.textColorPrimary);
        if (color == Color.TRANSPARENT) {
            color = textColorPrimary;
        }

        int disabledColor = adjustAlpha(color, 0.4f);
        return new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{}
                },
                new int[]{
                        disabledColor,
                        color
                }
        );
    }

    /**
     * commit writes synchronously on the calling thread, and its success result is ignored.
     */
    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefsEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Same synchronous commit as putBooleanPref, for an int.
     */
    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefsEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Only reads the static field; the method never fills it, so appContext must be assigned
     * before the first call.
     */
    public static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            throw new NullPointerException("you should init first");
        }
        return context;
    }

    /**
     * Lays content out behind both system bars while they stay visible, and lets the window draw
     * the bar backgrounds, so the colors set by applyTheme take effect. setSystemUiVisibility
     * replaces all flags, so any flags set on the decor view before this call are dropped.
     */
    public static void setImmersiveWindow(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Formats epoch milliseconds with the caller's pattern in the default locale and time zone. A
     * new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared. An
     * invalid pattern throws IllegalArgumentException.
     */
    public static String formatDate(long time, String format) {
        Date date = new Date(time);
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefsEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Picks black when the theme's primary text color is dark and white otherwise, at 30% alpha:
     * round(255 × 0.3) is 77, so black becomes 0x4D000000.
     */
    @ColorInt
    public static int getContrastTextColor(Context context) {
        int textColorPrimary = getColorAttr(context, android.R.attr.textColorPrimary);
        return adjustAlpha(isDarkColor(textColorPrimary) ? Color.BLACK : Color.WHITE, 0.3f);
    }

    /**
     * With true, immersive-sticky and layout-stable are set first; setImmersiveWindow then
     * replaces them with flags that draw content behind bars that stay visible, and applyTheme
     * makes those bars transparent. With false, both bars are hidden with immersive sticky and the
     * content is laid out full screen. So the system bars remain visible when fullscreen is true
     * and are hidden when it is false.
     */
    public static void setFullscreenMode(boolean fullscreen, Activity activity) {
        if (fullscreen) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            setImmersiveWindow(activity);
            applyTheme(activity);
        } else {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }
    }

    /**
     * Enabled boxes show colorControlNormal when unchecked and tint when checked. Disabled boxes
     * show the 30%-alpha contrast color in both states.
     */
    public static void tintCheckBox(@NonNull CheckBox checkBox, @ColorInt int tint) {
        int neutralTint = getContrastTextColor(checkBox.getContext());

        ColorStateList tintList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                        new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}
                },
                new int[]{
                        getColorAttr(checkBox.getContext(), androidx.appcompat.R.attr.colorControlNormal),
                        tint,
                        neutralTint,
                        neutralTint
                }
        );

        setCheckBoxTint(checkBox, tintList);
    }

    /**
     * Requests the story feed with fixed variables; the response goes to a StoryFeedCallback built
     * around loadCallback.
     */
    public static void fetchStories(String cookie, LoadCallback loadCallback) {
        String url = "https://www.instagram.com/graphql/query/?query_hash=24a36f49b32dea22e33c2e6e35bad4d3&variables=%7B%22only_stories%22%3Atrue%2C%22stories_prefetch%22%3Afalse%2C%22stories_video_dash_manifest%22%3Afalse%7D";
        httpGetAsync(url, cookie, new StoryFeedCallback(loadCallback));
    }

    /**
     * API 22 and up tint the button directly. On API 21, the only lower level the class allows,
     * the AppCompat check drawable is wrapped and tinted instead, replacing the current button
     * drawable.
     */
    public static void setCheckBoxTint(@NonNull CheckBox checkBox, @NonNull ColorStateList tintList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkBox.setButtonTintList(tintList);
        } else {
            Drawable buttonDrawable = ContextCompat.getDrawable(checkBox.getContext(), androidx.appcompat.R.drawable.abc_btn_check_material);
            buttonDrawable = DrawableCompat.wrap(buttonDrawable);
            DrawableCompat.setTintList(buttonDrawable, tintList);
            checkBox.setButtonDrawable(buttonDrawable);
        }
    }

    /**
     * Same split as setCheckBoxTint, using the AppCompat radio drawable on API 21.
     */
    public static void setRadioButtonTint(@NonNull RadioButton checkBox, @NonNull ColorStateList tintList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkBox.setButtonTintList(tintList);
        } else {
            Drawable buttonDrawable = ContextCompat.getDrawable(checkBox.getContext(), androidx.appcompat.R.drawable.abc_btn_radio_material);
            buttonDrawable = DrawableCompat.wrap(buttonDrawable);
            DrawableCompat.setTintList(buttonDrawable, tintList);
            checkBox.setButtonDrawable(buttonDrawable);
        }
    }

    /**
     * Returns -1 for a null stream, otherwise the first orientation the parsers report. A stream
     * without mark support is wrapped in Glide's buffered stream backed by pool, so the parsers
     * can be reset to its start.
     */
    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream stream, @NonNull ArrayPool pool)
            throws IOException {
        if (stream == null) {
            return -1;
        }
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, pool);
        }
        // The read limit is 5 × 1024 × 1024 bytes; a parser that reads past it can no longer reset
        // the stream.
        stream.mark(5242880);
        return ImageHeaderParserUtils.getOrientation(parsers, stream, pool);
    }

    /**
     * One solid color serves for both thumb and progress, whatever the seek bar's state.
     */
    public static void tintSeekBar(@NonNull SeekBar seekBar, @ColorInt int tint) {
        ColorStateList tintList = ColorStateList.valueOf(tint);
        seekBar.setThumbTintList(tintList);
        seekBar.setProgressTintList(tintList);
    }

    /**
     * Asks each parser in list order and returns the first answer other than -1. The result is -1
     * when no parser knows or the list is empty.
     */
    public static int readOrientation(@NonNull List<ImageHeaderParser> parsers, OrientationSource source) throws IOException {
        int size = parsers.size();
        for (int index = 0; index < size; index++) {
            int orientation = source.getOrientation(parsers.get(index));
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    /**
     * Shares one file to the Instagram app. The URI comes from a FileProvider whose authority must
     * be the package name plus .fileprovider. path must lie in a directory that provider exposes,
     * or getUriForFile throws IllegalArgumentException. setPackage limits the chooser to that one
     * package.
     */
    public static void shareToInstagram(final Activity mContext, String type, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        File filePath = new File(path);
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", filePath);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setPackage("com.instagram.android");
        mContext.startActivity(Intent.createChooser(shareIntent, "Share to"));
    }

    /**
     * Full display size including system decorations, read from the default display, unlike
     * getScreenWidth and getScreenHeight, which read the resources' display metrics.
     */
    public static Point getRealScreenSize(Activity mContext) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    public static int getScreenHeight(final Context mContext) {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the only element; an empty array throws NoSuchElementException, and two or more
     * elements throw IllegalArgumentException.
     */
    public static final char getSingleChar(char[] chars) {
        int length = chars.length;
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (length != 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        }
        return chars[0];
    }

    /**
     * Scales only the alpha channel and rounds the result; red, green and blue are kept. Example:
     * alpha 200 with factor 0.4 gives 80.
     */
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int getScreenWidth(final Context mContext) {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Moves past a field without decoding it, using the same size rule as every reader; this lets
     * a reader pass over field ids it does not handle.
     */
    public static void skipField(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /**
     * Does nothing for any drawable that is not a RippleDrawable.
     */
    public static void setRippleColor(Drawable rippleWrapper, @ColorInt int rippleColor) {
        if (rippleWrapper instanceof RippleDrawable) {
            ((RippleDrawable) rippleWrapper).setColor(ColorStateList.valueOf(rippleColor));
        }
    }

    /**
     * Maps a numeric status to its name. Codes missing from the table, such as 1, 9, 11 and 12, go
     * to the default branch, which appends the number.
     */
    @NonNull
    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case -1:
                return "SUCCESS_CACHE";
            case 0:
                return "SUCCESS";
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 10:
                return "DEVELOPER_ERROR";
            case 13:
                return "ERROR";
            case 14:
                return "INTERRUPTED";
            case 15:
                return "TIMEOUT";
            case 16:
                return "CANCELED";
            case 17:
                return "API_NOT_CONNECTED";
            case 18:
                return "DEAD_CLIENT";
            case 19:
                return "REMOTE_EXCEPTION";
            case 20:
                return "CONNECTION_SUSPENDED_DURING_CALL";
            default:
                return StringUtils.appendInt(32, "unknown status code: ", statusCode);
        }
    }

    /**
     * Rethrows throwables the caller should not absorb: VirtualMachineError such as
     * OutOfMemoryError, ThreadDeath and LinkageError. Every other throwable returns normally for
     * the caller to handle.
     */
    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof ThreadDeath) {
            throw (ThreadDeath) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }

    /**
     * Opens an object with the fixed id 20293 and a placeholder size. Close it with finishHeader;
     * readObjectHeader checks the same id.
     */
    public static int beginObjectHeader(Parcel parcel) {
        return writeHeaderPlaceholder(parcel, 20293);
    }

    public static ToStringHelper describe(Object instance) {
        return new ToStringHelper(instance);
    }

    /**
     * Runs callable on executor and mirrors its outcome into the returned future: a value
     * completes it, and an Exception completes it exceptionally. The future is returned at once,
     * before the callable has necessarily run.
     */
    @NonNull
    public static <TResult> CompletableFuture<TResult> call(@NonNull Executor executor, @NonNull Callable<TResult> callable) {
        checkNotNullWithMessage(executor, "Executor must not be null");
        checkNotNullWithMessage(callable, "Callback must not be null");
        CompletableFuture<TResult> task = new CompletableFuture<>();
        // Only Exception is caught; an Error thrown by the callable reaches the executor, and the
        // future stays incomplete.
        executor.execute(() -> { try { task.complete(callable.call()); } catch (Exception e) { task.completeExceptionally(e); } });
        return task;
    }

    /**
     * Same stream preparation as getOrientation; a null stream gives UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getImageType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream stream,
            @NonNull ArrayPool pool) throws IOException {
        if (stream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!stream.markSupported()) {
            stream = new RecyclableBufferedInputStream(stream, pool);
        }
        stream.mark(5242880);
        return ImageHeaderParserUtils.getType(parsers, stream, pool);
    }

    /**
     * A null scheduler is rejected. Every throwable, the null check included, goes through
     * ExceptionHelper.wrapOrThrow.
     */
    public static Scheduler callScheduler(Callable<Scheduler> callable) {
        try {
            Object scheduler = callable.call();
            ObjectHelper.requireNonNull(scheduler, "Scheduler Callable result can't be null");
            return (Scheduler) scheduler;
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
    }

    /**
     * The first parser answer other than UNKNOWN wins; the result is UNKNOWN when no parser knows
     * or the list is empty.
     */
    @NonNull
    public static ImageHeaderParser.ImageType readImageType(@NonNull List<ImageHeaderParser> parsers, ImageTypeSource source) throws IOException {
        int size = parsers.size();
        for (int index = 0; index < size; index++) {
            ImageHeaderParser.ImageType type = source.getType(parsers.get(index));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Throws IllegalArgumentException without a message when expression is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * String.valueOf turns a null message into the text null instead of failing.
     */
    public static void checkArgumentWithValue(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /**
     * Reads until end of stream in 4 KiB chunks, decodes the whole as UTF-8 and leaves the stream
     * open.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        while (true) {
            int count = in.read(data);
            if (count == -1) {
                return result.toString("UTF-8");
            }
            result.write(data, 0, count);
        }
    }

    /**
     * Stored as a four-byte int, 1 or 0, under a short header of size 4; readBooleanField treats
     * any non-zero int as true.
     */
    public static void writeBooleanField(Parcel parcel, int fieldId, boolean value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void checkArgumentWithMessage(boolean expression, @NonNull String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * API 26 is Android O; isInstantApp uses this to choose its detection path.
     */
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /**
     * All variable-length writers follow one pattern. A null value writes a size-0 header only
     * when writeNull is set, and otherwise nothing at all, so the field is simply absent. A
     * non-null value is written between writeHeaderPlaceholder and finishHeader.
     */
    public static void writeBundleField(Parcel parcel, int fieldId, Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int start = writeHeaderPlaceholder(parcel, fieldId);
        parcel.writeBundle(bundle);
        finishHeader(parcel, start);
    }

    /**
     * Same check as checkArgument.
     */
    public static void checkArgumentSimple(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Same pattern as writeBundleField; readByteArrayField reads it back.
     */
    public static void writeByteArrayField(Parcel parcel, int fieldId, byte[] bytes, boolean writeNull) {
        if (bytes == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int start = writeHeaderPlaceholder(parcel, fieldId);
        parcel.writeByteArray(bytes);
        finishHeader(parcel, start);
    }

    /**
     * Weights the channels 0.299, 0.587 and 0.114, scales the sum to 0 through 1, and calls the
     * color dark when one minus that is at least 0.5; alpha is ignored. Example: gray 128 gives
     * darkness 0.498, not dark, while gray 127 gives 0.502, dark.
     */
    public static boolean isDarkColor(@ColorInt int color) {
        double darkness = 1 - ((0.299 * Color.red(color)) + (0.587 * Color.green(color)) + (0.114 * Color.blue(color))) / 255;
        return darkness >= 0.5;
    }

    /**
     * Fixed four-byte field, matching readFloatField.
     */
    public static void writeFloatField(Parcel parcel, int fieldId, float value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(value);
    }

    /**
     * null and the empty string both fail; a string of spaces passes.
     */
    public static String checkNotEmptyWithMessage(String value, Object message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }

    /**
     * Synchronized because it reads and writes the two cache fields together. The cached flag is
     * reused only for the same application context object and recomputed otherwise. API 26 and up
     * ask PackageManager; older releases report true when the instant-apps runtime class can be
     * loaded through the context's class loader.
     */
    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instantAppContext == null || instantAppFlag == null || instantAppContext != applicationContext) {
            instantAppFlag = null;
            if (isAtLeastO()) {
                instantAppFlag = applicationContext.getPackageManager().isInstantApp();
            } else {
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    instantAppFlag = true;
                } catch (ClassNotFoundException e) {
                    instantAppFlag = false;
                }
            }
            instantAppContext = applicationContext;
        }
        return instantAppFlag;
    }

    /**
     * Same pattern as writeBundleField, for a strong binder read back by readBinderField.
     */
    public static void writeBinderField(Parcel parcel, int fieldId, IBinder binder, boolean writeNull) {
        if (binder == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int start = writeHeaderPlaceholder(parcel, fieldId);
        parcel.writeStrongBinder(binder);
        finishHeader(parcel, start);
    }

    /**
     * Uses the fixed message for a null or empty value and returns the value for inline use.
     */
    public static String checkNotEmptyString(String value) {
        checkNotEmptyWithMessage(value, "Given String is empty or null");
        return value;

    }

    /**
     * True only when the device declares both system features checked here. The first answer is
     * cached in servicesUpdaterCache for all later calls.
     */
    public static boolean isGoogleServicesAvailable(Context context) {
        if (servicesUpdaterCache == null) {
            PackageManager pm = context.getPackageManager();
            servicesUpdaterCache = pm.hasSystemFeature("com.google.android.feature.services_updater") && pm.hasSystemFeature("cn.google.services");
        }
        return servicesUpdaterCache;
    }

    /**
     * Fixed four-byte field, matching readIntField.
     */
    public static void writeIntField(Parcel parcel, int fieldId, int value) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(value);
    }

    /**
     * A null list counts as empty.
     */
    public static boolean isNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    /**
     * Fixed eight-byte field, matching readLongField.
     */
    public static void writeLongField(Parcel parcel, int fieldId, long value) {
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(value);
    }

    /**
     * Returns the value so it can be checked inline; the message object is turned into text only
     * on failure.
     */
    @EnsuresNonNull("#1")
    @NonNull
    public static <T> T checkNotNullWithMessage(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }

    /**
     * True only for the content scheme with authority media; a null uri is false.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Same pattern as writeBundleField; flags go through to writeToParcel, and readParcelable
     * reads the field back.
     */
    public static void writeParcelableField(Parcel parcel, int fieldId, Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int start = writeHeaderPlaceholder(parcel, fieldId);
        parcelable.writeToParcel(parcel, flags);
        finishHeader(parcel, start);
    }

    /**
     * Returns the value so it can be checked inline, with the caller's message on failure.
     */
    @NonNull
    public static <T> T requireNotNull(@Nullable T value, @NonNull String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /**
     * A null context or a missing connectivity service gives false. Otherwise the active network
     * must exist and report isAvailable, which does not show that traffic actually gets through.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean bool = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                bool = (networkInfo != null && networkInfo.isAvailable());
            }
        }
        return bool;
    }

    /**
     * Same pattern as writeBundleField; readStringField reads it back.
     */
    public static void writeStringField(Parcel parcel, int fieldId, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int start = writeHeaderPlaceholder(parcel, fieldId);
        parcel.writeString(value);
        finishHeader(parcel, start);
    }

    /**
     * Returns the value for inline use, failing with the fixed message "null reference".
     */
    @EnsuresNonNull("#1")
    @NonNull
    public static <T> T checkNotNull(@Nullable T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    /**
     * Counts 300, 301, 302, 303, 307 and 308; 304, 305 and 306 are not treated as redirects.
     */
    public static boolean isRedirectCode(int code) {
        return (code == 301 || code == 302 || code == 303 || code == 300 || code == 307 || code == 308);
    }

    /**
     * Same pattern as writeBundleField; readStringArrayField reads it back.
     */
    public static void writeStringArray(Parcel parcel, int fieldId, String[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int start = writeHeaderPlaceholder(parcel, fieldId);
        parcel.writeStringArray(values);
        finishHeader(parcel, start);
    }

    /**
     * Same contract as requireNotNull.
     */
    public static <T> T requireNonNull(T value, String message) {
        if (value != null) {
            return value;
        }
        throw new NullPointerException(message);
    }

    /**
     * Same pattern as writeBundleField; readStringListField reads it back.
     */
    public static void writeStringList(Parcel parcel, int fieldId, List<String> values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int start = writeHeaderPlaceholder(parcel, fieldId);
        parcel.writeStringList(values);
        finishHeader(parcel, start);
    }

    /**
     * throw null raises a NullPointerException with no message.
     */
    public static <T> T nonNull(T value) {
        if (value == null) {
            throw null;
        }
        return value;
    }

    /**
     * Integer.MIN_VALUE in either dimension is excluded before the limits are compared, so it
     * never passes as a small size. Otherwise both must be within 512 by 384.
     */
    public static boolean isThumbnailSize(int width, int height) {
        return width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384;
    }

    /**
     * Throws IllegalStateException without a message when expression is false.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * A null listener is ignored; the list is not passed to the listener.
     */
    public static void notifyResult(Runnable listener, List list) {
        if (listener != null) {
            listener.run();
        }
    }

    // Writes a field header with a placeholder size; finishHeader fills it in
    public static int writeHeaderPlaceholder(Parcel parcel, int fieldId) {
        // This is always the long form, so the size slot is a full int and finishHeader can write
        // any length without moving data. The returned position is the start of the field's data,
        // just past the slot.
        parcel.writeInt(fieldId | 0xFFFF0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * String.valueOf turns a null message into the text null.
     */
    public static void checkStateWithMessage(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /**
     * Requires strictly increasing values; equal minimum and medium fail like a reversed pair.
     * Example: 1, 1.75, 3 passes, while 1, 1, 3 throws the first message.
     */
    public static void checkZoomRange(float minimum, float medium, float maximum) {
        if (minimum >= medium)
            throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
        if (medium >= maximum)
            throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
    }

    /**
     * The singleton is immutable and may hold a null element.
     */
    public static final <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    /**
     * A missing key or a stored null gives defaultValue. type must be the boxed class, such as
     * Long.class, because isAssignableFrom compares it with the value's runtime class, which is
     * never primitive. A subtype of type is accepted, and a mismatch throws IllegalStateException
     * naming both types.
     */
    public static <T> T getBundleValueOrDefault(@NonNull Bundle bundle, String key, Class<T> type, T defaultValue) {
        Object value = bundle.get(key);
        if (value == null)
            return defaultValue;
        if (!type.isAssignableFrom(value.getClass())) {
            throw new IllegalStateException(
                    String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]", key, type.getCanonicalName(), value.getClass().getCanonicalName()));
        }
        return (T) value;
    }

    /**
     * Same pattern as readStringField, for a bundle written by writeBundleField.
     */
    public static Bundle readBundleField(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle bundle = parcel.readBundle();
        parcel.setDataPosition(start + size);
        return bundle;
    }

    /**
     * Leaves a non-empty cursor positioned on its first row; an empty cursor is not moved.
     */
    public static void readFirstString(Cursor cursor) {
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int type = cursor.getType(0);
            // Skip null and blob values
            if (type != 0 && type != 4) {
                cursor.getString(0);
            }
        }
    }

    /**
     * Same pattern as readStringField, for bytes written by writeByteArrayField.
     */
    public static byte[] readByteArrayField(Parcel parcel, int header) {
        int size = readHeaderSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        byte[] arrayOfByte = parcel.createByteArray();
        parcel.setDataPosition(start + size);
        return arrayOfByte;
    }

    /**
     * Any non-zero int reads as true, matching the 1 or 0 written by writeBooleanField.
     */
    public static boolean readBooleanField(Parcel parcel, int header) {
        checkHeaderSize(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    /**
     * Looks key up in parallel arrays and returns the value at the first matching index. Only
     * indices present in both arrays are searched, so extra keys without values are ignored. A
     * null key matches a null entry. Example: key b with keys a, b and values 1, 2 returns 2.
     */
    @Nullable
    public static String findValueByKey(String key, String[] keys, String[] values) {
        checkNotNull(keys);
        checkNotNull(values);
        int count = Math.min(keys.length, values.length);
        for (int index = 0; index < count; index++) {
            String candidate = keys[index];
            if (key == null ? candidate == null : key.equals(candidate)) {
                return values[index];
            }
        }
        return null;
    }

    /**
     * The cast to the type variable is unchecked and erased, so the original throwable leaves
     * unchanged while Java infers T as RuntimeException at the call site. The declared return type
     * only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Where the SQLite helpers report: errors and warnings go to android.util.Log.
     */
    public static final class DbMonitor {
        /**
         * Each monitor gets its own pair. ensureTableColumns uses the error logger for query
         * failures and extra columns, and the warn logger for failed checks.
         */
        public final DbLogger errorLogger = new DbLogger(Log.ERROR);
        public final DbLogger warnLogger = new DbLogger(Log.WARN);
    }

    /**
     * Logs a message, with its arguments after it, at one priority.
     */
    public static final class DbLogger {
        public final int priority;

        public DbLogger(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            // Every message goes to android.util.Log with the fixed tag AppUtils.
            Log.println(priority, "AppUtils", message);
        }

        public void logWithArg(String message, Object arg) {
            log(message + ": " + arg);
        }

        public void logWithArgs(String message, Object first, Object second) {
            // Example: logWithArgs("Error querying for table", "media", e) logs "Error querying
            // for table: media, " followed by e's toString.
            log(message + ": " + first + ", " + second);
        }
    }

    /**
     * A Parcel field that does not fit the length-prefixed format; the message ends with the
     * parcel's position and size.
     */
    public static class ParcelParseException extends RuntimeException {
        public ParcelParseException(String message, Parcel parcel) {
            // Example: a size check failing at position 12 of a 40-byte parcel ends with "Parcel:
            // pos=12 size=40".
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    /**
     * Asks one parser for the orientation of an image.
     */
    public interface OrientationSource {
        /**
         * Return -1 when the parser cannot tell; readOrientation then tries the next parser.
         */
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Asks one parser for the type of an image.
     */
    public interface ImageTypeSource {
        /**
         * Return UNKNOWN to let readImageType try the next parser.
         */
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }

}

package com.prirara.story.saver.instagram.video.downloader.ui.view;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

/**
 * Holds the first acquired entry as primary and keeps every later entry in a map by request id.
 */
public class ResourceCache<T extends ResourceCache.Identifiable> {

    public interface Identifiable {

        int getId();
    }

    public interface ResourceFactory<T extends Identifiable> {

    }

    public final ResourceFactory<T> factory;

    public final SparseArray<T> byId;

    public volatile T primary;

    public ResourceCache(ResourceFactory<T> factory) {
        this.byId = new SparseArray<>();
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public T acquire(@NonNull final com.liulishuo.okdownload.DownloadTask req,
                     @Nullable final BreakpointInfo info) {
        // The entry is built from the request id alone.
        T tInfo = (T) new Listener1Assist.TaskInfo(req.getId());
        synchronized (this) {
            // The first entry is held as primary, later ones are kept by id
            if (primary == null) {
                primary = tInfo;
            } else {
                // A later acquire with the same id replaces the earlier entry in byId.
                byId.put(req.getId(), tInfo);
            }
        }
        return tInfo;
    }

    @Nullable
    public T get(@NonNull final com.liulishuo.okdownload.DownloadTask req,
                 @Nullable final BreakpointInfo info) {
        final int id = req.getId();
        T t = null;
        synchronized (this) {
            // Primary is checked under the lock; byId is searched, under it too, only when there is
            // no primary or it has a different id.
            if (primary != null && primary.getId() == id) {
                t = primary;
            }
            if (t == null) {
                t = byId.get(id);
            }
        }
        return t;
    }
}

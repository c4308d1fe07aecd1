/*
 * A Glide lifecycle listener that passes onStart, onStop and onDestroy on to every Target in its
 * set.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

/**
 * Forwards lifecycle events to all the {@link Target Targets} it holds.
 */
public final class TargetTracker implements LifecycleListener {
    /**
     * The set is backed by a WeakHashMap, so a target with no other references can drop out of the
     * set without being removed explicitly.
     */
    public final Set<Target<?>> targets = Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

    @Override
    public void onDestroy() {
        // Iterating a snapshot lets targets add or remove themselves during the callback without a
        // ConcurrentModificationException.
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onStop();
        }
    }
}

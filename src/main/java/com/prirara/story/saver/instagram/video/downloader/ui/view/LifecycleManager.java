/*
 * Keeps started and destroyed flags and replays them to listeners: a listener added later gets the
 * current state at once, and onStart, onStop and onDestroy update the flags, then notify every
 * listener. Listeners are held weakly, so one no longer referenced elsewhere drops out without
 * removeListener.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

    /**
     * A {@link Lifecycle} implementation that forwards lifecycle events to the listeners
     * added to it.
     */
    public class LifecycleManager implements Lifecycle {

        /**
         * A set backed by a WeakHashMap does not keep listeners alive and is not synchronized.
         */
        public final Set<LifecycleListener> listeners =
                Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());
        public boolean isStarted;
        public boolean isDestroyed;

        @Override
        public void addListener(@NonNull LifecycleListener listener) {
            listeners.add(listener);
            // Destroyed takes precedence over started; a listener added before any onStart
            // receives onStop.
            if (isDestroyed) {
                listener.onDestroy();
            } else if (isStarted) {
                listener.onStart();
            } else {
                listener.onStop();
            }
        }

        @Override
        public void removeListener(@NonNull LifecycleListener listener) {
            listeners.remove(listener);
        }

        public void onDestroy() {
            // isDestroyed is never cleared, so after onDestroy a later onStart still notifies
            // current listeners, but newly added ones get onDestroy.
            isDestroyed = true;
            // Iterating a snapshot lets listeners add or remove themselves during the callback
            // without disturbing the loop.
            for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
                lifecycleListener.onDestroy();
            }
        }

        public void onStart() {
            isStarted = true;
            for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
                lifecycleListener.onStart();
            }
        }

        public void onStop() {
            isStarted = false;
            for (LifecycleListener lifecycleListener : Util.getSnapshot(listeners)) {
                lifecycleListener.onStop();
            }
        }
    }

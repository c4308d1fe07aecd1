/*
 * Gives a switchMap-style hookup. Observe a trigger LiveData with this, and event then mirrors
 * whichever LiveData the function last mapped the trigger value to.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * On each trigger value, swaps the event's source for the LiveData the function gives, so the
 * event follows that LiveData.
 */
public class MediatorSourceObserver<X, Y> implements Observer<X> {
    public final Function<X, LiveData<Y>> function;
    public final MediatorLiveData<Y> event;
    public LiveData<Y> source;

    public MediatorSourceObserver(Function<X, LiveData<Y>> function, MediatorLiveData<Y> event) {
        this.function = function;
        this.event = event;
    }

    @Override
    public void onChanged(X value) {
        LiveData<Y> newSource = function.apply(value);
        // Getting the same source again, including null after null, is a no-op, so the source is
        // not removed and re-added.
        if (source == newSource) {
            return;
        }
        if (source != null) {
            event.removeSource(source);
        }
        source = newSource;
        // A null result leaves event with no source, so it keeps its last value.
        if (source != null) {
            // Each value the current source emits is copied to event through setValue.
            event.addSource(source, event::setValue);
        }
    }
}

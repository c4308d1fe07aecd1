/*
 * LiveData variant whose setValue raises a pending flag. Its observe wraps each observer so the
 * observer fires only while the flag is up, clearing the flag as it delivers.
 */
package com.billing.pay.livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A MediatorLiveData that hands each value to its observer once: a value seen already is not
 * delivered again when the observer comes back.
 */
public class MediatorSingleLiveEvent<T> extends MediatorLiveData<T> {
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, value -> {
            // compareAndSet makes the flag one-shot: with several observers, the first to run
            // takes the value and the rest skip it.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(value);
            }
        });
    }

    @Override
    public void setValue(T value) {
        pending.set(true);
        super.setValue(value);
    }
}

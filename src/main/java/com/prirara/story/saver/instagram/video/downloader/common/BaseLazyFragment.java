/*
 * A base fragment that inflates getLayoutId and binds views with ButterKnife. Views and listeners
 * are set up each time a view is created, but initData runs only once per fragment instance
 * because of the dataLoaded flag. The fragment is registered on the default EventBus while its
 * view exists.
 */
package com.prirara.story.saver.instagram.video.downloader.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLazyFragment extends Fragment {
    /**
     * Stays true for the whole life of the instance, including when the view is destroyed and
     * rebuilt from the back stack, so data is not loaded again.
     */
    public boolean dataLoaded = false;
    public Unbinder unbinder;

    public abstract int getLayoutId();

    public void initViews() {}

    public abstract void initData();

    public abstract void initListeners();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initListeners();
        // The flag is set before initData runs, so the check in onResume finds it true after
        // onCreateView has run.
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, because the view they point to
        // is going away.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * The type parameter erases to Object, so EventBus accepts the registration and delivers every
     * posted event type to this empty handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public <T> void onEvent(T event) {
    }
}

/*
 * Binds the ViewPager with id story_vp and the LinearLayout with id tab_root from the given root
 * view into the fields of StoryDetailActivity. unbind sets both fields back to null. Both views
 * must exist in the layout, because a missing or mistyped view throws when the binding is made.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class StoryDetailActivity_ViewBinding implements Unbinder {
    public StoryDetailActivity target;

    @UiThread
    public StoryDetailActivity_ViewBinding(StoryDetailActivity target, View source) {
        this.target = target;

        // The quoted field name is used in the error message if the view is missing or has the
        // wrong type.
        target.mStoryVp = Utils.findRequiredViewAsType(source, R.id.story_vp, "field 'mStoryVp'", ViewPager.class);
        target.mTabRoot = Utils.findRequiredViewAsType(source, R.id.tab_root, "field 'mTabRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoryDetailActivity target = this.target;
        // A second unbind throws, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStoryVp = null;
        target.mTabRoot = null;
    }
}

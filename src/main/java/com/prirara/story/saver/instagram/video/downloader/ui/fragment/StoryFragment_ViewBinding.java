/*
 * Binds a StoryFragment to its layout. The constructor looks up the logged-in and logged-out
 * containers, the login button, the native ad view, the story list and the not-found group, and
 * stores each in the fragment's fields. The login button's debounced listener handles the click
 * itself: it logs an event and starts WebActivity when the fragment has an activity. unbind clears
 * the fields, detaches that listener and throws on a second call.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.activity.WebActivity;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomNativeADView;
import com.prirara.story.saver.instagram.video.downloader.ui.view.Analytics;

public class StoryFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and the guard in unbind relies on that.
   */
  public StoryFragment fragment;

  /**
   * Kept only so unbind can remove the login button's listener.
   */
  public View loginBtnView;

  @UiThread
  public StoryFragment_ViewBinding(final StoryFragment fragment, View view) {
    this.fragment = fragment;
    fragment.mHasLoginView = Utils.findRequiredView(view, R.id.has_login_view, "field 'mHasLoginView'");
    fragment.mNoLoginView = Utils.findRequiredView(view, R.id.no_login_view, "field 'mNoLoginView'");
    View loginBtn = Utils.findRequiredView(view, R.id.story_login_btn, "field 'mLoginBtn' and method 'onViewClicked'");
    fragment.mLoginBtn = Utils.castView(loginBtn, R.id.story_login_btn, "field 'mLoginBtn'", TextView.class);
    loginBtnView = loginBtn;
    loginBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This listener is set only on the view found by story_login_btn, so the id check matches;
        // the click is not forwarded to the fragment.
        if (p0.getId() == R.id.story_login_btn) {
          Analytics.logEvent("click_log_story");
          // Skipped when the fragment is detached and getActivity returns null.
          if (fragment.getActivity() != null) {
            fragment.startActivity(new Intent(fragment.getActivity(), WebActivity.class));
          }
        }
      }
    });
    fragment.mNativeAd = Utils.findRequiredViewAsType(view, R.id.story_native_ad, "field 'mNativeAd'", CustomNativeADView.class);
    fragment.mStoryRv = Utils.findRequiredViewAsType(view, R.id.story_rv, "field 'mStoryRv'", RecyclerView.class);
    fragment.mNotFoundView = Utils.findRequiredViewAsType(view, R.id.not_found_view, "field 'mNotFoundView'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;
    fragment.mHasLoginView = null;
    fragment.mNoLoginView = null;
    fragment.mNativeAd = null;
    fragment.mStoryRv = null;
    fragment.mNotFoundView = null;
    // Removing the listener drops the anonymous class's hold on the fragment.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
  }
}

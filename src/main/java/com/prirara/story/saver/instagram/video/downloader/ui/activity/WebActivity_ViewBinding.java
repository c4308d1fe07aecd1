/*
 * Binds the root LinearLayout of WebActivity's layout into mLlRoot, failing if the view is absent;
 * unbind clears the field.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class WebActivity_ViewBinding implements Unbinder {
  public WebActivity target;

  @UiThread
  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call throw the IllegalStateException above.
    this.target = null;

    target.mLlRoot = null;
  }
}

/*
 * Wires a DownloadFragment to its inflated layout. The constructor looks up each required view by
 * resource id and stores it in the fragment's fields. It also attaches debounced click listeners
 * to the two edit buttons, and both forward to the fragment's onViewClicked. unbind reverses this
 * by nulling those fields and detaching the listeners. It may run only once per binding, and a
 * second call throws. The constructor must run on the UI thread before the fragment touches any
 * bound field.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.MainCourceView;

public class DownloadFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  public DownloadFragment fragment;

  /**
   * Kept so unbind can remove the click listener from the edit share button after the fragment's
   * field is cleared.
   */
  public View editShareView;

  public View editDeleteView;

  @UiThread
  public DownloadFragment_ViewBinding(final DownloadFragment fragment, View view) {
    this.fragment = fragment;
    // Throws if the layout lacks this id or the view is not of the given class; the quoted text
    // names the field in that error.
    fragment.mNestedScrollView = Utils.findRequiredViewAsType(view, R.id.scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    fragment.mMainCourceView = Utils.findRequiredViewAsType(view, R.id.main_course, "field 'mMainCourceView'", MainCourceView.class);
    fragment.mRvDownloadList = Utils.findRequiredViewAsType(view, R.id.rv_download_list, "field 'mRvDownloadList'", RecyclerView.class);
    fragment.mShareBtn = Utils.findRequiredViewAsType(view, R.id.share_btn, "field 'mShareBtn'", ImageView.class);
    fragment.mShareTv = Utils.findRequiredViewAsType(view, R.id.share_tv, "field 'mShareTv'", TextView.class);
    fragment.mDeleteBtn = Utils.findRequiredViewAsType(view, R.id.delete_btn, "field 'mDeleteBtn'", ImageView.class);
    fragment.mDeleteTv = Utils.findRequiredViewAsType(view, R.id.delete_tv, "field 'mDeleteTv'", TextView.class);
    fragment.mBottomView = Utils.findRequiredViewAsType(view, R.id.bottom_view, "field 'mBottomView'", ConstraintLayout.class);
    // Fetched as a plain View first so the same object can be cast into the field and also given
    // the listener.
    View editShare = Utils.findRequiredView(view, R.id.edit_share_btn, "field 'mEditShareBtn' and method 'onViewClicked'");
    fragment.mEditShareBtn = Utils.castView(editShare, R.id.edit_share_btn, "field 'mEditShareBtn'", ConstraintLayout.class);
    editShareView = editShare;
    // Debounced so rapid repeat taps do not reach onViewClicked twice; both edit buttons share
    // that method, which receives the tapped view p0.
    editShare.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    View editDelete = Utils.findRequiredView(view, R.id.edit_delete_btn, "field 'mEditDeleteBtn' and method 'onViewClicked'");
    fragment.mEditDeleteBtn = Utils.castView(editDelete, R.id.edit_delete_btn, "field 'mEditDeleteBtn'", ConstraintLayout.class);
    editDeleteView = editDelete;
    editDelete.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.mShadowView = Utils.findRequiredView(view, R.id.shadow_view, "field 'mShadowView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFragment fragment = this.fragment;
    if (fragment == null) {
      // Reached when unbind runs a second time, because the field is already null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so a repeated unbind hits the guard above.
    this.fragment = null;
    fragment.mNestedScrollView = null;
    fragment.mMainCourceView = null;
    fragment.mRvDownloadList = null;
    fragment.mShareBtn = null;
    fragment.mShareTv = null;
    fragment.mDeleteBtn = null;
    fragment.mDeleteTv = null;
    fragment.mBottomView = null;
    fragment.mEditShareBtn = null;
    fragment.mEditDeleteBtn = null;
    fragment.mShadowView = null;
    // Detaching the listeners drops the anonymous classes' reference to the fragment, so the views
    // no longer hold it.
    editShareView.setOnClickListener(null);
    editShareView = null;
    editDeleteView.setOnClickListener(null);
    editDeleteView = null;
  }
}

/*
 * Connects a HomeFragment to its layout. The constructor resolves each required view by id into
 * the fragment's fields. It also registers debounced click listeners on the refresh button, the
 * paste image and the download area, and all three route to the fragment's onViewClicked. The
 * paste image and download area have no fragment fields; only this binding keeps them, so that
 * unbind can detach their listeners. unbind clears every field it set, removes the three listeners
 * and throws if called again.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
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
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomEditText;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomNativeADView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; a null value marks the bindings as cleared.
   */
  public HomeFragment fragment;

  /**
   * View references kept only so unbind can remove their listeners.
   */
  public View refreshBtnView;

  public View pasteImgView;

  public View downloadView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment fragment, View view) {
    this.fragment = fragment;
    // The scroll_view id is stored in a field named mMainCourse; the lookup throws if the view is
    // missing or is not a NestedScrollView.
    fragment.mMainCourse = Utils.findRequiredViewAsType(view, R.id.scroll_view, "field 'mMainCourse'", NestedScrollView.class);
    fragment.mRvHomeList = Utils.findRequiredViewAsType(view, R.id.rv_home_list, "field 'mRvHomeList'", RecyclerView.class);
    // The description names both the field and the method, so an error for a missing view reports
    // both uses.
    View refreshBtn = Utils.findRequiredView(view, R.id.refresh_btn, "field 'mRefreshBtn' and method 'onViewClicked'");
    fragment.mRefreshBtn = Utils.castView(refreshBtn, R.id.refresh_btn, "field 'mRefreshBtn'", TextView.class);
    refreshBtnView = refreshBtn;
    refreshBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    fragment.mEtContent = Utils.findRequiredViewAsType(view, R.id.et_content, "field 'mEtContent'", CustomEditText.class);
    // RefreshLayout is an interface type here, so the lookup succeeds only if the view with this
    // id implements it.
    fragment.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
    fragment.mAdAdaptiveBanner = Utils.findRequiredViewAsType(view, R.id.ad_adaptive_banner, "field 'mAdAdaptiveBanner'", FrameLayout.class);
    fragment.mNativeADView = Utils.findRequiredViewAsType(view, R.id.home_native_ad, "field 'mNativeADView'", CustomNativeADView.class);
    // Looked up without a type, so any View class in the layout is accepted.
    fragment.mShadowView = Utils.findRequiredView(view, R.id.shadow_view, "field 'mShadowView'");
    fragment.mBottomShadowView = Utils.findRequiredView(view, R.id.bottom_shadow_view, "field 'mBottomShadowView'");
    fragment.mBottomADView = Utils.findRequiredViewAsType(view, R.id.bottom_ad_view, "field 'mBottomADView'", ConstraintLayout.class);
    // Looked up only to attach its listener; there is no matching fragment field.
    View pasteImg = Utils.findRequiredView(view, R.id.paste_img, "method 'onViewClicked'");
    pasteImgView = pasteImg;
    pasteImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
    View download = Utils.findRequiredView(view, R.id.ll_download, "method 'onViewClicked'");
    downloadView = download;
    download.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment fragment = this.fragment;
    // A second unbind reaches this with a null field and fails at once.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;
    fragment.mMainCourse = null;
    fragment.mRvHomeList = null;
    fragment.mRefreshBtn = null;
    fragment.mEtContent = null;
    fragment.mRefreshLayout = null;
    fragment.mAdAdaptiveBanner = null;
    fragment.mNativeADView = null;
    fragment.mShadowView = null;
    fragment.mBottomShadowView = null;
    fragment.mBottomADView = null;
    // Removing the listeners lets the views stop referencing the fragment through the anonymous
    // classes.
    refreshBtnView.setOnClickListener(null);
    refreshBtnView = null;
    pasteImgView.setOnClickListener(null);
    pasteImgView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}

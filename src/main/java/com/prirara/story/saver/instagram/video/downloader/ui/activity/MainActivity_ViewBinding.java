/*
 * Wires MainActivity's view fields to views found by id under a root view, and sends clicks on six
 * of them to the activity's single onViewClicked handler. The constructor looks up each view and
 * casts it to the field's type. For each clickable view it also keeps the plain View in this
 * binder so unbind can detach the listener later. unbind works once: it drops the target, nulls
 * the activity's bound fields and clears each stored listener, and a second call throws.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity target;

  /**
   * This and the View fields below exist only so unbind can remove the click listeners; each holds
   * the same object as the matching activity field.
   */
  public View ivCourseView;

  public View selectModeView;

  public View ivSetView;

  public View ivInsView;

  public View ivRemoveAdView;

  public View selectAllBtnView;

  /**
   * Must run on the main thread after the activity's layout is in place. Every lookup is required,
   * so a missing id or a view of the wrong class throws here, and the exception message carries
   * the quoted field or method description.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPage = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPage'", NoScrollViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mBottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'mBottomView'");
    // A view that is both a field and a click target is found once as a plain View, cast for the
    // field and also saved here. The next four clickable views follow the same pattern.
    view = Utils.findRequiredView(source, R.id.iv_course, "field 'mIvCourse' and method 'onViewClicked'");
    target.mIvCourse = Utils.castView(view, R.id.iv_course, "field 'mIvCourse'", ImageView.class);
    ivCourseView = view;
    // Each listener forwards to the same onViewClicked, which must tell the views apart by the
    // clicked view. The debouncing base class ignores clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_mode, "field 'mSelectMode' and method 'onViewClicked'");
    target.mSelectMode = Utils.castView(view, R.id.select_mode, "field 'mSelectMode'", ImageView.class);
    selectModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_set, "field 'mIvSet' and method 'onViewClicked'");
    target.mIvSet = Utils.castView(view, R.id.iv_set, "field 'mIvSet'", ImageView.class);
    ivSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ins, "field 'mIvIns' and method 'onViewClicked'");
    target.mIvIns = Utils.castView(view, R.id.iv_ins, "field 'mIvIns'", ImageView.class);
    ivInsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_remove_ad, "field 'mIvRemoveAd' and method 'onViewClicked'");
    target.mIvRemoveAd = Utils.castView(view, R.id.iv_remove_ad, "field 'mIvRemoveAd'", ImageView.class);
    ivRemoveAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The two Space views are looked up with their type but get no listener, so no View is stored
    // for them.
    target.mToolBarSpace1 = Utils.findRequiredViewAsType(source, R.id.tool_bar_spacer_1, "field 'mToolBarSpace1'", Space.class);
    target.mToolBarSpace2 = Utils.findRequiredViewAsType(source, R.id.tool_bar_spacer_2, "field 'mToolBarSpace2'", Space.class);
    view = Utils.findRequiredView(source, R.id.select_all_btn, "field 'mSelectAllBtn' and method 'onViewClicked'");
    target.mSelectAllBtn = Utils.castView(view, R.id.select_all_btn, "field 'mSelectAllBtn'", TextView.class);
    selectAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * The target is cleared first, so a later call sees null and throws. Then the activity's fields
   * are nulled and each saved view loses its listener. Each listener captured the activity, so it
   * holds a reference to the activity until it is removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPage = null;
    target.mTabLayout = null;
    target.mBottomView = null;
    target.mIvCourse = null;
    target.mSelectMode = null;
    target.mIvSet = null;
    target.mIvIns = null;
    target.mIvRemoveAd = null;
    target.mToolBarSpace1 = null;
    target.mToolBarSpace2 = null;
    target.mSelectAllBtn = null;

    ivCourseView.setOnClickListener(null);
    ivCourseView = null;
    selectModeView.setOnClickListener(null);
    selectModeView = null;
    ivSetView.setOnClickListener(null);
    ivSetView = null;
    ivInsView.setOnClickListener(null);
    ivInsView = null;
    ivRemoveAdView.setOnClickListener(null);
    ivRemoveAdView = null;
    selectAllBtnView.setOnClickListener(null);
    selectAllBtnView = null;
  }
}

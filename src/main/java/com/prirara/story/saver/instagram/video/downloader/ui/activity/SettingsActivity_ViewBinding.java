/*
 * Binds SettingsActivity's view fields and routes clicks on nine buttons to onViewClicked. Each
 * button gets a DebouncingOnClickListener, which ButterKnife uses to drop a click that comes too
 * soon after another. The clicked views are also kept in fields here, so unbind can detach their
 * listeners. Creating a binding sets everything up, and unbind undoes it once.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.CustomNativeADView;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Nulled on unbind, which also marks the binding as cleared.
   */
  public SettingsActivity target;

  /**
   * Each of these holds a view that got a click listener, so unbind can remove it. Buttons without
   * a field in the activity are reachable only through these.
   */
  public View premiumBtnView;
  public View backBtnView;
  public View folderBtnView;
  public View logBtnView;
  public View shareBtnView;
  public View moreAppBtnView;
  public View feedbackBtnView;
  public View policyBtnView;
  public View waBtnView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.mFolderPath = Utils.findRequiredViewAsType(source, R.id.folder_path, "field 'mFolderPath'", TextView.class);
    target.mSwitchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'mSwitchBtn'", SwitchButton.class);
    target.mLogTv = Utils.findRequiredViewAsType(source, R.id.log_tv, "field 'mLogTv'", TextView.class);
    target.mAutoBtn = Utils.findRequiredViewAsType(source, R.id.auto_btn, "field 'mAutoBtn'", ConstraintLayout.class);
    View view;
    // premium_btn is both a field and a click target. It is looked up once, cast for the field,
    // then given the listener.
    view = Utils.findRequiredView(source, R.id.premium_btn, "field 'mPremiumBtn' and method 'onViewClicked'");
    target.mPremiumBtn = Utils.castView(view, R.id.premium_btn, "field 'mPremiumBtn'", ConstraintLayout.class);
    premiumBtnView = view;
    // Each listener captures target, so it keeps the activity reachable until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAutoIco = Utils.findRequiredViewAsType(source, R.id.auto_ico, "field 'mAutoIco'", ImageView.class);
    target.mAutoTv = Utils.findRequiredViewAsType(source, R.id.auto_tv, "field 'mAutoTv'", TextView.class);
    target.mAutoTip = Utils.findRequiredViewAsType(source, R.id.auto_tip, "field 'mAutoTip'", TextView.class);
    target.mUserTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'mUserTv'", TextView.class);
    target.mAdAdaptiveBanner = Utils.findRequiredViewAsType(source, R.id.ad_adaptive_banner, "field 'mAdAdaptiveBanner'", FrameLayout.class);
    target.mNativeAd = Utils.findRequiredViewAsType(source, R.id.setting_native_ad, "field 'mNativeAd'", CustomNativeADView.class);
    // The back button has no field in the activity. Only its view is kept here, for unbind.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.folder_btn, "method 'onViewClicked'");
    folderBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_btn, "method 'onViewClicked'");
    logBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn, "method 'onViewClicked'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_app_btn, "method 'onViewClicked'");
    moreAppBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_btn, "method 'onViewClicked'");
    feedbackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.policy_btn, "method 'onViewClicked'");
    policyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wa_btn, "method 'onViewClicked'");
    waBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second call throws, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mFolderPath = null;
    target.mSwitchBtn = null;
    target.mLogTv = null;
    target.mAutoBtn = null;
    target.mPremiumBtn = null;
    target.mAutoIco = null;
    target.mAutoTv = null;
    target.mAutoTip = null;
    target.mUserTv = null;
    target.mAdAdaptiveBanner = null;
    target.mNativeAd = null;

    // Removing the listeners drops their captured reference to the activity. Nulling each view
    // drops this binding's own reference to it.
    premiumBtnView.setOnClickListener(null);
    premiumBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    folderBtnView.setOnClickListener(null);
    folderBtnView = null;
    logBtnView.setOnClickListener(null);
    logBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
    moreAppBtnView.setOnClickListener(null);
    moreAppBtnView = null;
    feedbackBtnView.setOnClickListener(null);
    feedbackBtnView = null;
    policyBtnView.setOnClickListener(null);
    policyBtnView = null;
    waBtnView.setOnClickListener(null);
    waBtnView = null;
  }
}

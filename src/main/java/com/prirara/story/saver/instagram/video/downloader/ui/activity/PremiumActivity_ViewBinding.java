/*
 * Copies PremiumActivity's five view fields from the given root view by id and nulls them again on
 * unbind. ButterKnife's Utils throws if a required id is missing or the view has another type.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

public class PremiumActivity_ViewBinding implements Unbinder {
  public PremiumActivity target;

  @UiThread
  public PremiumActivity_ViewBinding(PremiumActivity target, View source) {
    this.target = target;

    target.mPremiumRv = Utils.findRequiredViewAsType(source, R.id.premium_rv, "field 'mPremiumRv'", RecyclerView.class);
    target.mTrialBtn = Utils.findRequiredViewAsType(source, R.id.trial_btn, "field 'mTrialBtn'", TextView.class);
    target.mRestoreBtn = Utils.findRequiredViewAsType(source, R.id.restore_btn, "field 'mRestoreBtn'", TextView.class);
    target.mDescribeTv = Utils.findRequiredViewAsType(source, R.id.describe_tv, "field 'mDescribeTv'", TextView.class);
    target.mClosedBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'mClosedBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PremiumActivity target = this.target;
    // unbind works once. target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // Nulling the fields stops the activity from holding the old view tree after unbinding.
    target.mPremiumRv = null;
    target.mTrialBtn = null;
    target.mRestoreBtn = null;
    target.mDescribeTv = null;
    target.mClosedBtn = null;
  }
}

/*
 * Connects a PremiumRvAdapter.ViewHolder to the views in one plan row and later releases them. The
 * constructor looks up each required id in the row view and stores it in the matching holder
 * field. unbind nulls those same fields, so the holder no longer references the row's views.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirara.story.saver.instagram.video.downloader.R;

/** ViewHolder */
public class PremiumRvAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a null target marks the binding as already released.
   */
  public PremiumRvAdapter.ViewHolder target;

  @UiThread
  public PremiumRvAdapter$ViewHolder_ViewBinding(PremiumRvAdapter.ViewHolder target, View source) {
    this.target = target;

    // checkBoxBig is taken as a plain View and the others are cast to their declared types. A
    // missing id or a wrong type throws, with the quoted field name in the message.
    target.checkBoxBig = Utils.findRequiredView(source, R.id.check_box_big, "field 'checkBoxBig'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.thenPriceTv = Utils.findRequiredViewAsType(source, R.id.then_price_tv, "field 'thenPriceTv'", TextView.class);
    target.selectedView = Utils.findRequiredViewAsType(source, R.id.selected_view, "field 'selectedView'", Group.class);
    target.ivDiscountLabel = Utils.findRequiredViewAsType(source, R.id.iv_discount_label, "field 'ivDiscountLabel'", ImageView.class);
    target.tvDiscountLabel = Utils.findRequiredViewAsType(source, R.id.tv_discount_label, "field 'tvDiscountLabel'", TextView.class);
    target.tvDiscount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tvDiscount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PremiumRvAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBoxBig = null;
    target.checkBox = null;
    target.timeTv = null;
    target.priceTv = null;
    target.thenPriceTv = null;
    target.selectedView = null;
    target.ivDiscountLabel = null;
    target.tvDiscountLabel = null;
    target.tvDiscount = null;
  }
}

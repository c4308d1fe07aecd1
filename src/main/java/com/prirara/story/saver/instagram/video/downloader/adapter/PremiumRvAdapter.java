/*
 * Shows subscription plans as selectable rows and reports a tap on a row to
 * OnPlanSelectedListener. Row position sets the plan's terms: row 0 is the monthly base, row 1 is
 * priced against three months of it and later rows against twelve. Discount text comes from the
 * priceMicros of row 0 and of the row being bound. selectedIndex marks the highlighted row and
 * changes when a row is tapped.
 */
package com.prirara.story.saver.instagram.video.downloader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prirara.story.saver.instagram.video.downloader.R;
import com.prirara.story.saver.instagram.video.downloader.ui.view.PremiumBean;

import java.util.ArrayList;
import java.util.List;

public class PremiumRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced rather than changed in place by updatePlans.
     */
    public List<PremiumBean> plans = new ArrayList<>();
    public OnPlanSelectedListener listener;
    /**
     * Starts at 0, so the first plan is highlighted until a tap; a negative value highlights no
     * row.
     */
    public int selectedIndex = 0;

    public Context context;

    public PremiumRvAdapter(Context context, List<PremiumBean> items) {
        this.context = context;

        plans.clear();
        plans.addAll(items);
    }

    /**
     * month is the number of base periods, newPrice is the base price per period and oldPrice is
     * this plan's price. Example: month 3, newPrice 10,000,000 and oldPrice 25,000,000 give
     * oldAllPrice 30,000,000 and percent 16, with an exact value of 16.67, so the result is "17%".
     * onBindViewHolder calls this only when both prices are non-zero.
     */
    public final String calculateDiscountPercent(int month, long newPrice, long oldPrice) {
        long oldAllPrice = month * newPrice;
        int percent = (int) ((oldAllPrice - oldPrice) * 100 / oldAllPrice);
        // Round the percentage to the nearest whole number
        int rounded = (oldAllPrice - oldPrice) * 100 * 1.0f / oldAllPrice - percent < 0.5 ? percent : percent + 1;
        return rounded + "%";
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return createViewHolder(parent);
    }

    @NonNull
    public ViewHolder createViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_premium, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;

        PremiumBean itemBean = plans.get(position);
        vh.timeTv.setText(itemBean.time);
        vh.priceTv.setText(itemBean.price);

        // Discount labels are set only for rows other than row 0 when both that row's price and
        // row 0's price are known and non-zero. Otherwise those views keep whatever text they
        // already had.
        if (position != 0 && plans.get(0).augmentedSkuDetails != null && plans.get(0).augmentedSkuDetails.priceMicros != 0 && itemBean.augmentedSkuDetails != null && itemBean.augmentedSkuDetails.priceMicros != 0) {
            int months = position == 1 ? 3 : 12;
            vh.tvDiscount.setText(calculateDiscountPercent(months, plans.get(0).augmentedSkuDetails.priceMicros, itemBean.augmentedSkuDetails.priceMicros) + " off");
            vh.tvDiscountLabel.setText(calculateDiscountPercent(months, plans.get(0).augmentedSkuDetails.priceMicros, itemBean.augmentedSkuDetails.priceMicros) + " off");
        }
        Paint paint = vh.tvDiscount.getPaint();
        // The gradient width is estimated as text size times character count, not measured from
        // the text.
        float width = paint.getTextSize() * vh.tvDiscount.getText().length();
        LinearGradient shader = new LinearGradient(0f, 0f, width, 0f, Color.parseColor("#FF16D6"), Color.parseColor("#7500E3"), Shader.TileMode.CLAMP);
        paint.setShader(shader);
        vh.tvDiscount.invalidate();
        // These are the defaults before the selection check: the plain discount text is shown and
        // the label is hidden.
        vh.tvDiscount.setVisibility(View.VISIBLE);
        vh.ivDiscountLabel.setVisibility(View.INVISIBLE);
        vh.tvDiscountLabel.setVisibility(View.INVISIBLE);
        int resId = R.drawable.selector_premium_btn;
        // The background and the period suffix follow this row's plan.
        if (position == 1) {
            resId = R.drawable.selector_premium_discount_btn;
            vh.thenPriceTv.setText(context.getString(R.string.then) + " " + itemBean.price + "/" + context.getString(R.string.quarterly).toLowerCase());
        } else if (position == 2) {
            resId = R.drawable.selector_premium_discount_btn;
            vh.thenPriceTv.setText(context.getString(R.string.then) + " " + itemBean.price + "/" + context.getString(R.string.yearly));
        } else {
            vh.thenPriceTv.setText(context.getString(R.string.then) + " " + itemBean.price + "/" + context.getString(R.string.month));
        }
        vh.checkBoxBig.setBackgroundResource(resId);
        // The selected row hides the plain price. A selected row other than row 0 also swaps the
        // discount text for the label and its image.
        if (selectedIndex >= 0 && selectedIndex == position) {
            vh.checkBoxBig.setSelected(true);
            vh.checkBox.setChecked(true);
            vh.selectedView.setVisibility(View.VISIBLE);
            vh.priceTv.setVisibility(View.GONE);
            if (selectedIndex > 0) {
                vh.ivDiscountLabel.setVisibility(View.VISIBLE);
                vh.tvDiscountLabel.setVisibility(View.VISIBLE);
                vh.tvDiscount.setVisibility(View.INVISIBLE);
            }
        } else {
            vh.checkBoxBig.setSelected(false);
            vh.checkBox.setChecked(false);
            vh.selectedView.setVisibility(View.GONE);
            vh.priceTv.setVisibility(View.VISIBLE);
            vh.tvDiscount.setVisibility(View.VISIBLE);
            vh.ivDiscountLabel.setVisibility(View.INVISIBLE);
            vh.tvDiscountLabel.setVisibility(View.INVISIBLE);
        }

        // The click uses the position captured at bind time. It updates selectedIndex but does not
        // redraw any rows itself, and listener must be set before any tap.
        vh.checkBoxBig.setOnClickListener(v -> {
            if (selectedIndex != position) {
                selectedIndex = position;
            }
            listener.onPlanSelected(selectedIndex, plans.get(position));
        });
    }

    /**
     * Copies items into a new list before the swap, so later changes to the caller's list do not
     * reach the rows. If the copy throws, for example on a null list, the trace is printed and the
     * old plans stay.
     */
    public void updatePlans(List<PremiumBean> items) {
        try {
            ArrayList<PremiumBean> newItems = new ArrayList<>();
            newItems.addAll(items);
            plans = newItems;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnPlanSelectedListener {
        void onPlanSelected(int position, PremiumBean plan);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.check_box_big)
        public View checkBoxBig;
        @BindView(R.id.check_box)
        public CheckBox checkBox;
        @BindView(R.id.time_tv)
        public TextView timeTv;
        @BindView(R.id.price_tv)
        public TextView priceTv;
        @BindView(R.id.then_price_tv)
        public TextView thenPriceTv;
        @BindView(R.id.selected_view)
        public Group selectedView;
        @BindView(R.id.iv_discount_label)
        public ImageView ivDiscountLabel;
        @BindView(R.id.tv_discount_label)
        public TextView tvDiscountLabel;
        @BindView(R.id.tv_discount)
        public TextView tvDiscount;

        /**
         * ButterKnife fills the annotated fields through the matching _ViewBinding class.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

/*
 * Binds rental-duration options. Each row shows the option name and price, and the model's checked
 * flag drives the background, the check mark and both text colors. Only the last row shows the
 * "more" arrow.
 */
package com.selrelor.travel.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.travel.model.TenancyBean;

import java.text.DecimalFormat;

public class ImmediateRentTimeAdapter extends WMBaseAdapter<TenancyBean> {
    /**
     * Always two decimals, so 99.5 prints as "99.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    public ImmediateRentTimeAdapter() {
        super(R.layout.immediate_item_rent_time_layout);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, TenancyBean model) {
        RelativeLayout mRlCustonRent = baseViewHolder.getView(R.id.rl_custom_rent);
        TextView mTvRentInfo = baseViewHolder.getView(R.id.tv_custom_rent_info);
        TextView mTvRentAmount = baseViewHolder.getView(R.id.tv_custom_rent_amount);
        ImageView mImgMore = baseViewHolder.getView(R.id.img_more);
        ImageView mImgCheck = baseViewHolder.getView(R.id.iv_custom_rent_mark);
        mTvRentInfo.setText(model.getName());

        // The price is a string parsed as a double, so "99.5" becomes "99.50元". An empty or null
        // price clears the text, and a non-numeric price throws NumberFormatException.
        if (!TextUtils.isEmpty(model.getPrice())) {
            mTvRentAmount.setText(String.format("%s元", mDecimalFormat.format(Double.parseDouble(model.getPrice()))));
        } else {
            mTvRentAmount.setText("");
        }
        // Only the final item of getData() shows img_more. Every other row hides it, which also
        // resets recycled rows.
        if (position == getData().size() - 1) {
            mImgMore.setVisibility(View.VISIBLE);
        } else {
            mImgMore.setVisibility(View.GONE);
        }
        // Checked rows get the outlined background, the visible mark and the darker text color.
        // Unchecked rows get the grey background and lighter text.
        mRlCustonRent.setBackgroundResource(model.isChecked() ? R.drawable.bg_white_side_162a5a : R.drawable.bg_efefef);
        mImgCheck.setVisibility(model.isChecked() ? View.VISIBLE : View.GONE);
        mTvRentInfo.setTextColor(ContextCompat.getColor(mContext, model.isChecked() ? R.color.getngo_212121 : R.color.getngo_616161));
        mTvRentAmount.setTextColor(ContextCompat.getColor(mContext, model.isChecked() ? R.color.getngo_212121 : R.color.getngo_616161));
    }
}

/*
 * Binds re-rent fee rows. The string amount is parsed and formatted to two decimals inside the
 * wm_yuan_string resource, with the detail text and the fee's name beside it.
 */
package com.selrelor.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.OrderInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.text.DecimalFormat;

public class OrderInfoAdapter extends WMBaseAdapter<OrderInfo.RerentFeeDetailsBean> {
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Held only to read the string resource in fillData.
     */
    private Context mContext;

    public OrderInfoAdapter(Context mContext) {
        super(R.layout.item_cost_detail);
        this.mContext = mContext;
    }


    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, OrderInfo.RerentFeeDetailsBean model) {
        TextView mTvRentName = baseViewHolder.getView(R.id.tv_left);
        TextView mTvRentDesc = baseViewHolder.getView(R.id.tv_rent_details);
        TextView mtvRentAmount = baseViewHolder.getView(R.id.tv_rent_amount);
        // Parses the string amount, so "45" becomes 45.0 and is shown as "45.00" in the template.
        // A non-numeric amount throws NumberFormatException.
        double rerentTotalAmount = Double.valueOf(model.getAmount());
        mtvRentAmount.setText(String.format(mContext.getString(R.string.wm_yuan_string),
                mDecimalFormat.format(rerentTotalAmount)));
        // A null or empty detail becomes "".
        mTvRentDesc.setText(TextUtils.isEmpty(model.getAmountDetail()) ? "" : model.getAmountDetail());
        mTvRentName.setText(model.getDetails());
    }
}

/*
 * Binds one fee line per row: the amount formatted to two decimals with a 元 suffix, the detail
 * text, and a label chosen from the fee's numeric type.
 */
package com.selrelor.travel.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.travel.model.QueryRerentOrderModel;

import java.text.DecimalFormat;

public class ConfirmRenewAdapter extends WMBaseAdapter<QueryRerentOrderModel.FeeDetailsBean> {
    /**
     * Pattern "0.00" always prints two decimals, so 12.5 gives "12.50" and 3 gives "3.00".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    public ConfirmRenewAdapter() {
        super(R.layout.item_cost_detail);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, QueryRerentOrderModel.FeeDetailsBean model) {
        TextView mTvRentName = baseViewHolder.getView(R.id.tv_left);
        TextView mTvRentDesc = baseViewHolder.getView(R.id.tv_rent_details);
        TextView mtvRentAmount = baseViewHolder.getView(R.id.tv_rent_amount);
        mtvRentAmount.setText(String.format("%s元", mDecimalFormat.format(model.getAmount())));
        mTvRentDesc.setText(model.getAmountDetail());
        // A type without a case leaves tv_left untouched, so a recycled row can keep the label of
        // a fee it showed earlier.
        switch (model.getType()) {
            case 0:
                mTvRentName.setText("租车费用");
                break;
            case 1:
                mTvRentName.setText("基础服务费");
                break;
            case 12:
                mTvRentName.setText("续租费");
                break;
            case 2:
                mTvRentName.setText("超时费");
                break;
            case 5:
                mTvRentName.setText("超时基础服务费");
                break;
            case 13:
                mTvRentName.setText("续租基础服务费");
                break;
            default:
                break;
        }
    }
}

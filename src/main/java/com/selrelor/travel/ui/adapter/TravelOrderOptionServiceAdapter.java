/*
 * Binds each value-added service to a row showing its name and a price formatted through
 * wm_yuan_float.
 */
package com.selrelor.travel.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.travel.model.OptionServiceModel;

import java.util.List;

/**
 * 选择增值服务，增值服务费用明细的adapter
 */
public class TravelOrderOptionServiceAdapter extends WMBaseAdapter<OptionServiceModel> {

    public TravelOrderOptionServiceAdapter(List<OptionServiceModel> data) {
        super(R.layout.travel_item_order_option_service, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, OptionServiceModel model) {
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        // A null model leaves both views with whatever the recycled row last showed.
        if (model != null) {
            tvName.setText(model.getName());
            // The amount arrives as a string and is parsed with Float.valueOf before formatting,
            // so an amountStr of "30" becomes 30.0f for the float pattern.
            tvPrice.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(model.getAmountStr())));
        }
    }
}

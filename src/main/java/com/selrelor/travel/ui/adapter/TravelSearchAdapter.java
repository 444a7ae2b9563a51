/*
 * Binds each search result point to a row showing its name and full address in the
 * evcos_item_search layout.
 */
package com.selrelor.travel.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * 租车模块的搜索
 */
public class TravelSearchAdapter extends WMBaseAdapter<AuthVehiclePointInfo> {
    public TravelSearchAdapter(List<AuthVehiclePointInfo> data) {
        super(R.layout.evcos_item_search, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AuthVehiclePointInfo model) {
        TextView tvAddress = baseViewHolder.getView(R.id.tv_address);
        TextView tvAddressDetail = baseViewHolder.getView(R.id.tv_address_detail);
        // A null model writes nothing, so the recycled row keeps the name and address it showed
        // before.
        if (model != null) {
            // 地址名称
            tvAddress.setText(model.getName());
            // 详细地址
            tvAddressDetail.setText(model.getAddress());
        }
    }
}

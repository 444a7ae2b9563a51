/*
 * Binds search results into rows with an address line and a detail line, both read from
 * EvcosSearchInfo getters. The base adapter supplies the evcos_item_search layout and calls
 * fillData for each row, and a null item leaves the row unchanged.
 */
package com.selrelor.evcos.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.evcos.pojo.EvcosSearchInfo;

import java.util.List;

public class EvcosSearchAdapter extends WMBaseAdapter<EvcosSearchInfo>{

    public EvcosSearchAdapter(List<EvcosSearchInfo> data) {
        super(R.layout.evcos_item_search, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, EvcosSearchInfo model) {
        TextView tvAddress = (TextView)baseViewHolder.getView(R.id.tv_address);
        TextView tvAddressDetail = (TextView)baseViewHolder.getView(R.id.tv_address_detail);
        if(model != null) {
            tvAddress.setText(model.getAddress());
            tvAddressDetail.setText(model.getAddressDetail());
        }
    }
}

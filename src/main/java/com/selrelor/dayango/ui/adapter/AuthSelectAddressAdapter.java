/*
 * Binds a vehicle point to a row as a name line and an address detail line.
 */
package com.selrelor.dayango.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * @ClassName: AuthSelectAddressAdapter
 * @Description: 定位
 */
public class AuthSelectAddressAdapter extends WMBaseAdapter<AuthVehiclePointInfo> {

    public AuthSelectAddressAdapter(List<AuthVehiclePointInfo> data) {
        super(R.layout.getngo_item_auth_select_address, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AuthVehiclePointInfo model) {

        TextView tv_address = baseViewHolder.getView(R.id.tv_address);
        TextView tv_address_detail = baseViewHolder.getView(R.id.tv_address_detail);

        if(model != null){
            // Null or empty values are shown as an empty string instead of being passed through.
            tv_address.setText(TextUtils.isEmpty(model.getName())?"":model.getName());
            tv_address_detail.setText(TextUtils.isEmpty(model.getAddress())?"":model.getAddress());
        }
    }
}

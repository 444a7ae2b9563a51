/*
 * Binds door pick-up address candidates to rows. The first row is flagged as the current location,
 * and the row whose uid equals the value stored by setSelectAddressUid gets the check mark.
 */
package com.selrelor.travel.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * 选择上门取车点的adapter
 */
public class TravelSelectDoorAddressAdapter extends WMBaseAdapter<AuthVehiclePointInfo> {

    /**
     * Uid of the chosen address; null marks no row.
     */
    private String mSelectAddressUid;

    public TravelSelectDoorAddressAdapter(List<AuthVehiclePointInfo> data) {
        super(R.layout.travel_item_select_door_address, data);
    }

    /**
     * Only stores the uid; rows already drawn keep their old mark until they are bound again.
     */
    public void setSelectAddressUid(String selectAddressUid) {
        mSelectAddressUid = selectAddressUid;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AuthVehiclePointInfo model) {
        TextView tvAddress = baseViewHolder.getView(R.id.tv_address);
        TextView tvAddressDetail = baseViewHolder.getView(R.id.tv_address_detail);
        TextView tvNow = baseViewHolder.getView(R.id.tv_now);
        ImageView ivSelect = baseViewHolder.getView(R.id.iv_address_select);
        // The current-location label depends only on position 0, not on the data. Unselected rows
        // use INVISIBLE rather than GONE, so the check icon keeps its space and the layout does
        // not shift when the selection changes.
        if (model != null) {
            // 地址名称
            tvAddress.setText(model.getName());
            // 详细地址
            tvAddressDetail.setText(model.getAddress());
            // 当前位置
            tvNow.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // 选中
            ivSelect.setVisibility(model.getUid().equals(mSelectAddressUid) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

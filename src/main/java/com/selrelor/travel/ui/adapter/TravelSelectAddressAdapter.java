/*
 * Binds selectable pick-up points to rows showing name, address, distance, opening hours, a
 * cross-city fee and a selection mark. The selected point is identified by its bno. That bno is
 * stored through setSelectPointBno and compared with each row's bno while binding. The setter only
 * stores the value, so the marks change only when rows are bound again. The lint suppression
 * covers the format string used for the fee.
 */
package com.selrelor.travel.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehiclePointInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * 选择地址
 */
@SuppressLint("StringFormatInvalid")
public class TravelSelectAddressAdapter extends WMBaseAdapter<AuthVehiclePointInfo> {
    /**
     * 选中的点的bno
     */
    private String mSelectPointBno;

    public TravelSelectAddressAdapter(List<AuthVehiclePointInfo> data) {
        super(R.layout.travel_item_select_address, data);
    }

    /**
     * Passing null marks no row, since getBno().equals(null) is false.
     */
    public void setSelectPointBno(String selectPoint) {
        mSelectPointBno = selectPoint;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AuthVehiclePointInfo model) {
        TextView tvAddress = baseViewHolder.getView(R.id.tv_address);
        TextView tvAddressDetail = baseViewHolder.getView(R.id.tv_address_detail);
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvPlace = baseViewHolder.getView(R.id.tv_different_place);
        TextView tvDistance = baseViewHolder.getView(R.id.tv_distance);
        ImageView ivSelect = baseViewHolder.getView(R.id.iv_select);
        View viewSelect = baseViewHolder.getView(R.id.view_select);
        if (model != null) {
            // 地址名称
            tvAddress.setText(model.getName());
            // 详细地址
            tvAddressDetail.setText(model.getAddress());
            // 距您
            tvDistance.setText("距您" + model.getDisStr());
            // The distance text is always written but shown only for points whose getCurrentCity
            // is true. The opening hours below are joined with a hyphen, so "08:00" and "20:00"
            // show as "08:00-20:00".
            tvDistance.setVisibility(model.getCurrentCity() ? View.VISIBLE : View.GONE);
            // 营业时间
            tvTime.setText(model.getOpenTimeStart() + "-" + model.getOpenTimeEnd());
            // 异地费用
            if (model.getCost() != 0) {
                // A zero cost hides the fee label. Any non-zero cost, including a negative one, is
                // formatted into travel_different_place_price and shown.
                tvPlace.setText(String.format(mContext.getString(R.string.travel_different_place_price), model.getCost()));
                tvPlace.setVisibility(View.VISIBLE);
            } else {
                tvPlace.setVisibility(View.GONE);
            }
            // 选中标识
            viewSelect.setVisibility(model.getBno().equals(mSelectPointBno) ? View.VISIBLE : View.GONE);
            // The marker view and the check icon follow the same comparison, so they always appear
            // together.
            ivSelect.setVisibility(model.getBno().equals(mSelectPointBno) ? View.VISIBLE : View.GONE);
        }
    }
}

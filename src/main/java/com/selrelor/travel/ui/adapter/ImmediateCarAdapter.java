/*
 * Binds vehicle rows with the plate, model label, color, seat count, remaining mileage with a 公里
 * suffix, and a thumbnail loaded through GlideImageLoader from the model's small image URL.
 */
package com.selrelor.travel.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.travel.model.ImmediateCarListInfo;

public class ImmediateCarAdapter extends WMBaseAdapter<ImmediateCarListInfo.VehicleListBean> {

    public ImmediateCarAdapter() {
        super(R.layout.item_car);
    }


    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, ImmediateCarListInfo.VehicleListBean model) {
        TextView mTvVno = baseViewHolder.getView(R.id.tv_plate);
        TextView mTvCarMode = baseViewHolder.getView(R.id.tv_car_type);
        TextView mTvCarColor = baseViewHolder.getView(R.id.tv_car_color);
        TextView mTvCarSeatCount = baseViewHolder.getView(R.id.tv_car_seat_num);
        TextView mTvCarMileage = baseViewHolder.getView(R.id.tv_mileage_left);
        ImageView mImgCar = baseViewHolder.getView(R.id.iv_car);

        // Sets the plate view to the width of an eight-character sample text in its own paint, so
        // the plate column has the same width on every row whatever the plate length.
        int width = (int) mTvVno.getPaint().measureText("最多是八个字宽度");
        mTvVno.setWidth(width);
        mTvVno.setText(model.getVno());

        mTvCarMode.setText(model.getLabel());
        mTvCarColor.setText(model.getColor());
        mTvCarSeatCount.setText(model.getSeat());
        // The mileage is inserted as-is, so 120 shows as "120公里".
        mTvCarMileage.setText(String.format("%s公里", model.getLastMileage()));
        GlideImageLoader.loadImage(baseViewHolder.itemView.getContext(), mImgCar, model.getSmallImg());

    }

}

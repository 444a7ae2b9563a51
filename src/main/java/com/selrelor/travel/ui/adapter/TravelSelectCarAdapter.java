/*
 * Binds each car model offer to a row showing name, gear, seats, displacement, an average daily
 * price, image, new-energy tag, stock state and a price calendar button. An out-of-stock flag,
 * derived from the free count, drives both the translucent overlay and the no-stock label. The
 * price calendar button is registered for child clicks on every row.
 */
package com.selrelor.travel.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.SpanUtils;

import java.util.List;

/**
 * 选择车型
 */
public class TravelSelectCarAdapter extends WMBaseAdapter<AuthVehicleListInfo> {
    public TravelSelectCarAdapter(List<AuthVehicleListInfo> data) {
        super(R.layout.travel_item_select_car, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AuthVehicleListInfo model) {
        LinearLayout llTransparentView = baseViewHolder.getView(R.id.ll_transparent);
        ImageView ivImg = baseViewHolder.getView(R.id.iv_img);
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvType = baseViewHolder.getView(R.id.tv_type);
        TextView tvSeat = baseViewHolder.getView(R.id.tv_seating);
        TextView tvDisplacement = baseViewHolder.getView(R.id.tv_displacement);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        TextView tvNoStock = baseViewHolder.getView(R.id.tv_no_stock);
        TextView tvPriceCalendar = baseViewHolder.getView(R.id.tv_price_calendar);
        TextView tvNewEnergy = baseViewHolder.getView(R.id.tv_new_energy);
        // Registered even on rows where the calendar button ends up GONE.
        baseViewHolder.addOnClickListener(R.id.tv_price_calendar);
        // A null model leaves every view as the recycled row last showed it. Model and series are
        // joined with no separator. The average price is followed by the 元/日均 suffix, which is
        // passed separately to SpanUtils along with a pixel size from wm_sp_px36.
        if (model != null) {
            // 名称
            tvName.setText(model.getModel() + model.getSeries());
            // 档位
            tvType.setText(model.getGear());
            // 座位
            tvSeat.setText(model.getSeat());
            // 排量
            tvDisplacement.setText(model.getVolume());
            // 均价
            tvPrice.setText(SpanUtils.convertStringToSpannableString(
                    model.getAveragePrice() + "元/日均",
                    "元/日均",
                    mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_sp_px36)));
            // 图片
            if (!TextUtils.isEmpty(model.getSmallImg())) {
                // Glide loads only a non-empty image URL; otherwise the drawable is cleared, so a
                // recycled row does not show the previous car's picture.
                GlideImageLoader.loadSmallImage(mContext, ivImg, model.getSmallImg());
            } else {
                ivImg.setImageDrawable(null);
            }
            // 是否显示新能源标志
            if (!TextUtils.isEmpty(model.getOilOrEv()) && model.getOilOrEv().equals("1")) {
                // The new-energy tag appears only when getOilOrEv is exactly "1"; an empty or any
                // other value hides it.
                tvNewEnergy.setVisibility(View.VISIBLE);
            } else {
                tvNewEnergy.setVisibility(View.GONE);
            }
            // 是否无货，无货的就显示价格模糊
            boolean isNoStock = !TextUtils.isEmpty(model.getFreeNum()) && Integer.parseInt(model.getFreeNum()) < 1;
            // isNoStock is true only when freeNum is non-empty and parses below 1. For example,
            // "0" gives true and "3" gives false, while an empty value counts as in stock.
            if (isNoStock) {
                llTransparentView.setVisibility(View.VISIBLE);
            } else {
                llTransparentView.setVisibility(View.GONE);
            }
            // 是否显示价格日历
            tvPriceCalendar.setVisibility(model.getIsShowCalendar().equals("1") ? View.VISIBLE : View.GONE);
            // 有无库存
            tvNoStock.setVisibility(isNoStock ? View.VISIBLE : View.GONE);
        }
    }
}

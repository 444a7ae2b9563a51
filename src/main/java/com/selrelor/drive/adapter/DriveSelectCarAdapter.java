/*
 * Binds an available vehicle to a selection row: name, gear, seats, volume, daily price with a
 * styled unit suffix, thumbnail, a new-energy tag and stock state. Rows with fewer than one free
 * unit get a covering overlay and a no-stock label. Nothing is bound when the item is null.
 */
package com.selrelor.drive.adapter;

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

public class DriveSelectCarAdapter extends WMBaseAdapter<AuthVehicleListInfo> {

    public DriveSelectCarAdapter(List<AuthVehicleListInfo> data) {
        super(R.layout.travel_item_select_car, data);
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, AuthVehicleListInfo item) {
        // 遮挡层
        LinearLayout llTransparentView = helper.getView(R.id.ll_transparent);
        // 图片
        ImageView ivImg = helper.getView(R.id.iv_img);
        // 车名
        TextView tvName = helper.getView(R.id.tv_name);
        // 类型
        TextView tvType = helper.getView(R.id.tv_type);
        // 座位
        TextView tvSeat = helper.getView(R.id.tv_seating);
        // 排量
        TextView tvDisplacement = helper.getView(R.id.tv_displacement);
        // 租金
        TextView tvPrice = helper.getView(R.id.tv_price);
        // 无库存标签
        TextView tvNoStock = helper.getView(R.id.tv_no_stock);
        // 底价日历标签
        TextView tvPriceCalendar = helper.getView(R.id.tv_price_calendar);
        // 新能源标签
        TextView tvNewEnergy = helper.getView(R.id.tv_new_energy);

        // Registers the price-calendar tag with the adapter's item-child click callback.
        helper.addOnClickListener(R.id.tv_price_calendar);

        if (item != null) {
            // Model and series are joined with no separator between them.
            tvName.setText(item.getModel() + item.getSeries());
            tvType.setText(item.getGear());
            tvSeat.setText(item.getSeat());
            tvDisplacement.setText(item.getVolume());
            // A rate of "199" becomes "199元/日均". The unit suffix is passed to SpanUtils together
            // with the wm_sp_px36 pixel size so it can be sized on its own.
            tvPrice.setText(SpanUtils.convertStringToSpannableString(item.getRatePerDay() + "元/日均", "元/日均", mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_sp_px36)));

            // Clearing the drawable when there is no thumbnail URL keeps a recycled row from
            // showing the previous car's image.
            if (!TextUtils.isEmpty(item.getSmallImg())) {
                GlideImageLoader.loadSmallImage(mContext, ivImg, item.getSmallImg());
            } else {
                ivImg.setImageDrawable(null);
            }
            // Only the exact string "1" shows the new-energy tag, and any other value, empty or
            // null, hides it.
            if (!TextUtils.isEmpty(item.getOilOrEv()) && item.getOilOrEv().equals("1")) {
                tvNewEnergy.setVisibility(View.VISIBLE);
            } else {
                tvNewEnergy.setVisibility(View.GONE);
            }
            // freeNum must be empty or an integer string, because parseInt throws
            // NumberFormatException otherwise. "0" or "-1" means no stock, while an empty value
            // counts as in stock.
            boolean isNoStock = !TextUtils.isEmpty(item.getFreeNum())&&Integer.parseInt(item.getFreeNum())<1;
            // The overlay is shown for out-of-stock rows and hidden otherwise, so a recycled row
            // reflects its current data.
            if(isNoStock){
                llTransparentView.setVisibility(View.VISIBLE);
            } else {
                llTransparentView.setVisibility(View.GONE);
            }
            tvPriceCalendar.setVisibility(View.GONE);
            // The no-stock label follows the same flag as the overlay.
            tvNoStock.setVisibility(isNoStock?View.VISIBLE:View.GONE);
        }
    }

}

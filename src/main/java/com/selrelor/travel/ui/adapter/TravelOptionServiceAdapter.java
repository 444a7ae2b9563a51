/*
 * Binds optional extra services, each with an image, name, introduction, price and selection
 * marker. The list passed to the constructor becomes the adapter's data, and position 0 hides its
 * top divider.
 */
package com.selrelor.travel.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.travel.model.OptionServiceModel;

import java.util.List;

public class TravelOptionServiceAdapter extends WMBaseAdapter<OptionServiceModel> {

    public TravelOptionServiceAdapter(List<OptionServiceModel> data) {
        super(R.layout.travel_item_option_service, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, OptionServiceModel model) {
        ImageView ivImageView = baseViewHolder.getView(R.id.iv_img);
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvDescription = baseViewHolder.getView(R.id.tv_description);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        ImageView ivSelect = baseViewHolder.getView(R.id.iv_select);
        View viewLine = baseViewHolder.getView(R.id.view_line);
        //第一个隐藏上方分割线
        viewLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // With a null model only the divider is updated, and the row keeps whatever text and image
        // it showed before.
        if (model != null) {
            tvName.setText(model.getName());
            tvDescription.setText(model.getIntroduction());
            // The price string is parsed with Float.valueOf and formatted through wm_yuan_float. A
            // non-numeric price throws NumberFormatException.
            tvPrice.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(model.getPrice())));
            // The select marker shows the model's isSelect() through the view's selected state,
            // which is reset on every bind.
            ivSelect.setSelected(model.isSelect());
            GlideImageLoader.loadSmallImage(mContext, ivImageView, model.getImgUrl());
        }
    }
}

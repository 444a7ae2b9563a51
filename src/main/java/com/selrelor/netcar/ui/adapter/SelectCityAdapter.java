/*
 * Shows each TravelCityBean from the constructor's list as a row holding its name.
 */
package com.selrelor.netcar.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.travel.model.TravelCityBean;

import java.util.List;

public class SelectCityAdapter extends WMBaseAdapter<TravelCityBean> {

    public SelectCityAdapter(List<TravelCityBean> bookTime) {
        super(R.layout.travel_item_select_city,bookTime);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, TravelCityBean model) {
        TextView tvDate = baseViewHolder.getView(R.id.tv_city_name);
        // Null entries are skipped, so a reused row keeps the name it showed before.
        if (model != null){
            tvDate.setText(model.getName());
        }
    }
}

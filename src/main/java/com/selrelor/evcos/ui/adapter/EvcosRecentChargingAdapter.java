/*
 * Binds recent charging records into rows that show the connector code, time-ago text, maximum
 * current and a success or failure status. A null record leaves the row's views as they were.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.evcos.pojo.RecentChargeRecord;

import java.util.List;

public class EvcosRecentChargingAdapter extends WMBaseAdapter<RecentChargeRecord>{

    private Context mContext;
    public EvcosRecentChargingAdapter(List<RecentChargeRecord> list, Context context) {
        super(R.layout.evcos_item_recent_charging_info, list);
        this.mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, RecentChargeRecord model) {
        TextView tvStationId = (TextView) baseViewHolder.getView(R.id.tv_staiton_id);
        TextView tvTime = (TextView) baseViewHolder.getView(R.id.tv_time);
        TextView tvMaxElectricity = (TextView) baseViewHolder.getView(R.id.tv_max_electricity);
        TextView tvSuccess = (TextView) baseViewHolder.getView(R.id.tv_success);


        if(model != null) {
            tvStationId.setText(model.connectorCode);
            tvTime.setText(model.timeAgo);
            String strMaxCurrent = mContext.getString(R.string.evcos_default_text);
            // A negative maxCurrent keeps the default placeholder text. Zero and above show the
            // number followed by the current unit string, so 32 becomes "32" plus the unit.
            if(model.maxCurrent >= 0) {
                strMaxCurrent = String.valueOf(model.maxCurrent) + mContext.getString(R.string.evcos_current_unit);
            }
            tvMaxElectricity.setText(strMaxCurrent);
            // status picks both the text and its colour: true uses the success string and colour
            // resource, false uses the failure ones.
            tvSuccess.setText(model.status? mContext.getString(R.string.evcos_success) : mContext.getString(R.string.evcos_failed));
            int succesColor = model.status? R.color.getngo_32d671 : R.color.getngo_ff384a;
            tvSuccess.setTextColor(mContext.getResources().getColor(succesColor));
        }
    }
}

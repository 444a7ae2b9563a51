/*
 * Binds one row per charging connector into evcos_item_evcos_station_detail through
 * WMBaseAdapter's fillData. Each row shows the power type and rating, the connector id and a fast
 * or slow charge label. It also shows a status icon, and the status together with the charge rate
 * decides the label's color and its leading drawable. Equipment types 1, 2 and 3 are written as
 * the Chinese words for DC, AC and AC/DC.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.AlignTextView;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.evcos.pojo.ChargerStationDetail;

import java.util.List;

public class EvcosDepositAdapter extends WMBaseAdapter<ChargerStationDetail.ConnectorListBean> {
    /**
     * Used for every string, color and drawable lookup in fillData.
     */
    private Context mContext;

    public EvcosDepositAdapter(Context context, List<ChargerStationDetail.ConnectorListBean> datas) {
        super(R.layout.evcos_item_evcos_station_detail, datas);
        mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, ChargerStationDetail.ConnectorListBean model) {
        ImageView mIvPileIcon = baseViewHolder.getView(R.id.iv_pile_icon);
        AlignTextView mTvPileNum = baseViewHolder.getView(R.id.tv_pile_num);
        TextView mTvPileModelDesc = baseViewHolder.getView(R.id.tv_pile_model_desc);

        TextView tvPower = baseViewHolder.getView(R.id.tv_power);
        int powerType = model.getEquipmentType();
        // Any equipment type other than 1, 2 or 3 leaves the prefix empty, so only the power and
        // "kw" are shown; e.g. type 1 with power 60 gives "直流 60kw".
        String powerText = "";
        if (powerType == 1) {
            powerText = "直流 ";
        } else if (powerType == 2) {
            powerText = "交流 ";
        } else if (powerType == 3) {
            powerText = "交直流 ";
        }

        tvPower.setText(String.format("%s%skw", powerText, model.getPower()));

        String mPileNum = String.format(mContext.getResources().getString(R.string.evcos_equipment_id), model.getConnectorId());
        mTvPileNum.setText(mPileNum);

        // Rate 1 is fast and 2 is slow, as the inline note says; any other rate leaves the label
        // text untouched here.
        if (model.getChargeRate() == 2) {//1快充2慢充
            mTvPileModelDesc.setText(mContext.getResources().getString(R.string.evcos_confirm_charge_slow));
        } else if (model.getChargeRate() == 1) {
            mTvPileModelDesc.setText(mContext.getResources().getString(R.string.evcos_confirm_charge_quick));
        }
        // Holds the drawable picked in the switch; it stays null for status values not listed
        // there and for status 1 with a rate other than 1 or 2.
        Drawable ico = null;
        int status = model.getStatus();
        // Statuses 0 and 255 get the fault icon, 1 the leisure icon with a rate-colored label, and
        // 2 to 4 the in-use icon. Fault and in-use share the 616161 label color and the
        // icon_quick_charge drawable. Any other status changes neither the icon, the color nor the
        // drawable.
        switch (status) {
            case 0:
            case 255:
                mIvPileIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_charging_fault));
                mTvPileModelDesc.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
                ico = mContext.getResources().getDrawable(R.drawable.icon_quick_charge);
                mTvPileModelDesc.setCompoundDrawablesWithIntrinsicBounds(ico, null, null, null);
                break;
            case 1:
                mIvPileIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_charging_leisure));
                if (model.getChargeRate() == 1) {
                    //快充 绿色
                    mTvPileModelDesc.setTextColor(mContext.getResources().getColor(R.color.evcos_text_green));
                    ico = mContext.getResources().getDrawable(R.drawable.evcos_icon_quick_charge);
                    mTvPileModelDesc.setCompoundDrawablesWithIntrinsicBounds(ico, null, null, null);
                } else if (model.getChargeRate() == 2) {
                    //慢充
                    mTvPileModelDesc.setTextColor(mContext.getResources().getColor(R.color.evcos_text_orange));
                    ico = mContext.getResources().getDrawable(R.drawable.evcos_icon_slow_charge);
                    mTvPileModelDesc.setCompoundDrawablesWithIntrinsicBounds(ico, null, null, null);
                }

                break;
            case 2:
            case 3:
            case 4:
                mIvPileIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_charging_inuse));
                mTvPileModelDesc.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
                ico = mContext.getResources().getDrawable(R.drawable.icon_quick_charge);
                mTvPileModelDesc.setCompoundDrawablesWithIntrinsicBounds(ico, null, null, null);

                break;

        }
        if (null != ico) {
            mTvPileModelDesc.setCompoundDrawablesWithIntrinsicBounds(ico, null, null, null);
        }


    }
}

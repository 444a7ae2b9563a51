/*
 * Binds PeccancyInfo records into rows showing a type name, a coloured status label, time, place,
 * fine amount and deduction. The type is an index into Constants.WEIZHANG_TYPE_NAME, the status
 * code picks a label and colour, and each optional text field is filled or blanked.
 */
package com.selrelor.dayango.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.config.Constants;
import com.selrelor.dayango.pojo.PeccancyInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;

import java.util.List;

public class PeccancyListAdapter extends WMBaseAdapter<PeccancyInfo> {

    public PeccancyListAdapter(List<PeccancyInfo> data) {
        super(R.layout.wm_item_peccancy_list, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, PeccancyInfo model) {
        TextView tvType = (TextView) baseViewHolder.getView(R.id.tv_type);
        TextView tvStatus = (TextView) baseViewHolder.getView(R.id.tv_status);
        TextView tvTime = (TextView) baseViewHolder.getView(R.id.tv_time);
        TextView tvAddress = (TextView) baseViewHolder.getView(R.id.tv_address);
        TextView tvPrice = (TextView) baseViewHolder.getView(R.id.tv_price);
        TextView tvScore = (TextView) baseViewHolder.getView(R.id.tv_score);

        if (model != null) {
            // The type string is parsed as an int and used as an array index; with five names, "3"
            // shows name index 3 and "7" falls back to the generic wm_peccancy text. A non-numeric
            // string makes parseInt throw.
            if (Integer.parseInt(model.getType()) < Constants.WEIZHANG_TYPE_NAME.length) {
                tvType.setText(Constants.WEIZHANG_TYPE_NAME[Integer.parseInt(model.getType())]);
            } else {
                tvType.setText(mContext.getString(R.string.wm_peccancy));
            }
            // Status codes 1 to 4 set both text and colour, and codes 1 and 4 share the same red.
            // Any other code leaves the status view as a previous bind left it.
            if (1 == model.getStatus()) {
                tvStatus.setText(mContext.getString(R.string.wm_untreated));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.getngo_ff384a));
            } else if (2 == model.getStatus()) {
                tvStatus.setText(mContext.getString(R.string.wm_audit));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.getngo_32d671));
            } else if (3 == model.getStatus()) {
                tvStatus.setText(mContext.getString(R.string.wm_treated));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.getngo_9e9e9e));
            } else if (4 == model.getStatus()) {
                tvStatus.setText(mContext.getString(R.string.wm_audit_fail));
                tvStatus.setTextColor(mContext.getResources().getColor(R.color.getngo_ff384a));
            }
            // Empty fields are cleared so recycled rows do not show stale values.
            if (!TextUtils.isEmpty(model.getProduceTime())) {
                tvTime.setText(DateUtils.formatTimes(model.getProduceTime()));
            } else {
                tvTime.setText("");
            }
            if (!TextUtils.isEmpty(model.getPlace())) {
                tvAddress.setText(model.getPlace());
            } else {
                tvAddress.setText("");
            }
            if (!TextUtils.isEmpty(model.getAmount())) {
                // The amount and score strings are inserted into their format resources as they
                // come.
                tvPrice.setText(String.format(mContext.getString(R.string.wm_fine_yuan), model.getAmount()));
            } else {
                tvPrice.setText("");
            }
            if (!TextUtils.isEmpty(model.getScore())) {
                tvScore.setText(String.format(mContext.getString(R.string.wm_deduction), model.getScore()));
            } else {
                tvScore.setText("");
            }
        }
    }
}

/*
 * Binds each RateEntity.RateListBean to a fare-detail row: the fee description and fee info are
 * always set, and a message line appears only when the item has one.
 */
package com.selrelor.netcar.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.netcar.entity.RateEntity;

public class RateAdapter extends WMBaseAdapter<RateEntity.RateListBean> {

    public RateAdapter() {
        super(R.layout.item_netcar_rate);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, RateEntity.RateListBean model) {
        TextView tvMsg = baseViewHolder.getView(R.id.tv_rate_msg);
        TextView tvName = baseViewHolder.getView(R.id.tv_rate_name);
        TextView tvInfo = baseViewHolder.getView(R.id.tv_rate_info);

        // TextUtils.isEmpty treats null as empty. Visibility is set in both branches because a
        // reused row may still carry the previous row's state.
        if (TextUtils.isEmpty(model.getMsg())){
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(model.getMsg());
        }

        tvInfo.setText(model.getFeeInfo());
        tvName.setText(model.getFeeDesc());
    }
}

/*
 * Binds recharge amount options into rows that show the amount followed by 元, and uses the
 * selected state to mark the chosen option.
 */
package com.selrelor.dayango.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AccountBalanceInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;
import java.util.Locale;

public class ReChargeAdapter extends WMBaseAdapter<AccountBalanceInfo.RechargeListBean> {

    public ReChargeAdapter(List<AccountBalanceInfo.RechargeListBean> datas) {
        super(R.layout.item_recharge, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountBalanceInfo.RechargeListBean model) {
        TextView tvAmount = (TextView) baseViewHolder.getView(R.id.tv_amount);
        // Amounts below 1 keep their fraction, so 0.5 shows "0.5元"; from 1 up the int cast drops
        // the fraction, so 50.0 shows "50元" and 9.9 shows "9元".
        if (model.getAmount() < 1) {
            tvAmount.setText(String.format(Locale.getDefault(), "%s元", String.valueOf(model.getAmount())));
        } else {
            tvAmount.setText(String.format(Locale.getDefault(), "%s元", String.valueOf((int) model.getAmount())));
        }
        // Selection is shown through the view's selected state, so the text's selector drawables
        // or colours decide how it looks.
        tvAmount.setSelected(model.isSelect());
    }
}

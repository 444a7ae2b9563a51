/*
 * Binds each bill entry to one list row: the type label, a signed amount, the trading time as
 * formatted text, and a pay-method label chosen from the entry's pay-way code. The entry's symbol
 * sets both the sign and the amount color, and an empty pay-way code hides the pay-method view.
 */
package com.selrelor.dayango.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AccountBillInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.StringUtils;

import java.util.List;

/**
 * @ClassName: AccountBillAdapter
 * @Description: 账户账单
 */
public class AccountBillAdapter extends WMBaseAdapter<AccountBillInfo.MsgBean> {

    public AccountBillAdapter(List<AccountBillInfo.MsgBean> data) {
        super(R.layout.item_account_bill, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountBillInfo.MsgBean model) {

        TextView typeTxt = baseViewHolder.getView(R.id.tv_type);
        TextView priceTxt = baseViewHolder.getView(R.id.tv_price);
        TextView dateTxt = baseViewHolder.getView(R.id.tv_time);
        TextView tv_pay_method = baseViewHolder.getView(R.id.tv_pay_method);

        typeTxt.setText(model.getTypeAlias());
        // Only a symbol exactly equal to "--" gives a minus prefix; any other value, null
        // included, gives a plus. The next line repeats the same test to choose between the two
        // color resources.
        priceTxt.setText(("--".equals(model.getSymbol()) ? "-" : "+") + " " + StringUtils.getMoneySpaceStr(model.getAmount()));
        priceTxt.setTextColor(ContextCompat.getColor(mContext, "--".equals(model.getSymbol()) ? R.color.getngo_ff384a : R.color.getngo_32d671));
        dateTxt.setText(DateUtils.formatTimes(String.valueOf(model.getTradingTime())));

        // The codes "0", "1", "2" and "-1" each map to a fixed label. Any other code, null
        // included, falls through to the generic label.
        if ("0".equals(model.getPayWay())) {
            tv_pay_method.setText("微信充值");
        } else if ("1".equals(model.getPayWay())) {
            tv_pay_method.setText("支付宝充值");
        } else if ("2".equals(model.getPayWay())) {
            tv_pay_method.setText("账户充值");
        } else if ("-1".equals(model.getPayWay())) {
            tv_pay_method.setText("后台充值");
        } else {
            tv_pay_method.setText("--充值");
        }

        // Null or empty codes are hidden here, so the fallback label is only seen for a non-empty
        // code that is not recognized.
        tv_pay_method.setVisibility(!TextUtils.isEmpty(model.getPayWay()) ? View.VISIBLE : View.GONE);
    }

}

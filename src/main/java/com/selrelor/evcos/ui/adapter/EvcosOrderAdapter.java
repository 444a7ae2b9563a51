/*
 * Binds charging order records into evcos_order_item rows. Each row shows the creation time, a
 * status label and color, the station name, the charged amount, and the operator's name and gray
 * logo. Status codes 8, 7 and 6 each have their own label, and every other code is shown as in
 * progress. Only code 7 shows the pay row with the total amount, and its pay button opens payment
 * for that order through JumpUtil.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.evcos.pojo.ChargingRecord;
import com.selrelor.evcos.util.JumpUtil;
import com.selrelor.evcos.util.OperatorUtil;

import java.util.List;
import java.util.Locale;

/**
 * 订单列表适配器
 */

public class EvcosOrderAdapter extends WMBaseAdapter<ChargingRecord> {

    private Context mContext;
    /**
     * Resolved once in the constructor and reused for every row's status text.
     */
    private int redColor, greenColor, grayColor;

    public EvcosOrderAdapter(List<ChargingRecord> list, Context context) {
        super(R.layout.evcos_order_item, list);
        mContext = context;
        greenColor = ContextCompat.getColor(context, R.color.evcos_text_green);
        redColor = ContextCompat.getColor(context, R.color.evcos_red2);
        grayColor = ContextCompat.getColor(context, R.color.evcos_text_grey);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, final ChargingRecord model) {
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvStatus = baseViewHolder.getView(R.id.tv_status);
        TextView tvStationName = baseViewHolder.getView(R.id.tv_station_name);
        TextView tvChargedMount = baseViewHolder.getView(R.id.tv_charged_mount);
        ImageView ivTypeImage = baseViewHolder.getView(R.id.im_charge_type);
        TextView tvType = baseViewHolder.getView(R.id.tv_charge_type);

        LinearLayout llGoPayLayout = baseViewHolder.getView(R.id.rl_go_pay);
        TextView tvMoney = baseViewHolder.getView(R.id.tv_money);
        TextView tvGoPay = baseViewHolder.getView(R.id.tv_go_pay);
        // A null record returns after the views are looked up but before any is written, leaving
        // the row's views as they were.
        if (model == null) {
            return;
        }
        tvTime.setText(DateUtils.millisecondToDate(model.createTime, "yyyy-MM-dd HH:mm:ss"));
        // 8 is shown as completed in gray, 7 as unpaid in red with the pay row, and 6 as bill
        // being fetched in green. Any other code is shown as in progress in green. Only the 7
        // branch sets tvMoney.
        if (model.chargeOrderStatus == 8) {
            tvStatus.setText("已完成");
            tvStatus.setTextColor(grayColor);
            llGoPayLayout.setVisibility(View.GONE);
        } else if (model.chargeOrderStatus == 7) {
            tvStatus.setText("未支付");
            tvStatus.setTextColor(redColor);
            llGoPayLayout.setVisibility(View.VISIBLE);
            // Two decimals in the default locale, e.g. a totalAmount of 12.5 shows as "12.50".
            tvMoney.setText(String.format(Locale.getDefault(), "%.2f", model.totalAmount));
        } else if (model.chargeOrderStatus == 6) {
            tvStatus.setText("账单获取中");
            tvStatus.setTextColor(greenColor);
            llGoPayLayout.setVisibility(View.GONE);
        } else {
            tvStatus.setText("进行中");
            tvStatus.setTextColor(greenColor);
            llGoPayLayout.setVisibility(View.GONE);
        }

        tvStationName.setText(model.stationName);
        // totalPower fills the evcos_unit_charge_count template, also formatted in the default
        // locale.
        tvChargedMount.setText(String.format(Locale.getDefault(), mContext.getString(R.string.evcos_unit_charge_count), model.totalPower));
        tvType.setText(OperatorUtil.getOperatorName(model.operatorType));
        OperatorUtil.loadCardOperatorImageGray(ivTypeImage, model.operatorType);
        // Set on every bind, even while the pay row is hidden, and it captures this bind's model,
        // so a tap pays the order most recently bound to the row; gotoPay gets the order number
        // and true.
        tvGoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.gotoPay(model.orderNo, true);
            }
        });
    }
}

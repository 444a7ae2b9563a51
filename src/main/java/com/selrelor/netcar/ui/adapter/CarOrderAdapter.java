/*
 * Binds each NetcarOrderInfo to an order-list row. The creation timestamp is formatted twice, once
 * as a date and once as a labelled time, and the start and end place names are copied in. The
 * numeric status then picks the status label, its colour and whether the pay bar with the amount
 * due is shown.
 */
package com.selrelor.netcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.netcar.entity.NetcarOrderInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CarOrderAdapter extends WMBaseAdapter<NetcarOrderInfo> {

    public CarOrderAdapter() {
        super(R.layout.item_car_order);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, NetcarOrderInfo model) {
        Context context = baseViewHolder.itemView.getContext();
        TextView tvDate = baseViewHolder.getView(R.id.tv_date);
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvStatus = baseViewHolder.getView(R.id.tv_status);
        TextView tvStartLoaction = baseViewHolder.getView(R.id.tv_start_location);
        TextView tvEndLocation = baseViewHolder.getView(R.id.tv_end_location);

        ConstraintLayout clPay = baseViewHolder.getView(R.id.cl_pay);
        TextView tvPayAmount = baseViewHolder.getView(R.id.tv_pay_amount);
        TextView tvPay = baseViewHolder.getView(R.id.tv_pay);

        // createTime is a string of epoch milliseconds, and Long.valueOf throws
        // NumberFormatException if it is not numeric. Both formats use the device's default time
        // zone.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        tvDate.setText(sdfDate.format(Long.valueOf(model.getCreateTime())));

        // Characters in the pattern that are not ASCII letters are copied literally, so the text
        // is that prefix followed by the month, the day and a 24-hour time.
        SimpleDateFormat sdfTime = new SimpleDateFormat("专车 MM月dd日 HH:mm", Locale.CHINA);
        tvTime.setText(sdfTime.format(Long.valueOf(model.getCreateTime())));

        tvStartLoaction.setText(model.getPlanFromName());
        tvEndLocation.setText(model.getPlanToName());

        // The status arrives as a string, and parseInt throws if it is not numeric.
        int status = Integer.parseInt(model.getStatus());
        // Rows are reused, so the pay bar is hidden first and only the unpaid branches turn it
        // back on.
        clPay.setVisibility(View.GONE);
        // Codes 0–4 share one label and colour, and 6 and 7 share the grey colour with different
        // labels. Unknown codes change neither the text nor the colour.
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_32d671));
                tvStatus.setText("进行中");
                break;
            case 5:
                tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_ff384a));
                tvStatus.setText("未支付");
                clPay.setVisibility(View.VISIBLE);
                tvPayAmount.setText(model.getWaitAmount() + "元");
                break;
            case 6:
                tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_616161));
                tvStatus.setText("已完成");
                break;
            case 7:
                tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_616161));
                tvStatus.setText("已关闭");
                break;
            case 8:
                // For code 8, cancel types "4", "5" and "6" render like code 7. Any other cancel
                // type renders like code 5 with the pay bar, e.g. cancel type "1" shows the amount
                // due.
                if (model.getCancelType().equals("4") || model.getCancelType().equals("5") || model.getCancelType().equals("6")) {
                    tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_616161));
                    tvStatus.setText("已关闭");
                } else {
                    tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_ff384a));
                    tvStatus.setText("未支付");
                    clPay.setVisibility(View.VISIBLE);
                    tvPayAmount.setText(model.getWaitAmount() + "元");
                }
                break;
            default:
                break;
        }
    }
}

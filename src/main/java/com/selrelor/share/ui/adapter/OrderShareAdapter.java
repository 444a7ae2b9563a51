/*
 * Binds each time-share order row. The status code chooses the label and its colour, and the
 * go-pay area is shown only for orders waiting for payment, whose tap is handed to the list's
 * child-click listener.
 */
package com.selrelor.share.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.pojo.OrderListInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;

import java.util.List;

/**
 * 分时租订单列表：0 已预约，1 用车中，2 待支付（去支付），3 已完成，4/5 已取消
 */
public class OrderShareAdapter extends WMBaseAdapter<OrderListInfo.OrderListBean> {

    public OrderShareAdapter(List<OrderListInfo.OrderListBean> data) {
        super(R.layout.share_order_item, data);
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, OrderListInfo.OrderListBean item) {
        // The item's status is switched on as a String, so it must not be null: a null String in a
        // switch throws a NullPointerException.
        TextView tvStatus = helper.getView(R.id.tv_status);
        ((TextView) helper.getView(R.id.tv_time)).setText(DateUtils.formatOrderTitleTime(item.getOrderTime()));
        // 车辆信息是车辆的 JSON
        if (!TextUtils.isEmpty(item.getVehicleInfo())) {
            // Parsed only to build "model vno"; an empty vehicle JSON leaves the view as it was,
            // which on a recycled row can be the previous item's text.
            AuthVehicleListInfo car = new Gson().fromJson(item.getVehicleInfo(), AuthVehicleListInfo.class);
            ((TextView) helper.getView(R.id.tv_vehicle_info)).setText(car.getModel() + " " + car.getVno());
        }
        ((TextView) helper.getView(R.id.tv_pick_branch)).setText(item.getPickBranch());
        ((TextView) helper.getView(R.id.tv_return_branch)).setText(item.getReturnBranch());
        // 去支付交给列表的子控件点击
        helper.addOnClickListener(R.id.tv_go_pay);

        // Grey is the default, kept for completed and cancelled orders; reserved and in-use rows
        // become green, and unpaid rows red.
        int color = R.color.getngo_9e9e9e;
        int text;
        switch (item.getStatus()) {
            case "0":
                text = R.string.share_status_reserved;
                color = R.color.getngo_32d671;
                break;
            case "1":
                text = R.string.travel_status_ongoing;
                color = R.color.getngo_32d671;
                break;
            case "2":
                text = R.string.travel_status_unpaid;
                color = R.color.getngo_ff384a;
                break;
            case "3":
                text = R.string.travel_status_completed;
                break;
            // Covers "4", "5" and any other unknown code, all shown as cancelled in grey.
            default:
                text = R.string.travel_status_cancelled;
                break;
        }
        tvStatus.setText(text);
        tvStatus.setTextColor(ContextCompat.getColor(mContext, color));
        ((TextView) helper.getView(R.id.tv_money)).setText(String.format(mContext.getString(R.string.wm_yuan_string), item.getWaitAmount()));
        // Ties the visibility of the go-pay block to status "2", so a recycled row is reset
        // correctly for every other status.
        helper.getView(R.id.ll_go_pay).setVisibility("2".equals(item.getStatus()) ? View.VISIBLE : View.GONE);
    }
}

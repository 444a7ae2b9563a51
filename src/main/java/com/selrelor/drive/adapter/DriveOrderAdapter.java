/*
 * Binds each order to a list row: time, status label and color, pickup and return branches, cities
 * parsed from a JSON field, an overtime notice and a pay section. On every bind, fillData loads
 * the three status colors into fields before setStatusText reads them. It then hands the pay
 * section to showPayLayoutUi. Status codes are strings. "8" (overtime charges due) drives the
 * overtime icon, the overtime row and the pay section. "0" shows the pay section, and "3" can also
 * show the overtime row.
 */
package com.selrelor.drive.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.drive.entity.DriveListOrder;

import java.util.List;

/**
 * description： 订单列表
 */
public class DriveOrderAdapter extends WMBaseAdapter<DriveListOrder> {

    /**
     * Status colors are filled at the start of each fillData call and read by setStatusText.
     */
    private int mGreenColor;
    private int mRedColor;
    private int mGrayColor;

    public DriveOrderAdapter(List<DriveListOrder> data) {
        super(R.layout.drive_order_item, data);
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, DriveListOrder item) {
        // This has to run before setStatusText reads these fields, because unset int fields hold 0
        // and the first bound row would get that as its text color.
        mGreenColor = ContextCompat.getColor(mContext, R.color.getngo_32d671);
        mRedColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
        mGrayColor = ContextCompat.getColor(mContext, R.color.getngo_616161);
        // 时间
        TextView tvTime = helper.getView(R.id.tv_time);
        // 订单状态
        TextView tvStatus = helper.getView(R.id.tv_status);
        // 取车城市
        TextView tvPickCity = helper.getView(R.id.tv_pick_city);
        // 取车站点
        TextView tvPickBranch = helper.getView(R.id.tv_pick_branch);
        // 还车城市
        TextView tvReturnCity = helper.getView(R.id.tv_return_city);
        // 还车站点
        TextView tvReturnBranch = helper.getView(R.id.tv_return_branch);

        // 超时时间
        TextView tvOverTime = helper.getView(R.id.tv_overstep_time);

        // 超时时间ico
        ImageView ivOverTime = helper.getView(R.id.im_overstep_ico);

        // 超时时间布局
        LinearLayout llOverTimeLayout = helper.getView(R.id.ll_overstep);

        // Registers the pay button with the adapter's item-child click callback, so taps on it
        // reach that listener.
        helper.addOnClickListener(R.id.tv_go_pay);

        // 站点信息
        DriveListOrder.BranchPithy branchInfo = getBranchInfo(item);
        tvTime.setText(DateUtils.formatOrderTitleTime(item.orderTime));
        tvPickBranch.setText(item.pickBranch);// 取车站点
        tvReturnBranch.setText(item.returnBranch);// 还车站点

        setStatusText(tvStatus, item.status);

        if (branchInfo != null) {
            tvPickCity.setText(branchInfo.fromCityName);
            tvReturnCity.setText(branchInfo.toCityName);
        }

        tvOverTime.setText(item.overTimes);
        // Only status "8" gets the active overtime icon, and every other status shows the inactive
        // one.
        ivOverTime.setImageResource("8".equals(item.status)?R.drawable.travel_icon_overtime_normal:R.drawable.travel_icon_overtime_inactive);
        // 超时时间布局
        llOverTimeLayout.setVisibility("8".equals(item.status) || "3".equals(item.status) ? TextUtils.isEmpty(item.overTimes) ? View.GONE : View.VISIBLE : View.GONE);

        showPayLayoutUi(helper, item);
    }

    /**
     * 显示需要支付的布局
     */
    private void showPayLayoutUi(BaseViewHolder helper, DriveListOrder item) {
        LinearLayout llPayLayout = helper.getView(R.id.ll_go_pay);
        // The pay section shows for unpaid ("0") and overtime-due ("8") orders. waitAmount is
        // inserted into the wm_yuan_string format.
        if ("0".equalsIgnoreCase(item.status) || "8".equalsIgnoreCase(item.status)) {
            TextView tvPayMoney = helper.getView(R.id.tv_money);
            tvPayMoney.setText(String.format(mContext.getString(R.string.wm_yuan_string), item.waitAmount));
            llPayLayout.setVisibility(View.VISIBLE);
        } else {
            llPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取取车还车信息
     */
    private DriveListOrder.BranchPithy getBranchInfo(DriveListOrder item) {
        // Returns null both for an empty branchPithy and for JSON that fails to parse, so the
        // caller null-checks it. The raw string is logged first in either case.
        Gson gson = new Gson();
        LogUtil.logJsonPrimary(item.branchPithy);
        try {
            if (!TextUtils.isEmpty(item.branchPithy)) {
                return gson.fromJson(item.branchPithy, DriveListOrder.BranchPithy.class);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 订单状态设置值
     */
    private void setStatusText(TextView tvStatus, String status) {

        // status must not be null, because switching on a null String throws NullPointerException.
        // Unknown codes fall to the default branch, which clears the text without setting a color.
        switch (status) {
            // 待支付
            case "0":
                tvStatus.setText(R.string.travel_status_unpaid);
                tvStatus.setTextColor(mRedColor);
                break;
            // 待执行
            case "1":
                tvStatus.setText(R.string.travel_status_wait_pick_car);
                tvStatus.setTextColor(mGreenColor);
                break;
            // 执行中.已取车
            case "2":
            // Codes 2 and 7 share the ongoing label, in the same way that 3 and 6, and 4 and 5,
            // share labels below.
            case "7":
                tvStatus.setText(R.string.travel_status_ongoing);
                tvStatus.setTextColor(mGreenColor);
                break;
            // 已完成.正常还车,异常还车
            case "3":
            case "6":
                tvStatus.setText(R.string.travel_status_completed);
                tvStatus.setTextColor(mGrayColor);
                break;
            // 已取消.待退款,已退款
            case "4":
            case "5":
                tvStatus.setText(R.string.travel_status_cancelled);
                tvStatus.setTextColor(mGrayColor);
                break;
            // 待支付超时费用
            case "8":
                tvStatus.setText(R.string.travel_status_unpaid_overtime_charges);
                tvStatus.setTextColor(mRedColor);
                break;
            default:
                tvStatus.setText("");
                break;
        }
    }

}

/*
 * Binds trip orders to rows: order time, pick-up and return branches, a colored status label, an
 * overtime line, and a pay section for unpaid states. fillData resolves the status colors into
 * fields first, then setStatusText reads them. The pay button's clicks are passed on through the
 * base adapter's child-click mechanism.
 */
package com.selrelor.dayango.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.OrderListInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;

import java.util.List;

/**
 * @ClassName: AuthOrderAdapter
 * @Description: 行程列表
 */
public class AuthOrderAdapter extends WMBaseAdapter<OrderListInfo.OrderListBean> {
    /**
     * These four colors are reassigned on every bind from mContext, which setStatusText needs
     * because it reads them.
     */
    private int mGreenColor; // 待取车和行程中
    private int mRedColor; // 未付款
    private int mGrayColor; // 已结束
    private int mYellowColor; // 退款中

    public AuthOrderAdapter(List<OrderListInfo.OrderListBean> list) {
        super(R.layout.item_auth_order, list);
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, OrderListInfo.OrderListBean item) {
        // Must run before setStatusText is called below; until a first bind has run, the color
        // fields are still 0.
        mGreenColor = ContextCompat.getColor(mContext, R.color.getngo_32d671);
        mRedColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
        mGrayColor = ContextCompat.getColor(mContext, R.color.getngo_616161);
        mYellowColor = ContextCompat.getColor(mContext, R.color.getngo_f5a623);

        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvPick = helper.getView(R.id.tv_pick_branch);
        TextView tvReturn = helper.getView(R.id.tv_return_branch);
        TextView tv_overstep_time = helper.getView(R.id.tv_overstep_time);
        ImageView im_overstep_ico = helper.getView(R.id.im_overstep_ico);

        LinearLayout ll_overstep = helper.getView(R.id.ll_overstep);

        // Registers the pay button so its clicks reach the adapter's child-click listener, not the
        // row click.
        helper.addOnClickListener(R.id.tv_go_pay);

        tvTime.setText(DateUtils.formatOrderTitleTime(item.getOrderTime()));
        tvPick.setText(item.getPickBranch());
        tvReturn.setText(item.getReturnBranch());
        setStatusText(tvStatus, item.getStatus());

        // Difference between the planned and the actual return time, as text; the same string is
        // shown and also decides whether the overtime line is visible.
        String times = DateUtils.getDatePoor(item.getPlanReturnTime(), item.getReturnTime());

        tv_overstep_time.setText(times);
        // Only status "3" (overtime fee unpaid) gets the active overtime icon; every other status
        // gets the inactive one.
        im_overstep_ico.setImageResource("3".equals(item.getStatus()) ?
                R.drawable.travel_icon_overtime_normal : R.drawable.travel_icon_overtime_inactive);

        // The overtime line is hidden when the difference is null, empty or exactly "--".
        int visibility = !TextUtils.isEmpty(times)&&!times.equals("--") ? View.VISIBLE : View.GONE;
        ll_overstep.setVisibility(visibility);

        showPayLayoutUi(helper, item);
    }

    private void showPayLayoutUi(BaseViewHolder helper, OrderListInfo.OrderListBean item) {
        LinearLayout ll_go_pay = helper.getView(R.id.ll_go_pay);
        // Status "0" (unpaid) and "3" (overtime fee unpaid) show the pay section with waitAmount
        // put into the yuan format string; every other status hides it.
        if ("0".equalsIgnoreCase(item.getStatus()) || "3".equalsIgnoreCase(item.getStatus())) {

            TextView tv_money = helper.getView(R.id.tv_money);

            tv_money.setText(String.format(mContext.getString(R.string.wm_yuan_string), item.getWaitAmount()));
            ll_go_pay.setVisibility(View.VISIBLE);

        } else {

            ll_go_pay.setVisibility(View.GONE);
        }
    }


    // 设置文字
    private void setStatusText(TextView tvStatus, String status) {
        // Switching on a null String throws NullPointerException, so status must not be null. The
        // default case clears the text but leaves the color from the last bind.
        switch (status) {
            case "0"://未付款
                tvStatus.setText(R.string.travel_status_unpaid);
                tvStatus.setTextColor(mRedColor);
                break;
            case "1"://待取车
                tvStatus.setText(R.string.travel_status_wait_pick_car);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "2"://行程中
                tvStatus.setText(R.string.travel_status_ongoing);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "3"://未支付超时费
                tvStatus.setText("未支付超时费");
                tvStatus.setTextColor(ContextCompat.getColor(mContext,R.color.app_red));
                break;
            // Several codes share one label and color: "4"/"8" completed, "5"/"10"/"11" cancelled,
            // "6"/"9" refunding.
            case "4":
            case "8"://已完成
                tvStatus.setText(R.string.travel_status_completed);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "5":
            case "10":
            case "11"://已取消
                tvStatus.setText(R.string.travel_status_cancelled);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "6":
            case "9"://退款中
                tvStatus.setText(R.string.travel_status_refunding);
                tvStatus.setTextColor(mYellowColor);
                break;
            case "7"://已退款
                tvStatus.setText(R.string.travel_status_refunded);
                tvStatus.setTextColor(mGrayColor);
                break;
            default:
                tvStatus.setText("");
        }
    }
}

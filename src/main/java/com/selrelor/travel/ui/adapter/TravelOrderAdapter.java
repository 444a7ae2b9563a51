/*
 * Binds each travel order to one row of the order list: creation time, a colored status label,
 * pick-up and return city and branch, an overtime block and a pay block. fillData drives the whole
 * row. It first refreshes four color fields, because setStatusText reads them. It then parses the
 * order's branchPithy JSON through getBranchInfo and finishes with showPayLayoutUi. Each view is
 * written on every bind, including clears and GONE states, so a recycled row does not keep values
 * from the order it showed before.
 */
package com.selrelor.travel.ui.adapter;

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
import com.selrelor.travel.model.TravelOrder;

import java.util.List;

/**
 * 订单列表进行中订单、待支付订单列表adapter
 */
public class TravelOrderAdapter extends WMBaseAdapter<TravelOrder> {
    /**
     * Uses travel_order_item as the row layout and passes the order list to the base adapter.
     */
    public TravelOrderAdapter(List<TravelOrder> data) {
        super(R.layout.travel_order_item, data);
    }

    /**
     * Status colors, resolved from resources at the start of every fillData call and read only by
     * setStatusText.
     */
    private int mGreenColor;
    private int mRedColor;
    private int mGrayColor;
    private int mYellowColor;

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, TravelOrder model) {
        // Must run before setStatusText below. Its default case sets no color, so an unknown
        // status keeps whatever color the recycled view last had.
        mGreenColor = ContextCompat.getColor(mContext, R.color.getngo_32d671);
        mRedColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
        mGrayColor = ContextCompat.getColor(mContext, R.color.getngo_616161);
        mYellowColor = ContextCompat.getColor(mContext, R.color.getngo_f5a623);

        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvStatus = baseViewHolder.getView(R.id.tv_status);
        TextView tvPickCity = baseViewHolder.getView(R.id.tv_pick_city);
        TextView tvPickBranch = baseViewHolder.getView(R.id.tv_pick_branch);
        TextView tvReturnCity = baseViewHolder.getView(R.id.tv_return_city);
        TextView tvReturnBranch = baseViewHolder.getView(R.id.tv_return_branch);
        ImageView ivOverStop = baseViewHolder.getView(R.id.iv_overstop);
        TextView tvOverTime = baseViewHolder.getView(R.id.tv_overstep_time);
        ImageView ivOverTime = baseViewHolder.getView(R.id.im_overstep_ico);
        LinearLayout llOverTimeLayout = baseViewHolder.getView(R.id.ll_overstep);
        // Registers the pay button as a child click on every row, even when showPayLayoutUi later
        // hides its layout.
        baseViewHolder.addOnClickListener(R.id.tv_go_pay);

        // Null when the order has no branchPithy JSON; the city and branch views are then
        // cleared so a recycled row shows nothing from an earlier order.
        TravelOrder.BranchPithy branchPithy = getBranchInfo(model);

        //  订单创建时间
        tvTime.setText(DateUtils.formatOrderTitleTime(model.orderTime));
        // 订单状态
        setStatusText(tvStatus, model.status);
        // The return city falls back to the pick-up city when toCityName is empty; for example,
        // fromCityName A with an empty toCityName shows A in both city views.
        if (branchPithy != null) {
            // 取车城市
            tvPickCity.setText(branchPithy.fromCityName);
            // 取车点
            tvPickBranch.setText(branchPithy.fromName);
            // 还车城市
            tvReturnCity.setText(TextUtils.isEmpty(branchPithy.toCityName) ? branchPithy.fromCityName : branchPithy.toCityName);
            // 还车点
            if (TextUtils.isEmpty(branchPithy.toName) && TextUtils.isEmpty(model.returnBranch)) {
                // Reached only when neither the JSON toName nor the order's own returnBranch is
                // set, so the row shows a fixed message instead of a blank branch.
                tvReturnBranch.setText("可还至有空余车位的任意网点");
            } else {
                // The order's returnBranch wins over the JSON toName: returnBranch X with toName Y
                // shows X, and toName is used only when returnBranch is empty.
                tvReturnBranch.setText(!TextUtils.isEmpty(model.returnBranch) ? model.returnBranch : branchPithy.toName);
            }
        } else {
            tvPickCity.setText("");
            tvPickBranch.setText("");
            tvReturnCity.setText("");
            tvReturnBranch.setText("");
        }

        // The overtime icon is the normal one for orderType 2 with status 14 and for status 10 of
        // any type; every other case gets the inactive icon.
        if (model.orderType == 2 && "14".equals(model.status)) {
            ivOverTime.setImageResource(R.drawable.travel_icon_overtime_normal);
        } else {
            // 超时时间是否显示
            ivOverTime.setImageResource("10".equals(model.status) ? R.drawable.travel_icon_overtime_normal :
                    R.drawable.travel_icon_overtime_inactive);
        }

        // 是否显示超时时间和逾期费用
        llOverTimeLayout.setVisibility((model.orderType == 2 && "14".equals(model.status)) ? View.VISIBLE : TextUtils.isEmpty(model.overTimes) ? View.GONE : View.VISIBLE);
        // 是否显示逾期费用图片
        ivOverStop.setVisibility((model.orderType == 2 && ("14".equals(model.status) || "13".equals(model.status))) ? View.VISIBLE : View.GONE);
        // The overtime block is visible for orderType 2 with status 14 even when overTimes is
        // empty, and otherwise only when overTimes has text. The overstop image needs orderType 2
        // with status 13 or 14. The text is set even when the block is GONE.
        tvOverTime.setText(model.overTimes);

        // 进去支付
        showPayLayoutUi(baseViewHolder, model);
    }

    /**
     * 显示支付布局
     *
     * @param baseViewHolder 获取id角标
     * @param model          数据
     */
    private void showPayLayoutUi(BaseViewHolder baseViewHolder, TravelOrder model) {
        // Only statuses 0, 10 and 12 open the pay block. Statuses 13 and 14 are labelled red as
        // unpaid by setStatusText, yet they still hide the block here.
        LinearLayout llPayLayout = baseViewHolder.getView(R.id.ll_go_pay);
        // 未支付、未支付超时费用和未支付差价订单需要显示去支付
        if ("0".equalsIgnoreCase(model.status) || "10".equalsIgnoreCase(model.status) || "12".equalsIgnoreCase(model.status)) {
            TextView tvPayMoney = baseViewHolder.getView(R.id.tv_money);
            // waitAmount is inserted into the wm_yuan_string pattern. A row whose status skips
            // this branch hides the block without touching the amount text.
            tvPayMoney.setText(String.format(mContext.getString(R.string.wm_yuan_string), model.waitAmount));
            llPayLayout.setVisibility(View.VISIBLE);
        } else {
            llPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 解析门店网点信息
     *
     * @param model 数据
     * @return 解析的bean
     */
    private TravelOrder.BranchPithy getBranchInfo(TravelOrder model) {
        // A new Gson instance is built per call, so each bound row parses its JSON afresh and
        // nothing is cached between binds.
        Gson gson = new Gson();
        // A null or empty branchPithy yields null, which fillData treats as having no branch data.
        if (!TextUtils.isEmpty(model.branchPithy)) {
            return gson.fromJson(model.branchPithy, TravelOrder.BranchPithy.class);
        }
        return null;
    }

    /**
     * 设置状态文字
     *
     * @param tvStatus 控件
     * @param status   状态参数
     */
    private void setStatusText(TextView tvStatus, String status) {
        // Several codes share a label and color: 2 and 9 show ongoing, 3 and 8 completed, 4 and 11
        // cancelled, and 5 and 6 refunding. Codes not listed fall to default, which clears the
        // text but keeps the current color.
        switch (status) {
            case "0":
                tvStatus.setText(R.string.travel_status_unpaid);
                tvStatus.setTextColor(mRedColor);
                break;
            case "1":
                tvStatus.setText(R.string.travel_status_wait_pick_car);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "2":
            case "9":
                tvStatus.setText(R.string.travel_status_ongoing);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "3":
            case "8":
                tvStatus.setText(R.string.travel_status_completed);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "4":
            case "11":
                tvStatus.setText(R.string.travel_status_cancelled);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "5":
            case "6":
                tvStatus.setText(R.string.travel_status_refunding);
                tvStatus.setTextColor(mYellowColor);
                break;
            case "7":
                tvStatus.setText(R.string.travel_status_refunded);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "10":
                tvStatus.setText(R.string.travel_status_unpaid_overtime_charges);
                tvStatus.setTextColor(mRedColor);
                break;
            case "13":
                tvStatus.setText(R.string.travel_status_unpaid_overstop_charges);
                tvStatus.setTextColor(mRedColor);
                break;
            case "12":
                tvStatus.setText(R.string.travel_status_unpaid_price_difference);
                tvStatus.setTextColor(mRedColor);
                break;
            case "14":
                tvStatus.setText(R.string.travel_status_unpaid_wait_pay);
                tvStatus.setTextColor(mRedColor);
                break;
            default:
                tvStatus.setText("");
                break;
        }
    }
}

/*
 * Renders coupon cards whose display mode comes from two fields, set through setPage and setCoupon
 * and read on every bind. A change to either field therefore shows only after the rows are
 * rebound. For each item, fillData picks a usable or greyed style from the page and the item's
 * usable flag. It fills the price, type and count text according to the coupon type string, then
 * decides which of the tip, VIP, count and select views appear. The tip icon is registered as a
 * child click view, so taps on it reach the base adapter's child-click handling.
 */
package com.selrelor.dayango.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.CouponInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.SpanUtils;

import java.util.List;

public class CouponAdapter extends WMBaseAdapter<CouponInfo> {
    /**
     * Read by fillData to choose usability colours, the VIP and tip icons, and whether the count
     * or the select mark is shown.
     */
    private int mPage = 1; //1  优惠券  2  未生效  3 无效
    /**
     * When true, the count and the select mark are both hidden on every page.
     */
    private Boolean mIsCoupon = false;

    public CouponAdapter() {
        super(R.layout.common_item_coupon);
    }

    public CouponAdapter(List<CouponInfo> data) {
        super(R.layout.common_item_coupon, data);
    }

    /**
     * @param page 1  优惠券  2  未生效  3 无效
     */
    public void setPage(int page){
        mPage = page;
    }

    /**
     * 表示优惠券页面
     */
    public void setCoupon(Boolean coupon){
        mIsCoupon = coupon;
    }

    @Override
    protected void fillData(
            BaseViewHolder baseViewHolder,
            int position, CouponInfo model) {
        RelativeLayout rlInfo = (RelativeLayout) baseViewHolder.getView(R.id.rl_info);
        TextView tvPrice = (TextView) baseViewHolder.getView(R.id.tv_coupon_price);
        TextView tvType = (TextView) baseViewHolder.getView(R.id.tv_coupon_type);
        TextView tvName = (TextView) baseViewHolder.getView(R.id.tv_coupon_name);
        TextView tvHint = (TextView) baseViewHolder.getView(R.id.tv_coupon_hint);
        TextView tvDate = (TextView) baseViewHolder.getView(R.id.tv_coupon_date);
        TextView tvCount = (TextView) baseViewHolder.getView(R.id.tv_coupon_count);
        ImageView ivTip = (ImageView) baseViewHolder.getView(R.id.iv_coupon_tip);
        ImageView ivVip = (ImageView) baseViewHolder.getView(R.id.iv_vip);
        ImageView ivSelect = (ImageView) baseViewHolder.getView(R.id.iv_coupon_select);

        baseViewHolder.addOnClickListener(R.id.iv_coupon_tip);
        // A null item leaves the row's views exactly as a previous binding left them.
        if (null != model) {
            boolean isUseble;
            // Page 3 follows the item's usable flag, page 2 is always greyed, and every other page
            // counts as usable.
            if (mPage == 3 && model.isUsable()){
                isUseble = true;
            }else if ((mPage == 3 && !model.isUsable()) || mPage == 2){
                isUseble = false;
            }else if (mPage != 2){
                isUseble = true;
            }else {
                isUseble = false;
            }
            tvName.setText(model.getName());
            tvHint.setText(model.getDescription());
            // Fixes the price width to the measured width of a four-character string in the view's
            // own paint, so prices of different lengths line up across rows.
            tvPrice.setWidth((int) tvPrice.getPaint().measureText("四字宽度"));
            tvDate.setText("有效期：" + DateUtils.formatCouponTime(model.getValidityStart()) + "-" + DateUtils.formatCouponTime(model.getValidityEnd()));
            // Type "3" shows validity days with 天 and hides type and count. "4" shows the amount
            // with 折, "-10" shows the fixed text 72 with 小时, and any other type shows ¥ plus the
            // amount. Example: amount 20 gives "¥20". Each suffix is passed to SpanUtils together
            // with its own pixel size.
            if ("3".equals(model.getCouponType())) {
                tvType.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                tvPrice.setText(SpanUtils.convertStringToSpannableString(model.getValidityDays() + "天"
                        , "天", mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px40)));
            } else if ("4".equals(model.getCouponType())) {
                tvType.setText(model.getType());
                tvCount.setText(model.getNum()+"张");
                tvPrice.setText(SpanUtils.convertStringToSpannableString(model.getAmount()+"折"
                        ,"折",mContext.getResources().getDimensionPixelSize(R.dimen.sp_16)));
                tvType.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
                ivVip.setVisibility(View.GONE);
            } else if("-10".equals(model.getCouponType())){
                tvType.setText("小时");
                tvCount.setText(model.getNum()+"张");
                tvPrice.setText("72");
                tvType.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
                ivVip.setVisibility(View.GONE);
            } else {
                tvType.setText(model.getType());
                tvCount.setText(model.getNum()+"张");
                tvPrice.setText(SpanUtils.convertStringToSpannableString("¥" + model.getAmount()
                        ,"¥",mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px30)));
                tvType.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
                ivVip.setVisibility(View.GONE);
            }
            // Overrides what the type branch set: the VIP badge shows only for type "3" outside
            // page 3.
            if (mPage == 3 && "3".equals(model.getCouponType())){
                ivVip.setVisibility(View.GONE);
            }else if ("3".equals(model.getCouponType())){
                ivVip.setVisibility(View.VISIBLE);
            }else {
                ivVip.setVisibility(View.GONE);
            }
            // The tip icon appears only for type "3" on page 1.
            ivTip.setVisibility(mPage == 1 && "3".equals(model.getCouponType()) ? View.VISIBLE : View.GONE);
            // The count is marked selected on every page except 2, regardless of usability.
            tvCount.setSelected(mPage != 2);
            rlInfo.setSelected(isUseble);
            // Greyed rows turn every text view the same 9e9e9e colour.
            tvPrice.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_162a5a : R.color.getngo_9e9e9e));
            tvType.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_212121 : R.color.getngo_9e9e9e));
            tvName.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_212121 : R.color.getngo_9e9e9e));
            tvHint.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_616161 : R.color.getngo_9e9e9e));
            tvDate.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_616161 : R.color.getngo_9e9e9e));

            // Runs after the type branches, so it decides the count's final visibility. Outside
            // page 3 it shows the count again even for a type "3" row, and on page 3 it swaps the
            // count for the select mark.
            if (mIsCoupon){
                tvCount.setVisibility(View.INVISIBLE);
                ivSelect.setVisibility(View.INVISIBLE);
            }else {
                tvCount.setVisibility(mPage==3?View.INVISIBLE:View.VISIBLE);
                ivSelect.setVisibility(mPage==3?View.VISIBLE:View.INVISIBLE);
            }
            // The select mark mirrors the item's flag, so a selection change shows only after a
            // rebind.
            ivSelect.setSelected(model.isSelect());
        }
    }
}

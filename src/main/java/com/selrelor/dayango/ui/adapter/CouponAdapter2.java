/*
 * Renders coupon card beans with numeric type codes, trims trailing zero decimals from the amount,
 * and adds a page mode 100 for picking a coupon. Page mode and mIsCoupon are fields set before
 * binding and read on every fillData call. On page 100 a greyed row can show a not-usable banner
 * with the item's occupy text. Tapping a usable row clears the select flag on every item and
 * selects that row. It then posts a CouponCardSelectEvent on the default EventBus and refreshes
 * the whole list.
 */
package com.selrelor.dayango.ui.adapter;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.pojo.event.CouponCardSelectEvent;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.SpanUtils;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CouponAdapter2 extends WMBaseAdapter<CouponCardInfo.CouponsBean> {
    /**
     * Any coupon type other than 3, 4 or -10 is drawn as a money coupon with ¥.
     */
    private final int TYPE_ONE = 1;
    private final int TYPE_TWO = 2;
    private final int TYPE_THREE = 3;
    private final int TYPE_DISCOUNT = 4;
    private final int TYPE_DRIVE = -10;
    /**
     * Besides the values in the trailing comment, 100 acts like 3 for usability, the VIP badge,
     * the count and the select mark. It also enables the not-usable banner and the row tap.
     */
    private int mPage = 1; //1  优惠券  2  未生效  3 无效
    private Boolean mIsCoupon = false;

    public CouponAdapter2() {
        super(R.layout.common_item_coupon);
    }

    public CouponAdapter2(List<CouponCardInfo.CouponsBean> data) {
        super(R.layout.common_item_coupon, data);
    }

    /**
     * @param page 1  优惠券  2  未生效  3 无效
     */
    public void setPage(int page) {
        mPage = page;
    }

    /**
     * 表示优惠券页面
     */
    public void setCoupon(Boolean coupon) {
        mIsCoupon = coupon;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void fillData(
            BaseViewHolder baseViewHolder,
            int position, CouponCardInfo.CouponsBean model) {
        RelativeLayout rlCanNotUse = (RelativeLayout) baseViewHolder.getView(R.id.rl_can_not_use);
        RelativeLayout rlInfo = (RelativeLayout) baseViewHolder.getView(R.id.rl_info);
        TextView tvCanNotUse = (TextView) baseViewHolder.getView(R.id.tv_can_not_use);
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
        if (null != model) {
            boolean isUseble;
            // Pages 3 and 100 follow the item's usable flag, page 2 is always greyed, and any
            // other page counts as usable.
            if ((mPage == 3 || mPage == 100) && model.isUsable()) {
                isUseble = true;
            } else if (((mPage == 3 || mPage == 100) && !model.isUsable()) || mPage == 2) {
                isUseble = false;
            } else if (mPage != 2) {
                isUseble = true;
            } else {
                isUseble = false;
            }

            // The banner needs a greyed row, page 100 and non-empty occupy text. Otherwise it is
            // hidden, so a recycled holder does not keep another row's banner.
            if (!isUseble && mPage == 100 && !StringUtils.isEmpty(model.getOccupyToast())) {
                rlCanNotUse.setVisibility(View.VISIBLE);
                tvCanNotUse.setText(model.getOccupyToast());
            }else {
                rlCanNotUse.setVisibility(View.GONE);
            }
            tvName.setText(model.getName());
            tvHint.setText(model.getDescription());
            // Fixes the price width to four measured characters, so prices line up across rows.
            tvPrice.setWidth((int) tvPrice.getPaint().measureText("四字宽度"));
            tvDate.setText("有效期：" + DateUtils.formatCouponTime(String.valueOf(model.getValidityStart()))
                    + "-" + DateUtils.formatCouponTime(String.valueOf(model.getValidityEnd())));
            String amount;
            // Drops trailing zero decimals from the amount text. Example: amount text "20.0" shows
            // as "20", while "8.5" is kept as is.
            String tempAmount = String.valueOf(model.getAmount());
            if (tempAmount.endsWith(".0")){
                amount = String.valueOf(model.getAmount()).replace(".0", "");
            }else if (tempAmount.endsWith(".00")){
                amount = String.valueOf(model.getAmount()).replace(".00", "");
            }else {
                amount = tempAmount;
            }

            // Time cards show validity days with 天 and hide type and count. Discounts show the
            // trimmed amount with 折, and type -10 shows the fixed text 72 with 小时. The count text
            // comes from the bean's formatCouponNum.
            if (TYPE_THREE == (model.getCouponType())) {
                //时长卡
                tvType.setVisibility(View.GONE);
                tvCount.setVisibility(View.GONE);
                tvPrice.setText(SpanUtils.convertStringToSpannableString(model.getValidityDays() + "天"
                        , "天", mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px40)));
            } else if (TYPE_DISCOUNT == (model.getCouponType())) {
                //折扣卡
                tvType.setText(model.getType());
                tvCount.setText(model.formatCouponNum());
                tvPrice.setText(SpanUtils.convertStringToSpannableString(amount + "折"
                        , "折", mContext.getResources().getDimensionPixelSize(R.dimen.sp_16)));
                tvType.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
                ivVip.setVisibility(View.GONE);
            } else if (TYPE_DRIVE == (model.getCouponType())) {
                //小时使用时长
                tvType.setText("小时");
                tvCount.setText(model.formatCouponNum());
                tvPrice.setText("72");
                tvType.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
                ivVip.setVisibility(View.GONE);
            } else {
                //优惠券
                tvType.setText(model.getType());
                tvCount.setText(model.formatCouponNum());
                tvPrice.setText(SpanUtils.convertStringToSpannableString("¥" + amount
                        , "¥", mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px30)));
                tvType.setVisibility(View.VISIBLE);
                tvCount.setVisibility(View.VISIBLE);
                ivVip.setVisibility(View.GONE);
            }
            // Overrides the branch above: the VIP badge shows only for time cards outside pages 3
            // and 100.
            if ((mPage == 3 || mPage == 100) && TYPE_THREE == (model.getCouponType())) {
                ivVip.setVisibility(View.GONE);
            } else if (TYPE_THREE == (model.getCouponType())) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }
            // The tip icon appears only for time cards on page 1.
            ivTip.setVisibility(mPage == 1 && TYPE_THREE == (model.getCouponType()) ? View.VISIBLE : View.GONE);
            tvCount.setSelected(mPage != 2);
            rlInfo.setSelected(isUseble);
            tvPrice.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_162a5a : R.color.getngo_9e9e9e));
            tvType.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_212121 : R.color.getngo_9e9e9e));
            tvName.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_212121 : R.color.getngo_9e9e9e));
            tvHint.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_616161 : R.color.getngo_9e9e9e));
            tvDate.setTextColor(ContextCompat.getColor(mContext, isUseble ? R.color.getngo_616161 : R.color.getngo_9e9e9e));

            // Runs last, so it decides the count's final visibility. Pages 3 and 100 show the
            // select mark instead of the count, and other pages re-show the count even for a time
            // card, unless mIsCoupon hides both.
            if (mIsCoupon) {
                tvCount.setVisibility(View.INVISIBLE);
                ivSelect.setVisibility(View.INVISIBLE);
            } else {
                tvCount.setVisibility((mPage == 3 || mPage == 100) ? View.INVISIBLE : View.VISIBLE);
                ivSelect.setVisibility((mPage == 3|| mPage == 100) ? View.VISIBLE : View.INVISIBLE);
            }
            ivSelect.setSelected(model.isSelect());

            // Only page 100 installs a row click listener in this method.
            if (mPage == 100){
                baseViewHolder.itemView.setOnClickListener(v->{
                    WMAnalyticsUtils.onEvent("03024008");
                    // The analytics event above fires on every tap, but a row whose item is not
                    // usable changes nothing else.
                    if (getData().get(position).isUsable()){
                        // Keeps selection single: every item is cleared before the tapped one is
                        // set, then notifyDataSetChanged rebinds all rows so their select marks
                        // update.
                        for (CouponCardInfo.CouponsBean item : getData()){
                            item.setSelect(false);
                        }
                        getData().get(position).setSelect(true);
                        // Subscribers receive the tapped bean as the event's second argument; the
                        // event is posted before the list refresh.
                        EventBus.getDefault().post(new CouponCardSelectEvent(null,model,false,false));
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}

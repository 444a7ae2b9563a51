/*
 * Renders coupon cards through CouponCardView, in either a selection mode or a display mode. In
 * selection mode a tap on a usable card (app status 2) clears every card's select flag, selects
 * the tapped one, posts a CouponCardSelectEvent on the default EventBus and redraws the list. In
 * display mode the from value picks one of three render methods.
 */
package com.selrelor.dayango.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.pojo.event.CouponCardSelectEvent;
import com.selrelor.dayango.ui.view.CouponCardView;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import org.greenrobot.eventbus.EventBus;

public class CardAdapter extends BaseQuickAdapter<CouponCardInfo.CardsBean, BaseViewHolder> {

    private boolean isSelected;

    public CardAdapter() {
        this(false);
    }

    /**
     * @param from 1: showForM 2:showForList 3:showForExchangeList
     */
    public CardAdapter(int from) {
        // Delegates to the boolean constructor with false, so an adapter built with a from value
        // is never in selection mode.
        this(false);
        this.from = from;
    }

    /**
     * @param isSelected true 时用于选择优惠卡
     */
    public CardAdapter(boolean isSelected) {
        super(R.layout.item_coupon_card);
        this.isSelected = isSelected;
    }

    /**
     * Defaults to 0, which matches no case, so an adapter made with the no-argument constructor
     * calls no render method in display mode.
     */
    private int from;

    @Override
    protected void convert(BaseViewHolder helper, CouponCardInfo.CardsBean item) {
        CouponCardView cardView = helper.getView(R.id.cardView);
        if (isSelected) {
            cardView.showForSelect(item);
            // 优惠卡不满足使用条件时显示为不可用
            if (!item.isUsable() && item.getAppStatus() == 2) {
                cardView.canNotUse();
            }
            View.OnClickListener onClickListener = v -> {
                // Single selection: all flags are cleared before the tapped card is set, so at
                // most one card is ever selected; notifyDataSetChanged then rebinds every row.
                if (item.getAppStatus() == 2 && item.isUsable()) {
                    WMAnalyticsUtils.onEvent("03024006");
                    for (CouponCardInfo.CardsBean card : getData()) {
                        card.setSelect(false);
                    }
                    item.setSelect(true);
                    EventBus.getDefault().post(new CouponCardSelectEvent(item, null, true, false));
                    notifyDataSetChanged();
                }
            };
            helper.itemView.setOnClickListener(onClickListener);
        } else {
            // A from value other than 1, 2 or 3 leaves the card view without any render call.
            switch (from) {
                case 1:
                    cardView.showForM(item);
                    break;
                case 2:
                    cardView.showForList(item);
                    break;
                case 3:
                    cardView.showForExchangeList(item);
                    break;
            }
        }
    }
}

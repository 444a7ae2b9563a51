/*
 * Bundles a card bean, a coupon bean and two boolean flags, all public and mutable after
 * construction.
 */
package com.selrelor.dayango.pojo.event;

import com.selrelor.dayango.pojo.CouponCardInfo;

public class CouponCardSelectEvent {
    public CouponCardInfo.CardsBean card;
    public CouponCardInfo.CouponsBean coupon;
    public boolean isCard, isNoUse;

    /**
     * Arguments are stored by position, so swapping the two booleans still compiles but exchanges
     * isCard and isNoUse.
     */
    public CouponCardSelectEvent(CouponCardInfo.CardsBean card, CouponCardInfo.CouponsBean coupon, boolean isCard, boolean isNoUse) {
        this.card = card;
        this.coupon = coupon;
        this.isCard = isCard;
        this.isNoUse = isNoUse;
    }
}

/*
 * Holds one coupon entry. Unlike CouponCardInfo.CouponsBean, it keeps amount, couponAmount and
 * couponType as strings and has no setter at all, so even select is read-only here.
 */
package com.selrelor.dayango.pojo;

/**
 * 优惠券
 */
public class CouponInfo {

    /**
     * amount and couponAmount are text, so any arithmetic needs them parsed first, and comparing
     * them as strings orders by characters.
     */
    private String amount;
    private String couponAmount;
    private String couponType;
    private String description;
    private boolean usable;
    private String name;
    private String validityStart;
    private String validityEnd;
    private String validityDays;
    private String type;
    private int num;
    private boolean select;

    public String getAmount() {
        return amount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getDescription() {
        return description;
    }

    public boolean isUsable() {
        return usable;
    }

    public String getName() {
        return name;
    }

    public String getValidityStart() {
        return validityStart;
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public String getValidityDays() {
        return validityDays;
    }

    public String getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public boolean isSelect() {
        return select;
    }
}

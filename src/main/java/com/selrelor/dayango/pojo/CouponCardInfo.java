/*
 * Groups two lists, cards and coupons, each with its own count field. Those counts are stored
 * values, not computed from the list sizes. Each nested bean is read-only except for its select
 * flag, the one piece of state a caller can change on an entry. Money values are doubles, while
 * validity and time values stay as unparsed strings.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

/**
 * 我的卡券：卡 cards 与优惠券 coupons 及其数量
 */
public class CouponCardInfo {

    /**
     * Both counts read 0 when never set, and nothing keeps them in step with the lengths of the
     * lists.
     */
    private int cardTotal;
    private int couponTotal;
    /**
     * The getters return the lists as stored, so they give null rather than an empty list when a
     * list was never set.
     */
    private List<CouponsBean> coupons;
    private List<CardsBean> cards;

    public int getCardTotal() {
        return cardTotal;
    }

    public int getCouponTotal() {
        return couponTotal;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    /**
     * One card entry: a usable flag, several amounts as doubles, a tag type and name, a balance,
     * and validity strings.
     */
    public static class CardsBean {

        private String id;
        private String name;
        private String type;
        private String briefIntroduction;
        /**
         * usable and select are separate: usable is read-only here, while select is the only field
         * of this bean with a setter.
         */
        private boolean usable;
        private int appStatus;
        private boolean select;
        /**
         * payAmount, discountAmount and realDiscountAmount are doubles, so sums of them carry
         * binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double payAmount;
        private String benefitScope;
        private double discountAmount;
        private double realDiscountAmount;
        private String limitAmountToast;
        private int tagType;
        private String tagName;
        /**
         * The field and its getter getAvailableBbalance share this exact spelling; showBalance is
         * stored beside it, but no method here links the two.
         */
        private double availableBbalance;
        /**
         * endActiveTime, validateBegin and validateEnd are plain strings; nothing checks their
         * format or that an end comes after a begin.
         */
        private String endActiveTime;
        private String validateBegin;
        private String validateEnd;
        private boolean showBalance;
        private String unitStr;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getBriefIntroduction() {
            return briefIntroduction;
        }

        public boolean isUsable() {
            return usable;
        }

        public int getAppStatus() {
            return appStatus;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public String getBenefitScope() {
            return benefitScope;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public double getRealDiscountAmount() {
            return realDiscountAmount;
        }

        public String getLimitAmountToast() {
            return limitAmountToast;
        }

        public int getTagType() {
            return tagType;
        }

        public String getTagName() {
            return tagName;
        }

        public double getAvailableBbalance() {
            return availableBbalance;
        }

        public String getEndActiveTime() {
            return endActiveTime;
        }

        public String getValidateBegin() {
            return validateBegin;
        }

        public String getValidateEnd() {
            return validateEnd;
        }

        public boolean isShowBalance() {
            return showBalance;
        }

        public String getUnitStr() {
            return unitStr;
        }
    }

    /**
     * One coupon entry: a count, usable and select flags, amounts as doubles, a numeric couponType
     * beside a text type, and validity strings.
     */
    public static class CouponsBean {

        private String id;
        private String name;
        private String type;
        private boolean usable;
        private boolean select;
        private int num;
        private double payAmount;
        private double discountAmount;
        /**
         * couponType is an int while type is a String; both are stored and no method relates them.
         */
        private int couponType;
        private double amount;
        private String description;
        private String occupyToast;
        /**
         * validityStart, validityEnd and validityDays are all text, and none is derived from the
         * others.
         */
        private String validityStart;
        private String validityEnd;
        private String validityDays;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public boolean isUsable() {
            return usable;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public int getNum() {
            return num;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public int getCouponType() {
            return couponType;
        }

        public double getAmount() {
            return amount;
        }

        public String getDescription() {
            return description;
        }

        public String getOccupyToast() {
            return occupyToast;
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

        /**
         * 张数：3 -> "3张"
         */
        public String formatCouponNum() {
            // num is not checked, so 0 gives "0张" and -1 gives "-1张".
            return num + "张";
        }
    }
}

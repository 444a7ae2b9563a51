/*
 * Models the response of getDepthDriveCouponInfo as nested beans: an optional activity URL, then a
 * block holding a count and a list of the user's coupons. The bean shapes follow the sample
 * payloads kept in the comments. Most members are plain getters and setters. The two derived
 * boolean checks on each coupon combine integer codes, so callers can test a coupon without
 * reading those raw codes themselves.
 */
package com.selrelor.drive.entity;

import java.util.List;

public class DriveCouponEntity {

    /**
     * activityUrl : null
     * couponInfo : {"total":2,"userCoupons":[{"amount":0.01,"businessType":-1,"couponDistributeId":"QZ20290042452062085120","couponId":"QZ20290042433622085120","description":"自驾出行立减券","disType":2,"id":"SJCX857878746084511744","isActive":1,"multiple":0,"name":"自驾出行立减券","receiveTime":1520233371028,"type":-2,"useCondition":0,"validityEnd":1520233263328,"validityStart":1520233263328},{"amount":0.02,"businessType":-1,"couponDistributeId":"QZ20290042452062085120","couponId":"QZ20290042433622085120","description":null,"disType":1,"id":"SJCX857859337871118336","isActive":1,"multiple":1,"name":"自驾出行灵活使用次数优惠券","receiveTime":1519610160283,"type":-1,"useCondition":0,"validityEnd":1520233263328,"validityStart":1519609960083}]}
     */

    private String activityUrl;
    /**
     * Stays null until the parser or setter fills it, so callers must check it before reading
     * total or userCoupons.
     */
    private CouponInfoBean couponInfo;

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public CouponInfoBean getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfoBean couponInfo) {
        this.couponInfo = couponInfo;
    }

    /**
     * total is stored separately from the list, and nothing here checks that it equals
     * userCoupons.size(); in the sample both are 2.
     */
    public static class CouponInfoBean {
        /**
         * total : 2
         * userCoupons : [{"amount":0.01,"businessType":-1,"couponDistributeId":"QZ20290042452062085120",
         * "couponId":"QZ20290042433622085120","description":"自驾出行立减券","disType":2,"id":"SJCX857878746084511744",
         * "isActive":1,"multiple":0,"name":"自驾出行立减券","receiveTime":1520233371028,"type":-2,
         * "useCondition":0,"validityEnd":1520233263328,"validityStart":1520233263328},{"amount":0.02,"businessType":-1,
         * "couponDistributeId":"QZ20290042452062085120","couponId":"QZ20290042433622085120","description":null,"disType":1,
         * "id":"SJCX857859337871118336","isActive":1,"multiple":1,"name":"自驾出行灵活使用次数优惠券",
         * "receiveTime":1519610160283,"type":-1,"useCondition":0,"validityEnd":1520233263328,"validityStart":1519609960083}]
         */

        private int total;
        private List<UserCouponsBean> userCoupons;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<UserCouponsBean> getUserCoupons() {
            return userCoupons;
        }

        public void setUserCoupons(List<UserCouponsBean> userCoupons) {
            this.userCoupons = userCoupons;
        }

        /**
         * Some sample keys, such as multiple, have no field here. phone and isUsed have fields but
         * no sample value. Fields that receive no value keep the Java defaults of 0, 0.0 or null.
         */
        public static class UserCouponsBean {


            /**
             * amount : 0.01
             * businessType : -1
             * couponDistributeId : QZ20290042452062085120
             * couponId : QZ20290042433622085120
             * description : 自驾出行立减券
             * disType : 2
             * id : SJCX857878746084511744
             * isActive : 1
             * multiple : 0
             * name : 自驾出行立减券
             * receiveTime : 1520233371028
             * type : -2
             * useCondition : 0
             * validityEnd : 1520233263328
             * validityStart : 1520233263328
             */
            private double amount;
            private int businessType;
            private String couponDistributeId;
            private String couponId;
            private String description;
            private int disType;
            private String id;
            private int isActive;
            /**
             * isUsed does not appear in the sample payload, so when the server omits it the field
             * stays 0. getIsUsedAndIsActive counts 0 as an accepted state.
             */
            private int isUsed;

            /**
             * True only when businessType is 6 and type is -10 together. Both sample coupons carry
             * businessType -1, so each gives false.
             */
            public boolean getIsTryGo() {
                return businessType == 6 && type == -10;
            }

            /**
             * Accepts isUsed of 0 or 2 and also requires isActive to be 1. For example, the first
             * sample coupon has isActive 1 and no isUsed, so isUsed is 0 and the result is true.
             * Setting isUsed to 1 makes the result false.
             */
            public boolean getIsUsedAndIsActive() {
                return (isUsed == 2 || isUsed == 0) && isActive == 1;

            }

            private String name;
            private String phone;
            private long receiveTime;
            private int type;
            /**
             * Typed as double although the sample sends the integer 0, so fractional values also
             * fit. amount is double too, matching the 0.01 sample.
             */
            private double useCondition;
            /**
             * Stored as long, which holds the thirteen-digit sample values that would overflow an
             * int.
             */
            private long validityEnd;
            private long validityStart;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getDisType() {
                return disType;
            }

            public void setDisType(int disType) {
                this.disType = disType;
            }

            public long getReceiveTime() {
                return receiveTime;
            }

            public void setReceiveTime(long receiveTime) {
                this.receiveTime = receiveTime;
            }

            public double getAmount() {
                return amount;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public double getUseCondition() {
                return useCondition;
            }

            public void setUseCondition(double useCondition) {
                this.useCondition = useCondition;
            }

            public long getValidityEnd() {
                return validityEnd;
            }

            public void setValidityEnd(long validityEnd) {
                this.validityEnd = validityEnd;
            }

            public String getCouponDistributeId() {
                return couponDistributeId;
            }

            public void setCouponDistributeId(String couponDistributeId) {
                this.couponDistributeId = couponDistributeId;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public long getValidityStart() {
                return validityStart;
            }

            public void setValidityStart(long validityStart) {
                this.validityStart = validityStart;
            }

            public String getCouponId() {
                return couponId;
            }

            public void setCouponId(String couponId) {
                this.couponId = couponId;
            }

            public int getIsActive() {
                return isActive;
            }

            public void setIsActive(int isActive) {
                this.isActive = isActive;
            }

            public int getIsUsed() {
                return isUsed;
            }

            public void setIsUsed(int isUsed) {
                this.isUsed = isUsed;
            }
        }
    }
}

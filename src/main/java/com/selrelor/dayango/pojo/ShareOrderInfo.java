/*
 * Holds order details: counters for delays and cancellations, mileage and driving time, a raw Gson
 * fee object, and two nested beans, one with vehicle access values and one with the full order
 * record. feeDetails, cancelNum and orderInfo have only getters, so through this class they can
 * only be read after something fills the fields directly. orderMileage and orderDrivingTime exist
 * both here and in OrderInfoBean as independent fields. Almost every value, amounts and times
 * included, is a String that callers must parse.
 */
package com.selrelor.dayango.pojo;

import com.google.gson.JsonObject;

/**
 * 订单详情部分
 */

public class ShareOrderInfo {

    /**
     * Defaults to 0 when never set, so an absent value cannot be told apart from a real 0.
     */
    private int surplusDelayNum;

    /**
     * Kept as an unparsed Gson JsonObject with no setter. The getter hands out the same instance,
     * so edits through it change this object, and callers must check for null and for each key
     * they read.
     */
    private JsonObject feeDetails;

    /**
     * Holds the same five String fields as RefreshAuthModel, but the types are unrelated, so
     * moving values between them means copying each field.
     */
    private OrderVehicleInfoBean orderVehicleInfo;

    /**
     * Getter only; as an int it reads 0 when never filled.
     */
    private int cancelNum;

    /**
     * Independent of OrderInfoBean.orderMileage: setting one leaves the other unchanged, so the
     * two can disagree.
     */
    private String orderMileage;

    /**
     * Likewise independent of OrderInfoBean.orderDrivingTime.
     */
    private String orderDrivingTime;

    /**
     * No setter and no default instance, so getOrderInfo() returns null until the field is filled,
     * and a chained call such as getOrderInfo().getStatus() then throws NullPointerException.
     */
    private OrderInfoBean orderInfo;

    public int getSurplusDelayNum() {
        return surplusDelayNum;
    }

    public void setSurplusDelayNum(int surplusDelayNum) {
        this.surplusDelayNum = surplusDelayNum;
    }

    public JsonObject getFeeDetails() {
        return feeDetails;
    }

    public OrderVehicleInfoBean getOrderVehicleInfo() {
        return orderVehicleInfo;
    }

    public void setOrderVehicleInfo(OrderVehicleInfoBean orderVehicleInfo) {
        this.orderVehicleInfo = orderVehicleInfo;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public int getCancelNum() {
        return cancelNum;
    }

    public String getOrderMileage() {
        return orderMileage;
    }

    public void setOrderMileage(String orderMileage) {
        this.orderMileage = orderMileage;
    }

    public String getOrderDrivingTime() {
        return orderDrivingTime;
    }

    public void setOrderDrivingTime(String orderDrivingTime) {
        this.orderDrivingTime = orderDrivingTime;
    }

    /**
     * Plain holder of five vehicle access strings, each with a getter and setter and no checks;
     * unset values are null.
     */
    public static class OrderVehicleInfoBean {
        private String authCode;
        private String aopId;
        private String isWmCtrl;
        private String vin;
        private String deviceId;

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public String getAopId() {
            return aopId;
        }

        public void setAopId(String aopId) {
            this.aopId = aopId;
        }

        public String getIsWmCtrl() {
            return isWmCtrl;
        }

        public void setIsWmCtrl(String isWmCtrl) {
            this.isWmCtrl = isWmCtrl;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Full order record, mostly Strings, with currentTime as a long, isDelay and isToBLECtrl as
     * booleans and isInside as a public int. All fields default to null, 0 or false.
     */
    public static class OrderInfoBean {
        /**
         * The amount fields (actualAmount, derateAmount, paidAmount, totalAmount, waitAmount,
         * couponsDiscount) are separate strings, and nothing here keeps any sum between them.
         * Arithmetic therefore needs parsing, and parsing a null or non-numeric value throws.
         */
        private String actualAmount;
        private String code;
        /**
         * The field is couponsType but its accessors are getCouponType/setCouponType, so
         * field-name mapping (as Gson does by default) uses couponsType while bean-style mapping
         * sees couponType.
         */
        private String couponsType;
        private String couponsDiscount;
        private String csys;
        /**
         * The only time kept as a number. pickTime, returnTime and orderTime are strings whose
         * format is not fixed here, so comparing them with currentTime requires parsing first.
         */
        private long currentTime;
        private String derateAmount;
        private String id;
        /**
         * lastMileage and lastMileageTotal are separate strings with no relation enforced between
         * them.
         */
        private String lastMileage;
        private String lastMileageTotal;
        private String orderDrivingTime;
        private String orderMileage;
        private String orderTime;
        private String paidAmount;
        private String payMethod;
        private String phone;
        private String pickBranch;
        private String pickTime;
        private String returnBranch;
        private String returnTime;
        private String status;
        private String totalAmount;
        /**
         * Start and end each have two independent strings, an Ll value and a position value, and
         * setting one does not update the other.
         */
        private String vehicleEndLl;
        private String vehicleEndPosition;
        private String vehicleInfo;
        private String vehicleStartLl;
        private String vehicleStartPosition;
        private String waitAmount;
        /**
         * Stored as a single string; this class never splits it into separate ids.
         */
        private String couponIds;
        /**
         * The accessors are isDelay()/setDelay, so accessor-based mapping sees a property named
         * delay; it defaults to false.
         */
        private boolean isDelay;
        private String topHints;
        /**
         * Same pattern, with isToBLECtrl()/setToBLECtrl and a default of false.
         */
        private boolean isToBLECtrl;
        /**
         * Public and without accessors, unlike its neighbours, so callers read and write it
         * directly; an unset value reads 0.
         */
        public int isInside;

        public String getPayMethod() {
            return payMethod;
        }

        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }

        public String getCouponType() {
            return couponsType;
        }

        public void setCouponType(String couponType) {
            this.couponsType = couponType;
        }

        public String getCouponsDiscount() {
            return couponsDiscount;
        }

        public void setCouponsDiscount(String couponsDiscount) {
            this.couponsDiscount = couponsDiscount;
        }

        public String getTopHints() {
            return topHints;
        }

        public void setTopHints(String topHints) {
            this.topHints = topHints;
        }

        public boolean isToBLECtrl() {
            return isToBLECtrl;
        }

        public void setToBLECtrl(boolean toBLECtrl) {
            isToBLECtrl = toBLECtrl;
        }

        public boolean isDelay() {
            return isDelay;
        }

        public void setDelay(boolean delay) {
            isDelay = delay;
        }

        public String getOrderMileage() {
            return orderMileage;
        }

        public void setOrderMileage(String orderMileage) {
            this.orderMileage = orderMileage;
        }

        public String getOrderDrivingTime() {
            return orderDrivingTime;
        }

        public void setOrderDrivingTime(String orderDrivingTime) {
            this.orderDrivingTime = orderDrivingTime;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPickTime() {
            return pickTime;
        }

        public void setPickTime(String pickTime) {
            this.pickTime = pickTime;
        }

        public String getCsys() {
            return csys;
        }

        public void setCsys(String csys) {
            this.csys = csys;
        }

        public String getActualAmount() {
            return actualAmount;
        }

        public void setActualAmount(String actualAmount) {
            this.actualAmount = actualAmount;
        }

        public String getDerateAmount() {
            return derateAmount;
        }

        public void setDerateAmount(String derateAmount) {
            this.derateAmount = derateAmount;
        }

        public String getVehicleInfo() {
            return vehicleInfo;
        }

        public void setVehicleInfo(String vehicleInfo) {
            this.vehicleInfo = vehicleInfo;
        }

        public String getReturnTime() {
            return returnTime;
        }

        public void setReturnTime(String returnTime) {
            this.returnTime = returnTime;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public String getCouponIds() {
            return couponIds;
        }

        public void setCouponIds(String couponIds) {
            this.couponIds = couponIds;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getWaitAmount() {
            return waitAmount;
        }

        public void setWaitAmount(String waitAmount) {
            this.waitAmount = waitAmount;
        }

        public String getPaidAmount() {
            return paidAmount;
        }

        public void setPaidAmount(String paidAmount) {
            this.paidAmount = paidAmount;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getVehicleStartLl() {
            return vehicleStartLl;
        }

        public void setVehicleStartLl(String vehicleStartLl) {
            this.vehicleStartLl = vehicleStartLl;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPickBranch() {
            return pickBranch;
        }

        public void setPickBranch(String pickBranch) {
            this.pickBranch = pickBranch;
        }

        public String getVehicleEndPosition() {
            return vehicleEndPosition;
        }

        public void setVehicleEndPosition(String vehicleEndPosition) {
            this.vehicleEndPosition = vehicleEndPosition;
        }

        public String getReturnBranch() {
            return returnBranch;
        }

        public void setReturnBranch(String returnBranch) {
            this.returnBranch = returnBranch;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getVehicleEndLl() {
            return vehicleEndLl;
        }

        public void setVehicleEndLl(String vehicleEndLl) {
            this.vehicleEndLl = vehicleEndLl;
        }

        public String getVehicleStartPosition() {
            return vehicleStartPosition;
        }

        public void setVehicleStartPosition(String vehicleStartPosition) {
            this.vehicleStartPosition = vehicleStartPosition;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getLastMileageTotal() {
            return lastMileageTotal;
        }

        public void setLastMileageTotal(String lastMileageTotal) {
            this.lastMileageTotal = lastMileageTotal;
        }

        public String getLastMileage() {
            return lastMileage;
        }

        public void setLastMileage(String lastMileage) {
            this.lastMileage = lastMileage;
        }
    }
}

/*
 * Holds an order-detail response: top-level code, message, status, dates and counters, a nested
 * OrderInfoBean with the order's own fields, a raw Gson JsonObject of fees keyed by strings, and a
 * list of lists of RerentFeeDetailsBean rows. The fee data is never parsed up front. Each fee
 * accessor looks up its key in feeDetails on demand, so one key can be read by more than one
 * method. Several of those accessors dereference feeDetails without a null check, so setFeeDetails
 * must have run before they are called. getOptionServiceList and getOrderBranchModel build typed
 * models from JSON held in feeDetails or in OrderInfoBean.branchPithy, using a new Gson instance
 * and producing fresh objects on every call.
 */
package com.selrelor.dayango.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrelor.travel.model.OptionServiceModel;
import com.selrelor.travel.model.OrderBranchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The top-level status, code and cancelNum are separate values from OrderInfoBean's own status,
 * code and cancelNum, and the two cancelNum fields have different types (int here, String there).
 */
public class OrderInfo {

    private int cancelNum;
    private String code;
    private String msg;
    private String status;
    private String rentDays;
    private String endDate;
    private String startDate;
    private OrderInfoBean orderInfo;
    /**
     * Raw fee breakdown whose members are looked up by string keys such as "0", "2", "8", "10",
     * "11" or "serviceAmount". The accessors expect each of these members to be a JSON array.
     */
    private JsonObject feeDetails;
    private String orderId;
    private int surplusDelayNum;
    /**
     * Each inner list holds RerentFeeDetailsBean rows. The structure is stored and returned
     * exactly as given.
     */
    private List<List<RerentFeeDetailsBean>> rerentFeeDetails;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRentDays() {
        return rentDays;
    }

    public void setRentDays(String rentDays) {
        this.rentDays = rentDays;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * May be null when the response carried no order record; getOrderBranchModel checks for that,
     * but other callers must check themselves.
     */
    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Returns the live JsonObject, not a copy. Every fee accessor below goes through this getter,
     * so calling setFeeDetails changes all of their results at once.
     */
    public JsonObject getFeeDetails() {
        return feeDetails;
    }

    /**
     * Returns element 0 of the array under key "10" as JSON text. It falls back to "0" when
     * feeDetails is null or the key is absent. Because toString gives JSON form, a numeric 25.5
     * comes back as 25.5, but a string element "25.5" keeps its surrounding quotes. An empty array
     * makes get(0) throw IndexOutOfBoundsException. A non-array value under the key makes
     * getAsJsonArray throw ClassCastException.
     */
    public String getEnjoyPriceDifference() {
        String price = "0";
        if (getFeeDetails() != null) {
            JsonArray jsonArray = getFeeDetails().getAsJsonArray("10");
            if (jsonArray != null) {
                price = jsonArray.get(0).toString();
            }
        }
        return price;
    }

    /**
     * Same lookup and "0" fallback as getEnjoyPriceDifference, but it reads key "8".
     */
    public String getLeasePriceDifference() {
        String price = "0";
        if (getFeeDetails() != null) {
            JsonArray jsonArray = getFeeDetails().getAsJsonArray("8");
            if (jsonArray != null) {
                price = jsonArray.get(0).toString();
            }
        }
        return price;
    }


    /**
     * Reads element 0 of key "2", which is the same array getOvertimeDetail returns whole. Unlike
     * that method, it gives "0" instead of failing when fee data or the key is missing.
     */
    public String getImmOvertimeDetail() {
        String price = "0";
        if (getFeeDetails() != null) {
            JsonArray jsonArray = getFeeDetails().getAsJsonArray("2");
            if (jsonArray != null) {
                price = jsonArray.get(0).toString();
            }
        }
        return price;
    }


    /**
     * Reads element 0 of key "11", the array getOverParkDetail returns whole, with the same "0"
     * fallback.
     */
    public String getImmStopOvertimeDetail() {
        String price = "0";
        if (getFeeDetails() != null) {
            JsonArray jsonArray = getFeeDetails().getAsJsonArray("11");
            if (jsonArray != null) {
                price = jsonArray.get(0).toString();
            }
        }
        return price;
    }


    /**
     * Must be called before the whole-array accessors below, because they dereference feeDetails
     * without a null check.
     */
    public void setFeeDetails(JsonObject feeDetails) {
        this.feeDetails = feeDetails;
    }


    /**
     * Unlike the price helpers, the whole-array accessors from here on do no null handling. A null
     * feeDetails throws NullPointerException, while an absent key yields null.
     */
    public JsonArray getRentingDetail() {
        return getFeeDetails().getAsJsonArray("0");
    }

    public JsonArray getIndemnityDetail() {
        return getFeeDetails().getAsJsonArray("1");
    }

    /**
     * Key "2" is shared with getImmOvertimeDetail, which reads only its first element.
     */
    public JsonArray getOvertimeDetail() {
        return getFeeDetails().getAsJsonArray("2");
    }

    /**
     * Key "11" is shared with getImmStopOvertimeDetail.
     */
    public JsonArray getOverParkDetail() {
        return getFeeDetails().getAsJsonArray("11");
    }

    public JsonArray getDiffPlaceDetail() {
        return getFeeDetails().getAsJsonArray("4");
    }


    public JsonArray getBasicsDetail() {
        return getFeeDetails().getAsJsonArray("5");
    }

    public JsonArray getNightDetail() {
        return getFeeDetails().getAsJsonArray("6");
    }

    public JsonArray getOverTimeNightDetail() {
        return getFeeDetails().getAsJsonArray("7");
    }

    public JsonArray getRerent() {
        return getFeeDetails().getAsJsonArray("12");
    }


    public JsonArray getRerentBase() {
        return getFeeDetails().getAsJsonArray("13");
    }


    /**
     * Converts the "serviceAmount" array into OptionServiceModel objects. A missing or empty array
     * gives a new empty ArrayList, so callers always get a list rather than null. feeDetails
     * itself must still be non-null. Each call returns a new list, so changing it does not change
     * feeDetails.
     */
    public List<OptionServiceModel> getOptionServiceList() {
        if (getFeeDetails().getAsJsonArray("serviceAmount") == null || getFeeDetails().getAsJsonArray("serviceAmount").size() == 0) {
            return new ArrayList<>();
        } else {
            // Writing the array back to a JSON string and parsing it with a TypeToken for
            // List<OptionServiceModel> builds the typed list without walking elements by hand.
            // Each call creates two Gson instances.
            return new Gson().fromJson(new Gson().toJson(getFeeDetails().getAsJsonArray("serviceAmount")), new TypeToken<List<OptionServiceModel>>() {
            }.getType());
        }
    }


    /**
     * Parses OrderInfoBean.branchPithy, a JSON string, into an OrderBranchModel. When orderInfo or
     * branchPithy is null it returns a new default OrderBranchModel instead of null. A present but
     * malformed string makes Gson throw JsonSyntaxException.
     */
    public OrderBranchModel getOrderBranchModel() {
        if (orderInfo != null && orderInfo.getBranchPithy() != null) {
            return new Gson().fromJson(orderInfo.getBranchPithy(), OrderBranchModel.class);
        }
        return new OrderBranchModel();
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getSurplusDelayNum() {
        return surplusDelayNum;
    }

    public void setSurplusDelayNum(int surplusDelayNum) {
        this.surplusDelayNum = surplusDelayNum;
    }

    public int getCancelNum() {
        return cancelNum;
    }

    public void setCancelNum(int cancelNum) {
        this.cancelNum = cancelNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the stored reference, so a caller's changes to the lists affect this object. It is
     * null when never set.
     */
    public List<List<RerentFeeDetailsBean>> getRerentFeeDetails() {
        return rerentFeeDetails;
    }

    public void setRerentFeeDetails(List<List<RerentFeeDetailsBean>> rerentFeeDetails) {
        this.rerentFeeDetails = rerentFeeDetails;
    }

    /**
     * One row inside rerentFeeDetails. amount is numeric, details and amountDetail are text, and
     * type is a plain int with no named values in this class.
     */
    public static class RerentFeeDetailsBean {

        private String details;
        private double amount;
        private String amountDetail;
        private int type;

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getAmountDetail() {
            return amountDetail;
        }

        public void setAmountDetail(String amountDetail) {
            this.amountDetail = amountDetail;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Order record nested in OrderInfo. Most members are strings, including amounts and times. The
     * typed exceptions are the float members cancelAmount and penaltyAmount, the long currentTime,
     * and the JsonObject members userStartLl and vehicleEndLl. A few getters replace null or empty
     * values with defaults, and branchPithy carries JSON that OrderInfo.getOrderBranchModel
     * parses.
     */
    public static class OrderInfoBean {

        private String orderTime;
        private String paidAmount;
        private String couponIds;
        private String rentAmount;
        private String rentTime;
        private String updatedReturnTime;
        private String id;
        private float cancelAmount;
        private float penaltyAmount;
        private String vehicleInfo;
        private String status;
        private String totalAmount;
        private String vehicleModel;
        private String orderAmount;
        private String waitAmount;
        private String deviceId;
        private String pickBranch;
        private String pickBranchType;
        private String returnBranchType;
        private String returnBranch;
        private String code;
        /**
         * Held as raw JsonObject values and returned as is; reading their members is left to
         * callers.
         */
        private JsonObject userStartLl;
        private JsonObject vehicleEndLl;
        private String vehicleStartPosition;
        private String vehicleEndPosition;
        private String planPickTime;
        private String depositStatus;
        private String couponsType;
        private String couponsDiscount;
        private String isWmCtrl;
        /**
         * JSON text that OrderInfo.getOrderBranchModel parses again on every call.
         */
        private String branchPithy;
        private String vin;
        private String authCode;
        private String aopId;
        private long currentTime;
        private String dispartyAmount;
        private String toCityName;
        private String toBranchInfo;
        private String fromCityName;
        private String fromBranchInfo;
        private String returnTime;
        private String planReturnTime;
        private String actualAmount;
        private String beEst;
        private String cancelNum;
        private String pickTime;
        private String derateAmount;
        private String refundAmount;
        private String rentHourTime;
        private String rentDayTime;
        private String rentMinTime;
        private String cityCode;
        private String rerentTotalAmount;
        private String drivingRange;
        private String topPrompt;
        private String overTimes;
        private String payMethod;
        private String topHints;
        private String beFreeOverTime;


        public String getDrivingRange() {
            return drivingRange;
        }

        public void setDrivingRange(String drivingRange) {
            this.drivingRange = drivingRange;
        }

        public String getRerentTotalAmount() {
            return rerentTotalAmount;
        }

        public void setRerentTotalAmount(String rerentTotalAmount) {
            this.rerentTotalAmount = rerentTotalAmount;
        }

        public String getCityCode() {
            return cityCode;
        }

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public String getVehicleModel() {
            return vehicleModel;
        }

        public void setVehicleModel(String vehicleModel) {
            this.vehicleModel = vehicleModel;
        }

        public String getRentMinTime() {
            return rentMinTime;
        }

        public void setRentMinTime(String rentMinTime) {
            this.rentMinTime = rentMinTime;
        }

        public String getRentDayTime() {
            return rentDayTime;
        }

        public void setRentDayTime(String rentDayTime) {
            this.rentDayTime = rentDayTime;
        }

        public String getRentHourTime() {
            return rentHourTime;
        }

        public void setRentHourTime(String rentHourTime) {
            this.rentHourTime = rentHourTime;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        private String credit;
        private String mileage;

        public String getRentTime() {
            return rentTime;
        }

        public void setRentTime(String rentTime) {
            this.rentTime = rentTime;
        }


        public String getPickBranchType() {
            return pickBranchType;
        }

        public void setPickBranchType(String pickBranchType) {
            this.pickBranchType = pickBranchType;
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so callers get "" instead of null and
         * can compare or display it without a null check.
         */
        public String getReturnBranchType() {
            return TextUtils.isEmpty(returnBranchType) ? "" : returnBranchType;
        }

        public void setReturnBranchType(String returnBranchType) {
            this.returnBranchType = returnBranchType;
        }

        public String getDepositStatus() {
            return depositStatus;
        }

        public void setDepositStatus(String depositStatus) {
            this.depositStatus = depositStatus;
        }

        /**
         * The getter and setter are named couponType, but they read and write the field
         * couponsType.
         */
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

        public String getToCityName() {
            return toCityName;
        }

        public void setToCityName(String toCityName) {
            this.toCityName = toCityName;
        }

        public String getFromCityName() {
            return fromCityName;
        }

        public void setFromCityName(String fromCityName) {
            this.fromCityName = fromCityName;
        }

        public String getRentAmount() {
            return rentAmount;
        }

        public void setRentAmount(String rentAmount) {
            this.rentAmount = rentAmount;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getIsWmCtrl() {
            return isWmCtrl;
        }

        public void setIsWmCtrl(String isWmCtrl) {
            this.isWmCtrl = isWmCtrl;
        }

        public String getAopId() {
            return aopId;
        }

        public void setAopId(String aopId) {
            this.aopId = aopId;
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }


        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getUpdatedReturnTime() {
            return updatedReturnTime;
        }

        public void setUpdatedReturnTime(String updatedReturnTime) {
            this.updatedReturnTime = updatedReturnTime;
        }

        /**
         * A null or empty planPickTime becomes "0", so a caller that parses the result as a number
         * gets 0 instead of an exception. For example, null returns "0" and "12345" returns
         * "12345". pickTime and planReturnTime get no such default.
         */
        public String getPlanPickTime() {
            return TextUtils.isEmpty(planPickTime) ? "0" : planPickTime;
        }

        public void setPlanPickTime(String planPickTime) {
            this.planPickTime = planPickTime;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTopPrompt() {
            return topPrompt;
        }

        public void setTopPrompt(String topPrompt) {
            this.topPrompt = topPrompt;
        }

        public String getPickTime() {
            return pickTime;
        }

        public void setPickTime(String pickTime) {
            this.pickTime = pickTime;
        }

        public float getCancelAmount() {
            return cancelAmount;
        }

        public void setCancelAmount(float cancelAmount) {
            this.cancelAmount = cancelAmount;
        }

        public float getPenaltyAmount() {
            return penaltyAmount;
        }

        public void setPenaltyAmount(float penaltyAmount) {
            this.penaltyAmount = penaltyAmount;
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

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(String balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        private String balanceAmount;

        /**
         * Same "0" default as getPlanPickTime, applied to returnTime only.
         */
        public String getReturnTime() {
            return TextUtils.isEmpty(returnTime) ? "0" : returnTime;
        }

        public void setReturnTime(String returnTime) {
            this.returnTime = returnTime;
        }

        public String getPlanReturnTime() {
            return planReturnTime;
        }

        public void setPlanReturnTime(String planReturnTime) {
            this.planReturnTime = planReturnTime;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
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

        public String getCouponIds() {
            return couponIds;
        }

        public void setCouponIds(String couponIds) {
            this.couponIds = couponIds;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getPickBranch() {
            return pickBranch;
        }

        public void setPickBranch(String pickBranch) {
            this.pickBranch = pickBranch;
        }

        public String getReturnBranch() {
            return returnBranch;
        }

        public void setReturnBranch(String returnBranch) {
            this.returnBranch = returnBranch;
        }

        public String getBranchPithy() {
            return branchPithy;
        }

        public void setBranchPithy(String branchPithy) {
            this.branchPithy = branchPithy;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(String refundAmount) {
            this.refundAmount = refundAmount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCancelNum() {
            return cancelNum;
        }

        public void setCancelNum(String cancelNum) {
            this.cancelNum = cancelNum;
        }


        public String getActualAmount() {
            return actualAmount;
        }

        public void setActualAmount(String actualAmount) {
            this.actualAmount = actualAmount;
        }

        public String getVehicleStartPosition() {
            return vehicleStartPosition;
        }

        public void setVehicleStartPosition(String vehicleStartPosition) {
            this.vehicleStartPosition = vehicleStartPosition;
        }

        public String getVehicleEndPosition() {
            return vehicleEndPosition;
        }

        public void setVehicleEndPosition(String vehicleEndPosition) {
            this.vehicleEndPosition = vehicleEndPosition;
        }

        public JsonObject getUserStartLl() {
            return userStartLl;
        }

        public void setUserStartLl(JsonObject userStartLl) {
            this.userStartLl = userStartLl;
        }

        public JsonObject getVehicleEndLl() {
            return vehicleEndLl;
        }

        public void setVehicleEndLl(JsonObject vehicleEndLl) {
            this.vehicleEndLl = vehicleEndLl;
        }

        public String getFromBranchInfo() {
            return fromBranchInfo;
        }

        public void setFromBranchInfo(String fromBranchInfo) {
            this.fromBranchInfo = fromBranchInfo;
        }

        public String getDispartyAmount() {
            return dispartyAmount;
        }

        public void setDispartyAmount(String dispartyAmount) {
            this.dispartyAmount = dispartyAmount;
        }

        public String getToBranchInfo() {
            return toBranchInfo;
        }

        public void setToBranchInfo(String toBranchInfo) {
            this.toBranchInfo = toBranchInfo;
        }

        private final String STATUS_UNEVALUATE = "0";
        private final String STATUS_EVALUATE = "1";

        /**
         * True only when beEst is exactly "0". Calling equals on the constant means a null beEst
         * gives false rather than throwing, and "1" or any other value also gives false.
         */
        public boolean isUnEvaluate() {
            return STATUS_UNEVALUATE.equals(beEst);
        }

        public String getPayMethod() {
            return payMethod;
        }

        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }

        public String getOverTimes() {
            return overTimes;
        }

        public void setOverTimes(String overTimes) {
            this.overTimes = overTimes;
        }

        public String getTopHints() {
            return topHints;
        }

        public void setTopHints(String topHints) {
            this.topHints = topHints;
        }

    }

}

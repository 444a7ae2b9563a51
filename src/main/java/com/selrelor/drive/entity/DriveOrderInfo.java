/*
 * Holds one rental order's details: top-level dates, status and counters, a nested OrderInfoBean
 * with the order's amounts, times, branches and vehicle fields, and a feeDetails JSON object keyed
 * by short string codes. Most fee accessors return the array stored under one key of feeDetails.
 * The two price-difference getters take the first element of such an array and fall back to "0".
 * getOptionServiceList and getOrderBranchModel use Gson to turn raw JSON (the serviceAmount array
 * and the branchPithy text) into model objects. Every fee accessor except the two price-difference
 * getters needs feeDetails to be set first, or it throws NullPointerException.
 */
package com.selrelor.drive.entity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrelor.travel.model.OptionServiceModel;
import com.selrelor.travel.model.OrderBranchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class DriveOrderInfo {
    /**
     * Day count and dates are kept as text; nothing in this class parses or checks them.
     */
    private String rentDays;
    private String endDate;
    private String startDate;
    /**
     * May be null; getOrderBranchModel checks for that, but code reading it directly must check
     * too.
     */
    private OrderInfoBean orderInfo;
    /**
     * Fee breakdown keyed by string codes, each expected to map to an array. A missing key makes
     * getAsJsonArray return null. A member of another JSON type makes it throw ClassCastException.
     */
    private JsonObject feeDetails;
    /**
     * Separate from OrderInfoBean.status; nothing here keeps the two in step.
     */
    private String status;
    /**
     * 剩余可延迟次数
     */
    private int surplusDelayNum;
    /**
     * An int here but a String in OrderInfoBean; the two are independent fields.
     */
    private int cancelNum;
    private String orderId;
    /**
     * Separate from OrderInfoBean.code; neither is derived from the other.
     */
    private String code;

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

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    public JsonObject getFeeDetails() {
        return feeDetails;
    }

    //获取还车差价
    public String getEnjoyPriceDifference() {
        // Returned unchanged when feeDetails is null or holds no array under this key.
        String returnCityDiffPrice = "0";
        if (getFeeDetails() != null) {
            JsonArray jsonArray = getFeeDetails().getAsJsonArray("10");
            if (jsonArray != null) {
                // Concatenating with "" uses JsonElement.toString, which yields JSON text. A
                // number 12.5 comes back as 12.5, but a JSON string "12.5" keeps its quote marks.
                // An empty array throws IndexOutOfBoundsException on get(0).
                returnCityDiffPrice = jsonArray.get(0) + "";
            }

        }
        return returnCityDiffPrice;
    }

    //获取租车差价
    public String getLeasePriceDifference() {
        // Same steps as getEnjoyPriceDifference under another key: "0" unless the array exists,
        // then its first element as JSON text.
        String leaseCityDiffPrice = "0";
        if (getFeeDetails() != null) {
            JsonArray jsonArray = getFeeDetails().getAsJsonArray("8");
            if (jsonArray != null) {
                leaseCityDiffPrice = jsonArray.get(0) + "";
            }

        }
        return leaseCityDiffPrice;
    }

    public void setFeeDetails(JsonObject feeDetails) {

        // Only the reference is stored, so later changes to the passed object show through every
        // accessor below.
        this.feeDetails = feeDetails;
    }

    //租金详细信息
    public JsonArray getRentingDetail() {
        // There is no null guard here: an unset feeDetails throws NullPointerException, and an
        // absent key returns null. The other single-key accessors below behave the same way.
        return getFeeDetails().getAsJsonArray("0");
    }

    // 押金详细信息
    public JsonArray getIndemnityDetail() {
        // Same contract as getRentingDetail: NullPointerException without feeDetails, null for a
        // missing key.
        return getFeeDetails().getAsJsonArray("1");
    }

    //超时费详细信息
    public JsonArray getOvertimeDetail() {
        return getFeeDetails().getAsJsonArray("2");
    }

    /**
     * 异地还车费详细信息 本地还车没有此费用
     */
    public JsonArray getDiffPlaceDetail() {
        // Callers must handle a null result when the key is absent.
        return getFeeDetails().getAsJsonArray("4");
    }

    /**
     * 基础费用详细信息
     */
    public JsonArray getBasicsDetail() {
        return getFeeDetails().getAsJsonArray("5");
    }

    /**
     * 夜间费用（占位用）
     */
    public JsonArray getNightDetail() {
        return getFeeDetails().getAsJsonArray("6");
    }

    /**
     * 夜间超时费用（占位）
     */
    public JsonArray getOverTimeNightDetail() {
        return getFeeDetails().getAsJsonArray("7");
    }

    /**
     * Nested order record. Every field is text except userStartLl and vehicleEndLl (parsed
     * JsonObjects), cancelAmount and penaltyAmount (floats) and currentTime (a long).
     */
    public static class OrderInfoBean {

        /**
         * Only STATUS_UNEVALUATE is read, by isUnEvaluate. These are instance constants, not
         * static ones.
         */
        private final String STATUS_UNEVALUATE = "0";//未评价
        private final String STATUS_EVALUATE = "1";//已评价


        private String totalAmount;          // 已产生费用
        private String waitAmount;           //当前待支付
        private String paidAmount;
        private String couponIds;
        private String orderTime;          // 下单时间
        private String orderAmount;        //当前订单金额
        private String pickBranch;         // 取车网点名
        private String returnBranch;       // 车辆所在网点名
        /**
         * Holds JSON as text; the outer getOrderBranchModel parses it into OrderBranchModel.
         */
        private String branchPithy;
        private String id;
        private String refundAmount;
        private String status;             // 订单状态
        private String cancelNum;          // 取消次数
        private String planReturnTime;     // 预计还车时间
        private String actualAmount;
        /**
         * These two positions stay raw strings, unlike userStartLl and vehicleEndLl, which arrive
         * already parsed.
         */
        private String vehicleStartPosition;        //车辆租用时位置经纬度   json
        private String vehicleEndPosition;            //车辆归还时位置经纬度   json
        private JsonObject userStartLl;             //归还时用户位置经纬度
        private JsonObject vehicleEndLl;            //车辆归还时位置经纬度
        private String fromBranchInfo;         // 取车网点
        /**
         * The float amounts default to 0.0 when unset, while the String amounts default to null.
         */
        private float cancelAmount;            // 已退费用
        private float penaltyAmount;            //  已扣费用 违章产生
        private String vehicleInfo;            //  车辆信息
        /**
         * A primitive, so it reads 0 when unset.
         */
        private long currentTime;               //  服务器处理时间
        private String pickTime;
        private String derateAmount;          // 减免费用
        private String deviceId;
        private String isWmCtrl;           //判断是否为WM控制模式
        private String aopId;
        private String authCode;   //解锁验证码
        private String vin;        //vin车架编号
        private String dispartyAmount;//酒店相关那只需要的金额
        private String toBranchInfo;           // 还车网点
        private String updatedReturnTime;      //预计还车时间
        private String rentAmount;            // 租车费用
        /**
         * Has no getter or setter; isUnEvaluate is the only code here that reads it.
         */
        private String beEst;                 // 是否评价
        private String planPickTime;         // 预计取车时间
        private String toCityName;           // 异地结束的城市名字
        private String fromCityName;
        private String topPrompt;   //提示
        private String returnTime;          //还车时间
        private String balanceAmount;
        private String code;
        private String beFreeOverTime;          // 判断超时的类型
        private String payMethod;               // 获取用户支付方式
        private String overTimes;
        private String topHints;

        /**
         * The getter and setter for couponsType, which is declared just below them.
         */
        public String getCouponType() {
            return couponsType;
        }

        public void setCouponType(String mCouponType) {
            this.couponsType = mCouponType;
        }

        private String couponsType;
        /**
         * Kept as text like the other amounts, so callers parse it and must allow for null.
         */
        private String couponsDiscount;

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

        public String getPlanPickTime() {
            return planPickTime;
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

        public String getReturnTime() {
            return returnTime;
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

        public boolean isUnEvaluate() {

            // The constant comes first, so a null beEst gives false instead of throwing. Only
            // exactly "0" counts; for example, "1" gives false.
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

    /**
     * 最终解析出来的信息
     */
    public List<OptionServiceModel> getOptionServiceList() {

        // Both a missing and an empty serviceAmount array yield a fresh mutable ArrayList. The key
        // is looked up again on each call. A null feeDetails throws NullPointerException before
        // any check.
        if (getFeeDetails().getAsJsonArray("serviceAmount") == null ||
                getFeeDetails().getAsJsonArray("serviceAmount").size() == 0) {
            return new ArrayList<>();
        }
        // Writes the array back to JSON text and parses it as List<OptionServiceModel>. The
        // anonymous TypeToken subclass keeps the generic element type that erasure would otherwise
        // drop. Fields absent from the JSON stay at their defaults.
        return new Gson().fromJson(new Gson().toJson(getFeeDetails().getAsJsonArray("serviceAmount")), new TypeToken<List<OptionServiceModel>>() {
        }.getType());
    }

    public OrderBranchModel getOrderBranchModel() {
        // A null orderInfo or null branchPithy falls back to a new default OrderBranchModel.
        // Malformed branchPithy text makes Gson throw JsonSyntaxException.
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

    /**
     * A primitive, so it reads 0 when the data never sets it.
     */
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
}

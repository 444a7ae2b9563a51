/*
 * Holds one ride order as a flat set of mutable String fields plus one boolean selection flag, all
 * read and written through plain getters and setters. No accessor validates, converts or derives
 * anything: each getter returns what its setter last stored, or the default if never set. Money,
 * mileage, times, coordinates, status codes and ids are all kept as text. Any arithmetic, ordering
 * or comparison therefore has to parse or compare the strings where they are used. The class
 * declares no equals or hashCode and does not implement Serializable.
 */
package com.selrelor.netcar.entity;

/**
 * 网约车    订单信息
 */

public class NetcarOrderInfo {

    /**
     * equals is not overridden, so two objects carrying the same id are still distinct in lists
     * and sets. Matching orders means comparing their getId() strings.
     */
    private String id;//订单id
    private String orderType;//订单类型
    /**
     * The only non-String field. As a primitive boolean it starts false and cannot be null. Its
     * accessors isSelect() and setSelect follow JavaBeans naming, which names the property select
     * rather than isSelect.
     */
    private boolean isSelect;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * planFromLngLat is declared further down. Java lets a method use a field declared later in
     * the class body, so this ordering has no effect on behaviour.
     */
    public String getPlanFromLngLat() {
        return planFromLngLat;
    }

    public void setPlanFromLngLat(String planFromLngLat) {
        this.planFromLngLat = planFromLngLat;
    }

    private String planFromLngLat;
    /**
     * The amount fields (cancelAmount, invoiceAmount, derateAmount, totalAmount, paidAmount,
     * waitAmount) are text. A value such as "13.50" parses with new BigDecimal to exactly 13.50,
     * while Double.parseDouble gives a binary approximation. Any of them may be null.
     */
    private String cancelAmount;
    private String payTime;
    private String userPhone;
    private String planFromName;
    private String placeOrderAddress;//下单地址
    private String invoiceAmount;
    private String source;
    /**
     * beginMileage, endMileage, mileage, shortTripMileage and longTripMileage are separate
     * strings. The class computes none of them from the others, so any relation between them is up
     * to the caller to check.
     */
    private String endMileage;
    private String toAddress;

    private String beUserDiscuss;
    private String credit;
    private String mileage;
    private String reportImg;
    private String planFromAddress;
    private String derateAmount;
    private String longTripMileage;
    private String sendBillTime;
    private String reportDetail;
    private String totalAmount;
    private String planToAddress;//目的地址
    private String alarmStatus;
    private String vno;
    private String beDriverDiscuss;
    private String receivLngLat;
    private String driverName;
    private String applyFlag;
    private String paidAmount;
    /**
     * Held as text, so comparing it with a String constant such as
     * NetCarConfig.WM_ORDER_NETCAR_FINISH needs equals, since == tests identity. Calling equals on
     * the constant side avoids a NullPointerException when status is unset.
     */
    private String status;
    private String cityCode;
    /**
     * Also text and nullable. A value like "1" means something only against the code set it came
     * from, because NetCarConfig reuses the same strings for order status and event tags.
     */
    private String cancelType;
    private String shortTripMileage;
    private String beginMileage;
    private String planToLngLat;//目的地网络坐标
    private String driverFromAddress;
    /**
     * Coordinate fields hold a whole pair in one String, unlike NetCarAddressPointInfo's separate
     * lat and lng doubles. Splitting one needs the separator and axis order its producer used.
     */
    private String fromLngLat;
    private String duration;
    private String driverCode;
    private String planDuration;
    private String receivAddress;
    private String updateBy;
    /**
     * Time fields (fromTime, toTime, payTime, createTime and the rest) are raw strings. Sorting
     * them as text matches chronological order only if every value shares one fixed-width format.
     */
    private String fromTime;
    private String placeOrderLngLat;
    private String fromAddress;

    private String sn;
    private String cancelReason;
    private String receivTime;
    private String toTime;
    private String toLngLat;
    private String os;
    private String vehicleInfo;
    private String updateTime;
    private String couponStr;
    private String userName;
    private String driverFromLngLat;
    private String userId;
    private String driverToTime;
    private String waitAmount;
    /**
     * couponIds and couponStr are independent fields; setting one leaves the other unchanged.
     */
    private String couponIds;
    private String createTime;
    private String cancelTime;
    private String planToName;
    private String code; ///  服务编码
    private String planFromTime;
    private String driverPhone;
    /**
     * The accessors below only copy the reference. A setter given null clears its field, and a
     * getter returns null for any field never set, so callers must null-check before parsing.
     */
    public String getCancelAmount() {
        return cancelAmount;
    }
    public String getPayTime() {
        return payTime;
    }
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
    public void setCancelAmount(String cancelAmount) {
        this.cancelAmount = cancelAmount;
    }
    public String getUserPhone() {
        return userPhone;
    }
    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
    public String getPlanFromName() {
        return planFromName;
    }
    public void setPlanFromName(String planFromName) {
        this.planFromName = planFromName;
    }
    public String getPlaceOrderAddress() {
        return placeOrderAddress;
    }
    public void setPlaceOrderAddress(String placeOrderAddress) {
        this.placeOrderAddress = placeOrderAddress;
    }
    public String getInvoiceAmount() {
        return invoiceAmount;
    }
    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getEndMileage() {
        return endMileage;
    }
    public void setEndMileage(String endMileage) {
        this.endMileage = endMileage;
    }
    public String getToAddress() {
        return toAddress;
    }
    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getBeUserDiscuss() {
        return beUserDiscuss;
    }
    public void setBeUserDiscuss(String beUserDiscuss) {
        this.beUserDiscuss = beUserDiscuss;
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
    public String getReportImg() {
        return reportImg;
    }
    public void setReportImg(String reportImg) {
        this.reportImg = reportImg;
    }
    public String getPlanFromAddress() {
        return planFromAddress;
    }
    public void setPlanFromAddress(String planFromAddress) {
        this.planFromAddress = planFromAddress;
    }
    public String getDerateAmount() {
        return derateAmount;
    }
    public void setDerateAmount(String derateAmount) {
        this.derateAmount = derateAmount;
    }
    /**
     * ForecastFeeEntity also keeps shortTripMileage and longTripMileage as Strings, so copying
     * between the two classes is a plain assignment with no format change.
     */
    public String getLongTripMileage() {
        return longTripMileage;
    }
    public void setLongTripMileage(String longTripMileage) {
        this.longTripMileage = longTripMileage;
    }
    public String getSendBillTime() {
        return sendBillTime;
    }
    public void setSendBillTime(String sendBillTime) {
        this.sendBillTime = sendBillTime;
    }
    public String getReportDetail() {
        return reportDetail;
    }
    public void setReportDetail(String reportDetail) {
        this.reportDetail = reportDetail;
    }
    public String getTotalAmount() {
        return totalAmount;
    }
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }
    public String getPlanToAddress() {
        return planToAddress;
    }
    public void setPlanToAddress(String planToAddress) {
        this.planToAddress = planToAddress;
    }
    public String getAlarmStatus() {
        return alarmStatus;
    }
    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }
    public String getVno() {
        return vno;
    }
    public void setVno(String vno) {
        this.vno = vno;
    }
    public String getBeDriverDiscuss() {
        return beDriverDiscuss;
    }
    public void setBeDriverDiscuss(String beDriverDiscuss) {
        this.beDriverDiscuss = beDriverDiscuss;
    }
    public String getReceivLngLat() {
        return receivLngLat;
    }
    public void setReceivLngLat(String receivLngLat) {
        this.receivLngLat = receivLngLat;
    }
    public String getDriverName() {
        return driverName;
    }
    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
    public String getApplyFlag() {
        return applyFlag;
    }
    public void setApplyFlag(String applyFlag) {
        this.applyFlag = applyFlag;
    }
    public String getPaidAmount() {
        return paidAmount;
    }
    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * code and cityCode are separate fields with similar names; getCode returns the one marked as
     * the service code.
     */
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getCityCode() {
        return cityCode;
    }
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
    public String getCancelType() {
        return cancelType;
    }
    public void setCancelType(String cancelType) {
        this.cancelType = cancelType;
    }
    public String getShortTripMileage() {
        return shortTripMileage;
    }
    public void setShortTripMileage(String shortTripMileage) {
        this.shortTripMileage = shortTripMileage;
    }
    public String getBeginMileage() {
        return beginMileage;
    }
    public void setBeginMileage(String beginMileage) {
        this.beginMileage = beginMileage;
    }

    /**
     * planToLngLat and toLngLat are separate fields. Neither getter falls back to the other when
     * one is null.
     */
    public String getPlanToLngLat() {
        return planToLngLat;
    }

    public void setPlanToLngLat(String planToLngLat) {
        this.planToLngLat = planToLngLat;
    }

    public String getDriverFromAddress() {
        return driverFromAddress;
    }
    public void setDriverFromAddress(String driverFromAddress) {
        this.driverFromAddress = driverFromAddress;
    }
    public String getFromLngLat() {
        return fromLngLat;
    }
    public void setFromLngLat(String fromLngLat) {
        this.fromLngLat = fromLngLat;
    }
    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getDriverCode() {
        return driverCode;
    }
    public void setDriverCode(String driverCode) {
        this.driverCode = driverCode;
    }
    public String getPlanDuration() {
        return planDuration;
    }
    public void setPlanDuration(String planDuration) {
        this.planDuration = planDuration;
    }
    public String getReceivAddress() {
        return receivAddress;
    }
    public void setReceivAddress(String receivAddress) {
        this.receivAddress = receivAddress;
    }
    public String getUpdateBy() {
        return updateBy;
    }
    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }
    public String getFromTime() {
        return fromTime;
    }
    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }
    /**
     * The same pass-through pair, written on single lines. placeOrderLngLat stays independent of
     * fromLngLat and planFromLngLat.
     */
    public String getPlaceOrderLngLat() { return placeOrderLngLat; }
    public void setPlaceOrderLngLat(String placeOrderLngLat) { this.placeOrderLngLat = placeOrderLngLat; }
    public String getFromAddress() {
        return fromAddress;
    }
    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }
    public String getSn() {
        return sn;
    }
    public void setSn(String sn) {
        this.sn = sn;
    }
    public String getCancelReason() {
        return cancelReason;
    }
    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }
    public String getReceivTime() {
        return receivTime;
    }
    public void setReceivTime(String receivTime) {
        this.receivTime = receivTime;
    }
    public String getToTime() {
        return toTime;
    }
    public void setToTime(String toTime) {
        this.toTime = toTime;
    }
    public String getToLngLat() {
        return toLngLat;
    }
    public void setToLngLat(String toLngLat) {
        this.toLngLat = toLngLat;
    }
    public String getOs() {
        return os;
    }
    public void setOs(String os) {
        this.os = os;
    }
    public String getVehicleInfo() {
        return vehicleInfo;
    }
    public void setVehicleInfo(String vehicleInfo) {
        this.vehicleInfo = vehicleInfo;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public String getCouponStr() {
        return couponStr;
    }
    public void setCouponStr(String couponStr) {
        this.couponStr = couponStr;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getDriverFromLngLat() {
        return driverFromLngLat;
    }
    public void setDriverFromLngLat(String driverFromLngLat) {
        this.driverFromLngLat = driverFromLngLat;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getDriverToTime() {
        return driverToTime;
    }
    public void setDriverToTime(String driverToTime) {
        this.driverToTime = driverToTime;
    }
    /**
     * ChargDestForecastFeeEntity also holds waitAmount and totalAmount as Strings, so moving them
     * into this order copies the text with no unit or format conversion.
     */
    public String getWaitAmount() {
        return waitAmount;
    }
    public void setWaitAmount(String waitAmount) {
        this.waitAmount = waitAmount;
    }
    public String getCouponIds() {
        return couponIds;
    }
    public void setCouponIds(String couponIds) {
        this.couponIds = couponIds;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getCancelTime() {
        return cancelTime;
    }
    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }
    public String getPlanToName() {
        return planToName;
    }
    public void setPlanToName(String planToName) {
        this.planToName = planToName;
    }
    public String getPlanFromTime() {
        return planFromTime;
    }
    public void setPlanFromTime(String planFromTime) {
        this.planFromTime = planFromTime;
    }
    public String getDriverPhone() {
        return driverPhone;
    }
    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    /**
     * Returns the in-memory selection flag. Nothing in this class changes it except setSelect, so
     * it stays false until that is called.
     */
    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The parameter is named select, so the bare assignment already targets the field isSelect and
     * needs no this qualifier.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}

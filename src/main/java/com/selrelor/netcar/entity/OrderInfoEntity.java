/*
 * Flat data holder for one ride order: nearly every value, including amounts, times, coordinates
 * and status codes, is kept as a String with no parsing or validation. getFeeDetails is the only
 * accessor with logic: it creates an empty OrderFeeDetails on first read and stores it, so it
 * never returns null. The nested VehicleInfoBean carries the vehicle's attributes. Some values
 * appear in more than one place: longTripMileage and totalAmount here and in OrderFeeDetails, and
 * driverImg here and in VehicleInfoBean. These copies are independent, and setting one never
 * updates another.
 */
package com.selrelor.netcar.entity;

/**
 * Has only the implicit no-argument constructor, so every field starts null until a setter or a
 * deserializer fills it. Unlike OrderFeeDetails it does not implement Serializable.
 */
public class OrderInfoEntity {


	/**
	 * Can stay null; unlike getFeeDetails, getVehicleInfo does not create an instance.
	 */
	private VehicleInfoBean vehicleInfo;

	private String userId;
	private String userName;
	/**
	 * Null until it is set or getFeeDetails is first called.
	 */
	private OrderFeeDetails feeDetails;
	
	
	private String placeOrderAddress; // 下单地址
	private String placeOrderLngLat; // 下单时经纬度
	/**
	 * Stored as text only; nothing here subtracts it from totalAmount or paidAmount.
	 */
	private String derateAmount; //减免金额
	private String receivTime; // 接单时间
	private String receivLngLat; // 接单时经纬度
	private String receivAddress; // 接单地址
	private String driverFromAddress; // 司机到达地址
	private String driverFromLngLat; // 司机到达经纬度
	private String driverToTime; // 司机到达时间
	private String updateBy;
	private String updateTime;
	private String sn;
	private String alarmStatus;
	private String createTime;
	private String couponIds; // 优惠券id
	/**
	 * Codes are strings, so compare with "0" or "1" using string equality. The class does not link
	 * couponsType to couponsDiscount or couponIds.
	 */
	private String couponsType; // 优惠券类型  0=金额1=折扣
	private String couponsDiscount; // 优惠券折扣
	
	
	
	
	private String fromLngLat; //经纬度
	private String fromAddress; //出发地点
	private String credit;
	private String fromTime; // 出发时间
	private String toLngLat; // 目的地经纬度
	private String toAddress; // 目的地
	private String toTime;  //结束时间
	private String duration; //时长
	/**
	 * Not checked against shortTripMileage plus longTripMileage; each is stored as given.
	 */
	private String mileage; //里程(总里程)
	private String shortTripMileage; // 短途里程
	/**
	 * Separate from the longTripMileage held in feeDetails; the two can differ.
	 */
	private String longTripMileage; // 长途里程
	
	
	private String beUserDiscuss;
	/**
	 * Separate from feeDetails' totalAmount; neither is computed from the other.
	 */
	private String totalAmount;
	/**
	 * Like the other amounts, this is unparsed text that callers must convert themselves, and it
	 * may be null.
	 */
	private String paidAmount; //实际支付金额
	private String prePayAmount; // 账户预支付金额
	private String refundAmount; //退款金额 
	private String estimateRefundAmount; //预估退款金额
	private String score; //司机打分

	private String id;
	private String code;
	private String cityCode;
	private String orderType; //订单类型 0 出租 1 预约
	/**
	 * A String code that may be null, so use a null-safe check such as "7".equals(getStatus())
	 * rather than comparing numbers.
	 */
	private String status; //订单状态 0 新建，1预约单，2 调度中，3 接单未出发,4已到达，5出发未到达，6服务中，7已完成，9订单取消
	private String orderCount; // 下单数量
	/**
	 * Flag kept as the text "0" or "1"; any other value is stored unchanged.
	 */
	private String calWaitTime; // 计算等待时长 0 渲染等待时长，1重新计算等待时长

	private String planFromAddress;  // 出发地点
	private String planToAddress;  // 目的地地点
	private String planFromTime; // 预约出发时间
	private String planFromLngLat; //预约出发地经纬度
	private String planFromName; // 出发地名称
	private String planToName;  // 目的地名称
	private String planToLngLat; // 预约目的地经纬度

	private String os; //手机系统 1 苹果 2安卓

	private String driverPhone;
	private String userPhone;
	private String couponStr;
	/**
	 * Independent of VehicleInfoBean.driverImg; the class does not fill one from the other.
	 */
	private String driverImg;
	private String secretNo;

	private String beDriverDiscuss; // 司机对乘客的打分
	private String driverName;
	private String driverCode; // 司机的工号
	private String waitAmount; //等待时长费用
	private String planDuration; // 预计花费时间
	private String planMileage; // 预计里程

	/**
	 * String code; a null value means no cancel side has been set.
	 */
	private String  cancelType; // 订单取消方，0=用户1= 接单后用户取消 2=司机 3=调度司机取消
	private String cancelReason;
	private String cancelTime;
	private String cancelAmount; // 用户取消的费用
	private String payTime; // 支付时间
	private String sendBillTime; // 送票时间
	private String invoiceAmount; // 可以开票的金额
	private String source; // 用户来源 3 微信 4 支付宝 5 苹果 6 安卓
	/**
	 * Neither endMileage nor beginMileage is subtracted from the other here; any distance derived
	 * from them is computed by callers.
	 */
	private String endMileage; // 结束时的里程数
	private String beginMileage; // 出发时的里程数
	private String reportImg; // 图片举报地址
	private String reportDetail; // 举报详情
	private String applyFlag; // 是否申请开票
	private String vno;
	private String orderTime; // 预约时间


	public String getPrePayAmount() {
		return prePayAmount;
	}

	public void setPrePayAmount(String prePayAmount) {
		this.prePayAmount = prePayAmount;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public String getEstimateRefundAmount() {
		return estimateRefundAmount;
	}

	public void setEstimateRefundAmount(String estimateRefundAmount) {
		this.estimateRefundAmount = estimateRefundAmount;
	}

	public String getDriverImg() {
		return driverImg;
	}

	public void setDriverImg(String driverImg) {
		this.driverImg = driverImg;
	}

	public String getCouponsType() {
		return couponsType;
	}

	public void setCouponsType(String couponsType) {
		this.couponsType = couponsType;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * Never returns null. On the first call with no details, it stores a new empty OrderFeeDetails
	 * and returns it. Later calls return the same instance, so changes made through it remain with
	 * this order. For example, an order read with no fee data gives getFeeDetails().getOtherFee()
	 * equal to "0.0".
	 */
	public OrderFeeDetails getFeeDetails() {

		// Lazy creation happens here, so a getter call changes state: feeDetails is no longer null
		// after the first read.
		if(feeDetails==null){
			feeDetails = new OrderFeeDetails();
		}

		return feeDetails;
	}

	public String getCouponsDiscount() {
		return couponsDiscount;
	}

	public void setCouponsDiscount(String couponsDiscount) {
		this.couponsDiscount = couponsDiscount;
	}

	/**
	 * Accepts null; the next getFeeDetails call then creates a fresh empty instance in place of
	 * the earlier one.
	 */
	public void setFeeDetails(OrderFeeDetails feeDetails) {
		this.feeDetails = feeDetails;
	}

	public String getCalWaitTime() {
		return calWaitTime;
	}

	public void setCalWaitTime(String calWaitTime) {
		this.calWaitTime = calWaitTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPlanFromLngLat() {
		return planFromLngLat;
	}

	public void setPlanFromLngLat(String planFromLngLat) {
		this.planFromLngLat = planFromLngLat;
	}

	public String getCancelAmount() {
		return cancelAmount;
	}

	public void setCancelAmount(String cancelAmount) {
		this.cancelAmount = cancelAmount;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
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

	/**
	 * Returns this order's own total, which is not the same field as
	 * getFeeDetails().getTotalAmount().
	 */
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
 
	/**
	 * May return null when no status was set; all status comparisons go through this raw string.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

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

	public String getPlanMileage() {
		return planMileage;
	}

	public void setPlanMileage(String planMileage) {
		this.planMileage = planMileage;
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

	public String getPlaceOrderLngLat() {
		return placeOrderLngLat;
	}

	public void setPlaceOrderLngLat(String placeOrderLngLat) {
		this.placeOrderLngLat = placeOrderLngLat;
	}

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


	public VehicleInfoBean getVehicleInfo() {
		return vehicleInfo;
	}

	public void setVehicleInfo(VehicleInfoBean vehicleInfo) {
		this.vehicleInfo = vehicleInfo;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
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

	public String getSecretNo() {
		return secretNo;
	}

	public void setSecretNo(String secretNo) {
		this.secretNo = secretNo;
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
	 * Static nested class, so it can be built and filled without an OrderInfoEntity. It is
	 * attached only through setVehicleInfo.
	 */
	public static class VehicleInfoBean {


		private String sn;
		/**
		 * An int, unlike the outer order's String status, so it defaults to 0 and an unset value
		 * cannot be told apart from 0.
		 */
		private int status;
		private String bno;
		private String gear;
		private String vno;
		private String series;
		private String vtno;
		private String smallImg;
		private String bigImg;
		/**
		 * Separate from OrderInfoEntity.driverImg; the two values are not kept in step.
		 */
		private String driverImg;
		private String volume;
		private String color;
		private String cityName;
		private String model;
		private String vin;

		public String getSmallImg() {
			return smallImg;
		}

		public void setSmallImg(String smallImg) {
			this.smallImg = smallImg;
		}

		public String getBigImg() {
			return bigImg;
		}

		public void setBigImg(String bigImg) {
			this.bigImg = bigImg;
		}

		public String getDriverImg() {
			return driverImg;
		}

		public void setDriverImg(String driverImg) {
			this.driverImg = driverImg;
		}

		public String getVolume() {
			return volume;
		}

		public void setVolume(String volume) {
			this.volume = volume;
		}

		public String getBno() {
			return bno;
		}

		public void setBno(String bno) {
			this.bno = bno;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getVno() {
			return vno;
		}

		public void setVno(String vno) {
			this.vno = vno;
		}

		public String getSeries() {
			return series;
		}

		public void setSeries(String series) {
			this.series = series;
		}

		public String getVtno() {
			return vtno;
		}

		public void setVtno(String vtno) {
			this.vtno = vtno;
		}
		
		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
		}

		public String getVin() {
			return vin;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}
 
		public String getSn() {
			return sn;
		}

		public void setSn(String sn) {
			this.sn = sn;
		}

		/**
		 * Returns 0 when no value was ever set, because the field is a primitive.
		 */
		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getGear() {
			return gear;
		}

		public void setGear(String gear) {
			this.gear = gear;
		}
	}
}

/*
 * Holds the charge breakdown of one order as separate FeeDetailsEntity items plus plain string
 * totals, and works out a combined "other" fee from part of those items. getOtherFee does not read
 * the stored otherFee field; it recomputes on every call from the base, minimum, long-trip,
 * dispatcher, ETC, road-bridge, parking and additional items. The mileage, duration, cancel and
 * driver-cancel items are never added into that sum. Because the class implements Serializable,
 * each non-null field it holds must itself be serializable for Java serialization of the whole
 * object to succeed.
 */
package com.selrelor.netcar.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderFeeDetails implements Serializable{



	/**
	 * One of the eight items summed by getOtherFee.
	 */
	private FeeDetailsEntity baseAmount;
	/**
	 * Kept out of the getOtherFee sum, as are durationAmount, cancelAmount and dCancelAmount.
	 */
	private FeeDetailsEntity mileageAmount; // 里程费
	private FeeDetailsEntity durationAmount; // 时长费
	private FeeDetailsEntity minConsumeAmount; // 保底费
	private FeeDetailsEntity longTripAmount; // 长途费
	private FeeDetailsEntity dispatcherAmount; // 加价
	private FeeDetailsEntity eTCAmount;
	private FeeDetailsEntity parkAmount; // 停车
	private FeeDetailsEntity roadBridgeAmount; // 过路过桥
	private FeeDetailsEntity additionalAmount; // 附加费用
	private FeeDetailsEntity cancelAmount;
	private FeeDetailsEntity dCancelAmount; // 司机取消费

	/**
	 * Raw text; nothing in this class parses it or ties it to longTripAmount.
	 */
	private String longTripMileage;

	/**
	 * Written only by setOtherFee; getOtherFee ignores it and always returns a freshly computed
	 * sum.
	 */
	private String otherFee;
	/**
	 * Returned exactly as set; it is not derived from the individual fee items.
	 */
	private String totalAmount;

	/**
	 * 根据子费用详情算出其他费用的总金额
	 */
	public String getOtherFee() {

		// Float accumulator. For example, base "1" and park "2.5" with every other item null gives
		// "3.5"; if no item is set the result is "0.0".
		float other = 0;
		// An item is skipped when it is null or its amount is null or empty. A non-numeric amount
		// makes Float.valueOf throw NumberFormatException, which reaches the caller.
		if (getBaseAmount() != null
				&& !TextUtils.isEmpty(getBaseAmount().getAmount())) {
			other += Float.valueOf(getBaseAmount().getAmount());
		}
		if (getMinConsumeAmount() != null
				&& !TextUtils.isEmpty(getMinConsumeAmount().getAmount())) {
			other += Float.valueOf(getMinConsumeAmount().getAmount());
		}
		if (getLongTripAmount() != null
				&& !TextUtils.isEmpty(getLongTripAmount().getAmount())) {
			other += Float.valueOf(getLongTripAmount().getAmount());
		}
		if (getDispatcherAmount() != null
				&& !TextUtils.isEmpty(getDispatcherAmount().getAmount())) {
			other += Float.valueOf(getDispatcherAmount().getAmount());
		}
		if (geteTCAmount() != null
				&& !TextUtils.isEmpty(geteTCAmount().getAmount())) {
			other += Float.valueOf(geteTCAmount().getAmount());
		}
		if (getRoadBridgeAmount() != null
				&& !TextUtils.isEmpty(getRoadBridgeAmount().getAmount())) {
			other += Float.valueOf(getRoadBridgeAmount().getAmount());
		}
		if (getParkAmount() != null
				&& !TextUtils.isEmpty(getParkAmount().getAmount())) {
			other += Float.valueOf(getParkAmount().getAmount());
		}
		if (getAdditionalAmount() != null
				&& !TextUtils.isEmpty(getAdditionalAmount().getAmount())) {
			other += Float.valueOf(getAdditionalAmount().getAmount());
		}

		// The text is Float.toString output, such as "3.5" or "0.0", not a fixed two-decimal
		// amount, and float addition can carry binary rounding into it.
		return String.valueOf(other);
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public FeeDetailsEntity getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(FeeDetailsEntity baseAmount) {
		this.baseAmount = baseAmount;
	}

	public FeeDetailsEntity getMileageAmount() {
		return mileageAmount;
	}

	public void setMileageAmount(FeeDetailsEntity mileageAmount) {
		this.mileageAmount = mileageAmount;
	}

	public FeeDetailsEntity getDurationAmount() {
		return durationAmount;
	}

	public void setDurationAmount(FeeDetailsEntity durationAmount) {
		this.durationAmount = durationAmount;
	}

	public FeeDetailsEntity getMinConsumeAmount() {
		return minConsumeAmount;
	}

	public void setMinConsumeAmount(FeeDetailsEntity minConsumeAmount) {
		this.minConsumeAmount = minConsumeAmount;
	}

	public FeeDetailsEntity getLongTripAmount() {
		return longTripAmount;
	}

	public void setLongTripAmount(FeeDetailsEntity longTripAmount) {
		this.longTripAmount = longTripAmount;
	}

	public FeeDetailsEntity getDispatcherAmount() {
		return dispatcherAmount;
	}

	public void setDispatcherAmount(FeeDetailsEntity dispatcherAmount) {
		this.dispatcherAmount = dispatcherAmount;
	}

	public FeeDetailsEntity geteTCAmount() {
		return eTCAmount;
	}

	public void seteTCAmount(FeeDetailsEntity eTCAmount) {
		this.eTCAmount = eTCAmount;
	}

	public FeeDetailsEntity getRoadBridgeAmount() {
		return roadBridgeAmount;
	}

	public void setRoadBridgeAmount(FeeDetailsEntity roadBridgeAmount) {
		this.roadBridgeAmount = roadBridgeAmount;
	}

	public FeeDetailsEntity getParkAmount() {
		return parkAmount;
	}

	public void setParkAmount(FeeDetailsEntity parkAmount) {
		this.parkAmount = parkAmount;
	}

	public FeeDetailsEntity getAdditionalAmount() {
		return additionalAmount;
	}

	public void setAdditionalAmount(FeeDetailsEntity additionalAmount) {
		this.additionalAmount = additionalAmount;
	}

	public FeeDetailsEntity getCancelAmount() {
		return cancelAmount;
	}

	public void setCancelAmount(FeeDetailsEntity cancelAmount) {
		this.cancelAmount = cancelAmount;
	}

	public FeeDetailsEntity getdCancelAmount() {
		return dCancelAmount;
	}

	public void setdCancelAmount(FeeDetailsEntity dCancelAmount) {
		this.dCancelAmount = dCancelAmount;
	}

	public void setOtherFee(String otherFee) {
		this.otherFee = otherFee;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getLongTripMileage() {
		return longTripMileage;
	}

	public void setLongTripMileage(String longTripMileage) {
		this.longTripMileage = longTripMileage;
	}

}

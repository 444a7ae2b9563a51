/*
 * Holds the fee figures of a running order: a FeeDetailsBean with base, mileage, duration and
 * long-trip items and a string total, next to the trip's short and long mileage. Each nested
 * FeeDetailBean wraps a single amount string, so a JSON shape like {"amount":"1"} maps onto it.
 * All values are stored as given, and no sum is computed or checked.
 */
package com.selrelor.netcar.entity;

public class OrderRunningFeeEntity {


	private String mileage; // 里程

	private String duration; // 时长
	private FeeDetailsBean feeDetails;
	private String longTripMileage;
	private String shortTripMileage;

	public String getShortTripMileage() {
		return shortTripMileage;
	}

	public void setShortTripMileage(String shortTripMileage) {
		this.shortTripMileage = shortTripMileage;
	}

	public FeeDetailsBean getFeeDetails() {
		return feeDetails;
	}

	public void setFeeDetails(FeeDetailsBean feeDetails) {
		this.feeDetails = feeDetails;
	}

	public String getLongTripMileage() {
		return longTripMileage;
	}

	public void setLongTripMileage(String longTripMileage) {
		this.longTripMileage = longTripMileage;
	}

	/**
	 * A separate type from OrderFeeDetails; it has no getOtherFee, and its items are FeeDetailBean
	 * rather than FeeDetailsEntity.
	 */
	public static class FeeDetailsBean {
		/**
		 * baseAmount : {"amount":"1"}
		 * mileageAmount : {"amount":"4.6"}
		 * durationAmount : {"amount":"2.5"}
		 * longTripMileage : {"amount":"0"}
		 * totalAmount : 8.1
		 */

		private FeeDetailBean baseAmount;
		private FeeDetailBean mileageAmount;
		private FeeDetailBean durationAmount;
		/**
		 * Unlike the outer String longTripMileage, this is an amount wrapper; the two are not
		 * linked.
		 */
		private FeeDetailBean longTripMileage;
		/**
		 * Taken as given. In the documented example 1 + 4.6 + 2.5 = 8.1 matches the parts, but
		 * nothing here enforces that match.
		 */
		private String totalAmount;

		public FeeDetailBean getMileageAmount() {
			return mileageAmount;
		}

		public void setMileageAmount(FeeDetailBean mileageAmount) {
			this.mileageAmount = mileageAmount;
		}

		public FeeDetailBean getDurationAmount() {
			return durationAmount;
		}

		public void setDurationAmount(FeeDetailBean durationAmount) {
			this.durationAmount = durationAmount;
		}

		public FeeDetailBean getBaseAmount() {
			return baseAmount;
		}

		public void setBaseAmount(FeeDetailBean baseAmount) {
			this.baseAmount = baseAmount;
		}

		public FeeDetailBean getLongTripMileage() {
			return longTripMileage;
		}

		public void setLongTripMileage(FeeDetailBean longTripMileage) {
			this.longTripMileage = longTripMileage;
		}

		public String getTotalAmount() {
			return totalAmount;
		}

		public void setTotalAmount(String totalAmount) {
			this.totalAmount = totalAmount;
		}

		public static class FeeDetailBean {
			/**
			 * amount : 1
			 */

			private String amount;

			/**
			 * Raw text, which may be null or empty; callers parse it themselves.
			 */
			public String getAmount() {
				return amount;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}
		}
	}

}

/*
 * Carries one chosen discount between screens through Android's Parcel. writeToParcel writes
 * fifteen fields, and the Parcel constructor reads them back in the same order; CREATOR calls that
 * constructor to rebuild instances. All fields are public, so callers can set them directly as
 * well as through the setters.
 */
package com.selrelor.dayango.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单可用的最优卡券（接口 maxDiscount 返回，或用户在卡券列表中选中后经 EventBus 传回下单页）。
 * type 为 "card" 或 "coupon"；amount 为订单金额，discount 为抵扣金额。
 */
public class MaxDiscountModel implements Parcelable {

    public String id;
    public String orderNo;
    public double amount;
    public double discount;
    public String description;
    public String cardType;
    public String benefitScope;
    public double discountAmount;
    public String limitAmountToast;
    public String name;
    public int flag;
    public String type;
    public int couponType;
    public int couponNum;
    public int total;

    /**
     * An instance built here starts with every String null and every number 0 until a caller fills
     * it.
     */
    public MaxDiscountModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings, doubles and ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor type by type; a
        // field added in one place but not at the same position in the other shifts every later
        // value into the wrong slot.
        dest.writeString(id);
        dest.writeString(orderNo);
        dest.writeDouble(amount);
        dest.writeDouble(discount);
        dest.writeString(description);
        dest.writeString(cardType);
        dest.writeString(benefitScope);
        dest.writeDouble(discountAmount);
        dest.writeString(limitAmountToast);
        dest.writeString(name);
        dest.writeInt(flag);
        dest.writeString(type);
        dest.writeInt(couponType);
        dest.writeInt(couponNum);
        dest.writeInt(total);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Being protected, it is
     * reached from outside the package and its subclasses only through CREATOR.
     */
    protected MaxDiscountModel(Parcel in) {
        id = in.readString();
        orderNo = in.readString();
        amount = in.readDouble();
        discount = in.readDouble();
        description = in.readString();
        cardType = in.readString();
        benefitScope = in.readString();
        discountAmount = in.readDouble();
        limitAmountToast = in.readString();
        name = in.readString();
        flag = in.readInt();
        type = in.readString();
        couponType = in.readInt();
        couponNum = in.readInt();
        total = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling, so it has to stay public,
     * static and named exactly so.
     */
    public static final Creator<MaxDiscountModel> CREATOR = new Creator<MaxDiscountModel>() {
        @Override
        public MaxDiscountModel createFromParcel(Parcel source) {
            return new MaxDiscountModel(source);
        }

        @Override
        public MaxDiscountModel[] newArray(int size) {
            // Returns an array of nulls of the given size, used when a typed array of these
            // objects is unparcelled.
            return new MaxDiscountModel[size];
        }
    };
}

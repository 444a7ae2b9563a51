/*
 * Carries the parameters for one order as an Android Parcelable, so it can be written into a
 * Parcel and rebuilt from it: six string fields, the order number, a nested MaxDiscountModel and a
 * noUse flag. Callers fill it through the setters. writeToParcel and the protected Parcel
 * constructor must handle the fields in the same order. Six string fields start as empty strings,
 * while orderNo and model start as null until set.
 */
package com.selrelor.dayango.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class CardParam implements Parcelable {
    private String businessType = "";
    private String chargingDegree = "";
    private String orderAmount = "";
    private String serviceAmount = "";
    private String provinceCode = "";
    private String cityCode = "";
    private String orderNo;
    private MaxDiscountModel model;


    /**
     * Plain flag with no other logic here; it travels through the Parcel as a single byte.
     */
    private boolean noUse;

    public boolean isNoUse() {
        return noUse;
    }

    public void setNoUse(boolean noUse) {
        this.noUse = noUse;
    }

    public CardParam() {

    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getChargingDegree() {
        return chargingDegree;
    }

    public void setChargingDegree(String chargingDegree) {
        this.chargingDegree = chargingDegree;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getServiceAmount() {
        return serviceAmount;
    }

    public void setServiceAmount(String serviceAmount) {
        this.serviceAmount = serviceAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public MaxDiscountModel getModel() {
        return model;
    }

    public void setModel(MaxDiscountModel model) {
        this.model = model;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the wire format: the constructor below reads positionally,
        // so adding, removing or reordering a field on one side only shifts every later read onto
        // the wrong value.
        dest.writeString(this.businessType);
        dest.writeString(this.chargingDegree);
        dest.writeString(this.orderAmount);
        dest.writeString(this.serviceAmount);
        dest.writeString(this.provinceCode);
        dest.writeString(this.cityCode);
        dest.writeString(this.orderNo);
        // The nested model uses the same flags and is read back with MaxDiscountModel's class
        // loader so its own CREATOR can be found.
        dest.writeParcelable(this.model, flags);
        // Booleans are stored as 1 or 0; on read, any nonzero byte becomes true.
        dest.writeByte(this.noUse ? (byte) 1 : (byte) 0);
    }

    protected CardParam(Parcel in) {
        this.businessType = in.readString();
        this.chargingDegree = in.readString();
        this.orderAmount = in.readString();
        this.serviceAmount = in.readString();
        this.provinceCode = in.readString();
        this.cityCode = in.readString();
        this.orderNo = in.readString();
        this.model = in.readParcelable(MaxDiscountModel.class.getClassLoader());
        this.noUse = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<CardParam> CREATOR = new Parcelable.Creator<CardParam>() {
        @Override
        public CardParam createFromParcel(Parcel source) {
            return new CardParam(source);
        }

        @Override
        public CardParam[] newArray(int size) {
            // The array comes back filled with nulls; Android fills the slots afterwards.
            return new CardParam[size];
        }
    };
}

/*
 * Holds a list of RateListBean entries, each made of nine string fields. Both levels implement
 * Serializable, so an instance can pass through Java serialization as a whole. The list is only
 * serializable if the List implementation given to setRateList is serializable too.
 */
package com.selrelor.dayango.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Neither class here declares serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or renaming a field changes it, and data serialized under the old shape then
 * fails to deserialize.
 */
public class VehicleRateInfo implements Serializable {

    /**
     * Null until set; the getter returns this same list, so a caller that adds or removes items
     * changes this object's contents.
     */
    private List<RateListBean> rateList;

    public List<RateListBean> getRateList() {
        return rateList;
    }

    public void setRateList(List<RateListBean> rateList) {
        this.rateList = rateList;
    }

    public static class RateListBean implements Serializable {

        private String bigImg;

        private String dispatch;

        private String smallImg;

        private String series;

        private String vehicleModel;

        private String model;

        /**
         * A free-form string; no check here limits it to any fixed set of values.
         */
        private String oilOrEv;

        /**
         * Minute and mileage are kept as strings, not numbers, and nothing here parses them. Any
         * arithmetic must convert them first and handle null or non-numeric text.
         */
        private String minute;

        private String mileage;

        public String getBigImg() {
            return bigImg;
        }

        public void setBigImg(String bigImg) {
            this.bigImg = bigImg;
        }

        public String getDispatch() {
            return dispatch;
        }

        public void setDispatch(String dispatch) {
            this.dispatch = dispatch;
        }

        public String getSmallImg() {
            return smallImg;
        }

        public void setSmallImg(String smallImg) {
            this.smallImg = smallImg;
        }

        public String getSeries() {
            return series;
        }

        public void setSeries(String series) {
            this.series = series;
        }

        public String getVehicleModel() {
            return vehicleModel;
        }

        public void setVehicleModel(String vehicleModel) {
            this.vehicleModel = vehicleModel;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getOilOrEv() {
            return oilOrEv;
        }

        public void setOilOrEv(String oilOrEv) {
            this.oilOrEv = oilOrEv;
        }

        public String getMinute() {
            return minute;
        }

        public void setMinute(String minute) {
            this.minute = minute;
        }

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }
    }
}

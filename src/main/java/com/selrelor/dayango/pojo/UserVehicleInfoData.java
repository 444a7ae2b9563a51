/*
 * Wraps an optional car with its plate and model. The field is public, so it can also be read or
 * replaced without the getter.
 */
package com.selrelor.dayango.pojo;

/**
 * 用户绑定的车辆：car 为空表示未绑定
 */
public class UserVehicleInfoData {

    public CarBean car;

    public CarBean getCar() {
        return car;
    }

    public static class CarBean {

        /**
         * Plate and model are public as well, with getters only.
         */
        public String vehiclePlate;
        public String vehicleModel;

        public String getVehiclePlate() {
            return vehiclePlate;
        }

        public String getVehicleModel() {
            return vehicleModel;
        }
    }
}

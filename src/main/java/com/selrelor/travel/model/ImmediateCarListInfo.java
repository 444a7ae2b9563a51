/*
 * Holds one branch together with the cars parked there, as returned for a tapped branch. Every
 * field is a String that is filled in by deserialisation, since there are no setters. Both nested
 * beans are Serializable too, so the whole object can travel as one Serializable extra between
 * screens.
 */
package com.selrelor.travel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 即时用车: the branch tapped on the map and the free cars parked there (queryVehsByBno).
 */
public class ImmediateCarListInfo implements Serializable {

    /**
     * Null if the reply has no branch object, and callers must check this before reading its
     * fields.
     */
    private BranchInfoBean branchInfo;
    /**
     * May be null or empty when no cars are returned.
     */
    private List<VehicleListBean> vehicleList;

    public BranchInfoBean getBranchInfo() {
        return branchInfo;
    }

    public List<VehicleListBean> getVehicleList() {
        return vehicleList;
    }

    /**
     * Coordinates and parking counts are kept as text, so a caller has to parse them, for example
     * Double.parseDouble on lat and lng, before using them as numbers.
     */
    public static class BranchInfoBean implements Serializable {
        private String bno;
        private String name;
        private String address;
        private String cityCode;
        private String cityName;
        private String lat;
        private String lng;
        private String totalParkingNum;
        /**
         * The free-space count is a String just like the total above, so comparing the two needs
         * parsing first.
         */
        private String freeParkingNum;

        public String getBno() {
            return bno;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getCityName() {
            return cityName;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getTotalParkingNum() {
            return totalParkingNum;
        }

        public String getFreeParkingNum() {
            return freeParkingNum;
        }
    }

    /**
     * One car at the branch. It has to stay Serializable because it is stored in the list field of
     * a Serializable parent.
     */
    public static class VehicleListBean implements Serializable {
        private String sn;
        private String vno;
        private String vtno;
        private String label;
        private String color;
        private String seat;
        /**
         * Remaining range as text; any unit or formatting is added by whichever screen shows it.
         */
        private String lastMileage;
        private String smallImg;

        public String getSn() {
            return sn;
        }

        public String getVno() {
            return vno;
        }

        public String getVtno() {
            return vtno;
        }

        public String getLabel() {
            return label;
        }

        public String getColor() {
            return color;
        }

        public String getSeat() {
            return seat;
        }

        public String getLastMileage() {
            return lastMileage;
        }

        public String getSmallImg() {
            return smallImg;
        }
    }
}

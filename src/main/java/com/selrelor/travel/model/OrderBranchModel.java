/*
 * Carries the start and end points of an order: for each side a number, names, city text, an int
 * type and coordinate strings, plus optional arrays of fence text. Plain accessors store and
 * return values as given. Six derived getters split a stored "a,b" coordinate string on commas and
 * return one part, so the matching string field must be set before they are called. The fence
 * arrays are public, and their getters hand back the same array reference.
 */
package com.selrelor.travel.model;

import com.selrelor.dayango.pojo.BaseInfo;

public class OrderBranchModel extends BaseInfo {

    public static final int IS_DOOR = 1;

    private String fromBno;
    private String fromCityAddress;
    private String fromCityName;
    /**
     * Parsed by getFromLngBD and getFromLatBD; the other from-side coordinate getters read
     * fromLnglatGD instead.
     */
    private String fromLnglat;
    private String fromLnglatGD;
    private String fromName;
    private int fromType;

    private String toBno;
    private String toCityName;
    private String toName;
    private String toCityAddress;
    private String toLnglatGD;
    private int toType;

    /**
     * Public, so callers may read or replace the arrays directly; the getters and setters below
     * neither copy nor check them.
     */
    public String[] fromFenceWktList;
    public String[] toFenceWktList;

    public String[] getFromFenceWktList() {
        return fromFenceWktList;
    }

    public void setFromFenceWktList(String[] fromFenceWktList) {
        this.fromFenceWktList = fromFenceWktList;
    }

    public String[] getToFenceWktList() {
        return toFenceWktList;
    }

    public void setToFenceWktList(String[] toFenceWktList) {
        this.toFenceWktList = toFenceWktList;
    }

    public String getFromLnglat() {
        return fromLnglat;
    }

    public void setFromLnglat(String fromLnglat) {
        this.fromLnglat = fromLnglat;
    }

    public String getFromBno() {
        return fromBno;
    }

    public void setFromBno(String fromBno) {
        this.fromBno = fromBno;
    }

    public String getToBno() {
        return toBno;
    }

    public void setToBno(String toBno) {
        this.toBno = toBno;
    }

    public String getFromCityName() {
        return fromCityName;
    }

    public void setFromCityName(String fromCityName) {
        this.fromCityName = fromCityName;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromCityAddress() {
        return fromCityAddress;
    }

    public void setFromCityAddress(String fromCityAddress) {
        this.fromCityAddress = fromCityAddress;
    }

    public String getFromLnglatGD() {
        return fromLnglatGD;
    }

    public void setFromLnglatGD(String fromLnglatGD) {
        this.fromLnglatGD = fromLnglatGD;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getToCityName() {
        return toCityName;
    }

    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getToCityAddress() {
        return toCityAddress;
    }

    public void setToCityAddress(String toCityAddress) {
        this.toCityAddress = toCityAddress;
    }

    public String getToLnglatGD() {
        return toLnglatGD;
    }

    public void setToLnglatGD(String toLnglatGD) {
        this.toLnglatGD = toLnglatGD;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    /**
     * Returns the text before the first comma of fromLnglat, e.g. "106.55,29.56" gives "106.55". A
     * value with no second part, such as "106.55" or "106.55," (split drops trailing empty parts),
     * yields one element and so returns "". Parts after the second are ignored. fromLnglat must
     * not be null.
     */
    public String getFromLngBD() {
        String[] latLng = fromLnglat.split(",");
        if (latLng.length > 1){
            return latLng[0];
        }
        return "";
    }

    /**
     * Same split as getFromLngBD but returns the second part, so "106.55,29.56" gives "29.56".
     */
    public String getFromLatBD() {
        String[] latLng = fromLnglat.split(",");
        if (latLng.length > 1){
            return latLng[1];
        }
        return "";
    }

    /**
     * Reads fromLnglatGD, not fromLnglat, with the same rule: fewer than two comma parts returns
     * "".
     */
    public String getFromLng() {
        String[] latLng = fromLnglatGD.split(",");
        if (latLng.length > 1){
            return latLng[0];
        }
        return "";
    }

    public String getFromLat() {
        String[] latLng = fromLnglatGD.split(",");
        if (latLng.length > 1){
            return latLng[1];
        }
        return "";
    }

    /**
     * The to side keeps only one coordinate string, so both to-side getters parse toLnglatGD and
     * need it non-null.
     */
    public String getToLng() {
        String[] latLng = toLnglatGD.split(",");
        if (latLng.length > 1){
            return latLng[0];
        }
        return "";
    }

    public String getToLat() {
        String[] latLng = toLnglatGD.split(",");
        if (latLng.length > 1){
            return latLng[1];
        }
        return "";
    }
}

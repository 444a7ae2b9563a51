/*
 * Holds two address strings for one search result. The class never assigns them itself and exposes
 * only getters.
 */
package com.selrelor.evcos.pojo;

/**
 * 搜索结果的一行: 地址和详细地址
 */
public class EvcosSearchInfo {
    private String address;
    private String addressDetail;

    public String getAddress() {
        return address;
    }

    public String getAddressDetail() {
        return addressDetail;
    }
}

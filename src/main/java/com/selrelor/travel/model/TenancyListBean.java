/*
 * Holds one List of TenancyBean entries in the package-private field tenancyMap, with a getter and
 * setter.
 */
package com.selrelor.travel.model;

import java.util.List;

public class TenancyListBean {

    List<TenancyBean> tenancyMap;

    public List<TenancyBean> getTenancyMap() {
        return tenancyMap;
    }

    public void setTenancyMap(List<TenancyBean> tenancyMap) {
        this.tenancyMap = tenancyMap;
    }
}

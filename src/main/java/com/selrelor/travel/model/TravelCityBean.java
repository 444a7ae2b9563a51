/*
 * Serializable pair of a city code and a name, set once in the constructor and then only read, so
 * it can travel as a Serializable extra.
 */
package com.selrelor.travel.model;

import java.io.Serializable;

/**
 * 开通城市: a city with rental branches (queryCityByType).
 */
public class TravelCityBean implements Serializable {

    private String cityCode;
    private String name;

    public TravelCityBean(String cityCode, String name) {
        this.cityCode = cityCode;
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getName() {
        return name;
    }
}

/*
 * Implements IPickerViewData so a top-level entry can be shown directly by the picker, which uses
 * getPickerViewText as its label. The nested CityBean does not implement it.
 */
package com.selrelor.dayango.pojo;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省市区选择数据（assets/province.json）：省份 name，城市列表 city，每个城市的区县 area
 */
public class SelectCityInfo implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * Exposes the field city under the name getCityList; it reads null when never set.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}

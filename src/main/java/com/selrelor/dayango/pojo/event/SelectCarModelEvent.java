/*
 * Carries the chosen car model string in a public field set at construction.
 */
package com.selrelor.dayango.pojo.event;

/**
 * 选择了车型
 */
public class SelectCarModelEvent {

    public String carModel;

    public SelectCarModelEvent(String carModel) {
        this.carModel = carModel;
    }
}

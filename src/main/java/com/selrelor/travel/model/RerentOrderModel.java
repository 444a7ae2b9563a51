/*
 * Wraps a single boolean result in the public field data, readable directly or through isData.
 */
package com.selrelor.travel.model;

public class RerentOrderModel {


    public boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}

/*
 * Holds a list of TravelOrder; only a getter is declared, and nothing in the class assigns
 * orderList.
 */
package com.selrelor.travel.model;

import java.io.Serializable;
import java.util.List;

public class TravelRecord implements Serializable {

    private List<TravelOrder> orderList;

    public List<TravelOrder> getOrderList() {
        return orderList;
    }
}

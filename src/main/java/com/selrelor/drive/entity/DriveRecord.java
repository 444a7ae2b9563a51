/*
 * A Serializable holder for a list of DriveListOrder entries, readable through one getter.
 */
package com.selrelor.drive.entity;

import java.io.Serializable;
import java.util.List;

public class DriveRecord implements Serializable{

    private List<DriveListOrder> orderList;

    public List<DriveListOrder> getOrderList() {
        return orderList;
    }

}

/*
 * Wraps one list of NetCarAddressPointInfo records. getList hands out the live list, so changes
 * made by callers show up here.
 */
package com.selrelor.netcar.entity;

import java.util.ArrayList;
import java.util.List;

public class NetcarSearchRecodeEntity {
    private List<NetCarAddressPointInfo> mList = new ArrayList<>(3);

    public List<NetCarAddressPointInfo> getList() {
        return mList;
    }

    public void setList(List<NetCarAddressPointInfo> list) {
        mList = list;
    }
}

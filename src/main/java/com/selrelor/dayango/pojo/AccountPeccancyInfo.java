/*
 * Holds a single PeccancyInfo behind a getter and setter; the field stays null until it is set.
 */
package com.selrelor.dayango.pojo;

public class AccountPeccancyInfo {

    private PeccancyInfo peccancyInfo;


    public PeccancyInfo getPeccancyInfo() {
        return peccancyInfo;
    }

    public void setPeccancyInfo(PeccancyInfo peccancyInfo) {
        this.peccancyInfo = peccancyInfo;
    }
}

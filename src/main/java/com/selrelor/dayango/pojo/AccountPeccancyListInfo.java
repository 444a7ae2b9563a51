/*
 * Wraps a list of PeccancyInfo records that stays null until the setter is called.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

public class AccountPeccancyListInfo {

    private List<PeccancyInfo> peccancyList;

    public List<PeccancyInfo> getPeccancyList() {
        return peccancyList;
    }

    /**
     * The setter is named setPeccancyListX, not setPeccancyList, so callers must use this name to
     * fill the list.
     */
    public void setPeccancyListX(List<PeccancyInfo> peccancyList) {
        this.peccancyList = peccancyList;
    }
}

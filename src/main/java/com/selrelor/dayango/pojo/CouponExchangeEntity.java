/*
 * Carries a flag string with two result lists: one of CouponInfo rows and one of
 * CouponCardInfo.CardsBean card rows.
 */
package com.selrelor.dayango.pojo;

import java.util.List;

public class CouponExchangeEntity {

    private String flag;
    /**
     * The field is spelled Rows with a capital R, while its accessors are getRows and setRows.
     * Mapping by field name sees Rows; mapping by bean properties sees rows.
     */
    private List<CouponInfo> Rows;
    private List<CouponCardInfo.CardsBean> cardRows;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<CouponInfo> getRows() {
        return Rows;
    }

    public void setRows(List<CouponInfo> rows) {
        Rows = rows;
    }

    public List<CouponCardInfo.CardsBean> getCardRows() {
        return cardRows;
    }

    public void setCardRows(List<CouponCardInfo.CardsBean> cardRows) {
        this.cardRows = cardRows;
    }
}

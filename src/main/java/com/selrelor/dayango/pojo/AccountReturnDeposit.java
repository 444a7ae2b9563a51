/*
 * Pairs one reason string with a select flag. The reason is fixed by the constructor and has no
 * setter, so only select can change afterwards.
 */
package com.selrelor.dayango.pojo;

/**
 * 退押金原因
 */
public class AccountReturnDeposit {

    private String reason;
    private boolean select;

    public String getReason() {
        return reason;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public AccountReturnDeposit(String reason, boolean select) {
        this.reason = reason;
        this.select = select;
    }
}

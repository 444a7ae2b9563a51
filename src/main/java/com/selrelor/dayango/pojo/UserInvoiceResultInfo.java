/*
 * Extends BaseInfo with one UserInvoiceInfo result, null until setResult is called.
 */
package com.selrelor.dayango.pojo;

public class UserInvoiceResultInfo extends BaseInfo {

    private UserInvoiceInfo result;

    public UserInvoiceInfo getResult() {
        return result;
    }

    public void setResult(UserInvoiceInfo result) {
        this.result = result;
    }
}

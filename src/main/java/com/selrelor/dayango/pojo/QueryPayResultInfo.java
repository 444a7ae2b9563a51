package com.selrelor.dayango.pojo;

/**
 * 支付结果查询：flag 为 true 表示已支付
 */
public class QueryPayResultInfo {

    /**
     * Only true means paid; a field missing from the data leaves it false.
     */
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }
}

/*
 * Groups a payment method code, a recharge option and an amount string.
 */
package com.selrelor.evcos.pojo.event;

import com.selrelor.dayango.pojo.AccountBalanceInfo;

public class PrepayGoPayEvent {

    public int mPayMethod;

    public AccountBalanceInfo.RechargeListBean mData;

    public String mAmount;
}

/*
 * Holds an id, a balance, a list of DepositPromotion rules and a detail string as public fields.
 */
package com.selrelor.evcos.model;

import com.selrelor.evcos.pojo.DepositPromotion;

import java.util.ArrayList;

public class AccountRechargeModel {

    public int r_id;

    public double balance;

    public ArrayList<DepositPromotion> rule;

    public String detail;

}

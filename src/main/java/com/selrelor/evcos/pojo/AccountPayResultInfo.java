/*
 * Carries an account payment response: state code, description, success flag and boolean data.
 */
package com.selrelor.evcos.pojo;

//账户支付返回的实体类
public class AccountPayResultInfo {
    public int    stateCode;
    public String stateDesc;
    public boolean success;
    public boolean data;
}

/*
 * Phone, code and scene type used together to check an SMS verification code.
 */
package com.selrelor.evcos.pojo;

/**
 * 功能: 验证短信验证码是否成功的Bean对象
 */
public class SmsCheck {
    //场景值：1注册，2修改密码
    public int type;
    public String phone;
    public String code;
}

package com.selrelor.evcos.pojo;

/**
 * 功能: 发送验证码的bean类
 */
public class SendSms {
    //场景值: 1注册，2修改密码
    public int type;
    public String phone;
}

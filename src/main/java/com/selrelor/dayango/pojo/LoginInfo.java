/*
 * Holds a token together with its phone and user id, as public fields with no methods.
 */
package com.selrelor.dayango.pojo;

/**
 * 登录返回信息的数据实体类
 */
public class LoginInfo {

    public String token;
    public String phone;
    public String userId;


}

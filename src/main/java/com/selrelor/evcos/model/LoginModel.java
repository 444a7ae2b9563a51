/*
 * Carries a token string and a WMUser object as public fields.
 */
package com.selrelor.evcos.model;

import com.selrelor.evcos.pojo.WMUser;

public class LoginModel {

    public String token;

    public WMUser user;

}

/*
 * Result of a validation check: pass flag plus message for the failing case.
 */
package com.selrelor.evcos.pojo;

public class CheckPojo {
    public boolean success; //校验是否通过
    public String msg; //校验不通过时返回的提示语
}

/*
 * Checked exception carrying one SecurityEvnDesc; the message is the code, a colon, then the
 * description, e.g. "SEC0003:" plus its text.
 */
package com.weldaren.exceptions;

/**
 * 安全环境初始化异常
 */
public class SecurityEvnException extends Exception {

    public String errorCode;
    public String errorDesc;

    public SecurityEvnException(SecurityEvnDesc desc) {
        super(desc.code + ":" + desc.desc);
        this.errorCode = desc.code;
        this.errorDesc = desc.desc;
    }
}

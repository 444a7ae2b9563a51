/*
 * Reports the start, success or failure of security environment setup, with a SecurityEvnException
 * on failure.
 */
package com.weldaren.callbacks;

import com.weldaren.exceptions.SecurityEvnException;

/**
 * 安全环境初始化回调
 */
public interface SecurityEvnCallback {

    void onInitSecurityEvnStart();

    void onInitSecurityEvnSucc();

    void onInitSecurityEvnFailed(SecurityEvnException exception);
}

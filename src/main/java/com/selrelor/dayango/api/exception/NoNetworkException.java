/*
 * Unchecked exception thrown when no network connection is available.
 */
package com.selrelor.dayango.api.exception;

/**
 * 无网络异常
 */
public class NoNetworkException extends RuntimeException {

    public NoNetworkException(String message) {
        super(message);
    }
}

/*
 * Unchecked exception carrying a message, so callers need not declare it.
 */
package com.selrelor.evcos.exception;

public class NoNetworkException extends RuntimeException {
    public NoNetworkException(String messgae) {
        super(messgae);
    }
}

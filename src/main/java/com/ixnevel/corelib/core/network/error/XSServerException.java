/*
 * Unchecked, so a converter can throw it and callers can branch on code instead of on the message.
 */
package com.ixnevel.corelib.core.network.error;

/**
 * An answer of the API whose code is not 0.
 */
public class XSServerException extends RuntimeException {
    public final int code;

    public XSServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}

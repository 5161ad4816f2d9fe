/*
 * Api's converter throws XSServerException for any BaseEntity whose code is not 0.
 */
package com.ixnevel.corelib.entity;

/**
 * Every answer of the API: code 0 is success, data the payload.
 */
public class BaseEntity<T> {
    public int code;
    public String message;
    public T data;
}

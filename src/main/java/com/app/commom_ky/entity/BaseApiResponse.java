/*
 * Gson fills the private fields by name from the reply's code, msg and data; nothing sets them
 * otherwise.
 */
package com.app.commom_ky.entity;

/**
 * Envelope of every reply from the SDK's server: a code, a message and the payload.
 */
public class BaseApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

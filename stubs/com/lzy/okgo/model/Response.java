/*
 * Stand-in for OkGo's result type (OkGo is not served here): the parsed body, or null.
 */
package com.lzy.okgo.model;

/**
 * Only the body is kept, while OkGo's response also holds the error.
 */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}

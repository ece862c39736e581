/*
 * Stand-in for OkGo's callback base (OkGo is not served here). Its methods run on the main looper.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * OkGo's start, finish and progress steps never run here.
 */
public abstract class Callback<T> {

    /**
     * Turns the HTTP reply into the body type; a throw makes the call fail.
     */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    /**
     * A failed call: the body is null unless the server answered with an error status and a
     * body that converts.
     */
    public void onError(Response<T> response) {
    }
}

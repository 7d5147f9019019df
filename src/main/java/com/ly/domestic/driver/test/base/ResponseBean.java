package com.ly.domestic.driver.test.base;

/**
 * A backend answer parsed whole: the envelope's data part, typed by the caller.
 */
public class ResponseBean<T> {

    private T data;

    public T getData() {
        return data;
    }
}

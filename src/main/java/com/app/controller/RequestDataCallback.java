/*
 * Base callback whose dataCallback does nothing, so subclasses override it to read the answer.
 */
package com.app.controller;

/**
 * Receives the answer of a request, or null when the request failed. Callers that only want
 * the request sent pass a plain instance, which ignores the answer.
 */
public class RequestDataCallback<T> {

    public void dataCallback(T obj) {
    }
}

/*
 * Receives the result of one request, either the typed data or a code with its exception.
 */
package com.pridelix.wspay.model.net;

/**
 * Result of one request. errorCode 6 is a network failure, any other code the server's own.
 */
public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, Exception error);
}

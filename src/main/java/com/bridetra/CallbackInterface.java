/*
 * Receives the outcome of an asynchronous request: a result or an error.
 */
package com.bridetra;

public interface CallbackInterface {

    void onComplete(Object object);

    void onError(int code, String errMsg, Object object);
}

/*
 * Callback pair: onSuccess gets the result, onFail a message.
 */
package com.lorlenix.wygamesdk.result;

public interface IResult<T> {
    void onSuccess(T result);

    void onFail(String error);
}

/*
 * Single-method callback whose success method receives one value of type T.
 */
package com.weldanor.app.callback;

public interface SuccessBack<T> {
    void success(T t);
}

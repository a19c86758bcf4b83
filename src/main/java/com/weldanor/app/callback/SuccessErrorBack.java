/*
 * Two-outcome callback where success carries a T value and error carries none.
 */
package com.weldanor.app.callback;

public interface SuccessErrorBack<T> {
    void success(T t);

    void error();
}

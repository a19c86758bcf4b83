/*
 * Single-method callback that delivers one value of type T and returns nothing.
 */
package com.weldanor.app.callback;

public interface OneBack<T> {
    void call(T t);
}

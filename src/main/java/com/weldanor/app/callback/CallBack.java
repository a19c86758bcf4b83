/*
 * Callback with two methods, one receiving a T value and one taking nothing.
 */
package com.weldanor.app.callback;

public interface CallBack<T> {
    void call(T t);
    void dismiss();
}

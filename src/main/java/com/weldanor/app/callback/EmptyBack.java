/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.weldanor.app.callback;

public interface EmptyBack {
    void success();
}

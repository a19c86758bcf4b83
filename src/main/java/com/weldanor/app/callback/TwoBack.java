package com.weldanor.app.callback;

public interface TwoBack<T> {
    /**
     * id is a boxed Integer, so check for null before unboxing.
     */
    void call(String name, Integer id);

    void dismiss();
}

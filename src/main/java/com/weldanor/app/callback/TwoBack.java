package com.weldanor.app.callback;

public interface TwoBack<T> {
    /**
     * index is a boxed Integer, so check for null before unboxing.
     */
    void call(String text, Integer index);

    void dismiss();
}

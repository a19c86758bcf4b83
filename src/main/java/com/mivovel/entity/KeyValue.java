/*
 * Immutable key/value pair. The value is an untyped Object, and toString renders it as key=value
 * using the value's own toString.
 */
package com.mivovel.entity;

/**
 * 键值对, 用于请求参数与请求头. 值可为String、File、File[]或byte[]
 */
public class KeyValue extends Bean {
    private final String key;
    private final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}

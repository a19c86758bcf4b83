/*
 * Marker base that makes every subclass Serializable with a fixed serial version.
 */
package com.mivovel.entity;

import java.io.Serializable;

/**
 * 数据类基类: 可序列化, 可放入Intent传递
 */
public class Bean implements Serializable {
    private static final long serialVersionUID = 1L;
}

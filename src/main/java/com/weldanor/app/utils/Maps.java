package com.weldanor.app.utils;

import java.util.HashMap;

/**
 * Map factory in the style of Guava's Maps.
 */
public class Maps {

    private Maps() {
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }
}

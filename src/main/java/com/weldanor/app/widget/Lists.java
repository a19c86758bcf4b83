package com.weldanor.app.widget;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Factory for mutable ArrayLists.
 */
public class Lists {

    private Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    /**
     * A new, mutable list holding the given elements in order (an array works too).
     */
    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }
}

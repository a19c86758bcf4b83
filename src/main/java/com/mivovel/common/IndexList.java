package com.mivovel.common;

import java.util.ArrayList;

/**
 * 按索引存取的列表. HttpParser 把JSON数组解析为它时, 按监听器的泛型参数逐个解析元素
 */
public class IndexList<E> extends ArrayList<E> {
}

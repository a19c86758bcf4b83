/*
 * Marker types; MyEnterAdapter checks only for TabItem to choose header rows.
 */
package com.weldanor.app.adapter;

/**
 * 我的入驻数据model
 */
public class MyEnterItemData {

    public static class TabItem {
    }

    public static class EnterItem {
        public String category;
    }
}

/*
 * Plain holder for a category's id, name and picture path.
 */
package com.weldanor.app.adapter;

public class CategoryItemData {
    public static class Item {
        public int id;
        public String name;
        public String litpic;
    }
}

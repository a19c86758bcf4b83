/*
 * Plain public-field record for one list item, with no behaviour of its own.
 */
package com.weldanor.app.adapter;

public class PerformanceItemData {

    public static class Item {

        public int id;
        public String litpic;
        public String areaInfo;
        public String title;
        public long createAt;
    }

}

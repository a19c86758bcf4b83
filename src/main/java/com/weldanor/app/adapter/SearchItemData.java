/*
 * Plain public-field records for a search history keyword and for a search category with its type.
 */
package com.weldanor.app.adapter;

public class SearchItemData {

    public static class History {
        public String keywords;
    }


    public static class SearcherItem {

        public String category;

        public int type;
    }

}

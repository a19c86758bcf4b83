/*
 * Wraps a single item under a data object, beside a status code and message, and is read as
 * getData().getItem(). Here data holds one object rather than a list, so an absent item shows up
 * as null, not as an empty list.
 */
package com.weldanor.app.bean.news;

import com.mivovel.entity.Bean;

/** Response of `/front/v1/article/detail`. */
public class NewsDetailBean extends Bean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        /**
         * ItemBean declares no members, so nothing about the item can be read through it.
         */
        public static class ItemBean {
        }
    }
}

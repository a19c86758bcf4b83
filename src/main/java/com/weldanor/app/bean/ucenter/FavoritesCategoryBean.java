/*
 * Holds a list of favourites categories under data, each with a name, an int total and a String
 * type, beside a status code and message. Values pass through the accessors unchanged, and data
 * and the list stay null until set.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/favorites/category`. */
public class FavoritesCategoryBean extends Bean {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String name;
            /**
             * total is an int defaulting to 0, so an entry whose total was never set reads the
             * same as one with a total of 0. Nothing here checks it against any item count.
             */
            private int total;
            /**
             * type is a String rather than an int, so a caller comparing it to a number must
             * compare text, e.g. "1".equals(getType()). That form also handles a null type without
             * throwing.
             */
            private String type;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}

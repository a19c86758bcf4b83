/*
 * Holds the envelope of a category dropdown: code and message plus a DataBean listing entries with
 * title, id and a String type, each also carrying a public isSelect flag. All values are set and
 * read through plain accessors with no checks.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/category/dropdown`. */
public class NewCategoryBean extends Bean {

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

            private String title;
            private int id;
            /**
             * Unlike the int type fields elsewhere in this package, this type is a String, so it
             * compares with equals, not ==.
             */
            private String type;
            /**
             * No accessor; starts false and changes only through direct field writes.
             */
            public boolean isSelect;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

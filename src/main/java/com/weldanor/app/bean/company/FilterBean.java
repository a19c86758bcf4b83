/*
 * Holds the envelope of a filter list: code and message plus a DataBean whose list entries each
 * carry an id, a short and a full title and a total. Each entry also has a public isSelect flag
 * outside the getter/setter pattern, letting a caller mark entries directly on the bean.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/member/filters` and `/front/v2/qualification/filters` and others. */
public class FilterBean extends Bean {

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

            private int id;
            private String short_title;
            /**
             * Held per entry and separate from the list length; reads 0 when not set.
             */
            private int total;
            private String title;
            /**
             * Has no accessor, so it is reached only as a public field; it starts false for every
             * new entry.
             */
            public boolean isSelect;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getShortTitle() {
                return short_title;
            }

            public void setShortTitle(String short_title) {
                this.short_title = short_title;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}

/*
 * Wraps a response that holds a code, a message and a data object whose list carries name and id
 * pairs; the nested classes only store values.
 */
package com.weldanor.app.bean.enter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/search/getitemindustry`. */
public class ItemIndustryBean extends Bean {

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

        /**
         * Left null until set; getList returns this same list object rather than a copy, so
         * callers must check for null first, and any change they make shows in the bean.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String name;
            private int id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}

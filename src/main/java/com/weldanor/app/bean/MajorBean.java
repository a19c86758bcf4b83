/*
 * Wraps a reply's code and message around a data block that holds just a list of strings.
 */
package com.weldanor.app.bean;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/index/major`. */
public class MajorBean extends Bean {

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
         * Plain names rather than objects, with no per-entry selection flag; null when never set,
         * so check it before iterating.
         */
        private List<String> list;

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}

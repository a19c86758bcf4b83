/*
 * Holds a list of feedback records under data, beside a status code and message. Each record has
 * an int id, handle_status and create_at, and Strings for content, handle_context and pics. The
 * accessors keep the underscore spelling for multi-word fields, such as getHandle_status, and
 * return values unchanged.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/feedback/flist`. */
public class FeedbackBean extends Bean {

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

            /**
             * handle_status is a plain int, and this class defines no set of allowed values for
             * it; an unset status reads as 0.
             */
            private int handle_status;
            private int id;
            private int create_at;
            /**
             * handle_context may be null when never set, and nothing here substitutes a default.
             */
            private String handle_context;
            private String content;
            /**
             * pics is one String, not a list. If it holds several entries, the reader must split
             * it, and no separator is defined here.
             */
            private String pics;

            public int getHandle_status() {
                return handle_status;
            }

            public void setHandle_status(int handle_status) {
                this.handle_status = handle_status;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getCreate_at() {
                return create_at;
            }

            public void setCreate_at(int create_at) {
                this.create_at = create_at;
            }

            public String getHandle_context() {
                return handle_context;
            }

            public void setHandle_context(String handle_context) {
                this.handle_context = handle_context;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getPics() {
                return pics;
            }

            public void setPics(String pics) {
                this.pics = pics;
            }
        }
    }
}

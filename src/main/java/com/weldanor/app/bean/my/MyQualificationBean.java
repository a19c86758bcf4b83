/*
 * Holds a parsed response as a three-level tree: a status code and message at the top, a data
 * object, and under data a list of file entries. Each file entry has URLs, a name, an id, two
 * ordering numbers, create_at and a reject reason. Callers read it top-down through
 * getData().getList() and must check for null at each level, because no field is initialised.
 * Getters return the stored references unchanged, and setters store what they are given without
 * checks or copies.
 */
package com.weldanor.app.bean.my;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/enter/myqualification` and `/front/v1/enter/qualificationnotify`. */
public class MyQualificationBean extends Bean {

    /**
     * Java leaves this at 0 when no value is ever set, so reading 0 cannot tell an unset code from
     * a real 0.
     */
    private int code;
    private String message;
    /**
     * Null until setData is called. getData hands back this same object, so a change one caller
     * makes to it is seen by every other holder of this response.
     */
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
         * The same List instance is stored and returned with no copy, so a caller that adds or
         * removes entries changes this bean's contents. It is null when never set, which differs
         * from an empty list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * The fields use underscores while the accessors use camelCase, e.g. file_url_small is
             * read through getFileUrlSmall. Code that looks fields up by name through reflection
             * must use the underscore spelling.
             */
            private String file_url_small;
            private String file_url;
            private String file_name;
            private int id;
            /**
             * is_top and listorder are plain ints with no range check, so any value, negatives
             * included, is kept as given.
             */
            private int is_top;
            private int listorder;
            /**
             * create_at is an int, so it can hold values only up to 2147483647; a larger number
             * needs a wider type.
             */
            private int create_at;
            /**
             * May be null when no reason was set; nothing here substitutes an empty string.
             */
            private String reject_reason;

            public String getFileUrlSmall() {
                return file_url_small;
            }

            public void setFileUrlSmall(String file_url_small) {
                this.file_url_small = file_url_small;
            }

            public String getFileUrl() {
                return file_url;
            }

            public void setFileUrl(String file_url) {
                this.file_url = file_url;
            }

            public String getFileName() {
                return file_name;
            }

            public void setFileName(String file_name) {
                this.file_name = file_name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getIsTop() {
                return is_top;
            }

            public void setIsTop(int is_top) {
                this.is_top = is_top;
            }

            public int getListorder() {
                return listorder;
            }

            public void setListorder(int listorder) {
                this.listorder = listorder;
            }

            public int getCreateAt() {
                return create_at;
            }

            public void setCreateAt(int create_at) {
                this.create_at = create_at;
            }

            public String getRejectReason() {
                return reject_reason;
            }

            public void setRejectReason(String reject_reason) {
                this.reject_reason = reject_reason;
            }
        }
    }
}

/*
 * Wraps a status code, a message and a payload list of product entries. Each entry has a status,
 * an id, a reject reason, enter_id, enter_type, a picture, a name, a category name, a description
 * and a creation value. Callers walk getData().getList() and read the entries through their
 * getters. None of the accessors convert or check values, so unset ints read 0 and unset Strings
 * read null.
 */
package com.weldanor.app.bean.my;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/enter/myproduct`. */
public class MyProductBean extends Bean {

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
         * The list is held by reference, so changes made through the returned list also change
         * this DataBean.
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
             * A raw int with no name mapping here; it is independent of reject_reason, so a reject
             * reason can be set whatever status holds.
             */
            private int status;
            private int id;
            private String reject_reason;
            /**
             * Unlike the other getters in this class, the enter_id and enter_type accessors keep
             * the underscore: getEnter_id, setEnter_id, getEnter_type and setEnter_type.
             * MyPerformanceBean.ListBean spells them getEnterId and getEnterType, so code that
             * calls these methods cannot use the two entry types interchangeably.
             */
            private int enter_id;
            private int enter_type;
            private String litpic;
            private String name;
            /**
             * category_name is only a String label; no category id is stored alongside it.
             */
            private String category_name;
            private String description;
            /**
             * An int, so it is capped at 2,147,483,647; it reads 0 when absent.
             */
            private int create_at;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getRejectReason() {
                return reject_reason;
            }

            public void setRejectReason(String reject_reason) {
                this.reject_reason = reject_reason;
            }

            public int getEnter_id() {
                return enter_id;
            }

            public void setEnter_id(int enter_id) {
                this.enter_id = enter_id;
            }

            public int getEnter_type() {
                return enter_type;
            }

            public void setEnter_type(int enter_type) {
                this.enter_type = enter_type;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCategoryName() {
                return category_name;
            }

            public void setCategoryName(String category_name) {
                this.category_name = category_name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getCreateAt() {
                return create_at;
            }

            public void setCreateAt(int create_at) {
                this.create_at = create_at;
            }
        }
    }
}

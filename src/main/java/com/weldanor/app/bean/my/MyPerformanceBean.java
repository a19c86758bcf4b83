/*
 * Wraps a status code, a message and a payload list of entries. Each entry has a status, an id,
 * enter_id, enter_type, a reject reason, a picture, a title, a description, an area and a creation
 * value. Callers iterate getData().getList() and read each entry through camelCase getters such as
 * getEnterId and getRejectReason, while the fields keep their snake_case names. Every accessor is
 * a plain read or write with no validation, so all fields hold Java defaults until set.
 */
package com.weldanor.app.bean.my;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/enter/myperformance`. */
public class MyPerformanceBean extends Bean {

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
         * Stored and returned as the same reference; an unset list reads as null, not empty.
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
             * status, id, enter_id and enter_type are four independent ints; each reads 0 when
             * absent, so a 0 cannot be told from a missing value.
             */
            private int status;
            private int id;
            /**
             * The accessors here are getEnterId/setEnterId and getEnterType/setEnterType, while
             * MyProductBean.ListBean names the same fields getEnter_id and getEnter_type; code
             * that moves between the two classes must use each class's own names.
             */
            private int enter_id;
            private int enter_type;
            /**
             * Null when never set; an empty String is a separate state that the setter also
             * accepts.
             */
            private String reject_reason;
            private String litpic;
            private String title;
            private String description;
            private String area_info;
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

            public int getEnterId() {
                return enter_id;
            }

            public void setEnterId(int enter_id) {
                this.enter_id = enter_id;
            }

            public int getEnterType() {
                return enter_type;
            }

            public void setEnterType(int enter_type) {
                this.enter_type = enter_type;
            }

            public String getRejectReason() {
                return reject_reason;
            }

            public void setRejectReason(String reject_reason) {
                this.reject_reason = reject_reason;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getAreaInfo() {
                return area_info;
            }

            public void setAreaInfo(String area_info) {
                this.area_info = area_info;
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

/*
 * Holds a status code, a message and a payload list of task rows. Each row pairs an int status
 * with a separate textual status_name, plus an id, a title, an industry, an area, a creation value
 * and logid. Nothing here keeps the two status fields consistent, so when a row changes, both must
 * be updated together.
 */
package com.weldanor.app.bean.internal;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/task`. */
public class TaskBean extends Bean {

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
         * Returned by reference; an unset list is null, so code that iterates the rows needs a
         * null check first.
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
             * The row id is an int, so 0 stands for both an explicit zero and a missing value.
             */
            private int id;
            private String title;
            private String industry_name;
            private String area_info;
            private int create_at;
            /**
             * status_name and status are independent: setStatus does not touch status_name, and
             * setStatusName does not touch status.
             */
            private String status_name;
            private int status;
            /**
             * Kept apart from id; its accessors keep the name as written, getLogid and setLogid,
             * and an absent value reads as 0.
             */
            private int logid;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIndustryName() {
                return industry_name;
            }

            public void setIndustryName(String industry_name) {
                this.industry_name = industry_name;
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

            public String getStatusName() {
                return status_name;
            }

            public void setStatusName(String status_name) {
                this.status_name = status_name;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getLogid() {
                return logid;
            }

            public void setLogid(int logid) {
                this.logid = logid;
            }
        }
    }
}

/*
 * Carries a status code, a message and a payload list of task log records, each with a task
 * status, a task id, a title, a price and a creation value. Callers walk getData().getList() and
 * read each record through its getters. Every field holds the Java default (0 or null) until it is
 * set.
 */
package com.weldanor.app.bean.internal;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/task/log`. */
public class MyLogBean extends Bean {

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
             * task_status and task_id are two separate ints; both read 0 when absent, so a 0
             * cannot be told from a missing value.
             */
            private int task_status;
            private int task_id;
            private String title;
            /**
             * The price is a String, not a number, so arithmetic or sorting needs an explicit
             * parse such as new BigDecimal(price), which throws on null or non-numeric text.
             */
            private String price;
            private int create_at;

            public int getTaskStatus() {
                return task_status;
            }

            public void setTaskStatus(int task_status) {
                this.task_status = task_status;
            }

            public int getTaskId() {
                return task_id;
            }

            public void setTaskId(int task_id) {
                this.task_id = task_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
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

/*
 * Carries a status code, a message and a payload list of entries. Each entry ties an object
 * (object_id, object_name, logo) and a company_id to a price, an int status and a creation value.
 * Callers reach the entries through getData().getList(). Every field changes only through its
 * setter and starts at 0 or null.
 */
package com.weldanor.app.bean.internal;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/task/gettasklist`. */
public class TaskLogBean extends Bean {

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
             * A raw int with no name mapping in this class; it returns 0 both when set to 0 and
             * when never set.
             */
            private int status;
            /**
             * Held as a String exactly as set; nothing is loaded or checked here.
             */
            private String logo;
            private String object_name;
            /**
             * A String, so numeric use needs a parse, which fails on null or non-numeric text.
             */
            private String price;
            private int create_at;
            /**
             * object_id and company_id are separate ints; nothing here checks what they refer to,
             * and each reads 0 when absent.
             */
            private int object_id;
            private int company_id;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getObjectName() {
                return object_name;
            }

            public void setObjectName(String object_name) {
                this.object_name = object_name;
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

            public int getObjectId() {
                return object_id;
            }

            public void setObjectId(int object_id) {
                this.object_id = object_id;
            }

            public int getCompanyId() {
                return company_id;
            }

            public void setCompanyId(int company_id) {
                this.company_id = company_id;
            }
        }
    }
}

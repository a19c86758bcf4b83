/*
 * Holds the VIP-log reply: a code and message envelope whose data.list has one row per area
 * subscription. A row holds an area name and a valid_date int, plus area and grade ids that are
 * never read through accessors. Because the row is also turned into JSON by field name, each field
 * name has to stay as it is.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/order/vip`. */
public class UserVipLogBean extends Bean {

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
             * Exposed as getAreaName. Gson writes and reads it under the field name area_name.
             */
            private String area_name;
            /**
             * A 32-bit int; a reply value above Integer.MAX_VALUE (2147483647) cannot be held.
             */
            private int valid_date;
            /**
             * Not read through getters: OrderFragment's renewal gets this row as JSON (Gson) and
             * reads area_id, grade_id and area_name from it.
             */
            private int area_id;
            private int grade_id;

            public String getAreaName() {
                return area_name;
            }

            public void setAreaName(String area_name) {
                this.area_name = area_name;
            }

            public int getValidDate() {
                return valid_date;
            }

            public void setValidDate(int valid_date) {
                this.valid_date = valid_date;
            }
        }
    }
}

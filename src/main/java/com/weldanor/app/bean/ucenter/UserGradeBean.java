/*
 * Holds the grade-list reply as a code and message envelope whose data wraps one list of rows.
 * Each row carries an id, two price strings, a valid number and a select flag set locally. Callers
 * go from the envelope to data to data.list, and any of these levels is null when the reply leaves
 * it out.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/usergrade`. */
public class UserGradeBean extends Bean {

    /**
     * Primitive, so a reply without code leaves 0, which cannot be told apart from a sent 0.
     */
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
         * Null when the reply has no list, so check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            /**
             * Both prices stay strings, exactly as sent; any arithmetic needs parsing first.
             */
            private String price;
            private String price_discount;
            private int valid;
            /**
             * Public with no accessor and read or written directly; a new row starts as false.
             */
            public boolean isSelect;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getPriceDiscount() {
                return price_discount;
            }

            public void setPriceDiscount(String price_discount) {
                this.price_discount = price_discount;
            }

            public int getValid() {
                return valid;
            }

            public void setValid(int valid) {
                this.valid = valid;
            }
        }
    }
}

/*
 * Holds a reply's status code, message text and one nested record with an id plus a full and a
 * short name. Every field starts empty, or 0 for ints, until a setter fills it.
 */
package com.weldanor.app.bean;

import com.mivovel.entity.Bean;

/** Response of `/front/v1/index/getAddressByLatLng`. */
public class AddressBean extends Bean {

    /**
     * Stays 0 when never set, so a missing code reads the same as an explicit 0.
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

        private int id;
        /**
         * The field keeps the snake_case spelling while its accessors are
         * getShortName/setShortName; anything that reads fields by name sees short_name, not
         * shortName.
         */
        private String short_name;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShortName() {
            return short_name;
        }

        public void setShortName(String short_name) {
            this.short_name = short_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

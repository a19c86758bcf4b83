/*
 * Has the same code, message and data layout as the other reply beans, but its data block declares
 * no fields.
 */
package com.weldanor.app.bean;

import com.mivovel.entity.Bean;

/** Majors offered by the professional form (its ListBean rows are built from MajorBean names). */
public class MajorDataBean extends Bean {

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

    /**
     * Only encloses ListBean and stores nothing itself, so getData() yields no values beyond the
     * object.
     */
    public static class DataBean {

        public static class ListBean {

            private String name;
            /**
             * Public selection state, false by default; name starts null.
             */
            public boolean isSelect;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}

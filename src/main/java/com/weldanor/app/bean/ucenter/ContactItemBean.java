/*
 * Holds a list of contact entries under data, each with a contact_phone and a remark, beside a
 * status code and message. Readers go through getData().getList() and must handle null at each
 * level, since no field has an initial value and the list is returned without copying.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/contactus/detail`. */
public class ContactItemBean extends Bean {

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
             * contact_phone is a String, so leading zeros, spaces or a plus sign are kept exactly
             * as set, and no format is checked here.
             */
            private String contact_phone;
            private String remark;

            /**
             * getContactPhone reads contact_phone; the accessor drops the underscore that the
             * field uses.
             */
            public String getContactPhone() {
                return contact_phone;
            }

            public void setContactPhone(String contact_phone) {
                this.contact_phone = contact_phone;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}

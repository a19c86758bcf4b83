/*
 * Wraps a response whose data holds a list of member entries, reached as getData().getMember(),
 * with code and message beside data at the top level. Nothing is initialised, so data and the list
 * stay null until set.
 */
package com.weldanor.app.bean.my;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/my/member`. */
public class ProjectMemberBean extends Bean {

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

        private List<MemberBean> member;

        public List<MemberBean> getMember() {
            return member;
        }

        public void setMember(List<MemberBean> member) {
            this.member = member;
        }

        /**
         * MemberBean declares no fields or methods, so its instances carry no member data that can
         * be read through this class.
         */
        public static class MemberBean {
        }
    }
}

/*
 * Wraps a response whose data object holds one nested record of three counts: company, team and
 * professional. Each level is a separate object that stays null until set, so reading a count
 * means walking getData().getEnter() with a null check at each step. The counts themselves read as
 * 0 when unset.
 */
package com.weldanor.app.bean.enter;

import com.mivovel.entity.Bean;

/** Response of `/front/v1/user/getmyentercount`. */
public class MyEnterCountBean extends Bean {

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

        private EnterBean enter;

        public EnterBean getEnter() {
            return enter;
        }

        public void setEnter(EnterBean enter) {
            this.enter = enter;
        }

        public static class EnterBean {

            /**
             * The three counts are independent ints with no total or range check; for example,
             * company 2, team 0 and professional 1 are stored exactly as given.
             */
            private int company;
            private int team;
            private int professional;

            public int getCompany() {
                return company;
            }

            public void setCompany(int company) {
                this.company = company;
            }

            public int getTeam() {
                return team;
            }

            public void setTeam(int team) {
                this.team = team;
            }

            public int getProfessional() {
                return professional;
            }

            public void setProfessional(int professional) {
                this.professional = professional;
            }
        }
    }
}

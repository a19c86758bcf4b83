/*
 * Holds two lists under data, branch and cadres, each made of name and id pairs, beside a status
 * code and message. Both lists start null and are read separately through getBranch and getCadres.
 * Each getter returns the stored instance, so a caller's edits reach this bean.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/contactus`. */
public class ContactBean extends Bean {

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
         * branch and cadres are independent lists; either may be null or empty while the other has
         * entries.
         */
        private List<BranchBean> branch;
        private List<CadresBean> cadres;

        public List<BranchBean> getBranch() {
            return branch;
        }

        public void setBranch(List<BranchBean> branch) {
            this.branch = branch;
        }

        public List<CadresBean> getCadres() {
            return cadres;
        }

        public void setCadres(List<CadresBean> cadres) {
            this.cadres = cadres;
        }

        /**
         * CadresBean and BranchBean have identical fields but are distinct types, so a list of one
         * cannot be passed to the other's setter.
         */
        public static class CadresBean {

            private String name;
            private int id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }

        /**
         * name reads null and id reads 0 when an entry is built without them.
         */
        public static class BranchBean {

            private String name;
            private int id;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}

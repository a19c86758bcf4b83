/*
 * Holds the envelope of an honor listing: code and message plus a DataBean with an InfoBean name,
 * a count and a list of award rows, each with company id, id, award name, department and award
 * year. The payload is plain storage: setters assign, getters return the same value or reference,
 * nothing is checked, unset ints read 0 and unset references null.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/honor`. */
public class HonorBean extends Bean {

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

        private InfoBean info;
        /**
         * Set independently of list, so it may not equal list.size(); no code here reconciles
         * them.
         */
        private int count;
        private List<ListBean> list;

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Kept as an int, so a missing value reads 0 and cannot be told apart from an explicit
             * 0.
             */
            private int company_id;
            private int id;
            private String award_name;
            private String department;
            /**
             * The year is held as a String, not an int, so no numeric range or format check
             * happens here and values pass through as given.
             */
            private String award_year;

            public int getCompanyId() {
                return company_id;
            }

            public void setCompanyId(int company_id) {
                this.company_id = company_id;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getAwardName() {
                return award_name;
            }

            public void setAwardName(String award_name) {
                this.award_name = award_name;
            }

            public String getDepartment() {
                return department;
            }

            public void setDepartment(String department) {
                this.department = department;
            }

            public String getAwardYear() {
                return award_year;
            }

            public void setAwardYear(String award_year) {
                this.award_year = award_year;
            }
        }

        public static class InfoBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}

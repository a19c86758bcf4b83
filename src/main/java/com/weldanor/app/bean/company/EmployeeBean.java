/*
 * Holds the envelope of a member listing: code and message plus a DataBean carrying the company
 * name, a total and a list of ListBean rows with each person's id, name, ID number, registration
 * and seal fields and job title. Values go in only through setters and come out through getters
 * with no checks or conversion, and each nested bean is a separate object the caller must create
 * and attach. Unset ints read 0 and unset references null.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/member`. */
public class EmployeeBean extends Bean {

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

        private CompanyBean company;
        /**
         * Kept apart from list, so it may differ from list.size(); nothing here keeps the two in
         * step, and it reads 0 if never set.
         */
        private int total;
        private List<ListBean> list;

        public CompanyBean getCompany() {
            return company;
        }

        public void setCompany(CompanyBean company) {
            this.company = company;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the stored list itself, not a copy, so edits by the caller show up in this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            private String name;
            /**
             * Snake_case field names pair with camelCase accessors (id_no with getIdNo), so code
             * that maps by field name sees the underscore form and code that maps by bean property
             * sees the camel form; renaming either side breaks only that mapping.
             */
            private String id_no;
            private String regist_category;
            private String practicing_seal_no;
            private String regist_major;
            private String job_title;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIdNo() {
                return id_no;
            }

            public void setIdNo(String id_no) {
                this.id_no = id_no;
            }

            public String getRegistCategory() {
                return regist_category;
            }

            public void setRegistCategory(String regist_category) {
                this.regist_category = regist_category;
            }

            public String getPracticingSealNo() {
                return practicing_seal_no;
            }

            public void setPracticingSealNo(String practicing_seal_no) {
                this.practicing_seal_no = practicing_seal_no;
            }

            public String getRegistMajor() {
                return regist_major;
            }

            public void setRegistMajor(String regist_major) {
                this.regist_major = regist_major;
            }

            public String getJobTitle() {
                return job_title;
            }

            public void setJobTitle(String job_title) {
                this.job_title = job_title;
            }
        }

        public static class CompanyBean {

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

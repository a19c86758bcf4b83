/*
 * Holds one response envelope: an int code, a message and a DataBean payload whose category name
 * and list of titled entries with ids are kept as plain fields. Nothing here validates or
 * converts; each getter returns the stored value or reference as set, so unset ints read 0 and
 * unset objects read null.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/company_industry`. */
public class CompanyIndustryBean extends Bean {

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

        private CategoryBean category;
        /**
         * Getter and setter pass this list reference through unchanged, so a caller that edits the
         * returned list edits the bean's own list; it stays null until set.
         */
        private List<ListBean> list;

        public CategoryBean getCategory() {
            return category;
        }

        public void setCategory(CategoryBean category) {
            this.category = category;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String title;
            private int id;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }

        public static class CategoryBean {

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

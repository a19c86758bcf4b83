/*
 * Carries two lists under data, category and industry, each made of id and name pairs, beside a
 * status code and message. The two lists use separate element types with identical fields. An
 * entry of one list cannot be put in the other without copying its id and name across. Both lists
 * stay null until set and are read independently through getCategory and getIndustry.
 */
package com.weldanor.app.bean.source;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/source/category`. */
public class SourceCategoryBean extends Bean {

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
         * Nothing links an index in category to the same index in industry, and either list may be
         * null while the other is set.
         */
        private List<CategoryBean> category;
        private List<IndustryBean> industry;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public void setCategory(List<CategoryBean> category) {
            this.category = category;
        }

        public List<IndustryBean> getIndustry() {
            return industry;
        }

        public void setIndustry(List<IndustryBean> industry) {
            this.industry = industry;
        }

        /**
         * Holds an int id, which reads 0 when unset, and a name, which reads null when unset.
         */
        public static class CategoryBean {

            private int id;
            private String name;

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
        }

        /**
         * IndustryBean repeats CategoryBean's fields exactly, and a change to one shape is not
         * carried over to the other.
         */
        public static class IndustryBean {

            private int id;
            private String name;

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
        }
    }
}

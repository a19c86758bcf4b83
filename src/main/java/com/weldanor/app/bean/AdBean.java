/*
 * Holds one parsed response: a numeric code, a message, and a data object whose list carries one
 * ListBean per entry. There are only plain getters and setters, with no checks or defaults, so any
 * value the response leaves out stays null for objects and 0 for ints.
 */
package com.weldanor.app.bean;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/ad/lists`. */
public class AdBean extends Bean {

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
     * Wraps the list; getData returns null when no data object was set.
     */
    public static class DataBean {

        /**
         * Null when the response has no list, so callers should check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One list entry; its field names match the source keys exactly, underscores included, and
         * the accessors keep those names (getIs_product, getCompany_id).
         */
        public static class ListBean {

            private String type;
            private String typedate;
            /**
             * An int flag read through getIs_product; it is 0 when unset.
             */
            private int is_product;
            /**
             * Stored as a String, while company_id below is an int, so the two IDs are compared
             * and passed in different types.
             */
            private String industry_id;
            private int company_id;
            private String title;
            private String litpic;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTypedate() {
                return typedate;
            }

            public void setTypedate(String typedate) {
                this.typedate = typedate;
            }

            public int getIs_product() {
                return is_product;
            }

            public void setIs_product(int is_product) {
                this.is_product = is_product;
            }

            public String getIndustry_id() {
                return industry_id;
            }

            public void setIndustry_id(String industry_id) {
                this.industry_id = industry_id;
            }

            public int getCompany_id() {
                return company_id;
            }

            public void setCompany_id(int company_id) {
                this.company_id = company_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }
        }
    }
}

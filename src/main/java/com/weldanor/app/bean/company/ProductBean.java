/*
 * Holds the envelope of a product listing: code and message plus a DataBean with a list of product
 * rows, an InfoBean name and a count. Each row stores an id, contact phone, enter id and type, two
 * picture fields, product, category and company names, area, a product number, content and a
 * creation time. Setters assign and getters return the stored values with no conversion, so unset
 * ints read 0 and unset references null.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/product`. */
public class ProductBean extends Bean {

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
        private InfoBean info;
        /**
         * Set on its own and never computed from list, so it may not match list.size().
         */
        private int count;

        /**
         * Returns the stored list reference, so changes by the caller are shared with the bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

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

        public static class ListBean {

            private int id;
            /**
             * Kept as text so leading zeros or separators survive; no format check is made.
             */
            private String contact_phone;
            private int enter_id;
            /**
             * Typed String here although PerformanceBean keeps enter_type as an int, so comparing
             * the two needs a conversion, and String values compare with equals.
             */
            private String enter_type;
            /**
             * litpic_small and litpic are two separate text fields; nothing here falls back from
             * one to the other, so a caller that wants the small one when present must check it
             * for null itself.
             */
            private String litpic_small;
            private String litpic;
            private String name;
            private String category_name;
            private String company_name;
            private String area_info;
            /**
             * An int, so a missing value reads 0 and a value past Integer.MAX_VALUE cannot be
             * held.
             */
            private int product_number;
            private String content;
            /**
             * Creation time is plain text; any date arithmetic needs parsing outside this class.
             */
            private String create_at;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getContactPhone() {
                return contact_phone;
            }

            public void setContactPhone(String contact_phone) {
                this.contact_phone = contact_phone;
            }

            public int getEnterId() {
                return enter_id;
            }

            public void setEnterId(int enter_id) {
                this.enter_id = enter_id;
            }

            public String getEnterType() {
                return enter_type;
            }

            public void setEnterType(String enter_type) {
                this.enter_type = enter_type;
            }

            public String getLitpicSmall() {
                return litpic_small;
            }

            public void setLitpicSmall(String litpic_small) {
                this.litpic_small = litpic_small;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCategoryName() {
                return category_name;
            }

            public void setCategoryName(String category_name) {
                this.category_name = category_name;
            }

            public String getCompanyName() {
                return company_name;
            }

            public void setCompanyName(String company_name) {
                this.company_name = company_name;
            }

            public String getAreaInfo() {
                return area_info;
            }

            public void setAreaInfo(String area_info) {
                this.area_info = area_info;
            }

            public int getProductNumber() {
                return product_number;
            }

            public void setProductNumber(int product_number) {
                this.product_number = product_number;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateAt() {
                return create_at;
            }

            public void setCreateAt(String create_at) {
                this.create_at = create_at;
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

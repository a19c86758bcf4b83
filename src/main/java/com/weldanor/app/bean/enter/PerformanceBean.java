/*
 * Wraps a paged list response with a code, a message and a data object that carries a total and a
 * list of short records: id, litpic, title, description, area_info and create_at. Its shape
 * matches the product list bean except for title and area_info. Like that bean, its classes only
 * store values.
 */
package com.weldanor.app.bean.enter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/search/performance`. */
public class PerformanceBean extends Bean {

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
         * total and list are independent; nothing here checks that list.size() agrees with total,
         * and getList returns the stored list itself rather than a copy.
         */
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            private String litpic;
            private String title;
            private String description;
            private String area_info;
            /**
             * create_at is an int, not a String like the dates elsewhere in this package; no unit
             * is given here, so the caller handles any conversion to a date, and an unset value
             * reads as 0.
             */
            private int create_at;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getAreaInfo() {
                return area_info;
            }

            public void setAreaInfo(String area_info) {
                this.area_info = area_info;
            }

            public int getCreateAt() {
                return create_at;
            }

            public void setCreateAt(int create_at) {
                this.create_at = create_at;
            }
        }
    }
}

/*
 * Carries a response status code, a message and a payload list of project rows. Each row has a
 * title, its own code, a class name, an area, a creation value, a picture, a sheet name and
 * status, an id, and unReadMessageCount. Callers walk getData().getList(). Every row field except
 * unReadMessageCount is private with a getter and a setter; unReadMessageCount is a plain public
 * field with no accessors, read and written directly.
 */
package com.weldanor.app.bean.my;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/my`. */
public class MyProjectBean extends Bean {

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
         * Returned by reference with no copy; it is null until setList runs.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String title;
            /**
             * A row-level code kept apart from the response's own code field; getCode() on
             * ListBean and getCode() on MyProjectBean read separate fields.
             */
            private int code;
            private String class_name;
            private String area_info;
            private int create_at;
            private String litpic;
            /**
             * sheet_name and sheet_status match the fields of MyProjectDetailBean.ProcessBean, but
             * each row holds only one such pair.
             */
            private String sheet_name;
            /**
             * sheet_status is a String, not an int, so status checks are String comparisons such
             * as equals, and a null value needs a guard.
             */
            private String sheet_status;
            private int id;
            /**
             * Public and without accessors, so it is read and written as row.unReadMessageCount;
             * as an int it starts at 0 on every new row.
             */
            public int unReadMessageCount;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getClassName() {
                return class_name;
            }

            public void setClassName(String class_name) {
                this.class_name = class_name;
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

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public String getSheetName() {
                return sheet_name;
            }

            public void setSheetName(String sheet_name) {
                this.sheet_name = sheet_name;
            }

            public String getSheetStatus() {
                return sheet_status;
            }

            public void setSheetStatus(String sheet_status) {
                this.sheet_status = sheet_status;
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

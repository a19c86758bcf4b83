/*
 * Models a project detail response whose payload has three independent parts: one item with the
 * project's core fields, a process list of sheet steps, and a member list of id, role and head
 * image triples. Callers read getData().getItem(), getProcess() and getMember() separately, and
 * any of them may be null if never set. ProcessBean adds a public lastRecord flag that sits
 * outside the accessor-backed fields; it starts false and stays false unless a caller assigns it
 * directly.
 */
package com.weldanor.app.bean.my;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/my/detail` and `/front/v1/my/item`. */
public class MyProjectDetailBean extends Bean {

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
         * One item, not a list; getItem() returns null until setItem runs.
         */
        private ItemBean item;
        /**
         * process and member are independent lists with no shared index; both are stored and
         * returned by reference.
         */
        private List<ProcessBean> process;
        private List<MemberBean> member;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public List<ProcessBean> getProcess() {
            return process;
        }

        public void setProcess(List<ProcessBean> process) {
            this.process = process;
        }

        public List<MemberBean> getMember() {
            return member;
        }

        public void setMember(List<MemberBean> member) {
            this.member = member;
        }

        public static class ProcessBean {

            private String sheet_name;
            /**
             * A String status, so checks compare text and must guard against null.
             */
            private String sheet_status;
            private String remark;
            /**
             * sheet_icon is held as a String exactly as set.
             */
            private String sheet_icon;
            /**
             * Public and without accessors; it is false on every new ProcessBean and changes only
             * when a caller assigns it.
             */
            public boolean lastRecord;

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

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getSheetIcon() {
                return sheet_icon;
            }

            public void setSheetIcon(String sheet_icon) {
                this.sheet_icon = sheet_icon;
            }
        }

        public static class MemberBean {

            private int id;
            /**
             * The same role and head image pair as HeadNameBean.DataBean.ItemBean, plus an int id
             * for each member.
             */
            private String user_role;
            private String user_headimg;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUserRole() {
                return user_role;
            }

            public void setUserRole(String user_role) {
                this.user_role = user_role;
            }

            public String getUserHeadimg() {
                return user_headimg;
            }

            public void setUserHeadimg(String user_headimg) {
                this.user_headimg = user_headimg;
            }
        }

        public static class ItemBean {

            /**
             * id, code and create_at are separate ints, and nothing here enforces a link between
             * them.
             */
            private int id;
            private String title;
            /**
             * An item-level code kept apart from the response's own code; as an int it reads 0
             * when absent.
             */
            private int code;
            private String class_name;
            private String area_info;
            /**
             * An int creation value; it reads 0 when absent and is capped at 2,147,483,647.
             */
            private int create_at;
            /**
             * The item here has a description, which MyProjectBean.ListBean rows lack; those rows
             * carry picture and sheet fields instead.
             */
            private String description;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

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

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }
    }
}

/*
 * Models a detail response whose payload has two parts: a single item holding the full attributes
 * of one task, and a team list of name and id pairs. Callers read getData().getItem() for the task
 * fields and getData().getTeam() for the team; the two are independent, and either may be null if
 * it was never set. The item mixes an int status, an int is_favorites, a float myprice beside a
 * String price, and several String fields for text, contact, image and document values. All of
 * these are held as given, with no parsing.
 */
package com.weldanor.app.bean.internal;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/task/detail`. */
public class TaskDetailBean extends Bean {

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
         * A single object rather than a list; with no item set, getItem() returns null, so a
         * chained call like getItem().getTitle() throws NullPointerException.
         */
        private ItemBean item;
        /**
         * Independent of item; the list reference is stored and returned without copying.
         */
        private List<TeamBean> team;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public List<TeamBean> getTeam() {
            return team;
        }

        public void setTeam(List<TeamBean> team) {
            this.team = team;
        }

        public static class ItemBean {

            /**
             * logid, object_id and id are three separate ints, and nothing here enforces a link
             * between them; each reads 0 when absent.
             */
            private int logid;
            private int object_id;
            /**
             * myprice is a float while price is a String, so comparing them needs a parse of
             * price. A float holds about 7 significant digits, so 12345678.9f is stored as
             * 12345679.0.
             */
            private float myprice;
            private String price;
            private int id;
            private String title;
            private String industry_name;
            private String area_info;
            /**
             * create_at and end_date are both plain ints; any date handling happens outside this
             * class, and the int range caps each at 2,147,483,647.
             */
            private int create_at;
            private String unit;
            private String base_info;
            private String size;
            private String funds;
            private String professional;
            /**
             * Held as free text; the setter applies no format check.
             */
            private String mobile;
            /**
             * image and document are stored as plain Strings, exactly as set.
             */
            private String image;
            private String document;
            private int end_date;
            /**
             * A raw int with no name mapping here, unlike the TaskBean list rows, which also carry
             * a status_name.
             */
            private int status;
            /**
             * Stored as an int, not a boolean, so testing it as a flag needs an explicit
             * comparison such as getIsFavorites() != 0; an absent value reads as 0.
             */
            private int is_favorites;

            public int getLogid() {
                return logid;
            }

            public void setLogid(int logid) {
                this.logid = logid;
            }

            public int getObjectId() {
                return object_id;
            }

            public void setObjectId(int object_id) {
                this.object_id = object_id;
            }

            public float getMyprice() {
                return myprice;
            }

            public void setMyprice(float myprice) {
                this.myprice = myprice;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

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

            public String getIndustryName() {
                return industry_name;
            }

            public void setIndustryName(String industry_name) {
                this.industry_name = industry_name;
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

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getBaseInfo() {
                return base_info;
            }

            public void setBaseInfo(String base_info) {
                this.base_info = base_info;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getFunds() {
                return funds;
            }

            public void setFunds(String funds) {
                this.funds = funds;
            }

            public String getProfessional() {
                return professional;
            }

            public void setProfessional(String professional) {
                this.professional = professional;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getDocument() {
                return document;
            }

            public void setDocument(String document) {
                this.document = document;
            }

            public int getEndDate() {
                return end_date;
            }

            public void setEndDate(int end_date) {
                this.end_date = end_date;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getIsFavorites() {
                return is_favorites;
            }

            public void setIsFavorites(int is_favorites) {
                this.is_favorites = is_favorites;
            }
        }

        /**
         * A team entry with a name and an int id; entries hold no reference back to the item.
         */
        public static class TeamBean {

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

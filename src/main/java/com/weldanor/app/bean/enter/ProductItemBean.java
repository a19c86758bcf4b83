/*
 * Carries the reply of a product detail request as three nested holders: the outer object keeps a
 * numeric code, a message and a DataBean; DataBean wraps one ItemBean; ItemBean keeps the
 * product's own fields. A caller reaches the product through getData().getItem(), and each level
 * stays null until its setter runs, so both steps need a null check first. No accessor computes or
 * checks anything; each one only returns or stores its field as given.
 */
package com.weldanor.app.bean.enter;

import com.mivovel.entity.Bean;

/** Response of `/front/v1/search/product_detail`. */
public class ProductItemBean extends Bean {

    /**
     * Reads 0 until set, so a code never set and a code of 0 look the same here.
     */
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
     * A single-item wrapper: unlike the list replies in this package it holds one ItemBean and no
     * count.
     */
    public static class DataBean {

        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public static class ItemBean {

            private String name;
            /**
             * The numeric id is kept as an int next to category_name, which holds its text;
             * nothing here keeps the two consistent.
             */
            private int category_id;
            private String content;
            private String litpic;
            private String video_url;
            /**
             * A second video address stored apart from video_url; either may be null while the
             * other is set.
             */
            private String video_url2;
            private String image;
            /**
             * Kept as an int, so its range stops at Integer.MAX_VALUE.
             */
            private int create_at;
            private String category_name;
            private String document;
            /**
             * An int rather than a boolean, so callers compare it with a number; it reads 0 until
             * set.
             */
            private int is_favorites;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCategoryId() {
                return category_id;
            }

            public void setCategoryId(int category_id) {
                this.category_id = category_id;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public String getVideoUrl() {
                return video_url;
            }

            public void setVideoUrl(String video_url) {
                this.video_url = video_url;
            }

            public String getVideoUrl2() {
                return video_url2;
            }

            public void setVideoUrl2(String video_url2) {
                this.video_url2 = video_url2;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getCreateAt() {
                return create_at;
            }

            public void setCreateAt(int create_at) {
                this.create_at = create_at;
            }

            public String getCategoryName() {
                return category_name;
            }

            public void setCategoryName(String category_name) {
                this.category_name = category_name;
            }

            public String getDocument() {
                return document;
            }

            public void setDocument(String document) {
                this.document = document;
            }

            public int getIsFavorites() {
                return is_favorites;
            }

            public void setIsFavorites(int is_favorites) {
                this.is_favorites = is_favorites;
            }
        }
    }
}

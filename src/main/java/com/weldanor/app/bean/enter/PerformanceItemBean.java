/*
 * Wraps a single-record response: code and message at the top, then a data object holding one item
 * with text, place, time, category, industry and media fields. The wrapper, the data and the item
 * are separate objects, each null until set, so reading a value means walking getData().getItem()
 * with a null check at each level. No method computes or checks anything; each accessor stores or
 * returns its own field.
 */
package com.weldanor.app.bean.enter;

import com.mivovel.entity.Bean;

/** Response of `/front/v1/search/performance_detail`. */
public class PerformanceItemBean extends Bean {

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

        private ItemBean item;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public static class ItemBean {

            private String title;
            private String content;
            /**
             * The place is kept twice, as three int ids and as the free-text area_info; nothing
             * here keeps them in agreement, and unset ids read as 0.
             */
            private int province_id;
            private int city_id;
            private int area_id;
            private String area_info;
            /**
             * start_time and end_time are unparsed Strings with no format or ordering check, so an
             * end earlier than the start is stored as given.
             */
            private String start_time;
            private String end_time;
            private int category_id;
            /**
             * industry_id is an int here, while the company beans keep it as a String, so code
             * that moves an id between them must convert it.
             */
            private int industry_id;
            private String industry_name;
            private String litpic;
            /**
             * video_url and video_url2 are two independent Strings; either may be null, and
             * nothing here prefers one over the other.
             */
            private String video_url;
            private String video_url2;
            /**
             * image, litpic and document are plain Strings with no checks on their content.
             */
            private String image;
            private String category_name;
            private String document;
            /**
             * is_favorites is an int flag, so an unset value reads as 0, the same as a sent 0.
             */
            private int is_favorites;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getProvinceId() {
                return province_id;
            }

            public void setProvinceId(int province_id) {
                this.province_id = province_id;
            }

            public int getCityId() {
                return city_id;
            }

            public void setCityId(int city_id) {
                this.city_id = city_id;
            }

            public int getAreaId() {
                return area_id;
            }

            public void setAreaId(int area_id) {
                this.area_id = area_id;
            }

            public String getAreaInfo() {
                return area_info;
            }

            public void setAreaInfo(String area_info) {
                this.area_info = area_info;
            }

            public String getStartTime() {
                return start_time;
            }

            public void setStartTime(String start_time) {
                this.start_time = start_time;
            }

            public String getEndTime() {
                return end_time;
            }

            public void setEndTime(String end_time) {
                this.end_time = end_time;
            }

            public int getCategoryId() {
                return category_id;
            }

            public void setCategoryId(int category_id) {
                this.category_id = category_id;
            }

            /**
             * Returns an int, so a 0 may mean the id was never set.
             */
            public int getIndustryId() {
                return industry_id;
            }

            public void setIndustryId(int industry_id) {
                this.industry_id = industry_id;
            }

            public String getIndustryName() {
                return industry_name;
            }

            public void setIndustryName(String industry_name) {
                this.industry_name = industry_name;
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

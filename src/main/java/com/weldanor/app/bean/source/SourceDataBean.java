/*
 * Holds a list of source entries under data, beside a status code and message. Each entry keeps
 * int flags (is_h5, bidding, is_favorites), an int id and an int create_at, plus Strings for url,
 * title, industry_name, category_name and area_info. Industry and category arrive as names rather
 * than ids, and nothing in this class joins them to any id list. The accessors store and return
 * values unchanged.
 */
package com.weldanor.app.bean.source;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/source`. */
public class SourceDataBean extends Bean {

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

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int is_h5;
            /**
             * bidding is an int like the other flags, so it keeps whatever value was set; the
             * class gives it no meaning or range.
             */
            private int bidding;
            private String url;
            private int is_favorites;
            private String title;
            private int id;
            private String industry_name;
            private String category_name;
            /**
             * area_info is a single String, and any structure inside it is left for the reader to
             * parse.
             */
            private String area_info;
            private int create_at;

            /**
             * The accessors use camelCase while the fields keep underscores, as getIndustryName
             * does for industry_name.
             */
            public int getIsH5() {
                return is_h5;
            }

            public void setIsH5(int is_h5) {
                this.is_h5 = is_h5;
            }

            public int getBidding() {
                return bidding;
            }

            public void setBidding(int bidding) {
                this.bidding = bidding;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getIsFavorites() {
                return is_favorites;
            }

            public void setIsFavorites(int is_favorites) {
                this.is_favorites = is_favorites;
            }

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

            public String getIndustryName() {
                return industry_name;
            }

            public void setIndustryName(String industry_name) {
                this.industry_name = industry_name;
            }

            public String getCategoryName() {
                return category_name;
            }

            public void setCategoryName(String category_name) {
                this.category_name = category_name;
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

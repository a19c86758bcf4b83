/*
 * Holds a list of article entries under a data object, next to a status code and message. Each
 * entry keeps flags and counters as ints (is_h5, is_favorites, read_number), text as Strings (url,
 * title, description, litpic, publish_origin) and create_at as an int. The accessors pass values
 * straight through: no flag is converted to boolean and no text is trimmed or defaulted, so
 * callers compare the ints themselves.
 */
package com.weldanor.app.bean.news;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/article`. */
public class NewsDataBean extends Bean {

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

            /**
             * is_h5 and is_favorites are ints, not booleans, so any integer is kept. A caller must
             * choose its own test, such as == 1 or != 0, and the two tests disagree for a value
             * like 2.
             */
            private int is_h5;
            private int id;
            /**
             * url may be null for any entry, and nothing here ties it to the value of is_h5.
             */
            private String url;
            private String title;
            private String description;
            private String litpic;
            private int is_favorites;
            private String publish_origin;
            private int create_at;
            /**
             * read_number is an int with no overflow guard, so it cannot hold counts above
             * 2147483647.
             */
            private int read_number;

            /**
             * The accessors use camelCase names over underscore fields, e.g. getIsH5 reads is_h5
             * and getReadNumber reads read_number.
             */
            public int getIsH5() {
                return is_h5;
            }

            public void setIsH5(int is_h5) {
                this.is_h5 = is_h5;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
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

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public int getIsFavorites() {
                return is_favorites;
            }

            public void setIsFavorites(int is_favorites) {
                this.is_favorites = is_favorites;
            }

            public String getPublishOrigin() {
                return publish_origin;
            }

            public void setPublishOrigin(String publish_origin) {
                this.publish_origin = publish_origin;
            }

            public int getCreateAt() {
                return create_at;
            }

            public void setCreateAt(int create_at) {
                this.create_at = create_at;
            }

            public int getReadNumber() {
                return read_number;
            }

            public void setReadNumber(int read_number) {
                this.read_number = read_number;
            }
        }
    }
}

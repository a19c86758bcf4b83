/*
 * Wraps one source item under data, beside a status code and message, and is read as
 * getData().getItem(). The item has the same kind of fields as a source list entry, plus content,
 * video_url and a list of documents, each a name and url pair. Reading a document means walking
 * four levels, getData().getItem().getDocument().get(i), with a null check at each level because
 * none is initialised.
 */
package com.weldanor.app.bean.source;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/source/detail`. */
public class SourceDetailBean extends Bean {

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
            private String industry_name;
            private String category_name;
            private String area_info;
            /**
             * create_at is an int here as in the list entry, limited to 2147483647 and reading 0
             * when unset.
             */
            private int create_at;
            private int is_h5;
            private String url;
            private String content;
            /**
             * document is the only list in the item. It is null when never set, which differs from
             * an empty list of documents.
             */
            private List<DocumentBean> document;
            /**
             * video_url and url are separate Strings, and either may be null regardless of the
             * other.
             */
            private String video_url;
            private int is_favorites;
            private int bidding;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Most accessors here keep the underscore spelling, such as getIndustry_name and
             * getCreate_at, while getIsFavorites and getBidding use camelCase. Code moving between
             * this class and the list entry type must use each class's own names, e.g.
             * getIndustryName there but getIndustry_name here.
             */
            public String getIndustry_name() {
                return industry_name;
            }

            public void setIndustry_name(String industry_name) {
                this.industry_name = industry_name;
            }

            public String getCategory_name() {
                return category_name;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public String getArea_info() {
                return area_info;
            }

            public void setArea_info(String area_info) {
                this.area_info = area_info;
            }

            public int getCreate_at() {
                return create_at;
            }

            public void setCreate_at(int create_at) {
                this.create_at = create_at;
            }

            public int getIs_h5() {
                return is_h5;
            }

            public void setIs_h5(int is_h5) {
                this.is_h5 = is_h5;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            /**
             * Returns the stored list itself, so edits made by the caller change this item's
             * documents.
             */
            public List<DocumentBean> getDocument() {
                return document;
            }

            public void setDocument(List<DocumentBean> document) {
                this.document = document;
            }

            public String getVideo_url() {
                return video_url;
            }

            public void setVideo_url(String video_url) {
                this.video_url = video_url;
            }

            public int getIsFavorites() {
                return is_favorites;
            }

            public void setIsFavorites(int is_favorites) {
                this.is_favorites = is_favorites;
            }

            public int getBidding() {
                return bidding;
            }

            public void setBidding(int bidding) {
                this.bidding = bidding;
            }

            /**
             * Each document is a name and url pair with no id, so two documents with the same name
             * and url cannot be told apart through this type.
             */
            public static class DocumentBean {

                private String name;
                private String url;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}

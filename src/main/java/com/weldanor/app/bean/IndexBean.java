/*
 * Carries a reply's code, message and a data block of six lists: banner slides, notice lines and
 * four groups of ad images. Each list is read through its own getter, and any of them is null when
 * it was never filled. Banner entries carry a title, an image, a type with an accompanying string,
 * and ids tied to a product, an industry and a company. The four ad types each hold a full image
 * and a small one.
 */
package com.weldanor.app.bean;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/index`. */
public class IndexBean extends Bean {

    /**
     * 0 when never set.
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

    public static class DataBean {

        private List<BannerBean> banner;
        private List<NoticeBean> notice;
        private List<AdBean> ad;
        /**
         * These three keep the underscore in both field and accessor names (getAdv_left_bottom and
         * so on), unlike the camelCase accessors elsewhere in this file.
         */
        private List<AdvLeftBottomBean> adv_left_bottom;
        private List<AdvRightTopBean> adv_right_top;
        private List<AdvRightBottomBean> adv_right_bottom;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<BannerBean> banner) {
            this.banner = banner;
        }

        public List<NoticeBean> getNotice() {
            return notice;
        }

        public void setNotice(List<NoticeBean> notice) {
            this.notice = notice;
        }

        public List<AdBean> getAd() {
            return ad;
        }

        public void setAd(List<AdBean> ad) {
            this.ad = ad;
        }

        public List<AdvLeftBottomBean> getAdv_left_bottom() {
            return adv_left_bottom;
        }

        public void setAdv_left_bottom(List<AdvLeftBottomBean> adv_left_bottom) {
            this.adv_left_bottom = adv_left_bottom;
        }

        public List<AdvRightTopBean> getAdv_right_top() {
            return adv_right_top;
        }

        public void setAdv_right_top(List<AdvRightTopBean> adv_right_top) {
            this.adv_right_top = adv_right_top;
        }

        public List<AdvRightBottomBean> getAdv_right_bottom() {
            return adv_right_bottom;
        }

        public void setAdv_right_bottom(List<AdvRightBottomBean> adv_right_bottom) {
            this.adv_right_bottom = adv_right_bottom;
        }

        /**
         * A notice line holds only an int id and a title.
         */
        public static class NoticeBean {

            private int id;
            private String title;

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
        }

        public static class BannerBean {

            private String title;
            private String litpic;
            /**
             * Both are plain strings, so any check on the type is a text comparison.
             */
            private String type;
            private String typedate;
            /**
             * is_product and company_id are ints while industry_id is a String, so an id taken
             * from here may need converting before it is compared with another.
             */
            private int is_product;
            private String industry_id;
            private int company_id;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTypedate() {
                return typedate;
            }

            public void setTypedate(String typedate) {
                this.typedate = typedate;
            }

            public int getIsProduct() {
                return is_product;
            }

            public void setIsProduct(int is_product) {
                this.is_product = is_product;
            }

            public String getIndustryId() {
                return industry_id;
            }

            public void setIndustryId(String industry_id) {
                this.industry_id = industry_id;
            }

            public int getCompanyId() {
                return company_id;
            }

            public void setCompanyId(int company_id) {
                this.company_id = company_id;
            }
        }

        public static class AdBean {

            /**
             * Unlike AdvRightTopBean and AdvRightBottomBean, the small-image field here is spelled
             * listpic_small, with accessors getListpicSmall/setListpicSmall.
             */
            private String listpic_small;
            private String litpic;

            public String getListpicSmall() {
                return listpic_small;
            }

            public void setListpicSmall(String listpic_small) {
                this.listpic_small = listpic_small;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }
        }

        /**
         * Same two fields and spellings as AdBean, yet a separate type, so a list of one cannot be
         * assigned to a list of the other.
         */
        public static class AdvLeftBottomBean {

            private String listpic_small;
            private String litpic;

            public String getListpicSmall() {
                return listpic_small;
            }

            public void setListpicSmall(String listpic_small) {
                this.listpic_small = listpic_small;
            }

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }
        }

        /**
         * Spells the small image litpic_small, with accessors getLitpicSmall/setLitpicSmall;
         * AdvRightBottomBean matches it.
         */
        public static class AdvRightTopBean {

            private String litpic_small;
            private String litpic;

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
        }

        /**
         * Same shape as AdvRightTopBean but a distinct class; converting between them means
         * copying field by field.
         */
        public static class AdvRightBottomBean {

            private String litpic_small;
            private String litpic;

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
        }
    }
}

/*
 * Holds the envelope of a qualification listing: code and message plus a DataBean with a
 * CompanyBean name, a count and a list of certificate rows. Each row has name, code, organ,
 * certificate date and validity, and a list of ImageBean entries that each hold one url string.
 * Data nests three levels deep (DataBean to ListBean to ImageBean), and each level is a separate
 * object stored by reference with no checks, so any level can be null when unset.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/qualification`. */
public class QualificationBean extends Bean {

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

        private CompanyBean company;
        /**
         * Independent of list.size(); nothing here keeps them equal.
         */
        private int count;
        private List<ListBean> list;

        public CompanyBean getCompany() {
            return company;
        }

        public void setCompany(CompanyBean company) {
            this.company = company;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String name;
            private String code;
            private String organ;
            /**
             * Both dates stay text, so ordering or expiry checks need parsing outside this class.
             */
            private String certificate_date;
            private String certificate_validity;
            /**
             * A row may hold any number of images, including none; the list is null until setImage
             * runs, so callers iterating it must check for null first.
             */
            private List<ImageBean> image;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getOrgan() {
                return organ;
            }

            public void setOrgan(String organ) {
                this.organ = organ;
            }

            public String getCertificateDate() {
                return certificate_date;
            }

            public void setCertificateDate(String certificate_date) {
                this.certificate_date = certificate_date;
            }

            public String getCertificateValidity() {
                return certificate_validity;
            }

            public void setCertificateValidity(String certificate_validity) {
                this.certificate_validity = certificate_validity;
            }

            /**
             * Returns the same list object that was set, so edits by the caller change this row.
             */
            public List<ImageBean> getImage() {
                return image;
            }

            public void setImage(List<ImageBean> image) {
                this.image = image;
            }

            public static class ImageBean {

                /**
                 * Holds the address as a plain String with no parsing or check of its form.
                 */
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        public static class CompanyBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}

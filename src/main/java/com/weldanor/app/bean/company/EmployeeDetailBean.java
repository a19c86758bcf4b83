/*
 * Holds the envelope of one member's detail: code and message plus a DataBean with an InfoBean
 * (name, job title, ID number, company name) and a list of CertificateBean entries, each with
 * name, code, validity, an int type, qualification name, organ and major. All members are plain
 * stored values set and read through accessors with no checks, so unset ints read 0 and unset
 * references null. The nested CertificateBean is a type distinct from the top-level
 * CertificateBean in the enter package, though the fields of that one's list entries match it.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `front/v2/member/info`. */
public class EmployeeDetailBean extends Bean {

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
         * Getter hands back this list reference unchanged, so the caller shares it with the bean;
         * it is null until setCertificate runs, so loops over it need a null check.
         */
        private List<CertificateBean> certificate;
        private InfoBean info;

        public List<CertificateBean> getCertificate() {
            return certificate;
        }

        public void setCertificate(List<CertificateBean> certificate) {
            this.certificate = certificate;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public static class CertificateBean {

            private String name;
            private String code;
            /**
             * Validity is kept as text, so any date comparison must parse it outside this class.
             */
            private String certificate_validity;
            /**
             * Stored as a bare int with no range check or named constants; any value is accepted
             * and 0 is what an unset entry reads.
             */
            private int type;
            private String qualification_name;
            private String organ;
            private String certificate_major;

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

            public String getCertificateValidity() {
                return certificate_validity;
            }

            public void setCertificateValidity(String certificate_validity) {
                this.certificate_validity = certificate_validity;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getQualificationName() {
                return qualification_name;
            }

            public void setQualificationName(String qualification_name) {
                this.qualification_name = qualification_name;
            }

            public String getOrgan() {
                return organ;
            }

            public void setOrgan(String organ) {
                this.organ = organ;
            }

            public String getCertificateMajor() {
                return certificate_major;
            }

            public void setCertificateMajor(String certificate_major) {
                this.certificate_major = certificate_major;
            }
        }

        public static class InfoBean {

            private String name;
            private String job_title;
            /**
             * Accessor names drop the underscore (getIdNo for id_no), so renaming the field does
             * not rename the accessor and vice versa.
             */
            private String id_no;
            private String company_name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getJobTitle() {
                return job_title;
            }

            public void setJobTitle(String job_title) {
                this.job_title = job_title;
            }

            public String getIdNo() {
                return id_no;
            }

            public void setIdNo(String id_no) {
                this.id_no = id_no;
            }

            public String getCompanyName() {
                return company_name;
            }

            public void setCompanyName(String company_name) {
                this.company_name = company_name;
            }
        }
    }
}

/*
 * Wraps a paged list response: a code and message at the top, then a data object with a total and
 * a list of entry records. The nested record holds company-style fields such as logo and
 * service_name beside others such as major, unit and job_title, so one type serves the several
 * endpoints named in its class comment. Which fields a given response fills is not decided here.
 * The accessors only store and return values; unset ints read as 0, and unset strings and objects
 * read as null.
 */
package com.weldanor.app.bean.enter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/enter/mycompany` and `/front/v1/enter/myteam` and others. */
public class MyEnterCompanyBean extends Bean {

    private int code;
    private String message;
    /**
     * data stays null until set, so getData().getList() needs a null check at each level before
     * use.
     */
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
         * total is kept apart from the list, and nothing here ties it to list.size(); for example,
         * a total of 25 beside a list of 10 items is stored exactly as given.
         */
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the stored list itself, not a copy, or null if none was set.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * status and enter_type are plain ints with no constants or checks here; an unset
             * value reads as 0, which cannot be told apart from a sent 0.
             */
            private int status;
            private int enter_type;
            private int id;
            private int category_id;
            private String category_name;
            /**
             * industry_id is a String here while category_id is an int, so comparisons with
             * numeric ids need a conversion first.
             */
            private String industry_id;
            private String industry_name;
            /**
             * reject_reason stays null unless it is set, and nothing here links it to status.
             */
            private String reject_reason;
            private String service_name;
            private String logo;
            private int is_recommend;
            private String name;
            private String description;
            private String major;
            private String unit;
            private String area_info;
            private String job_title;
            /**
             * The count fields hold whatever int is given; none is range-checked or kept in step
             * with a list, and each unset count reads as 0.
             */
            private int certification_number;
            private int employee_number;
            private int performance_number;
            private int is_product;
            private int product_number;
            private int qualification_number;
            private int honor_number;
            /**
             * update_at is an unparsed String, unlike the int create_at in the performance and
             * product beans, so time values are handled differently across them.
             */
            private String update_at;

            /**
             * Returns the raw status code; the caller maps it to a label or state.
             */
            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Returns the raw entry type with no mapping; an unset value gives 0.
             */
            public int getEnterType() {
                return enter_type;
            }

            public void setEnterType(int enter_type) {
                this.enter_type = enter_type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getCategoryId() {
                return category_id;
            }

            public void setCategoryId(int category_id) {
                this.category_id = category_id;
            }

            public String getCategoryName() {
                return category_name;
            }

            public void setCategoryName(String category_name) {
                this.category_name = category_name;
            }

            public String getIndustryId() {
                return industry_id;
            }

            public void setIndustryId(String industry_id) {
                this.industry_id = industry_id;
            }

            public String getIndustryName() {
                return industry_name;
            }

            public void setIndustryName(String industry_name) {
                this.industry_name = industry_name;
            }

            public String getRejectReason() {
                return reject_reason;
            }

            public void setRejectReason(String reject_reason) {
                this.reject_reason = reject_reason;
            }

            public String getServiceName() {
                return service_name;
            }

            public void setServiceName(String service_name) {
                this.service_name = service_name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public int getIsRecommend() {
                return is_recommend;
            }

            public void setIsRecommend(int is_recommend) {
                this.is_recommend = is_recommend;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getMajor() {
                return major;
            }

            public void setMajor(String major) {
                this.major = major;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getAreaInfo() {
                return area_info;
            }

            public void setAreaInfo(String area_info) {
                this.area_info = area_info;
            }

            public String getJobTitle() {
                return job_title;
            }

            public void setJobTitle(String job_title) {
                this.job_title = job_title;
            }

            public int getCertificationNumber() {
                return certification_number;
            }

            public void setCertificationNumber(int certification_number) {
                this.certification_number = certification_number;
            }

            public int getEmployeeNumber() {
                return employee_number;
            }

            public void setEmployeeNumber(int employee_number) {
                this.employee_number = employee_number;
            }

            public int getPerformanceNumber() {
                return performance_number;
            }

            public void setPerformanceNumber(int performance_number) {
                this.performance_number = performance_number;
            }

            public int getIsProduct() {
                return is_product;
            }

            public void setIsProduct(int is_product) {
                this.is_product = is_product;
            }

            public int getProductNumber() {
                return product_number;
            }

            public void setProductNumber(int product_number) {
                this.product_number = product_number;
            }

            public int getQualificationNumber() {
                return qualification_number;
            }

            public void setQualificationNumber(int qualification_number) {
                this.qualification_number = qualification_number;
            }

            public int getHonorNumber() {
                return honor_number;
            }

            public void setHonorNumber(int honor_number) {
                this.honor_number = honor_number;
            }

            public String getUpdateAt() {
                return update_at;
            }

            public void setUpdateAt(String update_at) {
                this.update_at = update_at;
            }
        }
    }
}

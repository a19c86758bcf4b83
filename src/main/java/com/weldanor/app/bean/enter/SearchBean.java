/*
 * Carries one page of search results shared by several search replies: an outer code and message,
 * a DataBean holding the entry list with a separate total, and ListBean entries. Because one
 * ListBean shape serves several kinds of result, it declares company-style counts, person-style
 * fields such as major and job_title, and link fields such as url side by side, and any one entry
 * may leave many of them at 0 or null. Accessors only store and return values; isSelect is the one
 * public field with no accessor, set directly by callers. Nothing here is computed, sorted or
 * checked.
 */
package com.weldanor.app.bean.enter;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/search/company` and `/front/v1/search/team` and others. */
public class SearchBean extends Bean {

    /**
     * 0 until set, so a missing code reads the same as a code of 0.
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

        /**
         * Null until set, and setList replaces the reference rather than adding to it, so merging
         * pages is left to callers.
         */
        private List<ListBean> list;
        /**
         * Stored on its own and never derived from list.size(); the two are set by separate
         * setters and nothing here reconciles them.
         */
        private int total;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public static class ListBean {

            /**
             * The entry's int key; logid further down is stored apart from it and this code does
             * not relate the two.
             */
            private int id;
            private String name;
            private String logo;
            private int is_recommend;
            private String category_name;
            private String area_info;
            private String industry_name;
            private String service_name;
            private int is_product;
            /**
             * The product, employee, qualification, performance and honor counts are plain ints
             * set one by one, each 0 until set, and none is checked against is_product.
             */
            private int product_number;
            private int employee_number;
            private int qualification_number;
            private int performance_number;
            private int honor_number;
            private int enter_type;
            /**
             * A String here although most other ids in this package are ints, so comparing it with
             * an int id needs a conversion.
             */
            private String industry_id;
            /**
             * A String, while type below is an int; both are stored separately and neither is
             * derived from the other.
             */
            private String object_type;
            /**
             * update_at is a String while create_at below is an int, so the two times of one entry
             * come in different forms.
             */
            private String update_at;
            private String description;
            private String unit;
            private String progress_stage;
            /**
             * Like the other counts, a plain int that reads 0 until set.
             */
            private int contact_number;
            private int is_favorites;
            private String status_txt;
            /**
             * status and status_txt are set apart; nothing keeps the text in step with the number.
             */
            private int status;
            private int logid;
            private int type;
            private String major;
            private String job_title;
            /**
             * An int in this entry but a String in ProfessionalBean, so moving the value between
             * them needs a conversion.
             */
            private int certification_number;
            /**
             * can_view, is_h5 and the other is_ fields are ints, not booleans, and read 0 until
             * set.
             */
            private int can_view;
            private int is_h5;
            /**
             * Kept beside is_h5; nothing here requires url to be set when is_h5 is nonzero.
             */
            private String url;
            private int create_at;
            /**
             * Public and without a getter or setter, so it is read and written directly; it starts
             * false on each new entry and the class itself never changes it.
             */
            public boolean isSelect;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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

            public String getIndustryName() {
                return industry_name;
            }

            public void setIndustryName(String industry_name) {
                this.industry_name = industry_name;
            }

            public String getServiceName() {
                return service_name;
            }

            public void setServiceName(String service_name) {
                this.service_name = service_name;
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

            public int getEmployeeNumber() {
                return employee_number;
            }

            public void setEmployeeNumber(int employee_number) {
                this.employee_number = employee_number;
            }

            public int getQualificationNumber() {
                return qualification_number;
            }

            public void setQualificationNumber(int qualification_number) {
                this.qualification_number = qualification_number;
            }

            public int getPerformanceNumber() {
                return performance_number;
            }

            public void setPerformanceNumber(int performance_number) {
                this.performance_number = performance_number;
            }

            public int getHonorNumber() {
                return honor_number;
            }

            public void setHonorNumber(int honor_number) {
                this.honor_number = honor_number;
            }

            public int getEnterType() {
                return enter_type;
            }

            public void setEnterType(int enter_type) {
                this.enter_type = enter_type;
            }

            public String getIndustryId() {
                return industry_id;
            }

            public void setIndustryId(String industry_id) {
                this.industry_id = industry_id;
            }

            public String getObjectType() {
                return object_type;
            }

            public void setObjectType(String object_type) {
                this.object_type = object_type;
            }

            public String getUpdateAt() {
                return update_at;
            }

            public void setUpdateAt(String update_at) {
                this.update_at = update_at;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getProgressStage() {
                return progress_stage;
            }

            public void setProgressStage(String progress_stage) {
                this.progress_stage = progress_stage;
            }

            public int getContactNumber() {
                return contact_number;
            }

            public void setContactNumber(int contact_number) {
                this.contact_number = contact_number;
            }

            public int getIsFavorites() {
                return is_favorites;
            }

            public void setIsFavorites(int is_favorites) {
                this.is_favorites = is_favorites;
            }

            public String getStatusTxt() {
                return status_txt;
            }

            public void setStatusTxt(String status_txt) {
                this.status_txt = status_txt;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getLogid() {
                return logid;
            }

            public void setLogid(int logid) {
                this.logid = logid;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getMajor() {
                return major;
            }

            public void setMajor(String major) {
                this.major = major;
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

            public int getCanView() {
                return can_view;
            }

            public void setCanView(int can_view) {
                this.can_view = can_view;
            }

            public int getIsH5() {
                return is_h5;
            }

            public void setIsH5(int is_h5) {
                this.is_h5 = is_h5;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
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

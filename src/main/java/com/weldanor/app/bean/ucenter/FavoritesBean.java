/*
 * Models a response envelope for a list of favourites. A numeric code and a message sit at the
 * top, a DataBean holds a total and the current list of items, and a ListBean describes each item.
 * A reader goes from getData() to getList() and then to the per-item getters. Each step can yield
 * null when that part was never set, so callers should check before going deeper. Nothing here
 * computes, validates or interprets a value: codes, flags and counts are returned exactly as
 * stored.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

import java.util.List;

/**
 * Only this outer class extends Bean; the nested DataBean and ListBean are plain classes and do
 * not inherit from it.
 */
public class FavoritesBean extends Bean {

    /**
     * code, message and data are set independently, and nothing here ties a given code to whether
     * data is present.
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

    /**
     * Returns the stored DataBean itself, not a copy, so changes made through the result show up
     * in this envelope.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Being a static nested class, a DataBean can be created without an envelope. Its total starts
     * at 0 and its list at null.
     */
    public static class DataBean {

        /**
         * total is kept apart from the list, and no code here derives one from the other. With
         * total set to 25 and a list of 10 items, getTotal() still returns 25.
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
         * Returns the list reference as stored. It is null until setList runs, and any add or
         * remove made through it changes this DataBean's contents.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Describes one favourites item. All int fields start at 0 and String fields at null, so a
         * missing value reads as 0 or null rather than failing.
         */
        public static class ListBean {

            private int id;
            private String type;
            private String title;
            /**
             * object_id and object_status describe the favourited object, separately from this
             * entry's own id and status; changing one pair leaves the other untouched.
             */
            private int object_id;
            private int object_status;
            private int status;
            private int create_at;
            private String image;
            private String description;
            private String category_name;
            private String service_area;
            private String area_info;
            private String industry_name;
            private String comefrom;
            private int object_create_at;
            private int project_info;
            private String status_txt;
            /**
             * is_h5, can_view, is_product, is_recommend and is_favorites are ints, not booleans,
             * so any number can be stored. This class does not reduce them to 0 or 1.
             */
            private int is_h5;
            private String url;
            private int logid;
            private int can_view;
            private String tips;
            private int enter_id;
            private int enter_type;
            private int is_product;
            /**
             * industry_id is a String in this item, while InternalDetailBean stores it as an int.
             * Moving a value between them needs a conversion such as Integer.parseInt, which
             * throws on non-numeric text.
             */
            private String industry_id;
            private int read_number;
            /**
             * pageName is the only camel-case field in this item. Its accessors match it, so
             * field-based and accessor-based mappings agree on this one name.
             */
            private String pageName;
            private String job_title;
            private String unit;
            /**
             * update_at is a String while create_at and object_create_at are ints, so update_at
             * must be converted before the two kinds of time value can be compared.
             */
            private String update_at;
            /**
             * Counts such as contcat_number, product_number and certification_number are plain
             * ints with no lower bound, so a negative value is kept as given.
             */
            private int contcat_number;
            private int is_favorites;
            private String progress_stage;//项目阶段
            private String project_nature;//项目性质、需求性质、协作服务需求方式
            private String stage_content;//协作服务阶段
            private String owner_type;//协作服务需求主体
            private int product_number;
            private int employee_number;
            private int performance_number;
            private int qualification_number;
            private int honor_number;
            private String major;
            private int is_recommend;
            private int certification_number;

            public int getCertificationNumber() {
                return certification_number;
            }

            public void setCertificationNumber(int certification_number) {
                this.certification_number = certification_number;
            }

            /**
             * Unlike the other accessors, this pair keeps the underscore in its name. Bean-style
             * introspection therefore sees a property named progress_stage here, but camel-case
             * names such as productNumber elsewhere.
             */
            public String getProgress_stage() {
                return progress_stage;
            }

            public void setProgress_stage(String progress_stage) {
                this.progress_stage = progress_stage;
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

            public int getPerformanceNumber() {
                return performance_number;
            }

            public void setPerformanceNumber(int performance_number) {
                this.performance_number = performance_number;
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

            public String getMajor() {
                return major;
            }

            public void setMajor(String major) {
                this.major = major;
            }

            public int getIsRecommend() {
                return is_recommend;
            }

            public void setIsRecommend(int is_recommend) {
                this.is_recommend = is_recommend;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getObjectId() {
                return object_id;
            }

            public void setObjectId(int object_id) {
                this.object_id = object_id;
            }

            public int getObjectStatus() {
                return object_status;
            }

            public void setObjectStatus(int object_status) {
                this.object_status = object_status;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getCreateAt() {
                return create_at;
            }

            public void setCreateAt(int create_at) {
                this.create_at = create_at;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getCategoryName() {
                return category_name;
            }

            public void setCategoryName(String category_name) {
                this.category_name = category_name;
            }

            public String getServiceArea() {
                return service_area;
            }

            public void setServiceArea(String service_area) {
                this.service_area = service_area;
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

            public String getComefrom() {
                return comefrom;
            }

            public void setComefrom(String comefrom) {
                this.comefrom = comefrom;
            }

            public int getObjectCreateAt() {
                return object_create_at;
            }

            public void setObjectCreateAt(int object_create_at) {
                this.object_create_at = object_create_at;
            }

            public int getProjectInfo() {
                return project_info;
            }

            public void setProjectInfo(int project_info) {
                this.project_info = project_info;
            }

            public String getStatusTxt() {
                return status_txt;
            }

            public void setStatusTxt(String status_txt) {
                this.status_txt = status_txt;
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

            public int getLogid() {
                return logid;
            }

            public void setLogid(int logid) {
                this.logid = logid;
            }

            public int getCanView() {
                return can_view;
            }

            public void setCanView(int can_view) {
                this.can_view = can_view;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public int getEnterId() {
                return enter_id;
            }

            public void setEnterId(int enter_id) {
                this.enter_id = enter_id;
            }

            public int getEnterType() {
                return enter_type;
            }

            public void setEnterType(int enter_type) {
                this.enter_type = enter_type;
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

            public int getReadNumber() {
                return read_number;
            }

            public void setReadNumber(int read_number) {
                this.read_number = read_number;
            }

            public String getPageName() {
                return pageName;
            }

            public void setPageName(String pageName) {
                this.pageName = pageName;
            }

            public String getJobTitle() {
                return job_title;
            }

            public void setJobTitle(String job_title) {
                this.job_title = job_title;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public String getUpdateAt() {
                return update_at;
            }

            public void setUpdateAt(String update_at) {
                this.update_at = update_at;
            }

            public int getContcatNumber() {
                return contcat_number;
            }

            public void setContcatNumber(int contcat_number) {
                this.contcat_number = contcat_number;
            }

            public int getIsFavorites() {
                return is_favorites;
            }

            public void setIsFavorites(int is_favorites) {
                this.is_favorites = is_favorites;
            }

            /**
             * stage_content, owner_type and project_nature are set independently of
             * progress_stage, and none of them is checked against the others.
             */
            public String getStageContent() {
                return stage_content;
            }

            public void setStageContent(String stage_content) {
                this.stage_content = stage_content;
            }

            public String getOwnerType() {
                return owner_type;
            }

            public void setOwnerType(String owner_type) {
                this.owner_type = owner_type;
            }

            public String getProjectNature() {
                return project_nature;
            }

            public void setProjectNature(String project_nature) {
                this.project_nature = project_nature;
            }
        }
    }
}

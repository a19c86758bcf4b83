/*
 * Holds the detail record of one professional as a flat set of private fields, each with a getter
 * and setter that store and return the value unchanged. Unlike the reply classes beside it, it
 * does not extend Bean and has no code, message or data level, so it stands for the inner item
 * only. Text fields are null and numeric fields 0 until set, and no method validates, trims or
 * converts a value. Several of its names recur in TeamItemBean and SearchBean.ListBean, but each
 * class keeps its own copy with no shared type.
 */
package com.weldanor.app.bean.enter;

/** The `data.item` of `front/v1/search/professional_detail`. */
public class ProfessionalBean {

    private String logo;
    /**
     * An int flag compared with a number; it is 0 until set, the same as an explicit 0.
     */
    private int is_recommend;
    private String name;
    private String category_name;
    private String area_info;
    /**
     * Kept as a bare int with no mapping in this class, so the meaning of each value is left to
     * the code that reads it.
     */
    private int sex;
    private String education;
    /**
     * Held as text and never parsed here, so any date format checks fall to callers.
     */
    private String birthday;
    private String major;
    private String job_title;
    private String unit_type;
    private String job_name;
    private String unit;
    private String school;
    private String school_major;
    private String specialize;
    private String description;
    /**
     * A String in this class but an int in SearchBean.ListBean, so moving a value between the two
     * needs a conversion.
     */
    private String certification_number;
    private int is_favorites;
    private String industry_name;
    private String address;
    /**
     * category_id is an int while industry_id below is a String, so the two ids need different
     * handling when compared or sent back.
     */
    private int category_id;
    private String industry_id;
    /**
     * province_id, city_id and area_id are separate ints, each 0 until set; area_info holds text
     * beside them and nothing keeps it in step with these ids.
     */
    private int province_id;
    private int city_id;
    private int area_id;
    /**
     * service_area and service_name are separate strings; setting one leaves the other unchanged.
     */
    private String service_area;
    private String service_name;
    private String id_card;
    /**
     * An int with no boolean accessor, so callers test it against a number; 0 until set.
     */
    private int is_draft;
    /**
     * work_experience, patents and remark are each a single String, so any structure inside them
     * is left to callers to parse.
     */
    private String work_experience;
    private String patents;
    private String remark;
    /**
     * video_url and video_url2 are independent; either can be null while the other holds an
     * address.
     */
    private String video_url;
    private String video_url2;
    private String image;
    /**
     * Held as one String, so any list of awards arrives as a single text value.
     */
    private String design_awards;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getUnitType() {
        return unit_type;
    }

    public void setUnitType(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getJobName() {
        return job_name;
    }

    public void setJobName(String job_name) {
        this.job_name = job_name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchoolMajor() {
        return school_major;
    }

    public void setSchoolMajor(String school_major) {
        this.school_major = school_major;
    }

    public String getSpecialize() {
        return specialize;
    }

    public void setSpecialize(String specialize) {
        this.specialize = specialize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Unlike the other accessors, this pair keeps the underscore of the field name, so callers
     * must use this exact spelling and renaming it touches every call site.
     */
    public String getCertification_number() {
        return certification_number;
    }

    public void setCertification_number(String certification_number) {
        this.certification_number = certification_number;
    }

    public int getIsFavorites() {
        return is_favorites;
    }

    public void setIsFavorites(int is_favorites) {
        this.is_favorites = is_favorites;
    }

    public String getIndustryName() {
        return industry_name;
    }

    public void setIndustryName(String industry_name) {
        this.industry_name = industry_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public String getIndustryId() {
        return industry_id;
    }

    public void setIndustryId(String industry_id) {
        this.industry_id = industry_id;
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

    public String getServiceArea() {
        return service_area;
    }

    public void setServiceArea(String service_area) {
        this.service_area = service_area;
    }

    public String getServiceName() {
        return service_name;
    }

    public void setServiceName(String service_name) {
        this.service_name = service_name;
    }

    public String getIdCard() {
        return id_card;
    }

    public void setIdCard(String id_card) {
        this.id_card = id_card;
    }

    public int getIsDraft() {
        return is_draft;
    }

    public void setIsDraft(int is_draft) {
        this.is_draft = is_draft;
    }

    public String getWorkExperience() {
        return work_experience;
    }

    public void setWorkExperience(String work_experience) {
        this.work_experience = work_experience;
    }

    public String getPatents() {
        return patents;
    }

    public void setPatents(String patents) {
        this.patents = patents;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getDesignAwards() {
        return design_awards;
    }

    public void setDesignAwards(String design_awards) {
        this.design_awards = design_awards;
    }
}

/*
 * Holds the detail record of one team as flat private fields with getters and setters that store
 * and return values unchanged. Like ProfessionalBean, it does not extend Bean and has no code,
 * message or data level. It keeps both the company_id and the company_name of a related company,
 * ids and text for category, industry and area, and a group of primary_ fields: name, title,
 * detail, id card and phone. Text fields are null and numbers 0 until set; nothing validates or
 * converts them.
 */
package com.weldanor.app.bean.enter;

/** The `data.item` of `front/v1/search/team_detail`. */
public class TeamItemBean {

    private String logo;
    private int is_recommend;
    private String name;
    private String category_name;
    private String industry_name;
    private String address;
    private String primary_name;
    /**
     * A String, not an int like performance_number, so any arithmetic on it needs parsing first.
     */
    private String num;
    /**
     * Held as text and never parsed here, so date checks fall to callers.
     */
    private String found_date;
    private String service_name;
    private int performance_number;
    /**
     * Plain text with no matching id field, unlike company_name, which has company_id beside it.
     */
    private String superior;
    private String description;
    private int is_favorites;
    private String area_info;
    /**
     * primary_title and primary_detail are free text kept next to primary_name and set
     * independently of it.
     */
    private String primary_title;
    private String primary_detail;
    private String remark;
    private String video_url;
    private String video_url2;
    /**
     * company_id and company_name are set separately, so nothing keeps the name in step with the
     * id.
     */
    private int company_id;
    private int category_id;
    /**
     * A String while category_id above is an int, so the two ids need different handling.
     */
    private String industry_id;
    /**
     * province_id, city_id and area_id are separate ints, 0 until set, and area_info above is not
     * rebuilt from them.
     */
    private int province_id;
    private int city_id;
    private int area_id;
    private String company_name;
    /**
     * service_area and service_name are separate strings; setting one leaves the other unchanged.
     */
    private String service_area;
    /**
     * primary_idcard and primary_phone are Strings, so leading zeros are kept as given and no
     * format check runs here.
     */
    private String primary_idcard;
    private String primary_phone;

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

    public String getPrimaryName() {
        return primary_name;
    }

    public void setPrimaryName(String primary_name) {
        this.primary_name = primary_name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getFoundDate() {
        return found_date;
    }

    public void setFoundDate(String found_date) {
        this.found_date = found_date;
    }

    public String getServiceName() {
        return service_name;
    }

    public void setServiceName(String service_name) {
        this.service_name = service_name;
    }

    public int getPerformanceNumber() {
        return performance_number;
    }

    public void setPerformanceNumber(int performance_number) {
        this.performance_number = performance_number;
    }

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsFavorites() {
        return is_favorites;
    }

    public void setIsFavorites(int is_favorites) {
        this.is_favorites = is_favorites;
    }

    public String getAreaInfo() {
        return area_info;
    }

    public void setAreaInfo(String area_info) {
        this.area_info = area_info;
    }

    public String getPrimaryTitle() {
        return primary_title;
    }

    public void setPrimaryTitle(String primary_title) {
        this.primary_title = primary_title;
    }

    public String getPrimaryDetail() {
        return primary_detail;
    }

    public void setPrimaryDetail(String primary_detail) {
        this.primary_detail = primary_detail;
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

    public int getCompanyId() {
        return company_id;
    }

    public void setCompanyId(int company_id) {
        this.company_id = company_id;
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

    public String getCompanyName() {
        return company_name;
    }

    public void setCompanyName(String company_name) {
        this.company_name = company_name;
    }

    public String getServiceArea() {
        return service_area;
    }

    public void setServiceArea(String service_area) {
        this.service_area = service_area;
    }

    public String getPrimaryIdcard() {
        return primary_idcard;
    }

    public void setPrimaryIdcard(String primary_idcard) {
        this.primary_idcard = primary_idcard;
    }

    public String getPrimaryPhone() {
        return primary_phone;
    }

    public void setPrimaryPhone(String primary_phone) {
        this.primary_phone = primary_phone;
    }
}

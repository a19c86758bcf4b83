/*
 * Holds one company's detail record as plain fields, each with a getter and setter pair, and does
 * no logic, checking or conversion. Its class comment says it models the item nested in the
 * company detail response. It has no base class, unlike the response wrappers in this package that
 * extend Bean. Each field keeps its underscore spelling while its accessors use camel case, so the
 * two names differ for most fields. Instances share no state, and the setters may be called in any
 * order.
 */
package com.weldanor.app.bean.enter;

/** The `data.item` of `front/v1/search/company_detail`. */
public class CompanyItemBean {

    /**
     * Each String field starts as null and nothing here swaps in an empty string, so callers that
     * display or parse one must handle null themselves.
     */
    private String logo;
    /**
     * Flag-like values such as is_recommend, is_product and is_favorites are stored as int rather
     * than boolean; an unset int reads as 0, so a 0 that was sent cannot be told from a missing
     * value.
     */
    private int is_recommend;
    private String name;
    private String category_name;
    private String industry_name;
    private String address;
    private String proxy_name;
    /**
     * capital is a String, so any amount or unit it carries is not parsed or checked here.
     */
    private String capital;
    /**
     * found_date is kept as an unparsed String, and its format is not checked.
     */
    private String found_date;
    private String service_name;
    /**
     * The count fields keep whatever int they are given, negatives included, and none is compared
     * with any list length here.
     */
    private int qualification_number;
    private int employee_number;
    private int performance_number;
    private int honor_number;
    private int product_number;
    private int is_product;
    private String business_license_small;
    private String business_license;
    private String business_scope;
    private String description;
    private int is_favorites;
    /**
     * superior and remark are free text with no length or content checks.
     */
    private String superior;
    private String remark;
    /**
     * video_url and video_url2 are independent; either may be null, and nothing here picks one
     * over the other.
     */
    private String video_url;
    private String video_url2;
    private String area_info;
    /**
     * category_id and the three region ids are ints, but industry_id below is a String, so
     * matching it against an int id such as IndustryBean.getId needs a conversion first.
     */
    private int category_id;
    private String middle_industry;
    private String industry_id;
    /**
     * province_id, city_id and area_id sit beside the free-text area_info; setting one does not
     * update the others, so the caller must keep them consistent.
     */
    private int province_id;
    private int city_id;
    private int area_id;
    private String service_area;
    /**
     * The proxy fields are stored as given, with no format checks on the id card or phone values.
     */
    private String proxy_idcard;
    private String proxy_phone;
    private String proxy_letter;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Returns the raw int; each caller decides which values count as recommended.
     */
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

    public String getProxyName() {
        return proxy_name;
    }

    public void setProxyName(String proxy_name) {
        this.proxy_name = proxy_name;
    }

    public String getCapital() {
        return capital;
    }

    public void setCapital(String capital) {
        this.capital = capital;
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

    public int getQualificationNumber() {
        return qualification_number;
    }

    public void setQualificationNumber(int qualification_number) {
        this.qualification_number = qualification_number;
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

    public int getHonorNumber() {
        return honor_number;
    }

    public void setHonorNumber(int honor_number) {
        this.honor_number = honor_number;
    }

    public int getProductNumber() {
        return product_number;
    }

    public void setProductNumber(int product_number) {
        this.product_number = product_number;
    }

    public int getIsProduct() {
        return is_product;
    }

    public void setIsProduct(int is_product) {
        this.is_product = is_product;
    }

    /**
     * business_license_small and business_license are separate Strings; setting one leaves the
     * other unchanged.
     */
    public String getBusinessLicenseSmall() {
        return business_license_small;
    }

    public void setBusinessLicenseSmall(String business_license_small) {
        this.business_license_small = business_license_small;
    }

    public String getBusinessLicense() {
        return business_license;
    }

    public void setBusinessLicense(String business_license) {
        this.business_license = business_license;
    }

    public String getBusinessScope() {
        return business_scope;
    }

    public void setBusinessScope(String business_scope) {
        this.business_scope = business_scope;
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

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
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

    public String getAreaInfo() {
        return area_info;
    }

    public void setAreaInfo(String area_info) {
        this.area_info = area_info;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public String getMiddleIndustry() {
        return middle_industry;
    }

    public void setMiddleIndustry(String middle_industry) {
        this.middle_industry = middle_industry;
    }

    /**
     * Returns the String form of the industry id, which is null when unset, unlike the int ids
     * beside it, which read as 0.
     */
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

    public String getProxyIdcard() {
        return proxy_idcard;
    }

    public void setProxyIdcard(String proxy_idcard) {
        this.proxy_idcard = proxy_idcard;
    }

    public String getProxyPhone() {
        return proxy_phone;
    }

    public void setProxyPhone(String proxy_phone) {
        this.proxy_phone = proxy_phone;
    }

    public String getProxyLetter() {
        return proxy_letter;
    }

    public void setProxyLetter(String proxy_letter) {
        this.proxy_letter = proxy_letter;
    }
}

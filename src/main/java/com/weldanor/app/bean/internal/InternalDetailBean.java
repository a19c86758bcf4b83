/*
 * Holds one detail record as a plain mutable object. Each private field is read and written only
 * through its matching get/set pair, with no validation, derived values or cross-field rules, so
 * whatever a caller stores comes back unchanged. Fields use underscore names while the accessors
 * use camel case. A mapper that reads fields directly therefore sees keys such as category_id,
 * while one that goes through the accessors sees categoryId.
 */
package com.weldanor.app.bean.internal;

import com.mivovel.entity.Bean;

/**
 * Every member shown is declared here and not inherited. Until a setter runs, int fields hold 0
 * and String fields hold null, and those two values are the only way this type marks a value as
 * not yet set.
 */
public class InternalDetailBean extends Bean {
    /**
     * This is a bare int, so a record whose id is really 0 cannot be told apart from one whose id
     * was never set.
     */
    private int id;
    private String title;
    /**
     * The category, industry and region references (category_id, industry_id, province_id,
     * city_id, area_id) are bare ints. Nothing here checks that they exist or agree with each
     * other, so an area_id from one city can sit beside a different city_id.
     */
    private int category_id;
    private String unit;
    private String base_info;
    private String size;
    private String professional;
    private String funds;
    private String phone;
    private String mobile;
    private int industry_id;
    private String litpic;
    private String image;
    private String document;
    private int province_id;
    private int city_id;
    private int area_id;
    /**
     * This text is stored apart from the three region ids and is never rebuilt from them, so
     * changing province_id, city_id or area_id leaves area_info as it was.
     */
    private String area_info;
    private int mode;
    /**
     * Price is held as text, not as a number, so the bean does no rounding or parsing. A value
     * such as "12.50" comes back exactly as stored, and any arithmetic is left to the caller.
     */
    private String price;
    private int user_grade;
    private int valid;
    private int publish_id;
    /**
     * The publish_* strings sit beside publish_id but are not looked up from it. Setting
     * publish_id does not refresh them, so the caller must update them together for them to match.
     */
    private String publish_username;
    private String publish_bank_no;
    private String publish_realname;
    private String publish_client;
    /**
     * pay_status, application_status, valid and status are independent int codes. No setter limits
     * their range, so negative or unknown codes are stored as given.
     */
    private int pay_status;
    private String pay_id;
    private int application_status;
    /**
     * Counters such as buy_num and read_number are replaced whole, with no increment method.
     * Adding to one means reading it, adding, and writing the sum back through the setter.
     */
    private int buy_num;
    private int check_at;
    private int check_id;
    private String reason;
    private int read_number;
    private int listorder;
    private int status;
    private int create_at;
    /**
     * This name is kept beside industry_id but is not derived from it; the two agree only if the
     * caller sets both.
     */
    private String industry_name;
    /**
     * The explicit 0 equals the int default. setIsFavorites applies no 0/1 limit, so any other
     * value given to it is kept unchanged.
     */
    private int is_favorites=0;

    public int getIsFavorites() {
        return is_favorites;
    }

    public void setIsFavorites(int is_favorites) {
        this.is_favorites = is_favorites;
    }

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

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBaseInfo() {
        return base_info;
    }

    public void setBaseInfo(String base_info) {
        this.base_info = base_info;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getFunds() {
        return funds;
    }

    public void setFunds(String funds) {
        this.funds = funds;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getIndustryId() {
        return industry_id;
    }

    public void setIndustryId(int industry_id) {
        this.industry_id = industry_id;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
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

    public String getAreaInfo() {
        return area_info;
    }

    public void setAreaInfo(String area_info) {
        this.area_info = area_info;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getUserGrade() {
        return user_grade;
    }

    public void setUserGrade(int user_grade) {
        this.user_grade = user_grade;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getPublishId() {
        return publish_id;
    }

    public void setPublishId(int publish_id) {
        this.publish_id = publish_id;
    }

    public String getPublishUsername() {
        return publish_username;
    }

    public void setPublishUsername(String publish_username) {
        this.publish_username = publish_username;
    }

    public String getPublishBankNo() {
        return publish_bank_no;
    }

    public void setPublishBankNo(String publish_bank_no) {
        this.publish_bank_no = publish_bank_no;
    }

    public String getPublishRealname() {
        return publish_realname;
    }

    public void setPublishRealname(String publish_realname) {
        this.publish_realname = publish_realname;
    }

    public String getPublishClient() {
        return publish_client;
    }

    public void setPublishClient(String publish_client) {
        this.publish_client = publish_client;
    }

    public int getPayStatus() {
        return pay_status;
    }

    public void setPayStatus(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getPayId() {
        return pay_id;
    }

    public void setPayId(String pay_id) {
        this.pay_id = pay_id;
    }

    public int getApplicationStatus() {
        return application_status;
    }

    public void setApplicationStatus(int application_status) {
        this.application_status = application_status;
    }

    public int getBuyNum() {
        return buy_num;
    }

    public void setBuyNum(int buy_num) {
        this.buy_num = buy_num;
    }

    public int getCheckAt() {
        return check_at;
    }

    public void setCheckAt(int check_at) {
        this.check_at = check_at;
    }

    public int getCheckId() {
        return check_id;
    }

    public void setCheckId(int check_id) {
        this.check_id = check_id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getReadNumber() {
        return read_number;
    }

    public void setReadNumber(int read_number) {
        this.read_number = read_number;
    }

    public int getListorder() {
        return listorder;
    }

    public void setListorder(int listorder) {
        this.listorder = listorder;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * create_at and check_at are ints, so the largest value they can hold is 2147483647. A wider
     * value must be narrowed before it reaches these setters.
     */
    public int getCreateAt() {
        return create_at;
    }

    public void setCreateAt(int create_at) {
        this.create_at = create_at;
    }

    public String getIndustryName() {
        return industry_name;
    }

    public void setIndustryName(String industry_name) {
        this.industry_name = industry_name;
    }
}

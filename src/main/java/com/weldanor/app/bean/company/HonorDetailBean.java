/*
 * Holds one flat record of named fields, each with a getter and setter that only read or assign
 * it, with no checks, defaults or derived values. Fields keep snake_case names while accessors use
 * camelCase, so a reflection-based mapper such as Gson at default settings matches JSON keys to
 * the field names.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

public class HonorDetailBean extends Bean {
    private int id;
    /**
     * Unset int ids stay 0 and unset strings stay null; nothing here tells 0 apart from a real id.
     */
    private int category_id;
    private int company_id;
    private String company_name;
    /**
     * honor_type and honor_type_id are set independently, so callers must keep the text and its id
     * consistent; awards_category and its id work the same way.
     */
    private String honor_type;
    private int honor_type_id;
    private String award_name;
    private String department;
    private int awards_category_id;
    private String awards_category;
    /**
     * award_time is raw text and award_year is a separate int; neither is computed from the other.
     */
    private String award_time;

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

    public int getCompanyId() {
        return company_id;
    }

    public void setCompanyId(int company_id) {
        this.company_id = company_id;
    }

    public String getCompanyName() {
        return company_name;
    }

    public void setCompanyName(String company_name) {
        this.company_name = company_name;
    }

    public String getHonorType() {
        return honor_type;
    }

    public void setHonorType(String honor_type) {
        this.honor_type = honor_type;
    }

    public int getHonorTypeId() {
        return honor_type_id;
    }

    public void setHonorTypeId(int honor_type_id) {
        this.honor_type_id = honor_type_id;
    }

    public String getAwardName() {
        return award_name;
    }

    public void setAwardName(String award_name) {
        this.award_name = award_name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getAwardsCategoryId() {
        return awards_category_id;
    }

    public void setAwardsCategoryId(int awards_category_id) {
        this.awards_category_id = awards_category_id;
    }

    public String getAwardsCategory() {
        return awards_category;
    }

    public void setAwardsCategory(String awards_category) {
        this.awards_category = awards_category;
    }

    public String getAwardTime() {
        return award_time;
    }

    public void setAwardTime(String award_time) {
        this.award_time = award_time;
    }

    public int getAwardYear() {
        return award_year;
    }

    public void setAwardYear(int award_year) {
        this.award_year = award_year;
    }

    public int getSourceId() {
        return source_id;
    }

    public void setSourceId(int source_id) {
        this.source_id = source_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Declared below the accessors that use them, which Java permits for fields.
     */
    private int award_year;
    private int source_id;
    private String image;
    /**
     * create_at is an int while award_time is a String, so any date formatting happens outside
     * this class.
     */
    private int create_at;
    private String status;
    /**
     * category_name is not looked up from category_id; both come from whoever fills the bean.
     */
    private String category_name;
    /**
     * source_id, source_title and source_url are stored separately, with no check that they refer
     * to the same source.
     */
    private String source_title;
    private String source_url;

    public int getCreateAt() {
        return create_at;
    }

    public void setCreateAt(int create_at) {
        this.create_at = create_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategoryName() {
        return category_name;
    }

    public void setCategoryName(String category_name) {
        this.category_name = category_name;
    }

    public String getSourceTitle() {
        return source_title;
    }

    public void setSourceTitle(String source_title) {
        this.source_title = source_title;
    }

    public String getSourceUrl() {
        return source_url;
    }

    public void setSourceUrl(String source_url) {
        this.source_url = source_url;
    }
}

/*
 * Holds one flat record of named fields with plain getters and setters that only read or assign,
 * performing no validation, conversion or derived values. As in HonorDetailBean, fields use
 * snake_case and accessors camelCase, so a reflection-based mapper at default settings binds JSON
 * keys by field name, and renaming a field changes the key it expects.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

public class PerformanceDetailBean extends Bean {

    private int id;
    /**
     * enter_id, enter_type and the later enter_name are set one by one; nothing keeps them in
     * step.
     */
    private int enter_id;
    private int enter_type;
    private String title;
    private String description;
    /**
     * province_id, city_id and area_id are independent ints with no hierarchy check, and area_info
     * is separate text not built from them.
     */
    private int province_id;
    private int city_id;
    private int area_id;
    private String area_info;
    /**
     * start_time and end_time are plain strings; nothing parses them or checks that the end
     * follows the start.
     */
    private String start_time;
    private String end_time;
    /**
     * category_id and industry_id pair with category_name and industry_name further down, each
     * pair set separately.
     */
    private int category_id;
    private int industry_id;

    private String content;
    /**
     * litpic, image and document are stored as given, with no check that they form a valid URL or
     * path.
     */
    private String litpic;
    /**
     * video_url and video_url2 are two independent slots; either, both or neither may be set.
     */
    private String video_url;
    private String video_url2;
    private String document;
    private String image;
    private int company_id;
    /**
     * create_at is an int whereas the other time fields are strings, so callers format it
     * themselves.
     */
    private int create_at;
    /**
     * winning_bid_type_id and project_type_id are bare ints; nothing here maps them to labels.
     */
    private int winning_bid_type_id;
    private String project_leader;
    private int project_type_id;
    /**
     * winning_bid_amount is a String, so it is never parsed here; callers needing a number must
     * parse it and handle blank or malformed text.
     */
    private String winning_bid_amount;
    /**
     * winning_bid_date is also kept as raw text.
     */
    private String winning_bid_date;
    private int source_id;
    private String category_name;
    private String industry_name;
    private String enter_name;
    /**
     * source_id, source_title and source_url are stored separately, with nothing checking they
     * agree.
     */
    private String source_title;
    private String source_url;

    /**
     * winning_bid is a separate text field from winning_bid_amount and winning_bid_type_id; its
     * setter touches only itself.
     */
    private String  winning_bid;

    /**
     * The winning_bid accessors come first, but placement in the class changes nothing about their
     * behaviour.
     */
    public String getWinningBid() {
        return winning_bid;
    }

    public void setWinningBid(String winning_bid) {
        this.winning_bid = winning_bid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getStartTime() {
        return start_time;
    }

    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }

    public String getEndTime() {
        return end_time;
    }

    public void setEndTime(String end_time) {
        this.end_time = end_time;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public int getIndustryId() {
        return industry_id;
    }

    public void setIndustryId(int industry_id) {
        this.industry_id = industry_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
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

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getCompanyId() {
        return company_id;
    }

    public void setCompanyId(int company_id) {
        this.company_id = company_id;
    }

    public int getCreateAt() {
        return create_at;
    }

    public void setCreateAt(int create_at) {
        this.create_at = create_at;
    }

    public int getWinningBidTypeId() {
        return winning_bid_type_id;
    }

    public void setWinningBidTypeId(int winning_bid_type_id) {
        this.winning_bid_type_id = winning_bid_type_id;
    }

    public String getProjectLeader() {
        return project_leader;
    }

    public void setProjectLeader(String project_leader) {
        this.project_leader = project_leader;
    }

    public int getProjectTypeId() {
        return project_type_id;
    }

    public void setProjectTypeId(int project_type_id) {
        this.project_type_id = project_type_id;
    }

    public String getWinningBidAmount() {
        return winning_bid_amount;
    }

    public void setWinningBidAmount(String winning_bid_amount) {
        this.winning_bid_amount = winning_bid_amount;
    }

    public String getWinningBidDate() {
        return winning_bid_date;
    }

    public void setWinningBidDate(String winning_bid_date) {
        this.winning_bid_date = winning_bid_date;
    }

    public int getSourceId() {
        return source_id;
    }

    public void setSourceId(int source_id) {
        this.source_id = source_id;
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

    public String getEnterName() {
        return enter_name;
    }

    public void setEnterName(String enter_name) {
        this.enter_name = enter_name;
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

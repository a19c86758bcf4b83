package com.weldanor.app.bean;

/**
 * What AreaPicker opens with: the selected province, city and district ids, the number of levels,
 * and whether "全部" is offered.
 */
public class AreaSelectBean {

    private int province_id;
    private int city_id;
    private int area_id;
    private int count;
    private String area_info;
    public boolean showAll;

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAreaInfo() {
        return area_info;
    }

    public void setAreaInfo(String area_info) {
        this.area_info = area_info;
    }
}

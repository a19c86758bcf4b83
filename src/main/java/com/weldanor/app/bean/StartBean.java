/*
 * Holds a banner type, a banner address and an int flag, all read and written through accessors.
 */
package com.weldanor.app.bean;

/** The start page banner (type, url, whether it opens as H5). */
public class StartBean {

    private String banner_type;
    private String banner_url;
    /**
     * An int, not a boolean; an unset value reads as 0.
     */
    private int h5;

    public String getBannerType() {
        return banner_type;
    }

    public void setBannerType(String banner_type) {
        this.banner_type = banner_type;
    }

    public String getBannerUrl() {
        return banner_url;
    }

    public void setBannerUrl(String banner_url) {
        this.banner_url = banner_url;
    }

    public int getH5() {
        return h5;
    }

    public void setH5(int h5) {
        this.h5 = h5;
    }
}

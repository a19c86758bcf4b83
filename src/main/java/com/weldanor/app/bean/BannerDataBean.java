package com.weldanor.app.bean;

import java.util.ArrayList;
import java.util.List;

/** One page of the home banner: an image, its title and a view type (1 = image). */
public class BannerDataBean {

    public String imageUrl;
    public String title;
    public int viewType;

    public BannerDataBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }

    /** The banner's content before the index data arrives: no pages. */
    public static List<BannerDataBean> getTestData3() {
        return new ArrayList<>();
    }
}

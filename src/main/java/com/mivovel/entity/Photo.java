/*
 * Mutable holder of display details for one image. Every field is a String, so the dimensions,
 * size, date and coordinates are stored as text and are never parsed or checked here.
 */
package com.mivovel.entity;

/**
 * 图片详情: 名称、时间、尺寸、来源、路径、大小、相机和拍摄位置
 */
public class Photo extends Bean {
    private String name;
    private String date;
    private String pixel;
    private String source;
    private String path;
    /**
     * Text as given by the setter, so any unit is part of the string.
     */
    private String size;
    private String camera;
    /**
     * "经度,纬度"
     */
    private String location;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPixel() {
        return pixel;
    }

    public void setPixel(String pixel) {
        this.pixel = pixel;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}

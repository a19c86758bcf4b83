/*
 * Mutable description of one gallery item: id, name, path, size, modification time, dimensions and
 * media kind. Subclasses add their own fields. Identity is the path alone: equals and hashCode
 * ignore every other field and the subclass, so a newly built object with the same path matches a
 * selected one in lists and sets. copy relies on Object.clone and yields a shallow copy of the
 * same runtime class.
 */
package com.mivovel.io.media.bean;

import com.mivovel.common.enums.MediaType;
import com.mivovel.entity.Bean;

/**
 * 媒体文件: 图片、视频或音频
 */
public class MediaFile extends Bean implements Cloneable {
    private int id;
    private String name;
    private String path;
    private long size;
    /**
     * 修改时间
     */
    private long date;
    private int width;
    private int height;
    /**
     * Stays IMAGE until setMediaType is called, including for Audio and Video instances.
     */
    private MediaType mediaType = MediaType.IMAGE;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * 复制一份, 保持子类类型(Image/Video/Audio)及其字段
     */
    public MediaFile copy() {
        try {
            return (MediaFile) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur while the class implements Cloneable; AssertionError marks a broken
            // invariant instead of forcing callers to handle a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * 同一路径即同一文件, 所以按路径新建的对象能在选中列表中找到
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so an Audio and a Video with the same
        // path are equal.
        if (!(o instanceof MediaFile)) return false;
        String other = ((MediaFile) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{path='" + path + "', size=" + size + ", mediaType=" + mediaType + '}';
    }
}

/*
 * Holds one video record mapped to the "video" table through the Column annotations. It stores
 * playback progress, title, url and thumbnail. When the key or title is unset, the getters fall
 * back to values derived from the url. isUseRecord has no Column annotation, so it is not one of
 * the mapped columns.
 */
package com.mivovel.entity;

import com.mivovel.annotation.sql.Column;
import com.mivovel.annotation.sql.Table;
import com.mivovel.io.StringUtils;
import com.mivovel.net.internal.Util;

@Table(name = "video")
public class VideoEntity extends Bean {
    @Column(name = "key", isId = true)
    private String key;
    @Column(name = "progress")
    private int progress;
    @Column(name = "title")
    private String title;
    @Column(name = "url")
    private String url;
    @Column(name = "thumb")
    private String thumb;
    private boolean isUseRecord = true;

    public void setUseRecord(boolean useRecord) {
        isUseRecord = useRecord;
    }

    public boolean isUseRecord() {
        return isUseRecord;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Integer division by 1000 treats any progress under 1000 as none: 999 gives 0 and false,
     * while 1000 gives 1 and true.
     */
    public boolean hasProgress() {
        return progress / 1000 > 0;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * With no stored key, a key is derived from the url on every call rather than cached in the
     * field.
     */
    public String getKey() {
        if (key == null)
            return Util.md5Hex(url);

        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * An unset title falls back to a name taken from the url by StringUtils.getName.
     */
    public String getTitle() {
        if (title == null)
            return StringUtils.getName(url);

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }
}

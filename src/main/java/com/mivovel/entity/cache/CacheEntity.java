/*
 * Describes one row of the "cache" table. Its columns are a key marked as id, a string value with
 * its length, an expiry time, last-use and last-modified times, an extended string and a mapping
 * flag. The class carries the CACHE annotation beside Table, and plain getters and setters expose
 * each column.
 */
package com.mivovel.entity.cache;

import com.mivovel.annotation.CACHE;
import com.mivovel.annotation.sql.Column;
import com.mivovel.annotation.sql.Table;

@CACHE
@Table(name = "cache")
public class CacheEntity {

    @Column(name = "key", isId = true)
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Column(name = "value")
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Column(name = "length")
    private long length;

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    @Column(name = "expired")
    private long expired;

    public long getExpired() {
        return expired;
    }

    /**
     * Counts as elapsed only when expired is strictly before the current wall-clock milliseconds,
     * so an expiry equal to now is still valid. The default of 0 makes a fresh entity count as
     * elapsed.
     */
    public boolean isOutTime() {
        return expired < System.currentTimeMillis();
    }

    @Column(name = "extended")
    private String extended;

    public String getExtended() {
        return extended;
    }

    public void setExtended(String extended) {
        this.extended = extended;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    @Column(name = "lastUse")
    private long lastUse;

    public long getLastUse() {
        return lastUse;
    }

    public void setLastUse(long lastUse) {
        this.lastUse = lastUse;
    }

    @Column(name = "lastModified")
    private long lastModified;

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Stored under the column name isMapping, while the getter and setter drop the is prefix.
     */
    @Column(name = "isMapping")
    private boolean isMapping;

    public boolean isMapping() {
        return isMapping;
    }

    public void setMapping(boolean mapping) {
        isMapping = mapping;
    }

    @Override
    public String toString() {
        // The extended column is not included in this text.
        return "CacheEntity{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", length=" + length +
                ", expired=" + expired +
                ", lastUse=" + lastUse +
                ", lastModified=" + lastModified +
                ", isMapping=" + isMapping +
                '}';
    }
}

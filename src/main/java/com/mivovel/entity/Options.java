/*
 * Tree node for a cascading picker. Each option carries a display name, a code and a mutable list
 * of child options, and can be flagged as a blank placeholder. Equality and hashing use only the
 * name and the code, so neither the children nor the placeholder flag affects lookups.
 */
package com.mivovel.entity;

import java.util.ArrayList;

/**
 * 选择器的一项: 名称、编码和下一级选项(如 省 -> 市 -> 区)
 */
public class Options extends Bean {
    private String name;
    private String code;
    /**
     * 标记为空白占位项, 选中时不返回
     */
    private boolean isEmpty;
    /**
     * Starts as an empty list rather than null, so children can be added without calling
     * setOptions first. setOptions replaces the list with whatever it is given.
     */
    private ArrayList<Options> options = new ArrayList<>();

    public Options() {
    }

    public Options(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Returns this so a placeholder can be built inline, e.g. new Options("").setEmpty(true).
     */
    public Options setEmpty(boolean empty) {
        isEmpty = empty;
        return this;
    }

    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }

    /**
     * 名称与编码都相同即为同一项, 所以新建的项也能在列表中找到
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Options)) return false;
        Options that = (Options) o;
        return (name == null ? that.name == null : name.equals(that.name))
                && (code == null ? that.code == null : code.equals(that.code));
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal options share a hash. A null
        // field counts as 0.
        return 31 * (name == null ? 0 : name.hashCode()) + (code == null ? 0 : code.hashCode());
    }

    /**
     * 滚轮上显示的文本
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}

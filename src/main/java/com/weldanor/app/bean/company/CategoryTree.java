/*
 * Models a tree node that nests by holding a list of nodes of its own type, with a level, an id, a
 * title, a parent id and a type string. A node whose children list is null or empty is a leaf.
 */
package com.weldanor.app.bean.company;

import java.util.List;

/**
 * A node of the combined category tree built from `/front/v2/category/dropdown` (CombinFragment,
 * CombinDialog).
 */
public class CategoryTree {

    private int level;
    private int id;
    private String title;
    /**
     * Null until set; recursive walks must stop on null as well as on an empty list.
     */
    private List<CategoryTree> children;
    /**
     * Reads 0 when unset.
     */
    private int parent_id;
    private String type;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CategoryTree> getChildren() {
        return children;
    }

    public void setChildren(List<CategoryTree> children) {
        this.children = children;
    }

    public int getParentId() {
        return parent_id;
    }

    public void setParentId(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

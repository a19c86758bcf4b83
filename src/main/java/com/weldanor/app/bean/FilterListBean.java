package com.weldanor.app.bean;

/** One option of a filter list (id, title, selected). */
public class FilterListBean {

    private int id;
    private String title;
    public boolean isSelect;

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
}

package com.weldanor.app.bean.company;

/** An industry picked in the apply forms (copied from CompanyClassifyBean relation lists). */
public class RelationBean {

    private String title;
    private int id;
    private int code;
    public boolean isSelect;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

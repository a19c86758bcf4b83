/*
 * Holds one selectable industry entry: fields read through accessors, plus two public selection
 * flags that callers read and write directly.
 */
package com.weldanor.app.bean.enter;

/** An industry row of the CheckDialog lists. */
public class IndustryBean {

    private String name;
    private int is_product;
    private int id;
    private String litpic;
    private int is_team;
    private String level;
    /**
     * parent_id reads as 0 when unset.
     */
    private int parent_id;
    /**
     * Both flags start false, and no method in this class reads or changes them, so whatever list
     * code uses them must set and reset them itself.
     */
    public boolean disSelect;
    public boolean isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsProduct() {
        return is_product;
    }

    public void setIsProduct(int is_product) {
        this.is_product = is_product;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public int getIsTeam() {
        return is_team;
    }

    public void setIsTeam(int is_team) {
        this.is_team = is_team;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getParentId() {
        return parent_id;
    }

    public void setParentId(int parent_id) {
        this.parent_id = parent_id;
    }
}

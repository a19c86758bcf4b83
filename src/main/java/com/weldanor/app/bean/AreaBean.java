/*
 * Models a three-level area tree: a province holds a list of city nodes, and each city holds a
 * list of district nodes, each node giving at least an id and a short name. The public fields hold
 * picker state that no setter here touches; callers read and write them directly since they have
 * no accessors. Walking the tree means calling getChildren twice, checking for null at each step.
 */
package com.weldanor.app.bean;

import java.util.List;

/** A province of `front/v1/area` (`data.list`) with its cities and their districts. */
public class AreaBean {

    private String name;
    private int id;
    /**
     * Null until set and never replaced by an empty list, so code walking the tree must check it.
     */
    private List<ChildrenBeanX> children;
    private String short_name;
    /**
     * An int, not a boolean; an unset value reads as 0.
     */
    private int is_hot;
    private String pinyin;
    /**
     * Public selection state with no accessors; both booleans start false and firstChar starts
     * null.
     */
    public boolean disSelect;
    public boolean isSelect;
    public String firstChar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBeanX> children) {
        this.children = children;
    }

    public String getShortName() {
        return short_name;
    }

    public void setShortName(String short_name) {
        this.short_name = short_name;
    }

    public int getIsHot() {
        return is_hot;
    }

    public void setIsHot(int is_hot) {
        this.is_hot = is_hot;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * The city level: unlike the province it has no full name, only short_name and id.
     */
    public static class ChildrenBeanX {

        /**
         * Null when no districts were set for this city.
         */
        private List<ChildrenBean> children;
        private String short_name;
        private int id;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
        }

        public String getShortName() {
            return short_name;
        }

        public void setShortName(String short_name) {
            this.short_name = short_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public static class ChildrenBean {

            private String short_name;
            private int id;

            public String getShortName() {
                return short_name;
            }

            public void setShortName(String short_name) {
                this.short_name = short_name;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }
        }
    }
}

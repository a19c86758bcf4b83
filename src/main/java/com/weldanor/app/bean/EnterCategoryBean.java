/*
 * Models a category tree three levels deep: each top category holds second-level nodes, and each
 * second-level node holds third-level leaves. Both lower levels carry a name, an image, product
 * and team flags, a level string and a parent id, so a node can point back to the entry above it.
 * Every level has its own public isSelect flag, so selecting a child does not mark its parent;
 * code that wants both must set each. Lists stay null until set.
 */
package com.weldanor.app.bean;

import java.util.List;

/** A category of `/front/v1/project` (`data.list`) with its two levels of children. */
public class EnterCategoryBean {

    private int id;
    private String name;
    private String litpic;
    private List<ChildrenBeanX> children;
    /**
     * Public, with no accessors, and starts false; nothing here links it to the children's flags.
     */
    public boolean isSelect;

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

    public String getLitpic() {
        return litpic;
    }

    public void setLitpic(String litpic) {
        this.litpic = litpic;
    }

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBeanX> children) {
        this.children = children;
    }

    public static class ChildrenBeanX {

        private String name;
        private String litpic;
        /**
         * Int flags, not booleans; an absent value reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        private int is_product;
        private int id;
        /**
         * An int that reads 0 when unset, so check it before using it to look up the parent.
         */
        private int parent_id;
        private List<ChildrenBean> children;
        private int is_team;
        /**
         * Level is a String here while the ids are ints, so it must be compared as text.
         */
        private String level;
        public boolean isSelect;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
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

        public int getParentId() {
            return parent_id;
        }

        public void setParentId(int parent_id) {
            this.parent_id = parent_id;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenBean> children) {
            this.children = children;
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

        /**
         * The deepest level: it has no children list, so the tree ends here.
         */
        public static class ChildrenBean {

            private String name;
            private int id;
            private int is_product;
            private int is_team;
            private String level;
            private String litpic;
            private int parent_id;
            /**
             * Separate from the flags on the upper levels; defaults to false.
             */
            public boolean isSelect;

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

            public int getIsProduct() {
                return is_product;
            }

            public void setIsProduct(int is_product) {
                this.is_product = is_product;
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

            public String getLitpic() {
                return litpic;
            }

            public void setLitpic(String litpic) {
                this.litpic = litpic;
            }

            public int getParentId() {
                return parent_id;
            }

            public void setParentId(int parent_id) {
                this.parent_id = parent_id;
            }
        }
    }
}

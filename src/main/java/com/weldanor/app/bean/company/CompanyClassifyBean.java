/*
 * Wraps a reply's code and message around a data block with a list of top entries. Each top entry
 * has a name, an id, a list of child entries and its own relation list; each child has a name, an
 * id and a relation list. Relation items carry an int code, an id and a title. The two relation
 * item classes have the same fields but are distinct nested types, so items from a top entry and
 * from a child entry cannot share one typed list without copying.
 */
package com.weldanor.app.bean.company;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/classify`. */
public class CompanyClassifyBean extends Bean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set; check it before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String name;
            private int id;
            private List<ChildrenBean> children;
            /**
             * Typed as ListBean.RelationListBean, the class declared further down inside ListBean.
             */
            private List<RelationListBean> relation_list;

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

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public void setChildren(List<ChildrenBean> children) {
                this.children = children;
            }

            /**
             * These accessors keep the underscore in their names, unlike getChildren.
             */
            public List<RelationListBean> getRelation_list() {
                return relation_list;
            }

            public void setRelation_list(List<RelationListBean> relation_list) {
                this.relation_list = relation_list;
            }

            public static class ChildrenBean {

                private String name;
                private int id;
                /**
                 * Typed as ChildrenBean.RelationListBean, the nested class just below, not the one
                 * declared directly in ListBean.
                 */
                private List<RelationListBean> relation_list;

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

                public List<RelationListBean> getRelation_list() {
                    return relation_list;
                }

                public void setRelation_list(List<RelationListBean> relation_list) {
                    this.relation_list = relation_list;
                }

                /**
                 * Same three fields as ListBean.RelationListBean, but a separate class; a
                 * reference must name the right enclosing type.
                 */
                public static class RelationListBean {

                    /**
                     * A per-item int, separate from the reply's own code field.
                     */
                    private int code;
                    private int id;
                    private String title;

                    public int getCode() {
                        return code;
                    }

                    public void setCode(int code) {
                        this.code = code;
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
                }
            }

            public static class RelationListBean {

                private int code;
                private int id;
                private String title;

                public int getCode() {
                    return code;
                }

                public void setCode(int code) {
                    this.code = code;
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
            }
        }
    }
}

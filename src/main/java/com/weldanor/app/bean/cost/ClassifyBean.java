/*
 * Holds the envelope of a cost dropdown: code and message plus a DataBean listing entries with
 * type, parent id, id and name. Entries sit in one flat list; each holds a parent_id next to its
 * own id, and no linking or grouping by those ids happens in this class.
 */
package com.weldanor.app.bean.cost;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v1/cost/dropdown`. */
public class ClassifyBean extends Bean {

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

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * A bare int accepted without range checks.
             */
            private int type;
            /**
             * Stored as an int with no check that it matches any id in the list; an unset value
             * reads 0.
             */
            private int parent_id;
            private int id;
            private String name;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getParentId() {
                return parent_id;
            }

            public void setParentId(int parent_id) {
                this.parent_id = parent_id;
            }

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
        }
    }
}

/*
 * Holds the project-list reply: a code and message envelope whose data.list has one summary row
 * per project. A row keeps a few fields that also appear in VipDetailBean's item, such as
 * project_name, area_info and is_favorites, plus an id that tells the projects apart. The getters
 * keep snake_case names, matching the detail bean.
 */
package com.weldanor.app.bean.vip;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/project_vip`. */
public class VipListBean extends Bean {

    /**
     * A reply without code leaves 0.
     */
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
         * Null when the reply has no list; an empty list means no rows for that request.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * The only numeric key of a row; it is what tells one project row from another.
             */
            private int id;
            private String project_name;
            private String update_at;
            private String stage_content;
            private String owner_type;
            private String progress_stage;
            private String area_info;
            /**
             * The field and its accessors both use the name contcat_number. A field-name mapper
             * fills it from a reply key spelled the same way, so renaming only the field changes
             * which key it reads.
             */
            private String contcat_number;
            /**
             * An int that reads 0 when absent, the same as a sent 0.
             */
            private int is_favorites;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            public String getUpdate_at() {
                return update_at;
            }

            public void setUpdate_at(String update_at) {
                this.update_at = update_at;
            }

            public String getStage_content() {
                return stage_content;
            }

            public void setStage_content(String stage_content) {
                this.stage_content = stage_content;
            }

            public String getOwner_type() {
                return owner_type;
            }

            public void setOwner_type(String owner_type) {
                this.owner_type = owner_type;
            }

            public String getProgress_stage() {
                return progress_stage;
            }

            public void setProgress_stage(String progress_stage) {
                this.progress_stage = progress_stage;
            }

            public String getArea_info() {
                return area_info;
            }

            public void setArea_info(String area_info) {
                this.area_info = area_info;
            }

            public String getContcat_number() {
                return contcat_number;
            }

            public void setContcat_number(String contcat_number) {
                this.contcat_number = contcat_number;
            }

            public int getIs_favorites() {
                return is_favorites;
            }

            public void setIs_favorites(int is_favorites) {
                this.is_favorites = is_favorites;
            }
        }
    }
}

/*
 * Holds the project-detail reply. Its data has one item with the project's facts and three lists:
 * material, stage and contact. Each list is null when the reply leaves it out. Unlike the ucenter
 * beans, most getters here keep the snake_case field names, such as getProject_name.
 * StageBean.getStageId is the one camel-case exception. Almost every value is a string, so numbers
 * and times arrive as the server formats them.
 */
package com.weldanor.app.bean.vip;

import com.mivovel.entity.Bean;

import java.util.List;

/** Response of `/front/v2/project_vip/info`. */
public class VipDetailBean extends Bean {

    /**
     * Primitive, so a reply without code leaves 0.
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
         * The single project record; null when the reply leaves out item.
         */
        private ItemBean item;
        /**
         * Null when the reply omits it, and not derived from any count field of item.
         */
        private List<MaterialBean> material;
        /**
         * Null when absent; its length need not agree with item's stage_count string.
         */
        private List<StageBean> stage;
        /**
         * Null when absent; its length need not agree with item's contact_count string.
         */
        private List<ContactBean> contact;

        public ItemBean getItem() {
            return item;
        }

        public void setItem(ItemBean item) {
            this.item = item;
        }

        public List<MaterialBean> getMaterial() {
            return material;
        }

        public void setMaterial(List<MaterialBean> material) {
            this.material = material;
        }

        public List<StageBean> getStage() {
            return stage;
        }

        public void setStage(List<StageBean> stage) {
            this.stage = stage;
        }

        public List<ContactBean> getContact() {
            return contact;
        }

        public void setContact(List<ContactBean> contact) {
            this.contact = contact;
        }

        /**
         * All three fields are strings; quantities stays as sent, so parse it before any
         * arithmetic.
         */
        public static class MaterialBean {

            private String material_title;
            private String material_name;
            private String quantities;

            public String getMaterial_title() {
                return material_title;
            }

            public void setMaterial_title(String material_title) {
                this.material_title = material_title;
            }

            public String getMaterial_name() {
                return material_name;
            }

            public void setMaterial_name(String material_name) {
                this.material_name = material_name;
            }

            public String getQuantities() {
                return quantities;
            }

            public void setQuantities(String quantities) {
                this.quantities = quantities;
            }
        }

        /**
         * All project facts except can_view and is_favorites are strings, shown as the server
         * sends them.
         */
        public static class ItemBean {

            private String project_name;
            private String project_industry;
            private String area_info;
            /**
             * A string, unlike create_at in the order rows, so no numeric range applies; compare
             * times only after parsing.
             */
            private String update_at;
            private String progress_stage;
            private String project_nature;
            private String owner_type;
            private String project_type;
            /**
             * Start and end are separate strings; nothing here checks that start comes before end.
             */
            private String start_time;
            private String end_time;
            private String project_scale;
            /**
             * A string, so an amount with units or separators arrives as it is; parse it before
             * any sum.
             */
            private String investment_amount;
            private String project_subtype;
            /**
             * An int that reads 0 when the reply leaves it out.
             */
            private int can_view;
            private String address;
            private String project_overview;
            private String document;
            /**
             * An int that reads 0 when the reply leaves it out, the same as a sent 0.
             */
            private int is_favorites;
            /**
             * Both counts are strings sent by the server; they are not computed from the stage or
             * contact lists.
             */
            private String stage_count;
            private String contact_count;

            public String getProject_name() {
                return project_name;
            }

            public void setProject_name(String project_name) {
                this.project_name = project_name;
            }

            public String getProject_industry() {
                return project_industry;
            }

            public void setProject_industry(String project_industry) {
                this.project_industry = project_industry;
            }

            public String getArea_info() {
                return area_info;
            }

            public void setArea_info(String area_info) {
                this.area_info = area_info;
            }

            public String getUpdate_at() {
                return update_at;
            }

            public void setUpdate_at(String update_at) {
                this.update_at = update_at;
            }

            public String getProgress_stage() {
                return progress_stage;
            }

            public void setProgress_stage(String progress_stage) {
                this.progress_stage = progress_stage;
            }

            public String getProject_nature() {
                return project_nature;
            }

            public void setProject_nature(String project_nature) {
                this.project_nature = project_nature;
            }

            public String getOwner_type() {
                return owner_type;
            }

            public void setOwner_type(String owner_type) {
                this.owner_type = owner_type;
            }

            public String getProject_type() {
                return project_type;
            }

            public void setProject_type(String project_type) {
                this.project_type = project_type;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getProject_scale() {
                return project_scale;
            }

            public void setProject_scale(String project_scale) {
                this.project_scale = project_scale;
            }

            public String getInvestment_amount() {
                return investment_amount;
            }

            public void setInvestment_amount(String investment_amount) {
                this.investment_amount = investment_amount;
            }

            public String getProject_subtype() {
                return project_subtype;
            }

            public void setProject_subtype(String project_subtype) {
                this.project_subtype = project_subtype;
            }

            public int getCan_view() {
                return can_view;
            }

            public void setCan_view(int can_view) {
                this.can_view = can_view;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getProject_overview() {
                return project_overview;
            }

            public void setProject_overview(String project_overview) {
                this.project_overview = project_overview;
            }

            public String getDocument() {
                return document;
            }

            public void setDocument(String document) {
                this.document = document;
            }

            public int getIs_favorites() {
                return is_favorites;
            }

            public void setIs_favorites(int is_favorites) {
                this.is_favorites = is_favorites;
            }

            public String getStage_count() {
                return stage_count;
            }

            public void setStage_count(String stage_count) {
                this.stage_count = stage_count;
            }

            public String getContact_count() {
                return contact_count;
            }

            public void setContact_count(String contact_count) {
                this.contact_count = contact_count;
            }
        }

        /**
         * One row of the stage list. num and create_at are strings and stage_id is an int.
         */
        public static class StageBean {

            private String num;
            private String create_at;
            private String title;
            private String content;
            /**
             * The only field here exposed through a camel-case getter, getStageId; the field name
             * still matches the reply key.
             */
            private int stage_id;

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getCreate_at() {
                return create_at;
            }

            public void setCreate_at(String create_at) {
                this.create_at = create_at;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getStageId() {
                return stage_id;
            }

            public void setStageId(int stage_id) {
                this.stage_id = stage_id;
            }
        }

        /**
         * One row of the contact list; every field is a string and null when the reply omits it.
         */
        public static class ContactBean {

            /**
             * A separate field from ItemBean's owner_type, filled from each contact row on its
             * own.
             */
            private String owner_type;
            private String company_label;
            private String name;
            /**
             * Mobile, telephone and fax stay separate strings; none is parsed or checked for
             * format.
             */
            private String mobile;
            private String telephone;
            private String fax;
            private String address;

            public String getOwner_type() {
                return owner_type;
            }

            public void setOwner_type(String owner_type) {
                this.owner_type = owner_type;
            }

            public String getCompany_label() {
                return company_label;
            }

            public void setCompany_label(String company_label) {
                this.company_label = company_label;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getTelephone() {
                return telephone;
            }

            public void setTelephone(String telephone) {
                this.telephone = telephone;
            }

            public String getFax() {
                return fax;
            }

            public void setFax(String fax) {
                this.fax = fax;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}

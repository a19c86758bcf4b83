/*
 * Holds a fee breakdown in three nested levels: CostFeeBean carries a code, a message and a
 * DataBean, and the DataBean's only content is a ResultBean with the figures. Every method is a
 * plain getter or setter that copies a reference or an int without checks, so nothing is computed,
 * parsed or validated here. A caller reaches a figure through getData().getResult() and then that
 * field's accessor, and must allow for either level being null, since both start null until set.
 * Amounts and rates are kept as Strings, so any arithmetic on them happens outside this class.
 */
package com.weldanor.app.bean.cost;

import com.mivovel.entity.Bean;

public class CostFeeBean extends Bean {

    /**
     * Starts at 0 because it is an int field with no initializer, and no meaning is attached to
     * any value here.
     */
    private int                 code;
    private String              message;
    /**
     * setData stores the caller's own object with no copy, so later changes the caller makes to
     * that DataBean show through getData.
     */
    private CostFeeBean.DataBean data;

    /**
     * Returns 0 until setCode is called, since nothing else assigns code.
     */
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

    public CostFeeBean.DataBean getData() {
        return data;
    }

    public void setData(CostFeeBean.DataBean data) {
        this.data = data;
    }

    /**
     * A wrapper whose single field is the ResultBean; it adds no data of its own, so a fresh
     * DataBean and one whose result was set to null read the same.
     */
    public static class DataBean {

        private CostFeeBean.DataBean.ResultBean result;

        public CostFeeBean.DataBean.ResultBean getResult() {
            return result;
        }

        public void setResult(CostFeeBean.DataBean.ResultBean result) {
            this.result = result;
        }

        /**
         * Fields use underscores while accessors use camelCase, for example qulification_fee_rate
         * is read by getQulificationFeeRate and labor_cost by getLaborCost, so a field can only be
         * found through its accessor name by dropping the underscores.
         */
        public static class ResultBean {

            private String qulification_fee_rate;//资格审查费比例

            /**
             * Most fees come in pairs of an amount and a matching _rate field; the two are
             * independent Strings, so an amount such as "500" and a rate such as "0.05" are never
             * checked against each other.
             */
            private String measurement;//测量费
            private String measurement_rate;//测量费比例
            private String survey;//勘查费
            private String survey_rate;//勘查费比例
            private String consultation; //咨询费
            private String consultation_rate;//咨询费比例

            private String conference;//会议费
            private String conference_rate;//会议费比例
            private String disposable;//一次性投入
            private String disposable_rate;//一次性投入比例

            private String print;//印刷费
            private String print_rate;//印刷费比例
            /**
             * Unlike most of its neighbours, labor_cost has no matching rate field.
             */
            private String labor_cost;//人工劳务费
            /**
             * company_id, project_id, province_id and industry_id are the only int fields in
             * ResultBean. When unset they read 0 rather than null, so a check for a missing id has
             * to compare against 0.
             */
            private int company_id;
            private int project_id;

            private String estemated;    //概算编制费
            private String estemated_rate;//概算编制比例
            private String management; //项目管理费
            private String management_rate;//项目管理费比例
            private int    province_id;
            private int    industry_id;
            private String financial; //金融费
            private String financial_rate;//金融费比例
            /**
             * Stored exactly as given: nothing here sums the other amounts into it, so setting
             * measurement to "100" and survey to "200" leaves total_fee unchanged.
             */
            private String total_fee;
            private String fixed_cost;

            private String qulification_fee;
            private String design;//设计费
            private String design_rate;//设计费比例
            private String travel;//差旅费
            private String travel_rate;//差旅费比例
            private String techical;//技术开发费
            private String techical_rate;//技术开发费比例
            /**
             * management_cost is a separate field from management and management_rate.
             * getManagement and getManagementCost return different values, so using one in place
             * of the other silently reads the wrong figure.
             */
            private String management_cost;

            /**
             * Accessors follow a different order from the field declarations, so find a field's
             * getter and setter by name rather than by position.
             */
            public String getQulificationFeeRate() {
                return qulification_fee_rate;
            }

            public void setQulificationFeeRate(String qulification_fee_rate) {
                this.qulification_fee_rate = qulification_fee_rate;
            }

            public String getFinancialRate() {
                return financial_rate;
            }

            public void setFinancialRate(String financial_rate) {
                this.financial_rate = financial_rate;
            }

            public String getTotalFee() {
                return total_fee;
            }

            public void setTotalFee(String total_fee) {
                this.total_fee = total_fee;
            }

            public String getFixedCost() {
                return fixed_cost;
            }

            public void setFixedCost(String fixed_cost) {
                this.fixed_cost = fixed_cost;
            }

            public String getQulificationFee() {
                return qulification_fee;
            }

            public void setQulificationFee(String qulification_fee) {
                this.qulification_fee = qulification_fee;
            }

            public String getFinancial() {
                return financial;
            }

            public void setFinancial(String financial) {
                this.financial = financial;
            }

            public String getMeasurement() {
                return measurement;
            }

            public void setMeasurement(String measurement) {
                this.measurement = measurement;
            }

            public String getMeasurementRate() {
                return measurement_rate;
            }

            public void setMeasurementRate(String measurement_rate) {
                this.measurement_rate = measurement_rate;
            }

            public String getSurvey() {
                return survey;
            }

            public void setSurvey(String survey) {
                this.survey = survey;
            }

            public String getSurveyRate() {
                return survey_rate;
            }

            public void setSurveyRate(String survey_rate) {
                this.survey_rate = survey_rate;
            }

            public String getDesign() {
                return design;
            }

            public void setDesign(String design) {
                this.design = design;
            }

            public String getDesignRate() {
                return design_rate;
            }

            public void setDesignRate(String design_rate) {
                this.design_rate = design_rate;
            }

            public String getEstemated() {
                return estemated;
            }

            public void setEstemated(String estemated) {
                this.estemated = estemated;
            }

            public String getEstematedRate() {
                return estemated_rate;
            }

            public void setEstematedRate(String estemated_rate) {
                this.estemated_rate = estemated_rate;
            }

            public String getConsultation() {
                return consultation;
            }

            public void setConsultation(String consultation) {
                this.consultation = consultation;
            }

            public String getConsultationRate() {
                return consultation_rate;
            }

            public void setConsultationRate(String consultation_rate) {
                this.consultation_rate = consultation_rate;
            }

            public String getManagement() {
                return management;
            }

            public void setManagement(String management) {
                this.management = management;
            }

            public String getManagementRate() {
                return management_rate;
            }

            public void setManagementRate(String management_rate) {
                this.management_rate = management_rate;
            }

            public String getLaborCost() {
                return labor_cost;
            }

            public void setLaborCost(String labor_cost) {
                this.labor_cost = labor_cost;
            }

            public String getConference() {
                return conference;
            }

            public void setConference(String conference) {
                this.conference = conference;
            }

            public String getConferenceRate() {
                return conference_rate;
            }

            public void setConferenceRate(String conference_rate) {
                this.conference_rate = conference_rate;
            }

            public String getTravel() {
                return travel;
            }

            public void setTravel(String travel) {
                this.travel = travel;
            }

            public String getTravelRate() {
                return travel_rate;
            }

            public void setTravelRate(String travel_rate) {
                this.travel_rate = travel_rate;
            }

            public String getTechical() {
                return techical;
            }

            public void setTechical(String techical) {
                this.techical = techical;
            }

            public String getTechicalRate() {
                return techical_rate;
            }

            public void setTechicalRate(String techical_rate) {
                this.techical_rate = techical_rate;
            }

            public String getPrint() {
                return print;
            }

            public void setPrint(String print) {
                this.print = print;
            }

            public String getPrintRate() {
                return print_rate;
            }

            public void setPrintRate(String print_rate) {
                this.print_rate = print_rate;
            }

            public String getManagementCost() {
                return management_cost;
            }

            public void setManagementCost(String management_cost) {
                this.management_cost = management_cost;
            }

            public String getDisposable() {
                return disposable;
            }

            public void setDisposable(String disposable) {
                this.disposable = disposable;
            }

            public String getDisposableRate() {
                return disposable_rate;
            }

            public void setDisposableRate(String disposable_rate) {
                this.disposable_rate = disposable_rate;
            }

            /**
             * The id setters accept any int, including 0 and negatives, because no range is
             * enforced.
             */
            public int getProvinceId() {
                return province_id;
            }

            public void setProvinceId(int province_id) {
                this.province_id = province_id;
            }

            public int getProjectId() {
                return project_id;
            }

            public void setProjectId(int project_id) {
                this.project_id = project_id;
            }

            public int getIndustryId() {
                return industry_id;
            }

            public void setIndustryId(int industry_id) {
                this.industry_id = industry_id;
            }

            public int getCompanyId() {
                return company_id;
            }

            public void setCompanyId(int company_id) {
                this.company_id = company_id;
            }

        }
    }
}

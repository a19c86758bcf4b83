/*
 * Carries two independent payloads. The outer class holds lookup parameters: a department code, a
 * parent id, free search text, a class name and a selector for which kind of shared list is
 * wanted. The static nested FrontEnterSave holds the fields of one enterprise entry to be saved.
 * Neither type refers to the other, so each is built, filled through its setters and passed on
 * alone. No method checks or transforms a value, and the only non-null default is the selector,
 * which starts as INDUSTRY_TYPE.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

/**
 * Every field except shareEpcEnum starts as null. A caller that sets only search therefore sends a
 * query whose department, parent id and class name are all unset.
 */
public class CheckIntoEditBean extends Bean {
    private String departEnum; //政府部门
    /**
     * The parent id is a String, so an id such as 42 must be passed as "42"; this class never
     * converts it to a number.
     */
    private String parentId; //上级内容的id
    private String search; //查询内容

    private String classifyName; // 服务类目名称
    /**
     * Because of this default, a new instance already selects industry types. setShareEpcEnum
     * accepts any string, including null or a value outside the two named here, without complaint.
     */
    private String shareEpcEnum = "INDUSTRY_TYPE"; // INDUSTRY_TYPE 产业类型   SERVICE_CLASSIFY 服务类目

    public String getDepartEnum() {
        return departEnum;
    }

    public void setDepartEnum(String departEnum) {
        this.departEnum = departEnum;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getShareEpcEnum() {
        return shareEpcEnum;
    }

    public void setShareEpcEnum(String shareEpcEnum) {
        this.shareEpcEnum = shareEpcEnum;
    }



    /**
     * Being a static nested class, it needs no CheckIntoEditBean instance and shares no state with
     * one. It extends Bean in its own right.
     */
    public static class FrontEnterSave extends Bean {

        private String brief;
        /**
         * The three classify levels and classifySecondaryId are stored separately.
         * classifySecondaryId is not looked up from classifySecondary, so the caller must keep
         * that pair consistent.
         */
        private String classifyPrimary;
        private String classifySecondary;
        private String classifySecondaryId;
        private String classifyThird;
        private String enterComposite;
        private String enterIndustrySuperiority;
        private String enterPicUrl;
        private String enterRemark;
        private String enterSuperiority;
        private String enterType;
        private String firmAddr;
        /**
         * This long is 0 until set, and this class fixes no unit for it. No conversion to or from
         * a date happens here.
         */
        private long firmBuildTime;
        private String firmBusinessLicense;
        private String firmScopeBusiness;
        private String firmSocialCreditCode;

        /**
         * The id is a String here, unlike the int ids in the other beans, and null means no id has
         * been set.
         */
        private String id;
        private String name;
        /**
         * order, status and teamNum are ints that start at 0. An unset value and an explicit 0
         * therefore look the same to anyone reading this bean.
         */
        private int order;
        /**
         * primaryCard, primaryCardPoistive and primaryCardReverse are three separate strings with
         * nothing linking them. Setting one leaves the other two as they were.
         */
        private String primaryCard;
        private String primaryCardPoistive;
        private String primaryCardReverse;
        private String primaryName;
        private String primaryPhone;
        private int status;
        /**
         * The team count has no lower-bound check, so a negative number is stored exactly as
         * given.
         */
        private int teamNum;
        private String teamPrimaryAddr;
        private String teamPrimaryIntro;
        private String teamProfessionalTitle;

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getClassifyPrimary() {
            return classifyPrimary;
        }

        public void setClassifyPrimary(String classifyPrimary) {
            this.classifyPrimary = classifyPrimary;
        }

        public String getClassifySecondary() {
            return classifySecondary;
        }

        public void setClassifySecondary(String classifySecondary) {
            this.classifySecondary = classifySecondary;
        }

        public String getClassifySecondaryId() {
            return classifySecondaryId;
        }

        public void setClassifySecondaryId(String classifySecondaryId) {
            this.classifySecondaryId = classifySecondaryId;
        }

        public String getClassifyThird() {
            return classifyThird;
        }

        public void setClassifyThird(String classifyThird) {
            this.classifyThird = classifyThird;
        }

        public String getEnterComposite() {
            return enterComposite;
        }

        public void setEnterComposite(String enterComposite) {
            this.enterComposite = enterComposite;
        }

        public String getEnterIndustrySuperiority() {
            return enterIndustrySuperiority;
        }

        public void setEnterIndustrySuperiority(String enterIndustrySuperiority) {
            this.enterIndustrySuperiority = enterIndustrySuperiority;
        }

        public String getEnterPicUrl() {
            return enterPicUrl;
        }

        public void setEnterPicUrl(String enterPicUrl) {
            this.enterPicUrl = enterPicUrl;
        }

        public String getEnterRemark() {
            return enterRemark;
        }

        public void setEnterRemark(String enterRemark) {
            this.enterRemark = enterRemark;
        }

        public String getEnterSuperiority() {
            return enterSuperiority;
        }

        public void setEnterSuperiority(String enterSuperiority) {
            this.enterSuperiority = enterSuperiority;
        }

        public String getEnterType() {
            return enterType;
        }

        public void setEnterType(String enterType) {
            this.enterType = enterType;
        }

        public String getFirmAddr() {
            return firmAddr;
        }

        public void setFirmAddr(String firmAddr) {
            this.firmAddr = firmAddr;
        }

        public long getFirmBuildTime() {
            return firmBuildTime;
        }

        public void setFirmBuildTime(long firmBuildTime) {
            this.firmBuildTime = firmBuildTime;
        }

        public String getFirmBusinessLicense() {
            return firmBusinessLicense;
        }

        public void setFirmBusinessLicense(String firmBusinessLicense) {
            this.firmBusinessLicense = firmBusinessLicense;
        }

        public String getFirmScopeBusiness() {
            return firmScopeBusiness;
        }

        public void setFirmScopeBusiness(String firmScopeBusiness) {
            this.firmScopeBusiness = firmScopeBusiness;
        }

        public String getFirmSocialCreditCode() {
            return firmSocialCreditCode;
        }

        public void setFirmSocialCreditCode(String firmSocialCreditCode) {
            this.firmSocialCreditCode = firmSocialCreditCode;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getPrimaryCard() {
            return primaryCard;
        }

        public void setPrimaryCard(String primaryCard) {
            this.primaryCard = primaryCard;
        }

        public String getPrimaryCardPoistive() {
            return primaryCardPoistive;
        }

        public void setPrimaryCardPoistive(String primaryCardPoistive) {
            this.primaryCardPoistive = primaryCardPoistive;
        }

        public String getPrimaryCardReverse() {
            return primaryCardReverse;
        }

        public void setPrimaryCardReverse(String primaryCardReverse) {
            this.primaryCardReverse = primaryCardReverse;
        }

        public String getPrimaryName() {
            return primaryName;
        }

        public void setPrimaryName(String primaryName) {
            this.primaryName = primaryName;
        }

        public String getPrimaryPhone() {
            return primaryPhone;
        }

        public void setPrimaryPhone(String primaryPhone) {
            this.primaryPhone = primaryPhone;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTeamNum() {
            return teamNum;
        }

        public void setTeamNum(int teamNum) {
            this.teamNum = teamNum;
        }

        public String getTeamPrimaryAddr() {
            return teamPrimaryAddr;
        }

        public void setTeamPrimaryAddr(String teamPrimaryAddr) {
            this.teamPrimaryAddr = teamPrimaryAddr;
        }

        public String getTeamPrimaryIntro() {
            return teamPrimaryIntro;
        }

        public void setTeamPrimaryIntro(String teamPrimaryIntro) {
            this.teamPrimaryIntro = teamPrimaryIntro;
        }

        public String getTeamProfessionalTitle() {
            return teamProfessionalTitle;
        }

        public void setTeamProfessionalTitle(String teamProfessionalTitle) {
            this.teamProfessionalTitle = teamProfessionalTitle;
        }
    }
}

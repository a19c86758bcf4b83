/*
 * Holds a firm record and a team record side by side, each paired with its own int status, as a
 * mutable value object made only of getter and setter pairs. Both records use the nested
 * TeamDtoBean type, so firm and team data share one field layout, and a caller tells them apart
 * only by which outer field holds them. None of the accessors validate or transform anything: each
 * setter stores its argument as given, and each getter returns the stored value or reference.
 * Fields that are never set keep Java defaults, so references read null and numeric fields read 0.
 */
package com.weldanor.app.bean.ucenter;

import com.mivovel.entity.Bean;

public class FindEnterByUserStatusBean extends Bean {

    /**
     * Any int is accepted, and an unset status reads 0, which cannot be told apart from an
     * explicit 0.
     */
    private int firmStatus;
    /**
     * Stays null until setFirmDto is called, so callers must check for null before reading its
     * nested fields.
     */
    private TeamDtoBean firmDto;
    /**
     * Same type as firmDto, but a separate reference, and also null until setTeamDto is called.
     */
    private TeamDtoBean teamDto;
    /**
     * Independent of teamDto: it can be nonzero while teamDto is null, because neither setter
     * touches the other field.
     */
    private int teamStatus;

    public int getFirmStatus() {
        return firmStatus;
    }

    /**
     * No range check, so the value is kept exactly as passed.
     */
    public void setFirmStatus(int firmStatus) {
        this.firmStatus = firmStatus;
    }

    /**
     * Returns the stored reference, not a copy, so changes made through it alter this object's
     * firm record directly.
     */
    public TeamDtoBean getFirmDto() {
        return firmDto;
    }

    /**
     * Keeps the caller's reference itself, so later edits through that TeamDtoBean show up here
     * too; passing null clears the firm record.
     */
    public void setFirmDto(TeamDtoBean firmDto) {
        this.firmDto = firmDto;
    }

    public TeamDtoBean getTeamDto() {
        return teamDto;
    }

    /**
     * Same reference semantics as setFirmDto: no copy is made, and null clears the team record.
     */
    public void setTeamDto(TeamDtoBean teamDto) {
        this.teamDto = teamDto;
    }

    public int getTeamStatus() {
        return teamStatus;
    }

    public void setTeamStatus(int teamStatus) {
        this.teamStatus = teamStatus;
    }

    /**
     * Static nested, so an instance needs no enclosing FindEnterByUserStatusBean and can be built
     * or passed on its own; any fields left unset keep their defaults.
     */
    public static class TeamDtoBean extends Bean {

        private String id;
        private String name;
        private String classifyPrimary;
        /**
         * Timestamps here are plain longs with no unit conversion, and an unset one reads 0.
         */
        private long createAt;
        private String classifySecondary;
        private String classifySecondaryId;
        private String classifyThird;
        private String userId;
        private String firmAddr;
        /**
         * Like createAt and updateAt, a raw long that reads 0 until set.
         */
        private long firmBuildTime;
        private String firmSocialCreditCode;
        private String primaryName;
        private String primaryPhone;
        private String primaryCard;
        private String primaryCardPoistive;
        private String primaryCardReverse;
        private String firmBusinessLicense;
        /**
         * Like status, superior, order and teamNum, an int with no range check that reads 0 when
         * unset.
         */
        private int enterType;
        private long updateAt;
        /**
         * Separate from the outer firmStatus and teamStatus, so setting one never changes the
         * other.
         */
        private int status;
        private String brief;
        private int superior;
        private int order;
        private int teamNum;
        private String teamPrimaryAddr;
        private String teamPrimaryIntro;
        private String teamProfessionalTitle;
        /**
         * Typed as a single String, so getListDetailDtos returns the stored text rather than any
         * collection.
         */
        private String listDetailDtos;
        private String enterInfoId;
        private String enterSuperiority;
        private String enterComposite;
        private String firmScopeBusiness;
        private String enterIndustrySuperiority;
        private String enterRemark;
        private String enterPicUrl;

        public String getId() {
            return id;
        }

        /**
         * Strings are stored as given, with no trimming or empty check, and null is accepted.
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns 0 until setCreateAt is called.
         */
        public long getCreateAt() {
            return createAt;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public long getUpdateAt() {
            return updateAt;
        }

        public void setUpdateAt(long updateAt) {
            this.updateAt = updateAt;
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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFirmSocialCreditCode() {
            return firmSocialCreditCode;
        }

        public void setFirmSocialCreditCode(String firmSocialCreditCode) {
            this.firmSocialCreditCode = firmSocialCreditCode;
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

        public int getEnterType() {
            return enterType;
        }

        public void setEnterType(int enterType) {
            this.enterType = enterType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Only this record's own status changes; the outer status fields stay as they were.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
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

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getFirmBusinessLicense() {
            return firmBusinessLicense;
        }

        public void setFirmBusinessLicense(String firmBusinessLicense) {
            this.firmBusinessLicense = firmBusinessLicense;
        }

        public String getTeamProfessionalTitle() {
            return teamProfessionalTitle;
        }

        public void setTeamProfessionalTitle(String teamProfessionalTitle) {
            this.teamProfessionalTitle = teamProfessionalTitle;
        }

        public String getEnterInfoId() {
            return enterInfoId;
        }

        public void setEnterInfoId(String enterInfoId) {
            this.enterInfoId = enterInfoId;
        }

        public String getEnterSuperiority() {
            return enterSuperiority;
        }

        public void setEnterSuperiority(String enterSuperiority) {
            this.enterSuperiority = enterSuperiority;
        }

        public String getEnterComposite() {
            return enterComposite;
        }

        public void setEnterComposite(String enterComposite) {
            this.enterComposite = enterComposite;
        }

        public String getFirmScopeBusiness() {
            return firmScopeBusiness;
        }

        public void setFirmScopeBusiness(String firmScopeBusiness) {
            this.firmScopeBusiness = firmScopeBusiness;
        }

        public String getEnterIndustrySuperiority() {
            return enterIndustrySuperiority;
        }

        public void setEnterIndustrySuperiority(String enterIndustrySuperiority) {
            this.enterIndustrySuperiority = enterIndustrySuperiority;
        }

        public String getEnterRemark() {
            return enterRemark;
        }

        public void setEnterRemark(String enterRemark) {
            this.enterRemark = enterRemark;
        }

        public String getEnterPicUrl() {
            return enterPicUrl;
        }

        public void setEnterPicUrl(String enterPicUrl) {
            this.enterPicUrl = enterPicUrl;
        }

        /**
         * Returns the raw String, or null when it was never set.
         */
        public String getListDetailDtos() {
            return listDetailDtos;
        }

        public void setListDetailDtos(String listDetailDtos) {
            this.listDetailDtos = listDetailDtos;
        }

        /**
         * Reads 0 when unset, which is the same as an explicit 0.
         */
        public int getSuperior() {
            return superior;
        }

        public void setSuperior(int superior) {
            this.superior = superior;
        }
    }
}

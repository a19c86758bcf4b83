/*
 * Groups three lists of entries, superiorExpert, superiorFirm and superiorTeam, and each element
 * can point at firm, team and professional detail beans declared further down. The three entry
 * classes declare the same fifteen fields yet are separate types, so code that handles all three
 * must be written once per type or must copy fields across. Many fields are typed Object and hold
 * whatever value was stored, so a reader must check and cast them before use. The detail beans
 * reuse HomeListBean.EnterIndustriesBean for their industry rows, which ties this file's shape to
 * that class.
 */
package com.weldanor.app.bean.home;

import com.mivovel.entity.Bean;

import java.util.List;

public class HomeFindSuperiorBean extends Bean {
    /**
     * All three lists start null, not empty, until something assigns them.
     */
    public List<SuperiorExpertBean> superiorExpert;
    public List<SuperiorFirmBean> superiorFirm;
    public List<SuperiorTeamBean> superiorTeam;

    public static class SuperiorExpertBean {
        public EnterFirmBean enterFirm;
        public EnterTeamBean enterTeam;
        public EnterProfessionalBean enterProfessional;
        /**
         * classifyIds, enterIndustryId and userId are Object while id and name are Strings; a List
         * stored in classifyIds comes back as Object and needs a cast before use.
         */
        public Object classifyIds;
        public Object enterIndustryId;
        public String id;
        public Object userId;
        public int enterType;
        public String name;
        public int superior;
        public int status;
        public int star;
        /**
         * Timestamps are long here, as in HomeListBean, whereas AllSearch keeps them as Strings.
         */
        public long createAt;
        public long updateAt;
        /**
         * isVisibility is a primitive boolean, so false is both its default and an explicit value.
         */
        public boolean isVisibility;
    }

    public static class SuperiorFirmBean {
        public EnterFirmBean enterFirm;
        public EnterTeamBean enterTeam;
        public EnterProfessionalBean enterProfessional;
        public Object classifyIds;
        public Object enterIndustryId;
        public String id;
        public Object userId;
        public int enterType;
        public String name;
        public int superior;
        public int status;
        public int star;
        public long createAt;
        public long updateAt;
        public boolean isVisibility;
    }

    public static class SuperiorTeamBean {
        public EnterFirmBean enterFirm;
        public EnterTeamBean enterTeam;
        public EnterProfessionalBean enterProfessional;
        public Object classifyIds;
        public Object enterIndustryId;
        public String id;
        public Object userId;
        public int enterType;
        public String name;
        public int superior;
        public int status;
        public int star;
        public long createAt;
        public long updateAt;
        public boolean isVisibility;
    }

    /**
     * This class is distinct from HomeListBean.ListBean.EnterProfessionalBean and does not
     * implement Serializable. Most of its fields are Object where the HomeListBean version mostly
     * uses String.
     */
    public static class EnterProfessionalBean {
        public String name;
        public Object title;
        public Object workUnit;
        public Object major;
        public Object awards;
        public Object specialize;
        public Object project;
        public Object patents;
        public String brief;
        public Object workExperience;
        public Object professLog;
        public Object titlePic;
        public Object sex;
        public Object classifyIds;
        /**
         * The element type comes from HomeListBean, so changing HomeListBean.EnterIndustriesBean
         * changes what all three detail beans here hold.
         */
        public List<HomeListBean.EnterIndustriesBean> enterIndustries;
        public String id;
        public long createAt;
        public long updateAt;
        public boolean isVisibility;
        public Object education;
    }

    /**
     * teamNum is Object here rather than int, so a missing value reads null instead of 0.
     */
    public static class EnterTeamBean {
        public String teamName;
        public Object teamLog;
        public String idCard;
        public String phone;
        public String primaryName;
        public String teamBrief;
        public Object teamNum;
        public Object primaryTitle;
        public Object teamSuperior;
        public Object primaryDetail;
        public String remark;
        public Object classifyIds;
        public List<HomeListBean.EnterIndustriesBean> enterIndustries;
        public String id;
        public long createAt;
        public long updateAt;
        public boolean isVisibility;
    }

    /**
     * Firm fields are mostly Strings, and classifyIds is the only field typed Object.
     */
    public static class EnterFirmBean {
        public String firmName;
        public String idCard;
        public String phone;
        public String firmProxyLetter;
        public String firmBusinessLicense;
        public String firmLog;
        public String firmBrief;
        public String firmSuperior;
        public String primaryName;
        public Object classifyIds;
        public List<HomeListBean.EnterIndustriesBean> enterIndustries;
        public String id;
        public long createAt;
        public long updateAt;
        public String remark;
        public boolean isVisibility;
    }
}

/*
 * Holds one page of entries with its paging numbers directly on the top-level object, without the
 * code, message and data wrapper that AllSearch uses. Each ListBean entry may point at firm, team
 * and professional detail beans, and each of those carries a list of the shared
 * EnterIndustriesBean rows, which HomeFindSuperiorBean also uses. All members are public fields
 * with no methods, so nothing keeps counts, flags or lists consistent with each other.
 */
package com.weldanor.app.bean.home;

import com.mivovel.entity.Bean;

import java.io.Serializable;
import java.util.List;

public class HomeListBean extends Bean {

    public int               total;
    public int               pageNum;
    public int               pageSize;
    public int               size;
    public int               startRow;
    public int               endRow;
    public int               pages;
    public int               prePage;
    public int               nextPage;
    public boolean           isFirstPage;
    public boolean           isLastPage;
    public boolean           hasPreviousPage;
    public boolean           hasNextPage;
    public int               navigatePages;
    public int               navigateFirstPage;
    public int               navigateLastPage;
    public int               firstPage;
    public int               lastPage;
    /**
     * Both lists start null; size is stored separately and is never derived from list.size().
     */
    public List<ListBean>    list;
    public List<Integer> navigatepageNums;

    /**
     * ListBean does not implement Serializable although its three detail classes do, so only the
     * detail beans, not the entry itself, are marked for Java serialization.
     */
    public static class ListBean {

        public EnterFirmBean      enterFirm;
        public EnterTeamBean      enterTeam;
        /**
         * classifyIds is Object here but List<String> in the three detail beans, so the entry's
         * value needs a cast before it can be read as a list.
         */
        public Object             classifyIds;
        public String             id;
        public int                superior;
        public int                enterType;
        public int                star;
        public EnterProfessionalBean      enterProfessional;
        /**
         * Timestamps are long in every class of this file, unlike AllSearch, where they are
         * Strings.
         */
        public long               createAt;
        public long               updateAt;
        public int                status;
        public String             userId;
        public String             name;
        /**
         * enterIndustryId keeps whatever object was assigned, so compare it with care: an Integer
         * 5 does not equal the String "5".
         */
        public Object   enterIndustryId;

        public static class EnterFirmBean implements Serializable{

            public String firmName;
            public String idCard;
            public String phone;
            public String firmProxyLetter;
            public String firmBusinessLicense;
            public String firmLog;
            public String firmBrief;
            public String firmSuperior;
            public String primaryName;
            public String id;
            public long   createAt;
            public long   updateAt;
            public String remark;
            public String design;
            public List<HomeListBean.EnterIndustriesBean> enterIndustries;
            public List<String>       classifyIds;

        }

        public static class EnterTeamBean implements Serializable{

            public String id;
            public String teamName;
            public String idCard;
            public String phone;
            public String primaryName;
            public int    teamNum;
            public String primaryTitle;
            public String teamSuperior;
            public String primaryDetail;
            public String teamBrief;
            public String remark;
            public long   createAt;
            public long   updateAt;
            public String teamLog;
            public List<String>       classifyIds;
            public List<HomeListBean.EnterIndustriesBean> enterIndustries;

        }

        public static class EnterProfessionalBean implements Serializable{

            public String id;
            public String name;
            public String title;
            /**
             * workUnit and education are Object while the other text fields are String, so those
             * two need a type check before use.
             */
            public Object workUnit;
            public String major;
            public String awards;
            public String specialize;
            public String project;
            public String patents;
            public String brief;
            public String design;
            public String titlePic;
            public String professLog;
            public Object education;
            public String workExperience;
            public long   createAt;
            public long   updateAt;
            public List<String>       classifyIds;
            public List<HomeListBean.EnterIndustriesBean> enterIndustries;
            /**
             * sex is an int, so an unset value reads 0.
             */
            public int    sex;
        }
    }

    /**
     * A shared row type that HomeFindSuperiorBean's detail beans also use, so renaming or retyping
     * a field here changes what both files hold.
     */
    public static class EnterIndustriesBean implements Serializable{

        public String classifyPrimary;
        public String classifySecondary;
        public String classifySecondaryId;
        public String classifyThird;
        public String classifyThirdId;
        public long   createAt;
        public String enterId;
        public int    enterType;
        public String id;
        public long   updateAt;
    }
}

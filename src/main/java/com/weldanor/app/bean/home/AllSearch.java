/*
 * Describes a paged search result as public fields with no methods. AllSearch holds a code, a
 * message and one DataBean; DataBean holds the paging numbers and a list of ListBean entries; each
 * entry may carry firm, professional and team details plus industry classification rows. Nothing
 * here fills, links or checks the fields, so every count, flag and page number is only as
 * consistent as the values written into it. Unlike HomeListBean, timestamps here are Strings, so
 * moving data between the two needs a conversion rather than a plain field copy.
 */
package com.weldanor.app.bean.home;

import java.util.List;

public class AllSearch {

    /**
     * These are public fields with no accessors: an unset int reads 0 and an unset reference reads
     * null.
     */
    public int     code;
    public String  message;
    public DataBean data;

    public static class DataBean {

        /**
         * The paging numbers are independent fields. For example, total 25 with pageSize 10 does
         * not set pages to 3 here, so whatever fills DataBean must supply each value itself.
         */
        public int               total;
        public int               pageNum;
        public int               pageSize;
        public int               size;
        public int               startRow;
        public int               endRow;
        public int               pages;
        public int               prePage;
        public int               nextPage;
        /**
         * These four booleans stand apart from prePage and nextPage, and nothing keeps them in
         * step, so hasNextPage can be false while nextPage holds a nonzero number.
         */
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
         * list and navigatepageNums start null, not empty, so iterate them only after a null
         * check; size is a separate field and is not taken from list.size().
         */
        public List<ListBean>    list;
        public List<Integer>     navigatepageNums;

        /**
         * Each entry has separate optional references to enterFirm, enterProfessional and
         * enterTeam. This class does not tie them to enterType, so more than one of them, or none,
         * may be non-null.
         */
        public static class ListBean {

            public String             id;
            public String             userId;
            public String             name;
            public int                superior;
            public int                enterType;
            public int                star;
            public String             classifyPrimary;
            public int                enterOrder;
            public int                status;
            public int                isDelete;
            public EnterFirmBean      enterFirm;
            public EnterProfessionalBean      enterProfessional;
            public EnterTeamBean      enterTeam;
            /**
             * The timestamps are Strings here, so comparing them directly orders them by
             * characters, not by time; parse them before sorting by time.
             */
            public String             createAt;
            public String             updateAt;
            /**
             * classifyIds and enterIndustries appear on the entry and again inside each detail
             * bean, as separate lists that are not kept in sync.
             */
            public List<String>       classifyIds;
            public List<EnterIndustriesBeanXXX> enterIndustries;
            public String             rejectReason;
            public String             enterIndustryId;
            /**
             * Firm details: idCard, phone and the other fields are plain Strings with no format
             * checks.
             */
            public static class EnterFirmBean {

                public String             id;
                public String             firmName;
                public String             idCard;
                public String             phone;
                public String             firmProxyLetter;
                public String             firmBusinessLicense;
                public String             firmLog;
                public String             firmBrief;
                public String             firmSuperior;
                public String             primaryName;
                public String             remark;
                public List<String>       classifyIds;
                public List<EnterIndustriesBean> enterIndustries;

                /**
                 * EnterIndustriesBean, EnterIndustriesBeanX, EnterIndustriesBeanXX and
                 * EnterIndustriesBeanXXX declare the same ten fields but are distinct types. A
                 * list of one cannot be assigned to a field of another, and a change to one field
                 * set has to be repeated in all four to keep them alike.
                 */
                public static class EnterIndustriesBean {

                    public String id;
                    public String classifyPrimary;
                    public String enterId;
                    public String classifySecondary;
                    public String classifyThird;
                    public int    enterType;
                    public String classifySecondaryId;
                    public String classifyThirdId;
                    public String updateAt;
                    public String createAt;

                }
            }

            public static class EnterProfessionalBean {

                public String             id;
                public String             name;
                public String             title;
                public String             workUnit;
                public String             major;
                public String             awards;
                public String             specialize;
                public String             project;
                public String             patents;
                public String             brief;
                public String             design;
                public String             education;
                public String             workExperience;
                public String             professLog;
                public String             titlePic;
                /**
                 * sex is an int, so a missing value reads 0 and cannot be told apart from an
                 * explicit 0.
                 */
                public int                sex;
                public List<String>       classifyIds;
                public List<EnterIndustriesBeanX> enterIndustries;

                /**
                 * Same fields as EnterIndustriesBean in a different order; field order does not
                 * change what the class holds.
                 */
                public static class EnterIndustriesBeanX {

                    public String id;
                    public String classifyPrimary;
                    public String enterId;
                    public String classifySecondary;
                    public String classifySecondaryId;
                    public String classifyThirdId;
                    public String classifyThird;
                    public int    enterType;
                    public String updateAt;
                    public String createAt;
                }
            }

            public static class EnterTeamBean {

                public String             id;
                public String             teamName;
                public String             teamLog;
                public String             idCard;
                public String             phone;
                public String             primaryName;
                public String             teamBrief;
                /**
                 * teamNum is an int, so it reads 0 when unset.
                 */
                public int                teamNum;
                public String             primaryTitle;
                public String             teamSuperior;
                public String             primaryDetail;
                public String             remark;
                public List<String>       classifyIds;
                public List<EnterIndustriesBeanXX> enterIndustries;

                /**
                 * Same ten fields as the other industry row classes, used only inside
                 * EnterTeamBean.
                 */
                public static class EnterIndustriesBeanXX {

                    public String id;
                    public String classifyPrimary;
                    public String enterId;
                    public String classifySecondary;
                    public String classifySecondaryId;
                    public String classifyThirdId;
                    public String classifyThird;
                    public int    enterType;
                    public String updateAt;
                    public String createAt;
                }
            }

            /**
             * Element type for the entry-level enterIndustries list, which is held on ListBean
             * directly rather than inside a detail bean.
             */
            public static class EnterIndustriesBeanXXX {

                public String id;
                public String classifyPrimary;
                public String enterId;
                public String classifySecondary;
                public String classifyThird;
                public int    enterType;
                public String classifySecondaryId;
                public String classifyThirdId;
                public String updateAt;
                public String createAt;

            }
        }
    }
}

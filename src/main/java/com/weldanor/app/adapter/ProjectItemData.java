/*
 * Groups plain public-field records for project categories, process sheets and members; none has
 * behaviour.
 */
package com.weldanor.app.adapter;

public class ProjectItemData {

    public static class ProjectItem {

        public int id;

        public String categoryName;
    }

    public static class ProjectSheet {

        public int id;

        public String sheetName;

        public String sheetRemark;

        public String sheetIcon;

        public String sheetStatus;

        //一条线记录是否结束
        public boolean lastRecord;
    }

    /**
     * Member record with a role and a head-image path alongside the name.
     */
    public static class ProjectMember {
        public int id;

        public String userName;

        public String headimg;

        public String userRole;

    }

}

/*
 * Collects share paths and icon paths as public static strings, each starting with a slash and
 * carrying no host. Detail-page entries hold a literal {id} placeholder in the query string to be
 * replaced with a record id.
 */
package com.weldanor.app.config;

public class ShareTypeConfig {
    /**
     * Query keys differ in case between entries (mId here, mid in SOURCE_URL), so keep each
     * spelling exactly when editing.
     */
    public static String NEWS_URL = "/infomationDetail.html?mId={id}";
    public static String SOURCE_URL = "/sourceDetail.html?mid={id}";
    public static String VIP_ICON = "/img/share/icon_vip.png";
    //内训
    public static String INTERNAL_URL = "/internalDetail.html?mid={id}";
    public static String INTERNAL_ICON = "/img/share/icon_internal.png";
    //项目
    public static String TASK_URL = "/taskDetail.html?mid={id}";
    public static String TASK_ICON = "/img/share/icon_task.png";
    // 企业产品
    public static String PRODUCT_URL = "/product.html?mId={id}";
    /**
     * Same page as COMPANY_TEAM_URL, but with an extra type=store parameter.
     */
    public static String COMPANY_URL = "/companyDetail.html?mId={id}&type=store";
    //企业团队  专业团队
    public static String COMPANY_TEAM_URL = "/companyDetail.html?mId={id}";
    public static String TEAM_URL = "/teamDetail.html?mId={id}&type=team";
    //专业人士
    public static String PROFESSIONAL_URL = "/expertDetail.html?mId={id}&type=expert";
    public static String MEMBER_URL = "/vipDetail.html?mid={id}";
    public static String SOURCE_ICON_0 = "/img/share/icon_source_0.png";
    public static String SOURCE_ICON_1 = "/img/share/icon_source_1.png";



    /**
     * Has no {id} placeholder, so substituting an id leaves it unchanged.
     */
    public static String redirect = "/redirect.html";

    //成绩
    public static String PERFORMANCE_URL = "/achieve.html?mId={id}";
    public static String LOGO_ICON = "/img/default-img-bg-icon.png";
}

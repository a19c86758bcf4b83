/*
 * Part of the stand-in for the app's own API server (see ApiServer): the plain web pages under
 * /wap that the app opens or shares (agreements, notices, news, redirect, detail share pages),
 * made from the server's state.
 */
package com.weldanor.server;

import com.google.gson.JsonObject;

import java.util.Map;

final class Pages {

    static final class Page {
        final int status;
        final String html;

        Page(int status, String html) {
            this.status = status;
            this.html = html;
        }
    }

    /** Share pages: page name → table, id param, title field, text fields shown. */
    private static final String[][] DETAIL_PAGES = {
            {"/sourceDetail.html", "sources", "mid", "title", "area_info,category_name,industry_name", "content"},
            {"/internalDetail.html", "internals", "mid", "title", "area_info,industry_name,unit", "base_info"},
            {"/taskDetail.html", "tasks", "mid", "title", "area_info,industry_name,unit", "base_info"},
            {"/product.html", "products", "mId", "name", "company_name,category_name,area_info", "content"},
            {"/companyDetail.html", "companies", "mId", "name", "area_info,category_name,industry_name,service_name", "description"},
            {"/teamDetail.html", "teams", "mId", "name", "area_info,category_name,industry_name", "description"},
            {"/expertDetail.html", "professionals", "mId", "name", "area_info,job_title,unit", "description"},
            {"/vipDetail.html", "vip_projects", "mid", "project_name", "area_info,project_industry,progress_stage", "stage_content"},
            {"/achieve.html", "performances", "mId", "title", "area_info,industry_name,start_time,end_time", "content"},
    };

    private final Db db;

    Pages(Db db) {
        this.db = db;
    }

    Page render(String path, Map<String, String> q) {
        if (path.isEmpty() || path.equals("/") || path.equals("/index.html")) {
            return new Page(200, html("首页", "<p>工程建设服务平台</p>"));
        }
        switch (path) {
            case "/treaty.html": {
                String type = q.getOrDefault("type", "");
                for (JsonObject t : db.table("treaties")) {
                    if (Db.s(t, "type").equals(type)) {
                        return new Page(200, html(Db.s(t, "title"), safe(Db.s(t, "content"))));
                    }
                }
                return notFound();
            }
            case "/notice.html": {
                JsonObject n = db.find("notices", Db.toInt(q.get("mId"), -1));
                return n == null ? notFound() : new Page(200, html(Db.s(n, "title"),
                        "<p class=\"meta\">" + Db.date(Db.i(n, "create_at"), "yyyy-MM-dd") + "</p>" + safe(Db.s(n, "content"))));
            }
            case "/infomationDetail.html": {
                JsonObject n = db.find("news", Db.toInt(q.get("mId"), -1));
                return n == null ? notFound() : new Page(200, html(Db.s(n, "title"),
                        "<p class=\"meta\">" + esc(Db.s(n, "publish_origin")) + " · "
                                + Db.date(Db.i(n, "create_at"), "yyyy-MM-dd") + " · 阅读 " + Db.i(n, "read_number")
                                + "</p>" + safe(Db.s(n, "content"))));
            }
            case "/redirect.html": {
                String url = q.getOrDefault("url", "");
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return new Page(400, html("链接无效", "<p>链接无效</p>"));
                }
                return new Page(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                        + "<meta http-equiv=\"refresh\" content=\"0;url=" + esc(url) + "\"><title>跳转</title></head>"
                        + "<body><p>正在跳转：<a href=\"" + esc(url) + "\">" + esc(url) + "</a></p></body></html>");
            }
            default:
                break;
        }
        for (String[] d : DETAIL_PAGES) {
            if (d[0].equals(path)) {
                String idText = q.containsKey(d[2]) ? q.get(d[2]) : q.getOrDefault(d[2].equals("mid") ? "mId" : "mid", "");
                JsonObject o = db.find(d[1], Db.toInt(idText, -1));
                if (o == null) {
                    return notFound();
                }
                StringBuilder body = new StringBuilder("<p class=\"meta\">");
                for (String f : d[4].split(",")) {
                    if (!Db.s(o, f).isEmpty()) {
                        body.append(esc(Db.s(o, f))).append(' ');
                    }
                }
                body.append("</p>").append(d[5].equals("content") ? safe(Db.s(o, d[5])) : "<p>" + esc(Db.s(o, d[5])) + "</p>");
                return new Page(200, html(Db.s(o, d[3]), body.toString()));
            }
        }
        return notFound();
    }

    private static Page notFound() {
        return new Page(404, html("页面不存在", "<p>没有找到记录</p>"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;line-height:1.6}.meta{color:#888;font-size:13px}</style>"
                + "</head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Rich text as HTML, without scripts or inline handlers. */
    private static String safe(String html) {
        return html.replaceAll("(?is)<script.*?</script>", "").replaceAll("(?i)\\son\\w+\\s*=", " data-x=");
    }
}

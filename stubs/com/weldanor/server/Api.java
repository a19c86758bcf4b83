/*
 * Part of the stand-in for the app's own API server (see ApiServer): the table of routes (every
 * path that http/HttpUtil, http/BaseRequest and the screens call) and their handlers. Each answer
 * is made from the state in Db and the request; writes change what later reads return.
 */
package com.weldanor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static com.weldanor.server.Db.anyIn;
import static com.weldanor.server.Db.blank;
import static com.weldanor.server.Db.eq;
import static com.weldanor.server.Db.i;
import static com.weldanor.server.Db.like;
import static com.weldanor.server.Db.obj;
import static com.weldanor.server.Db.s;

final class Api {

    /**
     * Every answer built by ok() carries this code. The three codes below are refusals: BAD_TOKEN
     * comes only from user(), FAILED from check() and from handle() when a handler throws anything
     * else, and NOT_FOUND from require(), from unknown routes and from records hidden from the
     * viewer.
     */
    static final int OK = 10000;
    static final int BAD_TOKEN = 10001;
    static final int FAILED = 10002;
    static final int NOT_FOUND = 10004;

    /**
     * A handler takes the whole request and returns the complete response object, envelope
     * included. handle() runs it while holding the Db monitor, and turns a Fail it throws into the
     * refusal envelope.
     */
    interface Route {
        JsonObject run(Req r);
    }

    /** A refusal: becomes {code, message, data:{}}. */
    static final class Fail extends RuntimeException {
        /**
         * The response code that handle() puts in the refusal; the exception message becomes its
         * message text.
         */
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Entry tables by enter type (1 company, 2 team, 3 professional). */
    private static final String[] ENTRY_TABLE = {"", "companies", "teams", "professionals"};

    /**
     * The one shared store. Every handler, plus setEntryStatus, markPaid and orderIds, runs inside
     * synchronized (db), so reads and writes of its tables never interleave.
     */
    private final Db db;
    /**
     * Maps each normalised path to its handler. It is filled only in the constructor and only read
     * afterwards, so a plain HashMap is enough.
     */
    private final Map<String, Route> routes = new HashMap<>();

    /**
     * Registers every route. Several paths share one handler (for example login is reached from
     * both /front/v1/login/index and /front/user/login), and a later route() call with the same
     * path would replace the earlier handler.
     */
    Api(Db db) {
        this.db = db;
        // ---- account
        route("/front/v1/login/index", this::login);
        route("/front/v1/register", this::register);
        route("/front/v1/sms", this::sms);
        route("/front/v1/login/forgot", this::forgot);
        route("/front/v1/user/repassword", this::changePassword);
        route("/front/v1/user/cancel", this::cancelAccount);
        // The user centre object comes from ucenter(), which counts only approved entries;
        // getmyentercount below counts every status instead.
        route("/front/v1/user", r -> ok("获取成功", obj("user_info", ucenter(user(r)))));
        route("/front/v1/user/save", this::saveUser);
        route("/front/v1/user/avatar2", this::saveAvatar);
        route("/front/v1/user/getmyentercount", r -> ok("获取成功", obj("enter", enterCounts(user(r), false))));
        route("/front/v1/login/scan", this::scanLogin);
        // Sends the version object from the seed data as it is stored; nothing in this class
        // changes it.
        route("/front/v1/version", r -> ok("获取成功", obj("version", db.seed.getAsJsonObject("version"))));
        route("/front/upload", this::upload);
        // ---- home, areas, categories
        route("/front/v1/index", this::index);
        route("/front/v1/index/getAddressByLatLng", this::address);
        // The area tree is deep-copied before stripGeo removes lat/lng, because address() still
        // needs the coordinates in the seed tree. Without the copy the first call to this route
        // would strip them for good.
        route("/front/v1/area", r -> ok("获取成功", obj("list", stripGeo(db.seed.getAsJsonArray("areas").deepCopy()))));
        // Ads are picked by exact ap_position text; an unknown position gives an empty list rather
        // than a refusal.
        route("/front/v1/ad/lists", r -> ok("获取成功", obj("list", Db.arr(db.where("ads", a -> s(a, "ap_position").equals(r.p("ap_position")))))));
        route("/front/v1/project", this::enterCategories);
        route("/front/v1/index/major", this::majors);
        route("/front/v1/index/industry", r -> ok("获取成功", obj("industry", Db.arr(db.table("industries")))));
        route("/front/v2/category/dropdown", this::dropdown);
        route("/front/v2/classify", this::classify);
        route("/front/v2/company_industry", this::companyIndustry);
        // ---- search and details
        route("/front/v1/search/company", this::searchCompany);
        route("/front/v1/search/team", this::searchTeam);
        route("/front/v1/search/professional", this::searchProfessional);
        route("/front/v1/search/recommend", this::searchRecommend);
        route("/front/v1/search/getitemindustry", this::itemIndustry);
        route("/front/v1/search/company_detail", r -> ok("获取成功", obj("item", entryDetail(r, 1))));
        route("/front/v1/search/team_detail", r -> ok("获取成功", obj("item", entryDetail(r, 2))));
        route("/front/v1/search/professional_detail", r -> ok("获取成功", obj("item", entryDetail(r, 3))));
        route("/front/v1/search/product_detail", r -> ok("获取成功", obj("item", ownedOrPublic(r, "products", "product"))));
        route("/front/v1/search/performance_detail", r -> ok("获取成功", obj("item", ownedOrPublic(r, "performances", "performance"))));
        // The public lists of qualification files, products and performances pass approvedOnly =
        // true, so pending or rejected rows never appear here; the owner's "my" routes below use
        // false.
        route("/front/v1/search/qualification", r -> ok("获取成功", Db.page(qualificationFiles(r, true), r.params)));
        route("/front/v1/search/product", r -> ok("获取成功", Db.page(entryRows(r, "products", true), r.params)));
        route("/front/v1/search/performance", r -> ok("获取成功", Db.page(entryRows(r, "performances", true), r.params)));
        route("/front/v2/member", this::members);
        route("/front/v2/member/filters", this::memberFilters);
        route("/front/v2/member/info", this::memberInfo);
        route("/front/v2/qualification", this::companyQualifications);
        route("/front/v2/qualification/filters", this::companyQualificationFilters);
        route("/front/v2/performance", this::performances);
        // Both performance filters count only approved company performances (enter_type 1) of
        // company_id. The industry filter takes its names from the rows' industry_name, while the
        // bid filter passes null so groupFilter looks up category titles.
        route("/front/v2/performance/filters_industry", r -> ok("获取成功", obj("list", groupFilter(
                db.where("performances", p -> live(p) && i(p, "enter_type") == 1 && i(p, "enter_id") == r.i("company_id", 0)), "industry_id", "industry_name"))));
        route("/front/v2/performance/filters_bid", r -> ok("获取成功", obj("list", groupFilter(
                db.where("performances", p -> live(p) && i(p, "enter_type") == 1 && i(p, "enter_id") == r.i("company_id", 0)), "winning_bid_type_id", null))));
        route("/front/v2/performance/info", r -> ok("获取成功", obj("item", performanceInfo(r))));
        route("/front/v2/honor", this::honors);
        route("/front/v2/honor/filters", r -> ok("获取成功", obj("list", groupFilter(
                db.where("honors", h -> i(h, "company_id") == r.i("company_id", 0)), "awards_category_id", null))));
        // An honour's detail has no approval check: any stored honour id is returned, with the
        // viewer's favourite flag.
        route("/front/v2/honor/info", r -> ok("获取成功", obj("item", withFavorite(r, require(db.find("honors", r.i("id", 0))), "honor"))));
        route("/front/v2/product", this::products);
        route("/front/v2/certificate/index", this::certificates);
        route("/front/v2/certificate/filters", r -> ok("获取成功", obj("list", certificateFilters())));
        // ---- entering
        route("/front/v2/apply/index", this::apply);
        route("/front/v1/enter/company", r -> saveEntry(r, 1));
        route("/front/v1/enter/team", r -> saveEntry(r, 2));
        route("/front/v1/enter/professional", r -> saveEntry(r, 3));
        route("/front/v1/enter/authVerify", this::authVerify);
        route("/front/v1/enter/checkName", this::checkName);
        route("/front/v1/enter/mycompany", r -> myEntries(r, 1));
        route("/front/v1/enter/myteam", r -> myEntries(r, 2));
        route("/front/v1/enter/myprofessional", r -> myEntries(r, 3));
        route("/front/v1/enter/cancelcompany", r -> cancelEntry(r, 1));
        route("/front/v1/enter/cancelteam", r -> cancelEntry(r, 2));
        route("/front/v1/enter/cancelprofessional", r -> cancelEntry(r, 3));
        // The generic delete takes the entry type from the request. cancelEntry picks its success
        // message by whether the path ends in "delete", so this route answers 删除成功 where the three
        // cancel routes answer 注销成功.
        route("/front/v1/enter/delete", r -> cancelEntry(r, r.i("type", 0)));
        route("/front/v2/product/save", this::saveProduct);
        route("/front/v1/enter/myproduct", r -> ok("获取成功", Db.page(myEntryRows(r, "products"), r.params)));
        route("/front/v1/enter/delproduct", r -> deleteOwned(r, "products"));
        route("/front/v1/enter/performance", this::savePerformance);
        route("/front/v1/enter/myperformance", r -> ok("获取成功", Db.page(myEntryRows(r, "performances"), r.params)));
        route("/front/v1/enter/delperformance", r -> deleteOwned(r, "performances"));
        route("/front/v1/enter/qualification", this::saveQualification);
        // ownEntry runs first so that a user can only list the files of their own entry; the list
        // then includes every status, unlike the public /search/qualification.
        route("/front/v1/enter/myqualification", r -> {
            ownEntry(r, r.i("enter_type", 0), r.i("enter_id", 0));
            return ok("获取成功", Db.page(qualificationFiles(r, false), r.params));
        });
        route("/front/v1/enter/qualification_order", this::qualificationOrder);
        route("/front/v1/enter/qualificationnotify", this::qualificationNotify);
        route("/front/v1/enter/notifyread", this::notifyRead);
        route("/front/v1/enter/delqualification", this::deleteQualification);
        // ---- news, sources, internal, tasks, projects
        route("/front/v1/article/category", r -> ok("获取成功", obj("list", Db.arr(db.table("news_categories")))));
        route("/front/v1/article", this::news);
        route("/front/v1/article/detail", this::newsDetail);
        route("/front/v1/source", this::sources);
        route("/front/v1/source/detail", r -> ok("获取成功", obj("item", withFavorite(r, require(db.find("sources", r.i("id", 0))), "source"))));
        route("/front/v1/source/category", r -> ok("获取成功", obj("category", Db.arr(db.table("source_categories")),
                "industry", Db.arr(db.table("industries")))));
        route("/front/v1/internal", this::internals);
        route("/front/v1/internal/detail", this::internalDetail);
        route("/front/v1/internal/publish", this::publishInternal);
        route("/front/v1/internal/my", this::myInternals);
        route("/front/v1/task", this::tasks);
        route("/front/v1/task/detail", this::taskDetail);
        route("/front/v1/task/addlog", this::addTaskLog);
        route("/front/v1/task/gettasklist", this::taskLogs);
        route("/front/v1/task/log", this::myTaskLogs);
        route("/front/v1/my", this::myProjects);
        route("/front/v1/my/detail", r -> ok("获取成功", projectData(r, true)));
        route("/front/v1/my/item", r -> ok("获取成功", projectData(r, false)));
        route("/front/v1/my/findRoleAndImg", this::roleAndImg);
        // project() refuses unless the signed-in user is listed in the project's member array, so
        // the member list is only shown to members.
        route("/front/v1/my/member", r -> ok("获取成功", obj("member", project(r, r.i("id", 0)).get("member"))));
        // ---- user centre, VIP, orders
        route("/front/v1/feedback", this::saveFeedback);
        route("/front/v1/feedback/flist", this::feedbackList);
        route("/front/v1/feedback/delete", r -> deleteOwned(r, "feedback"));
        route("/front/v1/contactus", this::contactUs);
        route("/front/v1/contactus/detail", r -> ok("获取成功", obj("list", require(db.find("contact_branches", r.i("id", 0))).get("list"))));
        route("/front/v1/favorites/index", this::toggleFavorite);
        route("/front/v1/favorites/category", this::favoriteCategories);
        route("/front/v1/favorites/flist", this::favoriteList);
        route("/front/v1/cost/dropdown", r -> ok("获取成功", obj("list", Db.arr(db.table("cost_dropdown")))));
        route("/front/v1/cost/fee", this::costFee);
        route("/front/v1/usergrade", r -> ok("获取成功", obj("list", Db.arr(db.table("grades")))));
        route("/front/v1/order/save", this::createOrder);
        route("/front/v1/order/vip", this::vipAreas);
        route("/front/v1/order/index", this::orders);
        route("/front/v2/invoice/content", r -> ok("获取成功", obj("list", db.seed.getAsJsonArray("invoice_contents"))));
        route("/front/v2/project_vip", this::vipProjects);
        route("/front/v2/project_vip/info", this::vipDetail);
        route("/front/v2/project_vip/filters_industry", r -> ok("获取成功", obj("list", groupFilter(db.table("vip_projects"), "project_industry_id", "project_industry"))));
        // Every product category is offered as a material filter with total 0; nothing counts how
        // many VIP projects use each one.
        route("/front/v2/project_vip/filters_material", r -> ok("获取成功", obj("list", Db.arr(
                db.where("categories", c -> s(c, "type").equals("product")).stream().map(this::filterItem).collect(Collectors.toList())))));
        // ---- the old JSON API of http/BaseRequest (plain JSON both ways)
        route("/front/user/login", this::login);
        route("/front/user/register", this::register);
        route("/front/user/findVerifyCode", this::sms);
        route("/front/user/modifyPassword", this::forgot);
        // Unlike /front/v1/user, the ucenter object is the data itself, not wrapped in user_info.
        route("/front/user/findByToken", r -> ok("获取成功", ucenter(user(r))));
        route("/front/user/saveUserInfo", this::saveUser);
        // Takes the first row of the ads table whatever its position. An empty ads table makes
        // get(0) throw, which handle() turns into a FAILED answer.
        route("/front/banner/findStartPage", r -> ok("获取成功", obj("banner_type", "image",
                "banner_url", s(db.table("ads").get(0), "litpic"), "h5", 0)));
        route("/front/banner/findAll", r -> ok("获取成功", Db.arr(db.where("ads", a -> s(a, "ap_position").equals("banner")))));
        route("/front/banner/findById", r -> ok("获取成功", require(db.find("ads", r.i("id", 0)))));
        route("/front/article/findAll", this::news);
        // Returns the treaty row whose type is P0001, or a NOT_FOUND refusal when there is none.
        route("/front/industry/findRegistrationProtocol", r -> ok("获取成功", treaty("P0001")));
        route("/front/industry/findAll", r -> ok("获取成功", db.seed.getAsJsonArray("enter_categories")));
        route("/front/industry/findAllHeader", r -> ok("获取成功", Db.arr(db.table("industries"))));
        // rows() picks each row's entry type from its fields, so the three lists are built the
        // same way as the search results, with the viewer's favourite flags.
        route("/front/industry/findSuperior", r -> ok("获取成功", obj(
                "superior_firm", Db.arr(rows(db.where("companies", c -> live(c) && i(c, "is_recommend") == 1), r)),
                "superior_team", Db.arr(rows(db.where("teams", t -> live(t) && i(t, "is_recommend") == 1), r)),
                "superior_expert", Db.arr(rows(db.where("professionals", p -> live(p) && i(p, "is_recommend") == 1), r)))));
        route("/front/type/findByCode", r -> ok("获取成功", Db.arr(db.where("categories", c -> s(c, "type").equals(r.p("code"))))));
        route("/front/enter/findEnterByUserStatus", r -> ok("获取成功", enterCounts(user(r), false)));
        route("/front/enter/save", this::apply);
    }

    /**
     * A second registration of the same path silently replaces the first handler.
     */
    private void route(String path, Route h) {
        routes.put(path, h);
    }

    /**
     * Looks up the handler for the request path and runs it under the Db lock. Whatever a handler
     * changed before throwing stays changed; handle() rolls nothing back.
     */
    JsonObject handle(Req r) {
        // Collapses runs of slashes and drops a single trailing slash, except for the root "/".
        // For example "//front/v1//user/" becomes "/front/v1/user".
        String path = r.path.replaceAll("/+", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Route h = routes.get(path);
        if (h == null) {
            return fail(NOT_FOUND, "接口不存在");
        }
        // The lock is taken only around the handler, so path lookup and building refusals happen
        // outside it.
        try {
            synchronized (db) {
                return h.run(r);
            }
        } catch (Fail f) {
            // A Fail keeps its own code and message, so handlers choose between 10001, 10002 and
            // 10004.
            return fail(f.code, f.getMessage());
        } catch (RuntimeException e) {
            Db.LOG.log(Level.WARNING, "handler failed: " + path, e);
            return fail(FAILED, "服务器繁忙，请稍后再试");
        }
    }

    /**
     * Builds the success envelope {code: 10000, message, data}. A null data becomes an empty
     * object, so "data" is always present.
     */
    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("message", message);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    /**
     * Builds the refusal envelope; data is always an empty object so clients can read it without a
     * null check.
     */
    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", new JsonObject());
        return o;
    }

    /**
     * Passes a found record through; null becomes a NOT_FOUND refusal, which stops the handler.
     */
    private static <T> T require(T o) {
        if (o == null) {
            throw new Fail(NOT_FOUND, "没有找到记录");
        }
        return o;
    }

    /**
     * Turns a failed precondition into a FAILED refusal carrying the given message; handlers call
     * it in order, so the first unmet condition decides the message.
     */
    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new Fail(FAILED, message);
        }
    }

    // ================================================================== account

    /** The signed-in user, or a 10001 refusal. */
    private JsonObject user(Req r) {
        // Both failures use BAD_TOKEN: a request without a token is asked to log in, and a token
        // that userOf does not know is reported as expired.
        if (!r.has("token")) {
            throw new Fail(BAD_TOKEN, "请先登录");
        }
        JsonObject u = db.userOf(r.p("token"));
        if (u == null) {
            throw new Fail(BAD_TOKEN, "登录已失效，请重新登录");
        }
        return u;
    }

    /** The signed-in user or null (public pages ignore an unknown token). */
    private JsonObject viewer(Req r) {
        // Makes no check: public handlers take a null viewer for a missing or unknown token, which
        // means no favourite flags, no owner rights and no VIP access.
        return db.userOf(r.p("token"));
    }

    /**
     * Accepts exactly eleven digits starting with 1; ten or twelve digits, or any other first
     * digit, fail with FAILED.
     */
    private static void checkMobile(String mobile) {
        check(mobile.matches("^1\\d{10}$"), "请输入正确的手机号码");
    }

    /**
     * Checks the length first (6 to 18 characters inclusive) and then that repassword is
     * identical. A 5-character pair therefore gets the length message even when the two match.
     */
    private static void checkPassword(Req r) {
        String pw = r.p("password");
        check(pw.length() >= 6 && pw.length() <= 18, "密码长度为6-18位");
        check(pw.equals(r.p("repassword")), "两次输入的密码不一致");
    }

    /**
     * Unknown mobile and wrong password give the same refusal. Each successful login issues a new
     * token, which is added to the userInfo fields.
     */
    private JsonObject login(Req r) {
        // The v1 form sends "mobile" and the older API sends "phone"; whichever is present is
        // used.
        String mobile = r.has("mobile") ? r.p("mobile") : r.p("phone");
        JsonObject u = db.userByMobile(mobile);
        if (u == null || !s(u, "password").equals(r.p("password"))) {
            throw new Fail(FAILED, "手机号或密码错误");
        }
        String token = db.issueToken(i(u, "id"));
        JsonObject info = userInfo(u);
        info.addProperty("token", token);
        return ok("登录成功", obj("user_info", info));
    }

    /**
     * The checks run in order: mobile format, not yet registered, password rules, and then the
     * type "1" SMS code. A new user gets grade 0 and an empty valid, so isVip is false until
     * markPaid.
     */
    private JsonObject register(Req r) {
        String mobile = r.p("mobile");
        checkMobile(mobile);
        check(db.userByMobile(mobile) == null, "该手机号已注册");
        checkPassword(r);
        check(db.checkSms(mobile, "1", r.p("verify")), "验证码错误或已过期");
        // The default nickname takes the last four digits: substring(7) of an 11-digit mobile.
        JsonObject u = db.insert("users", obj("mobile", mobile, "password", r.p("password"),
                "nickname", "用户" + mobile.substring(7), "headimg", "", "grade", 0, "valid", "",
                "is_verify", 0, "grade_status", 1));
        // The rong_token is set after insert because it embeds the new user's id.
        u.addProperty("rong_token", "rong-user-" + i(u, "id"));
        return ok("注册成功", obj("user_id", i(u, "id")));
    }

    /**
     * The type decides the registration check: "1" (register) needs an unregistered mobile, "3"
     * and "6" a registered one, and any other type gets no registration check.
     */
    private JsonObject sms(Req r) {
        String mobile = r.p("mobile");
        checkMobile(mobile);
        String type = r.has("type") ? r.p("type") : "1";
        JsonObject u = db.userByMobile(mobile);
        if (type.equals("1")) {
            check(u == null, "该手机号已注册");
        } else if (type.equals("3") || type.equals("6")) {
            check(u != null, "该手机号未注册");
        }
        // Type "6" also needs a signed-in user, and user(r) throws 10001 without one. The mobile
        // must be that user's own, so the code used by changePassword only goes to the account's
        // phone.
        if (type.equals("6")) {
            check(i(user(r), "id") == i(u, "id"), "只能向本账号绑定的手机号发送验证码");
        }
        db.sendSms(mobile, type);
        return ok("验证码已发送", new JsonObject());
    }

    /**
     * A reset needs the type "3" code sent by sms(). After the new password is stored, dropTokens
     * runs for the user's id.
     */
    private JsonObject forgot(Req r) {
        String mobile = r.p("mobile");
        checkMobile(mobile);
        JsonObject u = db.userByMobile(mobile);
        check(u != null, "该手机号未注册");
        checkPassword(r);
        check(db.checkSms(mobile, "3", r.p("verify")), "验证码错误或已过期");
        u.addProperty("password", r.p("password"));
        db.dropTokens(i(u, "id"));
        return ok("密码重置成功", new JsonObject());
    }

    /**
     * Only the account's own mobile is accepted, and the code must be of type "6", which sms()
     * only sends to a signed-in owner's phone.
     */
    private JsonObject changePassword(Req r) {
        JsonObject u = user(r);
        check(s(u, "mobile").equals(r.p("mobile")), "手机号与当前账号不一致");
        checkPassword(r);
        check(db.checkSms(r.p("mobile"), "6", r.p("verify")), "验证码错误或已过期");
        u.addProperty("password", r.p("password"));
        db.dropTokens(i(u, "id"));
        return ok("密码修改成功", new JsonObject());
    }

    /**
     * Deletes the user with their favourites and feedback. Their entries are kept but set to
     * user_id 0, so they no longer count for anyone and ownEntry refuses every later edit of them.
     */
    private JsonObject cancelAccount(Req r) {
        JsonObject u = user(r);
        int id = i(u, "id");
        db.dropTokens(id);
        db.delete("users", id);
        db.table("favorites").removeIf(f -> i(f, "user_id") == id);
        db.table("feedback").removeIf(f -> i(f, "user_id") == id);
        for (int t = 1; t <= 3; t++) {
            for (JsonObject e : db.where(ENTRY_TABLE[t], e -> i(e, "user_id") == id)) {
                e.addProperty("user_id", 0);
            }
        }
        return ok("账号已注销", new JsonObject());
    }

    /**
     * Both "phone" and "mobile" carry the same stored mobile.
     */
    private JsonObject userInfo(JsonObject u) {
        return obj("user_id", i(u, "id"), "headimg", s(u, "headimg"), "nickname", s(u, "nickname"),
                "rong_token", s(u, "rong_token"), "phone", s(u, "mobile"), "mobile", s(u, "mobile"));
    }

    /** The user centre's user: UcenterBean. */
    private JsonObject ucenter(JsonObject u) {
        // A non-VIP is shown as grade 0, valid 0 and grade_status 1 whatever is stored, so an
        // expired membership looks like none. A VIP gets the stored grade and grade_status 0.
        JsonObject o = userInfo(u);
        boolean vip = isVip(u);
        o.addProperty("grade", vip ? i(u, "grade") : 0);
        // valid: the end of the membership as Unix seconds (0 when none).
        o.addProperty("valid", vip ? dayOf(s(u, "valid")) : 0);
        o.addProperty("is_verify", i(u, "is_verify"));
        o.addProperty("grade_status", vip ? 0 : 1);
        o.add("enter", enterCounts(u, true));
        return o;
    }

    /** Counts of the user's entries; approvedOnly counts only those shown (status 1). */
    private JsonObject enterCounts(JsonObject u, boolean approvedOnly) {
        // Keys line up with ENTRY_TABLE by index (1 company, 2 team, 3 professional); index 0 is a
        // placeholder that is never read.
        JsonObject o = new JsonObject();
        String[] keys = {"", "company", "team", "professional"};
        for (int t = 1; t <= 3; t++) {
            int n = db.where(ENTRY_TABLE[t], e -> i(e, "user_id") == i(u, "id")
                    && (!approvedOnly || i(e, "status") == 1)).size();
            o.addProperty(keys[t], n);
        }
        return o;
    }

    /**
     * valid is compared as text with Db.today(). With the yyyy-MM-dd text that markPaid writes,
     * text order is date order, so membership lasts through its last day. An empty valid sorts
     * before any date and is not VIP.
     */
    private boolean isVip(JsonObject u) {
        return u != null && i(u, "grade") > 0 && s(u, "valid").compareTo(Db.today()) >= 0;
    }

    /**
     * Only nickname, headimg, sex and email are copied, and only those present in the request, so
     * omitted fields keep their values. The answer is the refreshed ucenter object.
     */
    private JsonObject saveUser(Req r) {
        JsonObject u = user(r);
        for (String k : new String[]{"nickname", "headimg", "sex", "email"}) {
            if (r.has(k)) {
                u.addProperty(k, r.p(k));
            }
        }
        return ok("保存成功", obj("user_info", ucenter(u)));
    }

    private JsonObject saveAvatar(Req r) {
        JsonObject u = user(r);
        check(r.has("avatar"), "请上传头像");
        u.addProperty("headimg", r.p("avatar"));
        return ok("保存成功", obj("headimg", r.p("avatar")));
    }

    /**
     * status "1" confirms the QR login and is stored as 1; any other value, missing included, is
     * stored as 2 and answered as a cancel.
     */
    private JsonObject scanLogin(Req r) {
        JsonObject u = user(r);
        check(r.has("sign"), "二维码数据未识别");
        boolean confirm = r.p("status").equals("1");
        db.insert("scans", obj("sign", r.p("sign"), "user_id", i(u, "id"), "status", confirm ? 1 : 2));
        return ok(confirm ? "登录成功" : "已取消登录", new JsonObject());
    }

    /**
     * Needs a signed-in user, though the user is not otherwise used. The extension is taken after
     * the last dot of the stored name, or "" when there is none.
     */
    private JsonObject upload(Req r) {
        user(r);
        Req.Upload f = r.files.get("file");
        check(f != null && f.size > 0, "请选择要上传的文件");
        String ext = f.storedName.contains(".") ? f.storedName.substring(f.storedName.lastIndexOf('.') + 1) : "";
        // For file_type "0" the extension test is case-sensitive, so "PNG" only passes through an
        // image/ content type.
        if (r.p("file_type").equals("0")) {
            check(ext.matches("jpg|jpeg|png|gif|bmp|webp") || String.valueOf(f.contentType).startsWith("image/"),
                    "只能上传图片");
        }
        // The watermark is applied to the stored file before the URL is built, so every returned
        // URL points at the marked file.
        if (r.p("water").equals("1")) {
            ApiServer.watermark(r.uploadDir, f);
        }
        String url = r.base + "/uploads/" + f.storedName;
        // file_id is |hash % 1,000,000|, always in 0..999999; different names may share an id.
        // Math.abs is applied after the modulo, so Integer.MIN_VALUE never reaches it.
        JsonObject file = obj("file_path", url, "url", url, "file_path_small", url, "file_name", decodeName(f.fileName),
                "file_id", Math.abs(f.storedName.hashCode() % 1_000_000), "file_extension", ext, "size", f.size,
                "water", r.p("water").equals("1") ? 1 : 0, "comefrom", r.p("comefrom"));
        return ok("上传成功", obj("file", file));
    }

    /** The app sends the file name URL-encoded. */
    private static String decodeName(String name) {
        // Uses the Charset overload of URLDecoder, so "+" becomes a space. A malformed escape such
        // as a lone "%" throws IllegalArgumentException, and then the raw name is returned.
        try {
            return java.net.URLDecoder.decode(name, java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return name;
        }
    }

    // ================================================================== home, areas, categories

    private JsonObject index(Req r) {
        // Notices are cut down to id and title; the five ad groups come from ads() by position.
        JsonArray notices = new JsonArray();
        for (JsonObject n : db.table("notices")) {
            notices.add(obj("id", i(n, "id"), "title", s(n, "title")));
        }
        return ok("获取成功", obj("banner", ads("banner"), "notice", notices, "ad", ads("ad"),
                "adv_left_bottom", ads("adv_left_bottom"), "adv_right_top", ads("adv_right_top"),
                "adv_right_bottom", ads("adv_right_bottom")));
    }

    private JsonArray ads(String position) {
        return Db.arr(db.where("ads", a -> s(a, "ap_position").equals(position)));
    }

    /**
     * Finds the city nearest to the given point and answers with its province. Non-numeric lat or
     * lng is reported as a location failure.
     */
    private JsonObject address(Req r) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.p("lat"));
            // The longitude is made positive before comparing, so -120 is treated as 120.
            lng = Math.abs(Double.parseDouble(r.p("lng")));
        } catch (NumberFormatException e) {
            throw new Fail(FAILED, "定位失败");
        }
        JsonObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (JsonElement pe : db.seed.getAsJsonArray("areas")) {
            JsonObject province = pe.getAsJsonObject();
            for (JsonElement ce : province.getAsJsonArray("children")) {
                JsonObject city = ce.getAsJsonObject();
                // Cities without coordinates are skipped; if no city has any, best stays null and
                // require() answers NOT_FOUND.
                if (!city.has("lat")) {
                    continue;
                }
                // Squared difference in degrees, with no earth curvature. For example, at (30,
                // 120), a city at (31, 121) scores 2 and one at (30, 118) scores 4, so the first
                // city's province wins.
                double d = Math.pow(city.get("lat").getAsDouble() - lat, 2) + Math.pow(city.get("lng").getAsDouble() - lng, 2);
                if (d < bestDist) {
                    bestDist = d;
                    best = province;
                }
            }
        }
        require(best);
        return ok("获取成功", obj("id", i(best, "id"), "name", s(best, "name"), "short_name", s(best, "short_name")));
    }

    /**
     * Removes lat and lng at every depth, in place, and returns the same array. Callers must pass
     * a copy, or the seed tree loses the coordinates address() needs.
     */
    private static JsonArray stripGeo(JsonArray nodes) {
        for (JsonElement e : nodes) {
            JsonObject o = e.getAsJsonObject();
            o.remove("lat");
            o.remove("lng");
            if (o.has("children")) {
                stripGeo(o.getAsJsonArray("children"));
            }
        }
        return nodes;
    }

    /**
     * A missing or 0 class_id returns the whole entry-category tree. Otherwise the node's children
     * are returned, or an empty list for a leaf; an unknown id gives NOT_FOUND.
     */
    private JsonObject enterCategories(Req r) {
        int classId = r.i("class_id", 0);
        if (classId == 0) {
            return ok("获取成功", obj("list", db.seed.getAsJsonArray("enter_categories")));
        }
        JsonObject node = require(db.enterCategory(classId));
        return ok("获取成功", obj("list", node.has("children") ? node.getAsJsonArray("children") : new JsonArray()));
    }

    /**
     * A plain, case-sensitive substring match on each major; with no keywords every major is
     * returned.
     */
    private JsonObject majors(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement m : db.seed.getAsJsonArray("majors")) {
            if (!r.has("keywords") || m.getAsString().contains(r.p("keywords"))) {
                out.add(m);
            }
        }
        return ok("获取成功", obj("list", out));
    }

    /**
     * Types come comma-separated. They are trimmed, blanks are dropped and repeats are removed
     * while keeping first order, so "a, b,a" gives [a, b].
     */
    private JsonObject dropdown(Req r) {
        Set<String> types = new LinkedHashSet<>();
        for (String t : r.p("type").split(",")) {
            if (!t.trim().isEmpty()) {
                types.add(t.trim());
            }
        }
        JsonArray list = new JsonArray();
        for (String type : types) {
            // Only roots (parent_id 0) of each type start a tree; categoryTree adds the
            // descendants.
            for (JsonObject c : db.where("categories", c -> s(c, "type").equals(type) && i(c, "parent_id") == 0)) {
                list.add(categoryTree(c));
            }
        }
        return ok("获取成功", obj("list", list));
    }

    /**
     * Builds depth-first: each node is a deep copy of the category with a "children" array, empty
     * for leaves. Every level scans the whole categories table.
     */
    private JsonObject categoryTree(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonObject child : db.where("categories", x -> i(x, "parent_id") == i(c, "id"))) {
            children.add(categoryTree(child));
        }
        o.add("children", children);
        return o;
    }

    /**
     * is_supplier "1" selects the supplier rows and any other value the non-supplier rows.
     */
    private JsonObject classify(Req r) {
        boolean supplier = r.p("is_supplier").equals("1");
        JsonArray list = new JsonArray();
        JsonArray relations = new JsonArray();
        for (JsonObject c : db.where("classify", c -> (i(c, "is_supplier") == 1) == supplier)) {
            JsonObject top = c.deepCopy();
            JsonArray own = new JsonArray();
            // Each top-level row gets the relation_list entries of all its children joined in
            // order; relation_list at the data level joins those of all the top-level rows.
            for (JsonElement child : c.getAsJsonArray("children")) {
                own.addAll(child.getAsJsonObject().getAsJsonArray("relation_list"));
            }
            top.add("relation_list", own);
            relations.addAll(own);
            list.add(top);
        }
        return ok("获取成功", obj("list", list, "relation_list", relations));
    }

    private JsonObject companyIndustry(Req r) {
        // Only the first of a comma-separated class_id is used; non-numeric text goes through
        // Db.toInt with fallback 0.
        int classId = Db.toInt(r.p("class_id").split(",")[0], 0);
        JsonObject node = require(db.enterCategory(classId));
        JsonArray list = new JsonArray();
        if (node.has("children")) {
            for (JsonElement e : node.getAsJsonArray("children")) {
                JsonObject c = e.getAsJsonObject();
                // Each child category's name is sent both as "title" and as "name".
                list.add(obj("id", i(c, "id"), "title", s(c, "name"), "name", s(c, "name")));
            }
        }
        return ok("获取成功", obj("category", obj("id", classId, "name", s(node, "name")), "list", list));
    }

    // ================================================================== search

    /** Approved (shown) records. */
    private static boolean live(JsonObject o) {
        // A row with no status field counts as approved, so seed rows without one are public; any
        // status other than 1 hides it.
        return !o.has("status") || i(o, "status") == 1;
    }

    private static boolean inProvince(JsonObject o, String provinceId) {
        // A blank province matches everything. Otherwise the row's own province_id, or any id
        // listed in its service_id, must match.
        return blank(provinceId) || eq(o, "province_id", provinceId) || anyIn(o, "service_id", provinceId);
    }

    /** A list row of an entry (company/team/professional) with its counts and favourite state. */
    private JsonObject entryRow(JsonObject e, int type, JsonObject viewer) {
        // Works on a copy, so none of the added fields are stored. Counts are recomputed from the
        // tables on every call, so they reflect writes made earlier in the same request.
        JsonObject o = e.deepCopy();
        int id = i(e, "id");
        o.addProperty("enter_type", type);
        o.addProperty("performance_number", db.where("performances", p -> live(p) && i(p, "enter_type") == type && i(p, "enter_id") == id).size());
        o.addProperty("product_number", db.where("products", p -> live(p) && i(p, "enter_type") == type && i(p, "enter_id") == id).size());
        // Companies count members, company qualifications and honours. Teams and professionals
        // count their approved qualification files instead, and a team's employee_number is its
        // own num.
        if (type == 1) {
            o.addProperty("employee_number", db.where("members", m -> i(m, "company_id") == id).size());
            o.addProperty("qualification_number", db.where("qualifications", q -> i(q, "company_id") == id).size());
            o.addProperty("honor_number", db.where("honors", h -> i(h, "company_id") == id).size());
            o.addProperty("contact_number", 0);
        } else {
            o.addProperty("qualification_number", db.where("qualification_files", q -> live(q) && i(q, "enter_type") == type && i(q, "enter_id") == id).size());
            o.addProperty("honor_number", 0);
            o.addProperty("employee_number", type == 2 ? i(e, "num") : 0);
        }
        if (type == 2) {
            JsonObject company = db.find("companies", i(e, "company_id"));
            o.addProperty("company_name", company == null ? "" : s(company, "name"));
        }
        if (type == 3) {
            o.addProperty("certification_number", db.where("certificates", c -> i(c, "professional_id") == id).size());
        }
        o.addProperty("service_area", s(e, "service_id"));
        o.addProperty("object_type", new String[]{"", "company", "team", "professional"}[type]);
        o.addProperty("update_at", asDate(e.get("update_at")));
        o.addProperty("is_favorites", favorite(viewer, new String[]{"", "company", "team", "professional"}[type], id) ? 1 : 0);
        // The copy's password field is removed before defaults are filled, so it never appears in
        // any row.
        o.remove("password");
        // Fields of ROW_FIELDS that are missing are filled in ("name:0" style entries carry a
        // default value), so every list row has the same keys.
        return Db.defaults(o, ROW_FIELDS);
    }

    /** The fields of a list row (SearchBean, MyEnterCompanyBean, FavoritesBean) that every row carries. */
    private static final String[] ROW_FIELDS = {"logo", "name", "title", "area_info", "category_name", "industry_name", "industry_id:0",
            "service_name", "description", "unit", "major", "job_title", "progress_stage", "status_txt", "url", "type:0", "update_at",
            "object_type", "create_at:0", "employee_number:0", "performance_number:0", "qualification_number:0", "honor_number:0",
            "product_number:0", "contact_number:0", "certification_number:0", "is_recommend:0", "is_product:0", "is_h5:0",
            "status:0", "can_view:0", "enter_type:0", "logid:0", "is_favorites:0", "read_number:0", "contcat_number:0"};

    /**
     * The type is guessed from the fields: a row with "num" is a team, one with "job_title" a
     * professional, and any other a company. Each row gets the same viewer for favourites.
     */
    private List<JsonObject> rows(List<JsonObject> entries, Req r) {
        JsonObject viewer = viewer(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : entries) {
            int type = e.has("num") ? 2 : e.has("job_title") ? 3 : 1;
            out.add(entryRow(e, type, viewer));
        }
        return out;
    }

    /**
     * Integer text goes through Db.date with the yyyy-MM-dd pattern, other text is returned
     * unchanged, and a missing or JSON-null value gives "".
     */
    private static String asDate(JsonElement v) {
        if (v == null || v.isJsonNull()) {
            return "";
        }
        String text = v.getAsString();
        return Db.isInt(text) ? Db.date(Long.parseLong(text), "yyyy-MM-dd") : text;
    }

    /**
     * Every condition must hold. When province_id is absent the province falls back to
     * default_province; the other province searches have no such fallback.
     */
    private JsonObject searchCompany(Req r) {
        List<JsonObject> hits = db.where("companies", c -> live(c)
                && like(c, r.p("keywords"), "name", "description", "superior")
                && (!r.p("is_recommend").equals("1") || i(c, "is_recommend") == 1)
                && inProvince(c, r.has("province_id") ? r.p("province_id") : r.p("default_province"))
                && eq(c, "category_id", r.p("category_id"))
                && eq(c, "middle_industry", r.p("middle_industry"))
                // an industry id matches the company's own industries and the middle industry they sit under
                && (anyIn(c, "industry_id", r.p("industry_id")) || anyIn(c, "middle_industry", r.p("industry_id")))
                && anyIn(c, "service_id", r.p("service_id"))
                && like(c, r.p("service_name"), "service_name")
                && (!r.p("is_superior").equals("1") || like(c, r.p("superior"), "superior"))
                && (!r.p("get_supplier").equals("1") || i(c, "is_supplier") == 1)
                && (blank(r.p("product_type")) || !db.where("products", p -> live(p) && i(p, "enter_type") == 1
                && i(p, "enter_id") == i(c, "id") && eq(p, "category_id", r.p("product_type"))).isEmpty())
                && matchesHas(c, "qualifications", "category_id", r.p("qualification"), r.p("qualification_condition"))
                && matchesHas(c, "members", "regist_category_id", r.p("employee"), r.p("employee_condition"))
                && (blank(r.p("job_title")) || !db.where("members", m -> i(m, "company_id") == i(c, "id")
                && like(m, r.p("job_title"), "job_title")).isEmpty())
                && matchesPerformance(c, r.p("per_query"), r.p("per_condition"))
                && matchesAwards(c, r.p("awards_query"), r.p("awards_condition")));
        // The filters run over the stored rows; rows() then builds the decorated copies before
        // Db.page gets the list.
        return ok("获取成功", Db.page(rows(hits, r), r.params));
    }

    /** The company has records of table whose field is among the ids (all of them for condition "and"/"1"). */
    private boolean matchesHas(JsonObject c, String table, String field, String ids, String condition) {
        // No ids in the parameter means no filter. The ids are read as digit runs, so "3,5" and
        // "[3,5]" ask for the same thing.
        List<Integer> wanted = intsOf(ids);
        if (wanted.isEmpty()) {
            return true;
        }
        Set<Integer> have = db.where(table, x -> i(x, "company_id") == i(c, "id")).stream()
                .map(x -> i(x, field)).collect(Collectors.toSet());
        // A parent category also matches its children.
        Set<Integer> withParents = new LinkedHashSet<>(have);
        for (int id : have) {
            JsonObject cat = db.category(id);
            if (cat != null) {
                withParents.add(i(cat, "parent_id"));
            }
        }
        // The default here is "any": only "and" or "1" needs every wanted id. matchesPerformance
        // and matchesAwards default to "all" instead.
        boolean all = condition.equalsIgnoreCase("and") || condition.equals("1");
        return all ? withParents.containsAll(wanted) : wanted.stream().anyMatch(withParents::contains);
    }

    /**
     * Collects each run of digits as a number: "12,a3" gives [12, 3], and "-5" gives [5] because
     * the sign is not read. A run longer than int range throws NumberFormatException, which
     * handle() reports as FAILED.
     */
    private static List<Integer> intsOf(String text) {
        List<Integer> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\d+").matcher(text == null ? "" : text);
        while (m.find()) {
            out.add(Integer.parseInt(m.group()));
        }
        return out;
    }

    /** per_query: JSON [{area, bid_type, category, money, not_public, date}]; each entry must be met by one performance. */
    private boolean matchesPerformance(JsonObject c, String query, String condition) {
        // Text that does not parse, is not an array, or is empty adds no filter. Each query item
        // must be met by at least one approved company performance, and different items may be met
        // by different performances.
        JsonElement q = blank(query) ? null : Db.parse(query);
        if (q == null || !q.isJsonArray() || q.getAsJsonArray().size() == 0) {
            return true;
        }
        List<JsonObject> perf = db.where("performances", p -> live(p) && i(p, "enter_type") == 1 && i(p, "enter_id") == i(c, "id"));
        // Every item must be met unless condition is "or" or "2". With two items and only one met,
        // the default answers false and "or" answers true.
        boolean all = !condition.equalsIgnoreCase("or") && !condition.equals("2");
        int met = 0;
        for (JsonElement e : q.getAsJsonArray()) {
            JsonObject w = e.getAsJsonObject();
            boolean found = perf.stream().anyMatch(p -> inProvince(p, s(w, "area"))
                    && eq(p, "winning_bid_type_id", s(w, "bid_type"))
                    && eq(p, "industry_id", s(w, "category"))
                    && moneyIn(p, s(w, "money"))
                    && dateIn(s(p, "winning_bid_date"), s(w, "date")));
            met += found ? 1 : 0;
        }
        return all ? met == q.getAsJsonArray().size() : met > 0;
    }

    /**
     * Works like matchesPerformance over the company's honours, which are not checked for
     * approval. Each item's "type" must equal awards_category_id and its "date" range must hold
     * for award_time.
     */
    private boolean matchesAwards(JsonObject c, String query, String condition) {
        JsonElement q = blank(query) ? null : Db.parse(query);
        if (q == null || !q.isJsonArray() || q.getAsJsonArray().size() == 0) {
            return true;
        }
        List<JsonObject> honors = db.where("honors", h -> i(h, "company_id") == i(c, "id"));
        boolean all = !condition.equalsIgnoreCase("or") && !condition.equals("2");
        int met = 0;
        for (JsonElement e : q.getAsJsonArray()) {
            JsonObject w = e.getAsJsonObject();
            met += honors.stream().anyMatch(h -> eq(h, "awards_category_id", s(w, "type"))
                    && dateIn(s(h, "award_time"), s(w, "date"))) ? 1 : 0;
        }
        return all ? met == q.getAsJsonArray().size() : met > 0;
    }

    /** The performance filter's amount presets by index: 1000万以下, 1000-5000万, 5000万-1亿, 1亿以上, 未公示 (no amount). */
    private static final String[] MONEY_PRESETS = {"", "0-1000", "1000-5000", "5000-10000", "10000-", "0-0"};

    /** money "min-max" (万元), or a preset's index, against winning_bid_amount; blank matches. */
    private static boolean moneyIn(JsonObject p, String range) {
        // An index 1..5 is first replaced by its preset range; "0" or a larger number has no "-"
        // and so matches everything. For example "2" becomes "1000-5000", which an amount of 3000
        // satisfies.
        if (Db.isInt(range) && Db.toInt(range, 0) > 0 && Db.toInt(range, 0) < MONEY_PRESETS.length) {
            range = MONEY_PRESETS[Db.toInt(range, 0)];
        }
        if (blank(range) || !range.contains("-")) {
            return true;
        }
        // Both ends are inclusive. An empty low end means 0 and an empty high end means no limit,
        // so "10000-" keeps amounts of 10000 and over, while "0-0" keeps only amounts that read as
        // 0.
        String[] ab = range.split("-", 2);
        double v = Db.toInt(s(p, "winning_bid_amount"), 0);
        double lo = ab[0].trim().isEmpty() ? 0 : Double.parseDouble(ab[0].trim());
        double hi = ab[1].trim().isEmpty() ? Double.MAX_VALUE : Double.parseDouble(ab[1].trim());
        return v >= lo && v <= hi;
    }

    /** range "start,end" (dates or years, either may be empty) against a date text; blank matches. */
    private static boolean dateIn(String date, String range) {
        // A range that is blank, or only commas and spaces, matches every row, including rows with
        // no date.
        if (blank(range) || range.replace(",", "").trim().isEmpty()) {
            return true;
        }
        String[] ab = range.split(",", 2);
        String lo = ab[0].trim();
        String hi = ab.length > 1 ? ab[1].trim() : "";
        // Once a real range is given, a row without a date never matches.
        if (date.isEmpty()) {
            return false;
        }
        // The low end compares the full text. The high end compares only as many leading
        // characters of the date as it has, so a year bound "2020" admits "2020-12-31"; a low
        // "2019" admits "2019-01-01" because the longer text sorts after its prefix.
        return (lo.isEmpty() || date.compareTo(lo) >= 0) && (hi.isEmpty() || date.substring(0, Math.min(date.length(), hi.length())).compareTo(hi) <= 0);
    }

    /**
     * Like searchCompany but with fewer filters. province_id has no default_province fallback,
     * is_external "1" keeps only external teams, and company_id limits the teams to one company.
     */
    private JsonObject searchTeam(Req r) {
        List<JsonObject> hits = db.where("teams", t -> live(t)
                && like(t, r.p("keywords"), "name", "description", "superior")
                && (!r.p("is_recommend").equals("1") || i(t, "is_recommend") == 1)
                && (!r.p("is_external").equals("1") || i(t, "is_external") == 1)
                && inProvince(t, r.p("province_id"))
                && eq(t, "category_id", r.p("category_id"))
                && anyIn(t, "industry_id", r.p("industry_id"))
                && anyIn(t, "service_id", r.p("service_id"))
                && eq(t, "company_id", r.p("company_id")));
        return ok("获取成功", Db.page(rows(hits, r), r.params));
    }

    private JsonObject searchProfessional(Req r) {
        // certificate_id names a certificate whose name is then matched. A professional qualifies
        // when they hold any certificate with the same name; an unknown id matches nobody.
        JsonObject cert = blank(r.p("certificate_id")) ? null : db.find("certificates", r.i("certificate_id", 0));
        List<JsonObject> hits = db.where("professionals", p -> live(p)
                && like(p, r.p("keywords"), "name", "major", "specialize", "unit")
                && (!r.p("is_recommend").equals("1") || i(p, "is_recommend") == 1)
                && inProvince(p, r.p("province_id"))
                && eq(p, "category_id", r.p("category_id"))
                && eq(p, "job_title_id", r.p("job_title_id"))
                && anyIn(p, "service_id", r.p("service_id"))
                && (blank(r.p("certificate_id")) || cert != null && !db.where("certificates", c -> i(c, "professional_id") == i(p, "id")
                && s(c, "name").equals(s(cert, "name"))).isEmpty()));
        return ok("获取成功", Db.page(rows(hits, r), r.params));
    }

    /** Tasks, VIP projects, internal projects and sources as one list (SearchBean rows). */
    private JsonObject searchRecommend(Req r) {
        // Merges four kinds of records into one SearchBean list: tasks, VIP projects, approved
        // internal projects and sources. Each row is relabelled with name and object_type so the
        // app can open the right detail page.
        JsonObject viewer = viewer(r);
        boolean recommended = r.p("recommend").equals("1");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.table("tasks")) {
            if ((!recommended || i(t, "is_recommend") == 1) && inProvince(t, r.p("province_id")) && like(t, r.p("keywords"), "title", "base_info")) {
                JsonObject o = taskRow(t, viewer);
                o.addProperty("name", s(t, "title"));
                o.addProperty("object_type", "task");
                o.addProperty("status_txt", s(o, "status_name"));
                o.addProperty("description", s(t, "base_info"));
                out.add(o);
            }
        }
        for (JsonObject v : db.table("vip_projects")) {
            if ((!recommended || i(v, "is_recommend") == 1) && inProvince(v, r.p("province_id")) && like(v, r.p("keywords"), "project_name", "project_overview")) {
                JsonObject o = vipRow(v, viewer);
                o.addProperty("name", s(v, "project_name"));
                o.addProperty("title", s(v, "project_name"));
                o.addProperty("object_type", "vip");
                o.addProperty("description", s(v, "stage_content"));
                o.addProperty("contact_number", v.getAsJsonArray("contact").size());
                out.add(o);
            }
        }
        for (JsonObject n : db.table("internals")) {
            if (i(n, "application_status") == 1 && (!recommended || i(n, "is_recommend") == 1) && inProvince(n, r.p("province_id"))
                    && like(n, r.p("keywords"), "title", "base_info")) {
                JsonObject o = internalRow(n, viewer);
                o.addProperty("name", s(n, "title"));
                o.addProperty("object_type", "internal");
                // An internal project the viewer may not open shows the shared tips text in place
                // of its base_info.
                o.addProperty("description", i(o, "can_view") == 1 ? s(n, "base_info") : db.seed.get("internal_tips").getAsString());
                o.addProperty("update_at", asDate(n.get("create_at")));
                out.add(o);
            }
        }
        for (JsonObject src : db.table("sources")) {
            if ((!recommended || i(src, "is_recommend") == 1) && inProvince(src, r.p("province_id")) && like(src, r.p("keywords"), "title")) {
                JsonObject o = withFavorite(viewer, src.deepCopy(), "source");
                o.addProperty("name", s(src, "title"));
                o.addProperty("object_type", "source");
                o.addProperty("type", i(src, "bidding"));
                o.addProperty("update_at", asDate(src.get("create_at")));
                o.addProperty("can_view", 1);
                // The source's document is removed from the list row; only its detail route
                // returns it.
                o.remove("document");
                out.add(o);
            }
        }
        // Sorted newest first on create_at across all four kinds. A missing or non-numeric
        // create_at counts as 0 and sorts last. Defaults are filled only after sorting.
        out.sort(Comparator.comparingLong((JsonObject o) -> Db.toInt(s(o, "create_at"), 0)).reversed());
        out.forEach(o -> Db.defaults(o, ROW_FIELDS));
        return ok("获取成功", Db.page(out, r.params));
    }

    /**
     * The entry must exist (NOT_FOUND otherwise), and a bad enter_type is refused by entry()
     * first.
     */
    private JsonObject itemIndustry(Req r) {
        return ok("获取成功", obj("list", industryChoices(require(entry(r.i("enter_type", 0), r.i("enter_id", 0))))));
    }

    /** The industries a performance of the entry may name: the entry's own (with the names it stored), then the performance ones. */
    private JsonArray industryChoices(JsonObject e) {
        // Pairs the entry's industry ids with its stored names by position, then adds every
        // company_performance_industry category. For example industry_id "3,8" with industry_name
        // "A" gives {3, A} and {8, ""}. An id may appear twice in the list.
        JsonArray list = new JsonArray();
        List<Integer> ids = intsOf(s(e, "industry_id"));
        String[] names = s(e, "industry_name").split(",");
        for (int k = 0; k < ids.size(); k++) {
            list.add(obj("id", ids.get(k), "name", k < names.length ? names[k].trim() : ""));
        }
        for (JsonObject c : db.where("categories", c -> s(c, "type").equals("company_performance_industry"))) {
            list.add(obj("id", i(c, "id"), "name", s(c, "title")));
        }
        return list;
    }

    // ================================================================== details

    private JsonObject entry(int type, int id) {
        // A type outside 1..3 is a FAILED refusal. An unknown id returns null, so callers wrap the
        // call in require() or check it themselves.
        if (type < 1 || type > 3) {
            throw new Fail(FAILED, "入驻类型错误");
        }
        return db.find(ENTRY_TABLE[type], id);
    }

    /** An entry's detail: shown when approved, or to its owner (for editing). */
    private JsonObject entryDetail(Req r, int type) {
        // A non-approved entry answers NOT_FOUND, the same as a missing one, unless the viewer
        // owns it; owners see it so they can edit it.
        JsonObject e = require(entry(type, r.i("id", 0)));
        JsonObject viewer = viewer(r);
        boolean owner = viewer != null && i(e, "user_id") == i(viewer, "id");
        if (!live(e) && !owner) {
            throw new Fail(NOT_FOUND, "没有找到记录");
        }
        JsonObject o = entryRow(e, type, viewer);
        // For professionals, certification_number is sent as text rather than a number.
        if (type == 3) {
            o.addProperty("certification_number", String.valueOf(i(o, "certification_number")));
        }
        return o;
    }

    private JsonObject withFavorite(Req r, JsonObject o, String type) {
        return withFavorite(viewer(r), o, type);
    }

    /**
     * Adds is_favorites to a deep copy, so the stored record is never changed.
     */
    private JsonObject withFavorite(JsonObject viewer, JsonObject o, String type) {
        JsonObject c = o.deepCopy();
        c.addProperty("is_favorites", favorite(viewer, type, i(o, "id")) ? 1 : 0);
        return c;
    }

    /** A product or performance: shown when approved, or to its owner. */
    private JsonObject ownedOrPublic(Req r, String table, String favType) {
        // Hidden rows answer NOT_FOUND unless the viewer's id equals the record's own user_id.
        JsonObject o = require(db.find(table, r.i("id", 0)));
        JsonObject viewer = viewer(r);
        if (!live(o) && (viewer == null || i(o, "user_id") != i(viewer, "id"))) {
            throw new Fail(NOT_FOUND, "没有找到记录");
        }
        JsonObject c = withFavorite(viewer, o, favType);
        // enter_type is clamped to 1..3 only to choose a table; a row with a bad type still gets
        // an enter_name from one of them, or "".
        JsonObject e = db.find(ENTRY_TABLE[Math.max(1, Math.min(3, i(o, "enter_type")))], i(o, "enter_id"));
        c.addProperty("enter_name", e == null ? "" : s(e, "name"));
        return c;
    }

    /**
     * With approvedOnly false, the caller is responsible for checking ownership first, as the
     * myqualification route does.
     */
    private List<JsonObject> qualificationFiles(Req r, boolean approvedOnly) {
        List<JsonObject> list = db.where("qualification_files", q -> i(q, "enter_id") == r.i("enter_id", 0)
                && i(q, "enter_type") == r.i("enter_type", 0) && (!approvedOnly || live(q)));
        // The cover first, then the higher listorder first: the order QualificationOrderActivity arranges and saves.
        list.sort(Comparator.comparingInt((JsonObject q) -> -i(q, "is_top")).thenComparingInt(q -> -i(q, "listorder"))
                .thenComparingInt(q -> i(q, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : list) {
            JsonObject o = q.deepCopy();
            // file_url_small falls back to file_url when it is empty, so the thumbnail field
            // always has a URL when the file has one.
            o.addProperty("file_url_small", s(q, "file_url_small").isEmpty() ? s(q, "file_url") : s(q, "file_url_small"));
            out.add(o);
        }
        return out;
    }

    /** Products or performances of one entry (enter_id, enter_type), newest first. */
    private List<JsonObject> entryRows(Req r, String table, boolean approvedOnly) {
        // Sorts newest create_at first by negating the value; ties keep table order. The list is
        // the one db.where returned, sorted in place.
        List<JsonObject> list = db.where(table, p -> i(p, "enter_id") == r.i("enter_id", 0)
                && i(p, "enter_type") == r.i("enter_type", 0) && (!approvedOnly || live(p)));
        list.sort(Comparator.comparingLong((JsonObject p) -> -Db.toInt(s(p, "create_at"), 0)));
        return list;
    }

    /**
     * regist_category is matched against both the numeric id field and the text field, so the
     * filter accepts either form.
     */
    private JsonObject members(Req r) {
        JsonObject company = require(db.find("companies", r.i("company_id", 0)));
        List<JsonObject> list = db.where("members", m -> i(m, "company_id") == i(company, "id")
                && like(m, r.p("keywords"), "name", "regist_major", "practicing_seal_no")
                && (anyIn(m, "regist_category_id", r.p("regist_category")) || anyIn(m, "regist_category", r.p("regist_category"))));
        // Db.page builds the data object and the company summary is added to it afterwards.
        JsonObject data = Db.page(list, r.params);
        data.add("company", obj("id", i(company, "id"), "name", s(company, "name")));
        return ok("获取成功", data);
    }

    private JsonObject memberFilters(Req r) {
        return ok("获取成功", obj("list", groupFilter(db.where("members", m -> i(m, "company_id") == r.i("company_id", 0)), "regist_category_id", null)));
    }

    private JsonObject memberInfo(Req r) {
        JsonObject m = require(db.find("members", r.i("id", 0)));
        JsonObject company = db.find("companies", i(m, "company_id"));
        JsonObject info = m.deepCopy();
        info.addProperty("company_name", company == null ? "" : s(company, "name"));
        return ok("获取成功", obj("info", info, "certificate", Db.arr(db.where("certificates", c -> i(c, "member_id") == i(m, "id")))));
    }

    /** Filter rows {id, title, short_title, total} grouped by an id field, named by the rows' nameField (null: as dropdown categories). */
    private JsonArray groupFilter(List<JsonObject> rows, String field, String nameField) {
        // Rows whose field is 0 are left out. Groups keep the order of first appearance, and a
        // group's name is taken from its first row.
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        Map<Integer, String> names = new HashMap<>();
        for (JsonObject o : rows) {
            if (i(o, field) != 0) {
                counts.merge(i(o, field), 1, Integer::sum);
                names.putIfAbsent(i(o, field), nameField == null ? "" : s(o, nameField));
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            // With a null nameField the title and short title come from the category; an unknown
            // category gives an empty title, because the stored name is "" in that case.
            JsonObject cat = nameField == null ? db.category(e.getKey()) : null;
            String title = cat != null ? s(cat, "title") : names.get(e.getKey());
            out.add(obj("id", e.getKey(), "title", title, "short_title", cat != null ? s(cat, "short_title") : title, "total", e.getValue()));
        }
        return out;
    }

    /**
     * total is always 0 here; these rows only offer choices.
     */
    private JsonObject filterItem(JsonObject c) {
        return obj("id", i(c, "id"), "title", s(c, "title"), "short_title", s(c, "short_title"), "total", 0);
    }

    private JsonObject companyQualifications(Req r) {
        JsonObject company = require(db.find("companies", r.i("company_id", 0)));
        // The filter sends the picked short titles as "A,B": a qualification matches either.
        List<JsonObject> list = db.where("qualifications", q -> i(q, "company_id") == i(company, "id")
                && Arrays.stream(r.p("keywords").split(",")).anyMatch(k -> like(q, k, "name", "code", "organ")
                || db.category(i(q, "category_id")) != null && like(db.category(i(q, "category_id")), k, "short_title")));
        JsonObject data = Db.page(list, r.params);
        data.add("company", obj("id", i(company, "id"), "name", s(company, "name")));
        return ok("获取成功", data);
    }

    private JsonObject companyQualificationFilters(Req r) {
        return ok("获取成功", obj("list", groupFilter(db.where("qualifications", q -> i(q, "company_id") == r.i("company_id", 0)), "category_id", null)));
    }

    private JsonObject performances(Req r) {
        // enter_type defaults to 1, and the owner id comes from enter_id or, failing that,
        // company_id. A missing owner answers NOT_FOUND before any filtering.
        int type = r.has("enter_type") ? r.i("enter_type", 1) : 1;
        JsonObject owner = require(entry(type, r.has("enter_id") ? r.i("enter_id", 0) : r.i("company_id", 0)));
        String area = r.p("per_area");
        String notPublic = r.p("not_public");
        List<JsonObject> list = db.where("performances", p -> live(p) && i(p, "enter_type") == type && i(p, "enter_id") == i(owner, "id")
                && like(p, r.p("keywords"), "title", "project_leader", "content")
                && anyIn(p, "industry_id", r.p("industry_id"))
                && anyIn(p, "winning_bid_type_id", r.p("winning_bid_type_id"))
                && dateIn(s(p, "winning_bid_date"), r.p("per_date"))
                && inProvince(p, area)
                && moneyIn(p, r.p("per_money"))
                && (notPublic.isEmpty() || eq(p, "not_public", notPublic) || notPublic.equals("0") && i(p, "not_public") == 0));
        // Sorted on winning_bid_date text, newest first; rows without a date sort last.
        list.sort(Comparator.comparing((JsonObject p) -> s(p, "winning_bid_date")).reversed());
        JsonObject data = Db.page(list, r.params);
        data.add("info", obj("id", i(owner, "id"), "name", s(owner, "name")));
        return ok("获取成功", data);
    }

    /**
     * company_id is the entry's id for a company performance, the team's company_id for a team
     * performance, and 0 otherwise or when the team is gone.
     */
    private JsonObject performanceInfo(Req r) {
        JsonObject p = ownedOrPublic(r, "performances", "performance");
        JsonObject team = i(p, "enter_type") == 2 ? db.find("teams", i(p, "enter_id")) : null;
        p.addProperty("company_id", i(p, "enter_type") == 1 ? i(p, "enter_id") : team == null ? 0 : i(team, "company_id"));
        return p;
    }

    /**
     * A missing company answers NOT_FOUND. Honours have no approval filter here.
     */
    private JsonObject honors(Req r) {
        JsonObject company = require(db.find("companies", r.i("company_id", 0)));
        List<JsonObject> list = db.where("honors", h -> i(h, "company_id") == i(company, "id")
                && like(h, r.p("keywords"), "award_name", "department")
                && anyIn(h, "awards_category_id", r.p("awards_category_id"))
                && dateIn(s(h, "award_time"), r.p("awards_date")));
        JsonObject data = Db.page(list, r.params);
        data.add("info", obj("id", i(company, "id"), "name", s(company, "name")));
        return ok("获取成功", data);
    }

    /**
     * The enter_type filter applies only when enter_id is given. Each row's product_number counts
     * the approved products of that product's own entry.
     */
    private JsonObject products(Req r) {
        JsonObject viewer = viewer(r);
        List<JsonObject> list = db.where("products", p -> live(p)
                && like(p, r.p("keywords"), "name", "description", "company_name")
                && eq(p, "category_id", r.p("category_id"))
                && eq(p, "enter_id", r.p("enter_id"))
                && (blank(r.p("enter_id")) || eq(p, "enter_type", r.p("enter_type")))
                && eq(p, "province_id", r.p("province_id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list) {
            JsonObject o = withFavorite(viewer, p, "product");
            o.addProperty("product_number", db.where("products", x -> live(x) && i(x, "enter_id") == i(p, "enter_id")
                    && i(x, "enter_type") == i(p, "enter_type")).size());
            o.addProperty("create_at", asDate(p.get("create_at")));
            out.add(o);
        }
        JsonObject data = Db.page(out, r.params);
        if (!blank(r.p("enter_id"))) {
            // The entry is looked up only for its name, with enter_type defaulting to 1; a bad
            // enter_type makes entry() refuse the whole request.
            JsonObject e = entry(r.has("enter_type") ? r.i("enter_type", 1) : 1, r.i("enter_id", 0));
            data.add("info", obj("id", r.i("enter_id", 0), "name", e == null ? "" : s(e, "name")));
        } else {
            data.add("info", obj("id", 0, "name", ""));
        }
        return ok("获取成功", data);
    }

    /**
     * Here enter_id is a professional id. The id card is masked before it is sent.
     */
    private JsonObject certificates(Req r) {
        JsonObject p = require(db.find("professionals", r.i("enter_id", 0)));
        JsonObject info = obj("id", i(p, "id"), "name", s(p, "name"), "sex", s(p, "sex"), "id_card", maskId(s(p, "id_card")),
                "job_title", s(p, "job_title"), "unit", s(p, "unit"));
        return ok("获取成功", obj("info", info, "list", Db.arr(db.where("certificates", c -> i(c, "professional_id") == i(p, "id")))));
    }

    /**
     * Keeps the first four and last four characters with ten stars between, whatever the length:
     * 18 characters stay 18 long, while 8 become 18. Text shorter than 8 is returned unchanged.
     */
    private static String maskId(String id) {
        return id.length() >= 8 ? id.substring(0, 4) + "**********" + id.substring(id.length() - 4) : id;
    }

    /** One filter row per distinct certificate kind of the professionals. */
    private JsonArray certificateFilters() {
        // Groups the certificates that belong to a professional by name. Each group takes the id
        // of its first certificate, and total counts the certificates with that name.
        Map<String, JsonObject> seen = new LinkedHashMap<>();
        for (JsonObject c : db.where("certificates", c -> i(c, "professional_id") > 0)) {
            seen.putIfAbsent(s(c, "name"), obj("id", i(c, "id"), "title", s(c, "name"),
                    "short_title", s(c, "name"), "total", 0));
            JsonObject row = seen.get(s(c, "name"));
            row.addProperty("total", i(row, "total") + 1);
        }
        JsonArray out = new JsonArray();
        seen.values().forEach(out::add);
        return out;
    }

    // ================================================================== entering

    /** Area and category names of an entry from the ids in the request; names is the table of its category and industry ids (null: none). */
    private void fillEntryFields(JsonObject e, Req r, String names, String... fields) {
        // Copies only the listed fields present in params (an empty value included); "image" goes
        // through Db.pictures.
        for (String f : fields) {
            if (r.params.containsKey(f)) {
                e.add(f, f.equals("image") ? Db.pictures(Db.value(r.p(f))) : Db.value(r.p(f)));
            }
        }
        // The five area and category ids are copied whenever the key is sent.
        for (String f : new String[]{"province_id", "city_id", "area_id", "category_id", "middle_industry"}) {
            if (r.params.containsKey(f)) {
                e.addProperty(f, r.i(f, 0));
            }
        }
        // area_info is built from the ids only when the client did not send it; names sent by the
        // client always win over derived ones.
        if (!r.has("area_info") && r.has("province_id")) {
            e.addProperty("area_info", db.areaInfo(r.i("province_id", 0), r.i("city_id", 0), r.i("area_id", 0)));
        }
        if (names != null && r.has("category_id") && !r.has("category_name")) {
            e.addProperty("category_name", db.title(names, r.i("category_id", 0)));
        }
        if (names != null && r.has("industry_id") && !r.has("industry_name")) {
            e.addProperty("industry_name", intsOf(r.p("industry_id")).stream().map(id -> db.title(names, id)).collect(Collectors.joining(",")));
        }
        // service_area ids become the comma list in service_id plus their area names in
        // service_name. If it holds no digits, the raw text is kept as service_name and service_id
        // is left as it was.
        if (r.params.containsKey("service_area")) {
            List<Integer> ids = intsOf(r.p("service_area"));
            if (!ids.isEmpty()) {
                e.addProperty("service_id", ids.stream().map(String::valueOf).collect(Collectors.joining(",")));
                e.addProperty("service_name", ids.stream().map(db::areaName).collect(Collectors.joining(",")));
            } else {
                e.addProperty("service_name", r.p("service_area"));
            }
        }
        // update_at is set on every call, so each save counts as an update.
        e.addProperty("update_at", Db.now());
    }

    /**
     * Type 0 checks all three tables; any other type checks only its own table. The record with
     * exceptId in that table is skipped, so an entry keeps its own name; for example type 2 with
     * exceptId 5 checks every team except team 5.
     */
    private boolean nameTaken(String name, int type, int exceptId) {
        for (int t = 1; t <= 3; t++) {
            final int tt = t;
            if (!db.where(ENTRY_TABLE[t], e -> s(e, "name").equals(name) && !(tt == type && i(e, "id") == exceptId)
                    && (type == 0 || tt == type)).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** v2/apply/index: an application to enter (1 company, 2 team, 3 expert, 4 supplier), pending review. */
    private JsonObject apply(Req r) {
        // The type "8" SMS code goes to contact_phone, or to the account's mobile when none is
        // sent. Type 4 (supplier) is stored as a company.
        JsonObject u = user(r);
        int type = r.i("type", 1);
        check(type >= 1 && type <= 4, "入驻类型错误");
        check(r.has("name"), "请输入名称");
        String phone = r.has("contact_phone") ? r.p("contact_phone") : s(u, "mobile");
        checkMobile(phone);
        check(db.checkSms(phone, "8", r.p("code")), "验证码错误或已过期");
        int enterType = type == 4 ? 1 : type;
        // Names must be unique within the entry's table. A pending application holds its name too,
        // since nameTaken ignores status.
        check(!nameTaken(r.p("name"), enterType, 0), "该名称已入驻或正在审核");
        JsonObject e = obj("user_id", i(u, "id"), "name", r.p("name"), "logo", "", "status", 0, "reject_reason", "",
                "enter_type", enterType, "is_recommend", 0, "description", "", "industry_id", r.p("industry_id"));
        // Companies and suppliers pick from the classify tree, teams and experts from the dropdown categories.
        fillEntryFields(e, r, enterType == 1 ? "classify" : "categories",
                "address", "area_info", "contact_name", "contact_phone", "major", "education");
        // Supplier companies get is_supplier and is_product 1. Teams start external with num 0 and
        // no company, and experts take unit and job title from work_unit and job_name.
        if (enterType == 1) {
            e.addProperty("is_supplier", type == 4 ? 1 : 0);
            e.addProperty("is_product", type == 4 ? 1 : 0);
        } else if (enterType == 2) {
            e.addProperty("num", 0);
            e.addProperty("is_external", 1);
            e.addProperty("company_id", 0);
        } else {
            e.addProperty("unit", r.p("work_unit"));
            e.addProperty("job_title", r.p("job_name"));
            e.addProperty("job_name", r.p("job_name"));
        }
        db.insert(ENTRY_TABLE[enterType], Db.withDefaults(ENTRY_TABLE[enterType], e));
        return ok("提交成功", obj("id", i(e, "id")));
    }

    /** The entry's full forms (enter/company, team, professional): edit one's own or add a new one. */
    private JsonObject saveEntry(Req r, int type) {
        // With an id the user's own entry is edited; otherwise a new pending entry is inserted
        // before the name check, so the check can pass its id as exceptId.
        JsonObject u = user(r);
        check(r.has("name"), "请填写名称");
        JsonObject e;
        if (r.i("id", 0) > 0) {
            e = ownEntry(r, type, r.i("id", 0));
        } else {
            e = obj("user_id", i(u, "id"), "status", 0, "reject_reason", "", "enter_type", type, "is_recommend", 0);
            db.insert(ENTRY_TABLE[type], Db.withDefaults(ENTRY_TABLE[type], e));
        }
        check(!nameTaken(r.p("name"), type, i(e, "id")), "该名称已被使用");
        String[] common = {"name", "address", "area_info", "description", "superior", "remark", "logo", "video_url", "video_url2", "industry_id", "is_draft"};
        // Each type copies its own extra fields on top of the common ones. Both passes take
        // category and industry names from enter_categories.
        String[] extra = type == 1 ? new String[]{"proxy_name", "proxy_idcard", "proxy_phone", "business_license", "proxy_letter", "business_scope", "capital", "found_date"}
                : type == 2 ? new String[]{"company_id", "num", "primary_name", "primary_title", "primary_idcard", "primary_phone", "primary_detail", "found_date"}
                : new String[]{"id_card", "sex", "education", "unit", "job_title", "major", "specialize", "work_experience", "design_awards", "patents", "image", "birthday", "school", "school_major"};
        fillEntryFields(e, r, "enter_categories", common);
        fillEntryFields(e, r, "enter_categories", extra);
        if (r.has("category_name")) {
            e.addProperty("category_name", r.p("category_name"));
        }
        if (r.has("industry_name")) {
            e.addProperty("industry_name", r.p("industry_name"));
        }
        if (type == 1 && r.has("business_license")) {
            e.addProperty("business_license_small", r.p("business_license"));
        }
        // Any save that is not a draft ("1") sets status back to 0 and clears the reject reason,
        // so editing an approved entry hides it from public lists until it is reviewed again.
        if (!r.p("is_draft").equals("1")) {
            e.addProperty("status", 0);
            e.addProperty("reject_reason", "");
        }
        return ok(r.p("is_draft").equals("1") ? "草稿已保存" : "提交成功，请等待审核", obj("id", i(e, "id")));
    }

    /** The user's own entry, or a refusal. */
    private JsonObject ownEntry(Req r, int type, int id) {
        // entry() refuses a bad type, require() answers NOT_FOUND for a missing id, and another
        // user's entry is refused with FAILED.
        JsonObject u = user(r);
        JsonObject e = require(entry(type, id));
        check(i(e, "user_id") == i(u, "id"), "无权操作该入驻信息");
        return e;
    }

    /**
     * Checks only the form of the data: 2 to 20 Chinese characters or "·" for the name, and
     * validIdCard for the number. The id is upper-cased first, so a lowercase final x passes. Only
     * the masked number is returned.
     */
    private JsonObject authVerify(Req r) {
        String name = r.p("realname");
        String id = r.p("idcard").toUpperCase();
        check(name.matches("^[\\u4e00-\\u9fa5·]{2,20}$"), "请填写真实姓名");
        check(validIdCard(id), "身份证号码格式错误");
        return ok("认证成功", obj("realname", name, "idcard", maskId(id)));
    }

    /** An 18-digit resident ID with a valid date and check digit (GB 11643). */
    static boolean validIdCard(String id) {
        // Seventeen digits plus a final digit or X.
        if (!id.matches("^\\d{17}[\\dX]$")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as a 30 February at positions 7 to 14,
        // which a lenient parser would roll into March.
        f.setLenient(false);
        try {
            f.parse(id.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 indexes the
        // expected final character in the string below.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) {
            sum += (id.charAt(k) - '0') * w[k];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /**
     * Unlike nameTaken, the type is ignored and all three tables are searched.
     */
    private JsonObject checkName(Req r) {
        check(r.has("name"), "请填写名称");
        int own = r.i("enter_id", 0);
        for (int t = 1; t <= 3; t++) {
            // enter_id names the entry being edited: its own name stays free for it.
            check(db.where(ENTRY_TABLE[t], e -> s(e, "name").equals(r.p("name")) && i(e, "id") != own).isEmpty(),
                    "该名称已被使用");
        }
        return ok("名称可用", new JsonObject());
    }

    /**
     * Lists every status, newest create_at first. update_at is formatted with the time, falling
     * back to create_at when update_at is not all digits.
     */
    private JsonObject myEntries(Req r, int type) {
        JsonObject u = user(r);
        List<JsonObject> list = db.where(ENTRY_TABLE[type], e -> i(e, "user_id") == i(u, "id"));
        list.sort(Comparator.comparingLong((JsonObject e) -> -Db.toInt(s(e, "create_at"), 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : list) {
            JsonObject o = entryRow(e, type, u);
            o.addProperty("update_at", Db.date(Db.toInt(s(e, "update_at").matches("\\d+") ? s(e, "update_at") : s(e, "create_at"), 0), "yyyy-MM-dd HH:mm"));
            out.add(o);
        }
        return ok("获取成功", Db.page(out, r.params));
    }

    /** Cancels (removes) one's own entry with its products, performances and qualification files. */
    private JsonObject cancelEntry(Req r, int type) {
        // Removes the entry with its products, performances and qualification files of the same
        // type, plus the favourites of all users that point at it.
        JsonObject e = ownEntry(r, type, r.i("id", 0));
        int id = i(e, "id");
        db.delete(ENTRY_TABLE[type], id);
        for (String t : new String[]{"products", "performances", "qualification_files"}) {
            db.table(t).removeIf(x -> i(x, "enter_type") == type && i(x, "enter_id") == id);
        }
        db.table("favorites").removeIf(f -> s(f, "type").equals(new String[]{"", "company", "team", "professional"}[type]) && i(f, "object_id") == id);
        return ok(r.path.endsWith("delete") ? "删除成功" : "注销成功", new JsonObject());
    }

    /**
     * Called outside handle(), so it takes the Db lock itself. It answers false for a type outside
     * 1..3 or an unknown id, and otherwise sets status and reason with no check of the old status.
     */
    boolean setEntryStatus(int type, int id, int status, String reason) {
        synchronized (db) {
            JsonObject e = type >= 1 && type <= 3 ? db.find(ENTRY_TABLE[type], id) : null;
            if (e == null) {
                return false;
            }
            e.addProperty("status", status);
            e.addProperty("reject_reason", reason);
            return true;
        }
    }

    /** Products or performances of one's own entry, all statuses. */
    private List<JsonObject> myEntryRows(Req r, String table) {
        // Ownership of the entry is checked first; then every status is listed.
        ownEntry(r, r.i("enter_type", 0), r.i("enter_id", 0));
        return entryRows(r, table, false);
    }

    /** Deletes a record the user owns (user_id). */
    private JsonObject deleteOwned(Req r, String table) {
        // Ids the user does not own, or that are missing, are skipped without a refusal. The
        // request fails only when nothing was deleted, so "3,9" with 9 belonging to someone else
        // deletes 3 and succeeds.
        JsonObject u = user(r);
        int deleted = 0;
        for (int id : intsOf(r.p("id"))) {
            JsonObject o = db.find(table, id);
            if (o != null && i(o, "user_id") == i(u, "id")) {
                db.delete(table, id);
                deleted++;
            }
        }
        check(deleted > 0, "删除失败，记录不存在");
        return ok("删除成功", new JsonObject());
    }

    /**
     * Ownership, name and category are checked before editOrNew, so a refused request creates no
     * empty row.
     */
    private JsonObject saveProduct(Req r) {
        JsonObject u = user(r);
        JsonObject e = ownEntry(r, r.i("enter_type", 0), r.i("enter_id", 0));
        check(r.has("name"), "请填写产品名称");
        check(r.i("category_id", 0) > 0, "请选择产品类型");
        JsonObject p = editOrNew(r, "products", u);
        fillEntryFields(p, r, "categories", "name", "content", "litpic", "image", "video_url", "video_url2", "document");
        p.addProperty("enter_id", i(e, "id"));
        p.addProperty("enter_type", r.i("enter_type", 0));
        // The description is the content with tags stripped and cut to 60 characters.
        p.addProperty("description", plain(r.p("content"), 60));
        p.addProperty("litpic_small", r.p("litpic"));
        p.addProperty("company_name", s(e, "name"));
        // contact_phone falls back to the user's mobile when the entry has none.
        p.addProperty("contact_phone", s(e, "contact_phone").isEmpty() ? s(u, "mobile") : s(e, "contact_phone"));
        p.addProperty("province_id", i(e, "province_id"));
        p.addProperty("area_info", s(e, "area_info"));
        // Every save, edits included, sets the product back to pending review.
        p.addProperty("status", 0);
        p.addProperty("reject_reason", "");
        return ok("提交成功，请等待审核", obj("id", i(p, "id")));
    }

    private JsonObject savePerformance(Req r) {
        JsonObject u = user(r);
        JsonObject e = ownEntry(r, r.i("enter_type", 0), r.i("enter_id", 0));
        check(r.has("title"), "请输入业绩标题");
        check(r.has("start_time"), "请填写业绩开始日期");
        JsonObject p = editOrNew(r, "performances", u);
        // industry_id is then stored as a number, overwriting the copied text.
        fillEntryFields(p, r, null, "title", "area_info", "start_time", "end_time", "industry_id", "industry_name", "content",
                "litpic", "image", "video_url", "video_url2", "document", "project_leader", "winning_bid_amount", "winning_bid_date");
        p.addProperty("industry_id", r.i("industry_id", 0));
        if (!r.has("industry_name")) {
            // Without an industry_name the name is looked up in industryChoices. A later match
            // overwrites an earlier one, so when an id appears twice the performance category's
            // title wins.
            for (JsonElement c : industryChoices(e)) {
                if (i(c.getAsJsonObject(), "id") == r.i("industry_id", 0)) {
                    p.addProperty("industry_name", s(c.getAsJsonObject(), "name"));
                }
            }
        }
        // category_name comes from the entry, not from the sent category_id.
        if (r.has("category_id")) {
            p.addProperty("category_name", s(e, "category_name"));
        }
        p.addProperty("enter_id", i(e, "id"));
        p.addProperty("enter_type", r.i("enter_type", 0));
        p.addProperty("description", plain(r.p("content"), 60));
        p.addProperty("status", 0);
        p.addProperty("reject_reason", "");
        return ok("提交成功，请等待审核", obj("id", i(p, "id")));
    }

    /** The user's record of the table by "id" to edit, or a new one. */
    private JsonObject editOrNew(Req r, String table, JsonObject u) {
        // An edit must target the user's own record (require() answers NOT_FOUND, a foreign owner
        // FAILED). A new record is inserted at once holding only user_id, and callers fill it
        // afterwards.
        if (r.i("id", 0) > 0) {
            JsonObject o = require(db.find(table, r.i("id", 0)));
            check(i(o, "user_id") == i(u, "id"), "无权修改该信息");
            return o;
        }
        return db.insert(table, obj("user_id", i(u, "id")));
    }

    /**
     * Removes anything between "<" and ">", trims, and cuts to max characters, so "<p>Hello</p>"
     * gives "Hello". Entities such as &amp; are left as they are.
     */
    private static String plain(String html, int max) {
        String t = html.replaceAll("<[^>]*>", "").trim();
        return t.length() > max ? t.substring(0, max) : t;
    }

    /**
     * image must be a non-empty JSON array; each item gives url (or file_path) and name (or
     * file_name).
     */
    private JsonObject saveQualification(Req r) {
        JsonObject u = user(r);
        JsonObject e = ownEntry(r, r.i("enter_type", 0), r.i("enter_id", 0));
        JsonElement images = Db.parse(r.p("image"));
        check(images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0, "请上传图片");
        // New pictures go last (the higher listorder shows first): the others move up by their number.
        int order = images.getAsJsonArray().size();
        // Existing files move up by the number of new images, and the new ones take n-1 down to 0
        // in the order sent. For example, existing orders 0 and 1 with two new images become 2 and
        // 3, and the new ones get 1 and 0.
        for (JsonObject q : db.where("qualification_files", q -> i(q, "enter_id") == i(e, "id") && i(q, "enter_type") == r.i("enter_type", 0))) {
            q.addProperty("listorder", i(q, "listorder") + order);
        }
        for (JsonElement el : images.getAsJsonArray()) {
            JsonObject img = el.getAsJsonObject();
            String url = s(img, "url").isEmpty() ? s(img, "file_path") : s(img, "url");
            db.insert("qualification_files", obj("enter_id", i(e, "id"), "enter_type", r.i("enter_type", 0), "user_id", i(u, "id"),
                    "file_id", i(img, "file_id"), "file_name", s(img, "name").isEmpty() ? s(img, "file_name") : s(img, "name"),
                    "file_url", url, "file_url_small", url, "is_top", 0, "listorder", --order, "status", 0,
                    "reject_reason", "", "notify", 0));
        }
        return ok("提交成功，请等待审核", new JsonObject());
    }

    /** The entry of a qualification file must be the user's. */
    private JsonObject ownFile(Req r, int id) {
        // Refuses a missing file with NOT_FOUND and a file of someone else's entry through
        // ownEntry.
        JsonObject q = require(db.find("qualification_files", id));
        ownEntry(r, i(q, "enter_type"), i(q, "enter_id"));
        return q;
    }

    /**
     * Items are checked and applied one at a time in list order, so items before a refused one
     * keep their new order.
     */
    private JsonObject qualificationOrder(Req r) {
        JsonElement list = Db.parse(r.p("list"));
        check(list != null && list.isJsonArray(), "排序数据错误");
        for (JsonElement el : list.getAsJsonArray()) {
            JsonObject o = el.getAsJsonObject();
            JsonObject q = ownFile(r, i(o, "id"));
            q.addProperty("is_top", i(o, "is_top"));
            q.addProperty("listorder", i(o, "listorder"));
        }
        return ok("保存成功", new JsonObject());
    }

    /**
     * Lists the files of the user's entry that have status 2 with notify still 1; total is the
     * size of that list.
     */
    private JsonObject qualificationNotify(Req r) {
        ownEntry(r, r.i("enter_type", 0), r.i("enter_id", 0));
        List<JsonObject> list = db.where("qualification_files", q -> i(q, "enter_id") == r.i("enter_id", 0)
                && i(q, "enter_type") == r.i("enter_type", 0) && i(q, "status") == 2 && i(q, "notify") == 1);
        return ok("获取成功", obj("list", Db.arr(list), "total", list.size()));
    }

    /**
     * Clears notify on every file of the entry, whatever its status.
     */
    private JsonObject notifyRead(Req r) {
        ownEntry(r, r.i("enter_type", 0), r.i("enter_id", 0));
        for (JsonObject q : db.where("qualification_files", q -> i(q, "enter_id") == r.i("enter_id", 0)
                && i(q, "enter_type") == r.i("enter_type", 0))) {
            q.addProperty("notify", 0);
        }
        return ok("操作成功", new JsonObject());
    }

    /**
     * Every id is checked before any deletion, so one missing or foreign id refuses the whole
     * request and deletes nothing, unlike deleteOwned.
     */
    private JsonObject deleteQualification(Req r) {
        List<Integer> ids = intsOf(r.p("id"));
        check(!ids.isEmpty(), "请选择要删除的数据");
        for (int id : ids) {
            ownFile(r, id);
        }
        ids.forEach(id -> db.delete("qualification_files", id));
        return ok("删除成功", new JsonObject());
    }

    // ================================================================== news, sources, internal, tasks

    private JsonObject news(Req r) {
        // News is filtered by class and keywords and listed newest first. Content is dropped from
        // the list rows; the detail route returns it.
        JsonObject viewer = viewer(r);
        List<JsonObject> list = db.where("news", n -> eq(n, "class_id", r.p("class_id")) && like(n, r.p("keywords"), "title", "description"));
        list.sort(Comparator.comparingLong((JsonObject n) -> -Db.toInt(s(n, "create_at"), 0)));
        List<JsonObject> out = list.stream().map(n -> {
            JsonObject o = withFavorite(viewer, n, "news");
            o.remove("content");
            return o;
        }).collect(Collectors.toList());
        return ok("获取成功", Db.page(out, r.params));
    }

    /**
     * read_number is raised on the stored row on every request, before the copy with the favourite
     * flag is made.
     */
    private JsonObject newsDetail(Req r) {
        JsonObject n = require(db.find("news", r.i("id", 0)));
        n.addProperty("read_number", i(n, "read_number") + 1);
        return ok("获取成功", obj("item", withFavorite(r, n, "news")));
    }

    /**
     * bidding is compared as exact text; empty means no filter. content and document are dropped
     * from list rows.
     */
    private JsonObject sources(Req r) {
        JsonObject viewer = viewer(r);
        String bidding = r.p("bidding");
        List<JsonObject> list = db.where("sources", x -> like(x, r.p("keywords"), "title")
                && eq(x, "category_id", r.p("category_id"))
                && inProvince(x, r.p("province_id"))
                && eq(x, "industry_id", r.p("industry_id"))
                && (bidding.isEmpty() || s(x, "bidding").equals(bidding)));
        list.sort(Comparator.comparingLong((JsonObject x) -> -Db.toInt(s(x, "create_at"), 0)));
        List<JsonObject> out = list.stream().map(x -> {
            JsonObject o = withFavorite(viewer, x, "source");
            o.remove("content");
            o.remove("document");
            return o;
        }).collect(Collectors.toList());
        return ok("获取成功", Db.page(out, r.params));
    }

    /** Members-only (mode 1) internal projects are open to VIP members and to their publisher. */
    private boolean canView(JsonObject internal, JsonObject viewer) {
        // Mode 0 is open to everyone; mode 1 opens to a VIP or to the publisher.
        return i(internal, "mode") == 0 || isVip(viewer) || viewer != null && i(viewer, "id") == i(internal, "user_id");
    }

    private JsonObject internalRow(JsonObject n, JsonObject viewer) {
        JsonObject o = n.deepCopy();
        boolean can = canView(n, viewer);
        o.addProperty("can_view", can ? 1 : 0);
        o.addProperty("tips", can ? "" : db.seed.get("internal_tips").getAsString());
        // The favourite type follows the mode ("member" for mode 1, "internal" otherwise); both
        // types map to the internals table in FAV_TABLE.
        o.addProperty("is_favorites", favorite(viewer, i(n, "mode") == 1 ? "member" : "internal", i(n, "id")) ? 1 : 0);
        boolean owner = viewer != null && i(viewer, "id") == i(n, "user_id");
        // Publisher payment and identity fields are removed for everyone but the publisher.
        if (!owner) {
            o.remove("publish_bank_no");
            o.remove("publish_realname");
            o.remove("publish_username");
        }
        // A viewer who may not open it gets blanked contacts and base_info and an empty document
        // list.
        if (!can) {
            o.addProperty("mobile", "");
            o.addProperty("phone", "");
            o.addProperty("base_info", "");
            o.addProperty("document", "[]");
        }
        return o;
    }

    /**
     * Lists only approved projects (application_status 1), newest first; mode is compared as exact
     * text. The shared tips text is also added to the page data.
     */
    private JsonObject internals(Req r) {
        JsonObject viewer = viewer(r);
        String mode = r.p("mode");
        List<JsonObject> list = db.where("internals", n -> i(n, "application_status") == 1
                && eq(n, "category_id", r.p("category_id")) && eq(n, "industry_id", r.p("industry_id"))
                && inProvince(n, r.p("province_id")) && (mode.isEmpty() || s(n, "mode").equals(mode)));
        list.sort(Comparator.comparingLong((JsonObject n) -> -Db.toInt(s(n, "create_at"), 0)));
        JsonObject data = Db.page(list.stream().map(n -> internalRow(n, viewer)).collect(Collectors.toList()), r.params);
        data.addProperty("tips", db.seed.get("internal_tips").getAsString());
        return ok("获取成功", data);
    }

    /**
     * A project that is not approved answers NOT_FOUND except to its publisher. read_number rises
     * only for other viewers.
     */
    private JsonObject internalDetail(Req r) {
        JsonObject n = require(db.find("internals", r.i("id", 0)));
        JsonObject viewer = viewer(r);
        boolean owner = viewer != null && i(viewer, "id") == i(n, "user_id");
        if (i(n, "application_status") != 1 && !owner) {
            throw new Fail(NOT_FOUND, "没有找到记录");
        }
        if (!owner) {
            n.addProperty("read_number", i(n, "read_number") + 1);
        }
        return ok("获取成功", obj("item", internalRow(n, viewer)));
    }

    /**
     * The user needs an approved company or team entry before publishing.
     */
    private JsonObject publishInternal(Req r) {
        JsonObject u = user(r);
        JsonObject counts = enterCounts(u, true);
        check(i(counts, "company") > 0 || i(counts, "team") > 0, "需要企业或团队入驻通过后才能发布项目信息");
        check(r.has("title"), "请填写项目名称");
        JsonObject n = editOrNew(r, "internals", u);
        fillEntryFields(n, r, null, "title", "area_info", "unit", "base_info", "size", "professional", "funds", "image");
        n.addProperty("industry_id", r.i("industry_id", 0));
        n.addProperty("industry_name", db.title("industries", r.i("industry_id", 0)));
        n.addProperty("publish_realname", r.p("realname"));
        n.addProperty("publish_bank_no", r.p("bank_no"));
        n.addProperty("publish_username", s(u, "mobile"));
        n.addProperty("mobile", s(u, "mobile"));
        // mode, document and read_number are set only when the record has no mode yet, so an edit
        // keeps them.
        if (!n.has("mode")) {
            n.addProperty("mode", 0);
            n.addProperty("document", "[]");
            n.addProperty("read_number", 0);
        }
        // Every save, edits included, sends the project back to review.
        n.addProperty("application_status", 0);
        n.addProperty("reason", "");
        return ok("提交成功，请等待审核", obj("id", i(n, "id")));
    }

    private JsonObject myInternals(Req r) {
        JsonObject u = user(r);
        List<JsonObject> list = db.where("internals", n -> i(n, "user_id") == i(u, "id"));
        list.sort(Comparator.comparingLong((JsonObject n) -> -Db.toInt(s(n, "create_at"), 0)));
        return ok("获取成功", Db.page(list, r.params));
    }

    /**
     * Names for task status 1..4; index 0 and other values give an empty status_name.
     */
    private static final String[] TASK_STATUS = {"", "报名中", "选标中", "已结束", "已下架"};

    /**
     * The viewer's first bid on the task supplies logid, myprice and object_id (the bidding team).
     * They are 0 for an anonymous viewer or one without a bid.
     */
    private JsonObject taskRow(JsonObject t, JsonObject viewer) {
        JsonObject o = t.deepCopy();
        int status = i(t, "status");
        o.addProperty("status_name", status >= 1 && status <= 4 ? TASK_STATUS[status] : "");
        JsonObject mine = viewer == null ? null : db.where("task_logs", l -> i(l, "task_id") == i(t, "id")
                && i(l, "user_id") == i(viewer, "id")).stream().findFirst().orElse(null);
        o.addProperty("logid", mine == null ? 0 : i(mine, "id"));
        o.addProperty("myprice", mine == null ? 0 : Float.valueOf(s(mine, "price")));
        o.addProperty("object_id", mine == null ? 0 : i(mine, "enter_id"));
        o.addProperty("is_favorites", favorite(viewer, "task", i(t, "id")) ? 1 : 0);
        return o;
    }

    /**
     * Status 4 tasks are never listed. A status of 0 or less, or none, means any other status.
     */
    private JsonObject tasks(Req r) {
        JsonObject viewer = viewer(r);
        // since() turns text such as "-3 days" into a cut-off; 0 keeps every task.
        long since = since(r.p("update_at"));
        List<JsonObject> list = db.where("tasks", t -> i(t, "status") != 4
                && eq(t, "category_id", r.p("category_id")) && eq(t, "industry_id", r.p("industry_id"))
                && inProvince(t, r.p("province_id")) && (r.i("status", -1) <= 0 || i(t, "status") == r.i("status", -1))
                && Db.toInt(s(t, "create_at"), 0) >= since);
        list.sort(Comparator.comparingLong((JsonObject t) -> -Db.toInt(s(t, "create_at"), 0)));
        return ok("获取成功", Db.page(list.stream().map(t -> taskRow(t, viewer)).collect(Collectors.toList()), r.params));
    }

    /** "-3 days", "-1 month", "-1 year" → the time that long ago (seconds); blank → 0. */
    private static long since(String text) {
        // Reads only the first number and unit, with the minus sign optional, so "3 days" and "-3
        // days" give the same time. An unrecognised text gives 0, which means no cut-off.
        Matcher m = Pattern.compile("-?(\\d+)\\s*(day|week|month|year)").matcher(text == null ? "" : text);
        if (!m.find()) {
            return 0;
        }
        // Calendar arithmetic keeps month ends valid, so one month before 31 March lands on the
        // last day of February.
        Calendar c = Calendar.getInstance();
        int n = Integer.parseInt(m.group(1));
        switch (m.group(2)) {
            case "day": c.add(Calendar.DAY_OF_YEAR, -n); break;
            case "week": c.add(Calendar.WEEK_OF_YEAR, -n); break;
            case "month": c.add(Calendar.MONTH, -n); break;
            default: c.add(Calendar.YEAR, -n); break;
        }
        return c.getTimeInMillis() / 1000L;
    }

    /**
     * A signed-in viewer also gets their approved teams, which are the teams addTaskLog accepts
     * for a bid.
     */
    private JsonObject taskDetail(Req r) {
        JsonObject t = require(db.find("tasks", r.i("id", 0)));
        JsonObject viewer = viewer(r);
        JsonArray teams = new JsonArray();
        if (viewer != null) {
            for (JsonObject team : db.where("teams", x -> live(x) && i(x, "user_id") == i(viewer, "id"))) {
                teams.add(obj("id", i(team, "id"), "name", s(team, "name")));
            }
        }
        return ok("获取成功", obj("item", taskRow(t, viewer), "team", teams));
    }

    /**
     * A bid needs a task in status 1, an approved team owned by the user, and a whole-number price
     * above 0.
     */
    private JsonObject addTaskLog(Req r) {
        JsonObject u = user(r);
        JsonObject t = require(db.find("tasks", r.i("task_id", 0)));
        check(i(t, "status") == 1, "该任务已停止报名");
        JsonObject team = require(db.find("teams", r.i("enter_id", 0)));
        check(i(team, "user_id") == i(u, "id") && live(team), "请选择您已入驻的团队报价");
        // The app sends its whole-yuan quote as a float's text ("500000.0"); the task's price is in 万元.
        check(r.p("price").matches("\\d+(\\.0+)?") && Long.parseLong(r.p("price").replaceAll("\\..*", "")) > 0, "报价必须为大于0的整数");
        String price = r.p("price").replaceAll("\\..*", "");
        // For example a task price of "50" allows bids up to 500000; "500000.0" passes and
        // "500001" is refused.
        check(Long.parseLong(price) <= Double.parseDouble(s(t, "price")) * 10000, "报价不能高于最高限价");
        JsonObject mine = db.where("task_logs", l -> i(l, "task_id") == i(t, "id") && i(l, "user_id") == i(u, "id"))
                .stream().findFirst().orElse(null);
        // A user has at most one bid per task: a second bid updates price, team and time on the
        // first.
        if (mine != null) {
            mine.addProperty("price", price);
            mine.addProperty("enter_id", i(team, "id"));
            mine.addProperty("create_at", Db.now());
            return ok("重新报价成功", obj("id", i(mine, "id")));
        }
        JsonObject log = db.insert("task_logs", obj("task_id", i(t, "id"), "enter_id", i(team, "id"), "user_id", i(u, "id"),
                "price", price, "status", 0));
        return ok("投标成功", obj("id", i(log, "id")));
    }

    /**
     * No sign-in is needed. user_id is removed from each row, and bids are sorted by price as a
     * whole number, lowest first.
     */
    private JsonObject taskLogs(Req r) {
        require(db.find("tasks", r.i("id", 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : db.where("task_logs", l -> i(l, "task_id") == r.i("id", 0))) {
            JsonObject team = db.find("teams", i(l, "enter_id"));
            JsonObject o = l.deepCopy();
            o.addProperty("object_id", i(l, "enter_id"));
            o.addProperty("object_name", team == null ? "" : s(team, "name"));
            o.addProperty("logo", team == null ? "" : s(team, "logo"));
            o.addProperty("company_id", team == null ? 0 : i(team, "company_id"));
            o.remove("user_id");
            out.add(o);
        }
        out.sort(Comparator.comparingLong(l -> Long.parseLong(s(l, "price"))));
        return ok("获取成功", obj("list", Db.arr(out), "total", out.size()));
    }

    /**
     * A bid whose task is gone shows an empty title and task_status 4.
     */
    private JsonObject myTaskLogs(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : db.where("task_logs", l -> i(l, "user_id") == i(u, "id"))) {
            JsonObject t = db.find("tasks", i(l, "task_id"));
            out.add(obj("id", i(l, "id"), "task_id", i(l, "task_id"), "title", t == null ? "" : s(t, "title"),
                    "price", s(l, "price"), "create_at", i(l, "create_at"), "task_status", t == null ? 4 : i(t, "status"),
                    "status", i(l, "status")));
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> -Db.toInt(s(o, "create_at"), 0)));
        return ok("获取成功", Db.page(out, r.params));
    }

    /**
     * Signs in the user and returns the project only if they are in its member array; otherwise
     * FAILED.
     */
    private JsonObject project(Req r, int id) {
        JsonObject u = user(r);
        JsonObject p = require(db.find("projects", id));
        boolean member = false;
        for (JsonElement m : p.getAsJsonArray("member")) {
            member |= i(m.getAsJsonObject(), "user_id") == i(u, "id");
        }
        check(member, "您不是该项目成员");
        return p;
    }

    /**
     * break stops at the user's first membership, so each project is listed once. sheet_name and
     * sheet_status come from the last process entry.
     */
    private JsonObject myProjects(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : db.table("projects")) {
            for (JsonElement m : p.getAsJsonArray("member")) {
                if (i(m.getAsJsonObject(), "user_id") == i(u, "id") && like(p, r.p("keywords"), "title")) {
                    JsonObject o = p.deepCopy();
                    JsonArray process = p.getAsJsonArray("process");
                    JsonObject last = process.size() > 0 ? process.get(process.size() - 1).getAsJsonObject() : new JsonObject();
                    o.addProperty("sheet_name", s(last, "sheet_name"));
                    o.addProperty("sheet_status", s(last, "sheet_status"));
                    o.addProperty("litpic", "");
                    o.remove("member");
                    o.remove("process");
                    out.add(o);
                    break;
                }
            }
        }
        return ok("获取成功", Db.page(out, r.params));
    }

    /**
     * The item never carries process or member. The full form returns them next to it.
     */
    private JsonObject projectData(Req r, boolean full) {
        JsonObject p = project(r, r.i("id", 0));
        JsonObject item = p.deepCopy();
        item.remove("process");
        item.remove("member");
        return full ? obj("item", item, "process", p.get("process"), "member", p.get("member")) : obj("item", item);
    }

    /**
     * groupId is the project id, and userId is compared as text with each member's user_id.
     */
    private JsonObject roleAndImg(Req r) {
        JsonObject p = project(r, r.i("groupId", 0));
        for (JsonElement m : p.getAsJsonArray("member")) {
            JsonObject mo = m.getAsJsonObject();
            if (s(mo, "user_id").equals(r.p("userId"))) {
                return ok("获取成功", obj("item", obj("user_role", s(mo, "user_role"), "user_headimg", s(mo, "user_headimg"))));
            }
        }
        throw new Fail(NOT_FOUND, "没有找到记录");
    }

    // ================================================================== user centre extras

    private JsonObject saveFeedback(Req r) {
        // The limit of 500 counts Java chars. phone is optional but must be a mobile number if
        // sent, and pics is kept only when it parses as a JSON array, stored as its JSON text.
        JsonObject u = user(r);
        String content = r.p("content");
        check(!content.isEmpty(), "请填写留言内容");
        check(content.length() <= 500, "留言内容不能超过500个汉字");
        check(!r.has("phone") || r.p("phone").matches("^1\\d{10}$"), "请输入正确的手机号码");
        JsonElement pics = r.has("pics") ? Db.parse(r.p("pics")) : null;
        JsonObject f = db.insert("feedback", obj("user_id", i(u, "id"), "type", r.has("type") ? r.p("type") : "1",
                "phone", r.p("phone"), "content", content, "pics", pics != null && pics.isJsonArray() ? pics.toString() : "",
                "handle_status", 0, "handle_context", ""));
        return ok("保存成功", obj("id", i(f, "id")));
    }

    private JsonObject feedbackList(Req r) {
        JsonObject u = user(r);
        List<JsonObject> list = db.where("feedback", f -> i(f, "user_id") == i(u, "id") && eq(f, "type", r.p("type"))
                && like(f, r.p("keywords"), "content"));
        list.sort(Comparator.comparingLong((JsonObject f) -> -Db.toInt(s(f, "create_at"), 0)));
        return ok("获取成功", Db.page(list, r.params));
    }

    /**
     * Cadres are always listed. Other branches are filtered by province when one is given.
     */
    private JsonObject contactUs(Req r) {
        JsonArray branch = new JsonArray();
        JsonArray cadres = new JsonArray();
        for (JsonObject c : db.table("contact_branches")) {
            JsonObject row = obj("id", i(c, "id"), "name", s(c, "name"));
            if (s(c, "type").equals("cadres")) {
                cadres.add(row);
            } else if (blank(r.p("province_id")) || eq(c, "province_id", r.p("province_id"))) {
                branch.add(row);
            }
        }
        return ok("获取成功", obj("branch", branch, "cadres", cadres));
    }

    // ---- favourites

    /** Favourite type → the table its ids are in. */
    private static final Map<String, String> FAV_TABLE = Map.ofEntries(
            Map.entry("company", "companies"), Map.entry("team", "teams"), Map.entry("professional", "professionals"),
            Map.entry("product", "products"), Map.entry("performance", "performances"), Map.entry("source", "sources"),
            Map.entry("task", "tasks"), Map.entry("internal", "internals"), Map.entry("member", "internals"),
            Map.entry("news", "news"), Map.entry("project_vip", "vip_projects"), Map.entry("honor", "honors"));

    /** Favourite tabs: name, type, and the favourite types counted in it. */
    private static final String[][] FAV_TABS = {
            {"企业", "company", "company"}, {"团队", "team", "team"}, {"专家", "professional", "professional"},
            {"资讯", "news", "news"}, {"项目", "project", "task,internal,member,source,project_vip,performance"},
            {"产品", "product", "product"}};

    /**
     * An anonymous viewer never has favourites.
     */
    private boolean favorite(JsonObject viewer, String type, int id) {
        return viewer != null && !db.where("favorites", f -> i(f, "user_id") == i(viewer, "id")
                && s(f, "type").equals(type) && i(f, "object_id") == id).isEmpty();
    }

    /**
     * Calling it twice toggles the favourite: an existing favourite (any duplicates included) is
     * removed, otherwise one is added. The target must exist, and the type must be a key of
     * FAV_TABLE.
     */
    private JsonObject toggleFavorite(Req r) {
        JsonObject u = user(r);
        String type = r.p("type");
        check(FAV_TABLE.containsKey(type), "收藏类型错误");
        int id = r.i("id", 0);
        require(db.find(FAV_TABLE.get(type), id));
        List<JsonObject> existing = db.where("favorites", f -> i(f, "user_id") == i(u, "id") && s(f, "type").equals(type)
                && i(f, "object_id") == id);
        if (!existing.isEmpty()) {
            existing.forEach(f -> db.delete("favorites", i(f, "id")));
            return ok("取消收藏成功", obj("is_favorites", 0));
        }
        db.insert("favorites", obj("user_id", i(u, "id"), "type", type, "object_id", id));
        return ok("收藏成功", obj("is_favorites", 1));
    }

    /**
     * The project tab adds up six favourite types, and each other tab has one.
     */
    private JsonObject favoriteCategories(Req r) {
        JsonObject u = user(r);
        JsonArray list = new JsonArray();
        for (String[] tab : FAV_TABS) {
            Set<String> types = Set.of(tab[2].split(","));
            int n = db.where("favorites", f -> i(f, "user_id") == i(u, "id") && types.contains(s(f, "type"))).size();
            list.add(obj("name", tab[0], "type", tab[1], "total", n));
        }
        return ok("获取成功", obj("list", list));
    }

    /**
     * A type naming a tab expands to that tab's favourite types, any other non-empty type is used
     * as it is, and an empty type lists all favourites. Newest come first, then the higher id on
     * ties.
     */
    private JsonObject favoriteList(Req r) {
        JsonObject u = user(r);
        Set<String> types = new LinkedHashSet<>();
        for (String[] tab : FAV_TABS) {
            if (tab[1].equals(r.p("type"))) {
                types.addAll(List.of(tab[2].split(",")));
            }
        }
        if (types.isEmpty() && !r.p("type").isEmpty()) {
            types.add(r.p("type"));
        }
        List<JsonObject> favs = db.where("favorites", f -> i(f, "user_id") == i(u, "id") && (types.isEmpty() || types.contains(s(f, "type"))));
        favs.sort(Comparator.comparingLong((JsonObject f) -> -Db.toInt(s(f, "create_at"), 0)).thenComparingInt(f -> -i(f, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : favs) {
            out.add(favoriteDefaults(favoriteRow(f, u)));
        }
        return ok("获取成功", Db.page(out, r.params));
    }

    /** FavoritesBean row: the favourite with the fields of the object it points at. */
    private JsonObject favoriteRow(JsonObject f, JsonObject u) {
        // A favourite whose target is gone still gets a row titled 数据已下架 with object_status 0; a
        // target that is not approved also gives object_status 0.
        String type = s(f, "type");
        JsonObject o = db.find(FAV_TABLE.get(type), i(f, "object_id"));
        JsonObject row = obj("id", i(f, "id"), "type", type, "object_id", i(f, "object_id"), "create_at", i(f, "create_at"),
                "object_status", o == null || !live(o) ? 0 : 1, "status", 1, "is_favorites", 1);
        if (o == null) {
            row.addProperty("title", "数据已下架");
            return Db.defaults(row, "comefrom", "owner_type", "stage_content", "project_nature", "tips", "project_info:0", "enter_id:0");
        }
        JsonObject view;
        switch (type) {
            case "company": view = entryRow(o, 1, u); break;
            case "team": view = entryRow(o, 2, u); break;
            case "professional": view = entryRow(o, 3, u); break;
            case "task": view = taskRow(o, u); break;
            case "internal": case "member": view = internalRow(o, u); break;
            case "project_vip": view = vipRow(o, u); break;
            default: view = o.deepCopy(); break;
        }
        // The title and image come from the first non-empty of several fields, since each kind of
        // record names them differently.
        String title = firstOf(view, "name", "title", "project_name", "award_name");
        String image = firstOf(view, "logo", "litpic", "headimg");
        for (String k : new String[]{"description", "category_name", "area_info", "industry_name", "is_h5", "url", "can_view", "tips",
                "enter_type", "is_product", "industry_id", "read_number", "job_title", "unit", "update_at", "progress_stage",
                "project_nature", "status_txt", "logid", "service_name", "contcat_number", "enter_id"}) {
            if (view.has(k)) {
                row.add(k, view.get(k));
            }
        }
        if (type.equals("task")) {
            row.addProperty("status_txt", s(view, "status_name"));
        }
        // Products and performances report their owning entry so the app can open it.
        if (type.equals("product") || type.equals("performance")) {
            row.addProperty("enter_id", i(o, "enter_id"));
            row.addProperty("enter_type", i(o, "enter_type"));
        }
        row.addProperty("title", title);
        row.addProperty("image", image);
        row.addProperty("service_area", s(view, "service_name"));
        row.addProperty("object_create_at", Db.toInt(s(o, "create_at"), 0));
        return Db.defaults(row, "comefrom", "owner_type", "stage_content", "project_nature", "tips", "project_info:0", "enter_id:0");
    }

    private JsonObject favoriteDefaults(JsonObject row) {
        return Db.defaults(row, ROW_FIELDS);
    }

    private static String firstOf(JsonObject o, String... keys) {
        for (String k : keys) {
            if (!s(o, k).isEmpty()) {
                return s(o, k);
            }
        }
        return "";
    }

    // ---- cost estimate

    private JsonObject costFee(Req r) {
        // Each of the four picks must be a cost_dropdown row of the matching type, "1" to "4", and
        // the factor is the product of their factors.
        double factor = 1.0;
        for (String[] pick : new String[][]{{"province_id", "1", "请选择区域"}, {"project_id", "2", "请选择项目类型"},
                {"industry_id", "3", "请选择所属行业"}, {"company_id", "4", "请选择企业类型"}}) {
            JsonObject c = db.find("cost_dropdown", r.i(pick[0], 0));
            check(c != null && s(c, "type").equals(pick[1]), pick[2]);
            factor *= c.get("factor").getAsDouble();
        }
        // The charges pattern still admits "10.5", so the range test below is needed to keep
        // charges within 3 to 10.
        check(r.p("money").matches("^(([1-9]\\d*)|0)(\\.\\d{0,2})?$"), "合同金额格式错误");
        check(r.p("charges").matches("^([3-9]|10)(\\.\\d?)?$"), "计费标准格式错误");
        BigDecimal money = new BigDecimal(r.p("money"));
        BigDecimal charges = new BigDecimal(r.p("charges"));
        check(charges.compareTo(BigDecimal.valueOf(3)) >= 0 && charges.compareTo(BigDecimal.TEN) <= 0, "计费标准格式错误");
        // total = money × charges / 100 × factor, rounded half up to two places. For example 1000
        // at 5 with factors 1, 1.2, 1, 1 gives 50 × 1.2 = 60.00. Dividing by 100 always ends, so
        // the exact divide cannot throw.
        BigDecimal total = money.multiply(charges).divide(BigDecimal.valueOf(100)).multiply(BigDecimal.valueOf(factor))
                .setScale(2, RoundingMode.HALF_UP);
        JsonObject rates = db.seed.getAsJsonObject("cost_rates");
        JsonObject result = obj("province_id", r.i("province_id", 0), "project_id", r.i("project_id", 0),
                "industry_id", r.i("industry_id", 0), "company_id", r.i("company_id", 0), "money", r.p("money"),
                "charges", r.p("charges"), "total_fee", total.toPlainString());
        BigDecimal fixed = BigDecimal.ZERO;
        BigDecimal labor = BigDecimal.ZERO;
        BigDecimal management = BigDecimal.ZERO;
        // Each rate gives a part rounded to two places and a percent without trailing zeros (0.15
        // gives "15"). The named keys are summed into labor or management, and every other key
        // into fixed.
        for (Map.Entry<String, JsonElement> e : rates.entrySet()) {
            BigDecimal rate = e.getValue().getAsBigDecimal();
            BigDecimal part = total.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            result.addProperty(e.getKey(), part.toPlainString());
            // A bare number: CostPop adds the "%" itself.
            result.addProperty(e.getKey() + "_rate", rate.multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString());
            switch (e.getKey()) {
                case "design": case "techical": case "survey": case "measurement": case "estemated": case "consultation":
                    labor = labor.add(part);
                    break;
                case "management": case "travel": case "conference":
                    management = management.add(part);
                    break;
                default:
                    fixed = fixed.add(part);
                    break;
            }
        }
        result.addProperty("fixed_cost", fixed.toPlainString());
        result.addProperty("labor_cost", labor.toPlainString());
        result.addProperty("management_cost", management.toPlainString());
        for (String[] kv : new String[][]{{"fixed_cost_rate", fixed.toPlainString()}, {"labor_cost_rate", labor.toPlainString()},
                {"management_cost_rate", management.toPlainString()}}) {
            // Each group as a percent of total to one decimal; for example labor 30.00 of 60.00
            // gives "50". A zero total gives 0 and avoids dividing by zero.
            BigDecimal pct = total.signum() == 0 ? BigDecimal.ZERO
                    : new BigDecimal(kv[1]).multiply(BigDecimal.valueOf(100)).divide(total, 1, RoundingMode.HALF_UP);
            result.addProperty(kv[0], pct.stripTrailingZeros().toPlainString());
        }
        return ok("计算成功", obj("result", result));
    }

    // ---- VIP, orders

    private JsonObject vipRow(JsonObject v, JsonObject viewer) {
        // The stage, contact and material arrays are removed, and only their sizes are kept.
        JsonObject o = v.deepCopy();
        o.remove("stage");
        o.remove("contact");
        o.remove("material");
        o.addProperty("contcat_number", v.getAsJsonArray("contact").size());
        o.addProperty("stage_count", v.getAsJsonArray("stage").size());
        o.addProperty("contact_count", v.getAsJsonArray("contact").size());
        o.addProperty("is_favorites", favorite(viewer, "project_vip", i(v, "id")) ? 1 : 0);
        o.addProperty("can_view", vipCanView(v, viewer) ? 1 : 0);
        return o;
    }

    /** A VIP project is open to a member with a paid, unexpired area covering its province. */
    private boolean vipCanView(JsonObject v, JsonObject viewer) {
        // Needs a VIP user plus a vip_areas row for the project's province whose valid_date,
        // compared as text, is today or later.
        if (!isVip(viewer)) {
            return false;
        }
        return !db.where("vip_areas", a -> i(a, "user_id") == i(viewer, "id") && i(a, "area_id") == i(v, "province_id")
                && s(a, "valid_date").compareTo(Db.today()) >= 0).isEmpty();
    }

    /**
     * progress_stage and project_industry match either the id field or the name field. The time
     * filter compares the day of update_at with since().
     */
    private JsonObject vipProjects(Req r) {
        JsonObject viewer = viewer(r);
        long since = since(r.p("update_at"));
        List<JsonObject> list = db.where("vip_projects", v -> like(v, r.p("keywords"), "project_name", "project_overview")
                && inProvince(v, r.p("province_id"))
                && (eq(v, "progress_stage_id", r.p("progress_stage")) || s(v, "progress_stage").equals(r.p("progress_stage")))
                && (eq(v, "project_industry_id", r.p("project_industry")) || s(v, "project_industry").equals(r.p("project_industry")))
                && anyIn(v, "material_ids", r.p("material_id"))
                && (since == 0 || dayOf(s(v, "update_at")) >= since));
        list.sort(Comparator.comparing((JsonObject v) -> s(v, "update_at")).reversed());
        return ok("获取成功", Db.page(list.stream().map(v -> vipRow(v, viewer)).collect(Collectors.toList()), r.params));
    }

    /**
     * Gives the local midnight of a yyyy-MM-dd text in seconds. Trailing text such as a time is
     * ignored by parse, and text that cannot be parsed gives 0.
     */
    private static long dayOf(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Without access, address, overview and documents are blanked. Each contact number keeps its
     * first 3 and last 2 characters around ****, so "0571123456" becomes "057****56", and numbers
     * of 4 characters or fewer become "".
     */
    private JsonObject vipDetail(Req r) {
        JsonObject v = require(db.find("vip_projects", r.i("id", 0)));
        JsonObject viewer = viewer(r);
        JsonObject item = vipRow(v, viewer);
        boolean can = i(item, "can_view") == 1;
        JsonArray contacts = v.getAsJsonArray("contact").deepCopy();
        if (!can) {
            item.addProperty("address", "");
            item.addProperty("project_overview", "");
            item.addProperty("document", "[]");
            for (JsonElement c : contacts) {
                JsonObject co = c.getAsJsonObject();
                for (String k : new String[]{"mobile", "telephone", "fax"}) {
                    String val = s(co, k);
                    co.addProperty(k, val.length() > 4 ? val.substring(0, 3) + "****" + val.substring(val.length() - 2) : "");
                }
                co.addProperty("address", "");
            }
        }
        JsonArray stages = v.getAsJsonArray("stage").deepCopy();
        item.addProperty("tips", can ? "" : db.seed.get("vip_tips").getAsString());
        return ok("获取成功", obj("item", item, "stage", stages, "contact", contacts, "material", v.getAsJsonArray("material")));
    }

    /**
     * Only recharge orders are accepted, and they are created unpaid. A discount replaces the
     * price only when it is above 0 and below the price.
     */
    private JsonObject createOrder(Req r) {
        JsonObject u = user(r);
        check(r.p("object_type").equals("recharge"), "订单类型错误");
        JsonObject grade = db.find("grades", r.i("object_id", 0));
        check(grade != null, "请选择要升级的时长");
        List<Integer> areas = intsOf(r.p("area_id"));
        check(!areas.isEmpty(), "请选择地域");
        String payment = r.p("payment");
        check(payment.equals("alipay_app") || payment.equals("wxpay_app"), "支付方式错误");
        BigDecimal price = new BigDecimal(s(grade, "price"));
        BigDecimal discount = new BigDecimal(s(grade, "price_discount").isEmpty() ? "0" : s(grade, "price_discount"));
        if (discount.signum() > 0 && discount.compareTo(price) < 0) {
            price = discount;
        }
        // The price is charged once per area: price 100 with discount 80 for areas "1,2,3" gives
        // 240.00.
        BigDecimal total = price.multiply(BigDecimal.valueOf(areas.size()));
        JsonObject invoice = null;
        if (r.has("invoice")) {
            JsonElement inv = Db.parse(r.p("invoice"));
            check(inv != null && inv.isJsonObject(), "发票信息错误");
            invoice = inv.getAsJsonObject();
            check(!s(invoice, "title").isEmpty() || !s(invoice, "name").isEmpty(), "请输入发票信息的抬头名称");
            check(s(invoice, "email").matches("\\w+(\\.\\w)*@\\w+(\\.\\w{2,3}){1,3}"), "电子邮箱格式错误");
        }
        // The order number is the current time to the second plus the order count + 1, padded to
        // four digits.
        String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()) + String.format("%04d", db.table("orders").size() + 1);
        List<String> names = new ArrayList<>();
        for (int a : areas) {
            names.add(db.areaName(a));
        }
        JsonObject order = db.insert("orders", obj("order_sn", sn, "user_id", i(u, "id"), "object_type", "recharge",
                "object_id", i(grade, "id"), "title", "VIP会员（" + i(grade, "valid") + "个月）", "area_id", r.p("area_id"),
                "area_name", r.has("area_name") ? r.p("area_name") : String.join(",", names), "payment", payment,
                "total", total.setScale(2, RoundingMode.HALF_UP).toPlainString(), "pay_status", 0, "status", 0,
                "invoice", invoice == null ? new JsonObject() : invoice, "has_invoice", invoice == null ? 0 : 1));
        String content;
        if (payment.equals("alipay_app")) {
            // An unsigned order string: the Alipay SDK cannot complete it, so the order stays unpaid.
            content = "app_id=0&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + sn
                    + "&total_amount=" + s(order, "total") + "&subject=VIP";
        } else {
            // The WeChat content is this object's JSON text.
            content = obj("mch_id", "100000001", "prepay_id", String.valueOf(100000000 + i(order, "id")),
                    "nonce_str", Long.toHexString(Double.doubleToLongBits(Math.random())), "timestamp", String.valueOf(Db.now()),
                    "sign", "UNSIGNED", "out_trade_no", sn).toString();
        }
        return ok("订单创建成功", obj("order_id", i(order, "id"), "order_sn", sn, "total", s(order, "total"), "content", content));
    }

    /**
     * Runs outside handle(), so it locks Db itself. It answers false for an unknown or already
     * paid order, so a repeated call does not extend membership twice.
     */
    boolean markPaid(int orderId) {
        synchronized (db) {
            JsonObject order = db.find("orders", orderId);
            if (order == null || i(order, "pay_status") == 1) {
                return false;
            }
            order.addProperty("pay_status", 1);
            order.addProperty("status", 1);
            order.addProperty("pay_at", Db.now());
            JsonObject u = db.find("users", i(order, "user_id"));
            JsonObject grade = db.find("grades", i(order, "object_id"));
            // A missing grade, or one whose valid is below 1, still counts as one month.
            int months = grade == null ? 1 : Math.max(1, i(grade, "valid"));
            String latest = Db.today();
            for (int area : intsOf(s(order, "area_id"))) {
                JsonObject va = db.where("vip_areas", a -> i(a, "user_id") == i(order, "user_id") && i(a, "area_id") == area)
                        .stream().findFirst().orElse(null);
                // A renewal starts at the area's current valid_date when that is still in the
                // future, otherwise today, so unused days are kept.
                String from = va != null && s(va, "valid_date").compareTo(Db.today()) > 0 ? s(va, "valid_date") : Db.today();
                String until = addMonths(from, months);
                if (va == null) {
                    va = db.insert("vip_areas", obj("user_id", i(order, "user_id"), "area_id", area, "area_name", db.areaName(area)));
                }
                va.addProperty("valid_date", until);
                va.addProperty("grade_id", i(order, "object_id"));
                va.addProperty("time", Db.date(Db.now(), "yyyy-MM-dd"));
                if (until.compareTo(latest) > 0) {
                    latest = until;
                }
            }
            // The user's grade is raised to at least 1. valid is only ever moved later, to the
            // latest area end date.
            if (u != null) {
                u.addProperty("grade", Math.max(1, i(u, "grade")));
                if (latest.compareTo(s(u, "valid")) > 0) {
                    u.addProperty("valid", latest);
                }
            }
            return true;
        }
    }

    /**
     * Returns an empty list for an unknown mobile.
     */
    List<Integer> orderIds(String mobile) {
        synchronized (db) {
            JsonObject u = db.userByMobile(mobile);
            return u == null ? List.of() : db.where("orders", o -> i(o, "user_id") == i(u, "id")).stream()
                    .map(o -> i(o, "id")).collect(Collectors.toList());
        }
    }

    /**
     * Calendar clamps month ends, so adding one month to 31 January gives the last day of
     * February.
     */
    private static String addMonths(String date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayOf(date) * 1000L);
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * A row without grade_id falls back to the first grades row; an empty grades table makes that
     * lookup throw, which handle() answers with FAILED.
     */
    private JsonObject vipAreas(Req r) {
        JsonObject u = user(r);
        List<JsonObject> list = new ArrayList<>();
        // Kept as yyyy-MM-dd for comparisons; the app reads valid_date (and time) as Unix seconds.
        for (JsonObject a : db.where("vip_areas", a -> i(a, "user_id") == i(u, "id"))) {
            JsonObject row = a.deepCopy();
            row.addProperty("valid_date", seconds(s(a, "valid_date")));
            row.addProperty("time", seconds(s(a, "time")));
            // The plan a renewal starts from (the one last bought for this area, else the first).
            row.addProperty("grade_id", a.has("grade_id") ? i(a, "grade_id") : i(db.table("grades").get(0), "id"));
            list.add(row);
        }
        return ok("获取成功", Db.page(list, r.params));
    }

    /** "2027-12-31" → the Unix seconds of that day's end (local time); blank or bad → 0. */
    private static long seconds(String day) {
        // A blank or malformed day gives 0.
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day + " 23:59:59").getTime() / 1000L;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /**
     * Every order gets a normalised invoice object, and isn reports whether one was requested.
     */
    private JsonObject orders(Req r) {
        JsonObject u = user(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.where("orders", o -> i(o, "user_id") == i(u, "id"))) {
            JsonObject row = o.deepCopy();
            JsonObject inv = o.getAsJsonObject("invoice");
            JsonObject invoice = obj("type", s(inv, "type"), "content", s(inv, "content"), "title", s(inv, "title"),
                    "name", s(inv, "name"), "company_no", s(inv, "company_no"), "email", s(inv, "email"),
                    "isn", i(o, "has_invoice") == 1 ? "已申请" : "未申请");
            row.add("invoice", invoice);
            // stripTrailingZeros sends "240.00" as the number 240.
            row.addProperty("total", new BigDecimal(s(o, "total")).stripTrailingZeros());
            // UserOrderAdapter shows attr2 + "个月会员" and "会员区域：" + attr3.
            JsonObject grade = db.find("grades", i(o, "object_id"));
            row.addProperty("attr2", grade == null ? "" : s(grade, "valid"));
            row.addProperty("attr3", s(o, "area_name"));
            out.add(row);
        }
        // Newest first by id, since ids grow with each insert.
        out.sort(Comparator.comparingInt((JsonObject o) -> -i(o, "id")));
        return ok("获取成功", Db.page(out, r.params));
    }

    /**
     * Returns the stored row itself, not a copy, for the first treaty of that type.
     */
    private JsonObject treaty(String type) {
        for (JsonObject t : db.table("treaties")) {
            if (s(t, "type").equals(type)) {
                return t;
            }
        }
        throw new Fail(NOT_FOUND, "没有找到记录");
    }
}

/*
 * Part of the stand-in for the app's own API server (see ApiServer), which can't be had. The
 * in-memory state: tables of JSON records seeded from seed.json, the sessions (tokens) and the
 * SMS codes, with the paging, filter and lookup helpers the routes share.
 */
package com.weldanor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.stream.Collectors;

final class Db {

    static final Logger LOG = Logger.getLogger("com.weldanor.server");

    /** The seed document (areas, categories, ... and the scalar settings). */
    final JsonObject seed;
    /** Tables of records, each with a numeric "id". */
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** token → user id. */
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** mobile + ":" + type → the code sent, with its time. */
    private final Map<String, long[]> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Db(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray() && !e.getKey().equals("majors") && !e.getKey().equals("invoice_contents")) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement el : e.getValue().getAsJsonArray()) {
                    if (el.isJsonObject()) {
                        rows.add(el.getAsJsonObject());
                    }
                }
                tables.put(e.getKey(), rows);
            }
        }
        for (String t : new String[]{"favorites", "feedback", "orders", "vip_areas", "applies", "scans"}) {
            tables.putIfAbsent(t, new ArrayList<>());
        }
        for (Map.Entry<String, List<JsonObject>> rows : tables.entrySet()) {
            for (JsonObject row : rows.getValue()) {
                withDefaults(rows.getKey(), row);
                if (row.has("image")) {
                    row.add("image", pictures(row.get("image")));
                }
            }
        }
        leafChildren(seed.getAsJsonArray("areas"));
        leafChildren(seed.getAsJsonArray("enter_categories"));
    }

    /** Fields every record of a table carries (empty when the seed leaves them out): name or name:0. */
    private static final String[][] DEFAULTS = {
            {"companies", "proxy_idcard,proxy_phone,proxy_letter,contact_name,contact_phone,is_draft:0,capital,business_license,video_url,video_url2"},
            {"teams", "primary_idcard,primary_phone,contact_name,contact_phone,is_draft:0,video_url,video_url2"},
            {"professionals", "address,id_card,industry_id:0,industry_name,contact_name,contact_phone,is_draft:0,major,video_url,video_url2"},
            {"internals", "buy_num:0,check_at:0,check_id:0,pay_id,pay_status:0,publish_client,publish_id:0,user_grade:0,valid:0"},
    };

    /** Adds the fields every record of the table carries (DEFAULTS) that the row lacks; returns it. */
    static JsonObject withDefaults(String table, JsonObject row) {
        for (String[] d : DEFAULTS) {
            if (d[0].equals(table)) {
                defaults(row, d[1].split(","));
            }
        }
        return row;
    }

    /** Adds the missing keys: "name" as "", "name:0" as 0. */
    static JsonObject defaults(JsonObject o, String... keys) {
        for (String k : keys) {
            boolean number = k.endsWith(":0");
            String key = number ? k.substring(0, k.length() - 2) : k;
            if (!o.has(key) || o.get(key).isJsonNull()) {
                if (number) {
                    o.addProperty(key, 0);
                } else {
                    o.addProperty(key, "");
                }
            }
        }
        return o;
    }

    /** Gives every node of a tree a "children" array, empty for a leaf. */
    private static void leafChildren(JsonArray nodes) {
        if (nodes == null) {
            return;
        }
        for (JsonElement e : nodes) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("children")) {
                o.add("children", new JsonArray());
            }
            leafChildren(o.getAsJsonArray("children"));
        }
    }

    // ---------------------------------------------------------------- tables

    synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    synchronized JsonObject find(String table, int id) {
        for (JsonObject o : table(table)) {
            if (i(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    /** Adds the record with the next free id and create_at; returns it. */
    synchronized JsonObject insert(String table, JsonObject row) {
        int max = 0;
        for (JsonObject o : table(table)) {
            max = Math.max(max, i(o, "id"));
        }
        row.addProperty("id", max + 1);
        if (!row.has("create_at")) {
            row.addProperty("create_at", now());
        }
        table(table).add(row);
        return row;
    }

    synchronized boolean delete(String table, int id) {
        return table(table).removeIf(o -> i(o, "id") == id);
    }

    // ---------------------------------------------------------------- users and sessions

    String issueToken(int userId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        tokens.put(sb.toString(), userId);
        return sb.toString();
    }

    /** The user of a token, or null. */
    JsonObject userOf(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Integer id = tokens.get(token);
        return id == null ? null : find("users", id);
    }

    void dropTokens(int userId) {
        tokens.values().removeIf(v -> v == userId);
    }

    synchronized JsonObject userByMobile(String mobile) {
        for (JsonObject u : table("users")) {
            if (s(u, "mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** Makes, keeps and logs a 6-digit code for the mobile and purpose. */
    String sendSms(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile + ":" + type, new long[]{Long.parseLong(code), System.currentTimeMillis()});
        LOG.info("SMS to " + mobile + " (type " + type + "): verification code " + code);
        System.out.println("[weldanor-server] SMS to " + mobile + " (type " + type + "): verification code " + code);
        return code;
    }

    /** The last code sent for mobile and type (for tests), or null. */
    String lastSms(String mobile, String type) {
        long[] v = smsCodes.get(mobile + ":" + type);
        return v == null ? null : String.format("%06d", v[0]);
    }

    /** True once, for the right code within 10 minutes; the code is then used up. */
    boolean checkSms(String mobile, String type, String code) {
        long[] v = smsCodes.get(mobile + ":" + type);
        if (v == null || code == null || System.currentTimeMillis() - v[1] > 10 * 60_000L) {
            return false;
        }
        if (!String.format("%06d", v[0]).equals(code.trim())) {
            return false;
        }
        smsCodes.remove(mobile + ":" + type);
        return true;
    }

    // ---------------------------------------------------------------- areas and categories

    /** Every area (province, city, district) by id. */
    Map<Integer, JsonObject> areaIndex() {
        return treeIndex("areas");
    }

    /** The nodes of a seed tree by id, its children and relation lists included. */
    private Map<Integer, JsonObject> treeIndex(String tree) {
        Map<Integer, JsonObject> index = new HashMap<>();
        walk(seed.getAsJsonArray(tree), index);
        return index;
    }

    private static void walk(JsonArray nodes, Map<Integer, JsonObject> index) {
        if (nodes == null) {
            return;
        }
        for (JsonElement e : nodes) {
            JsonObject o = e.getAsJsonObject();
            index.put(i(o, "id"), o);
            for (String k : new String[]{"children", "relation_list"}) {
                if (o.has(k)) {
                    walk(o.getAsJsonArray(k), index);
                }
            }
        }
    }

    String areaName(int id) {
        JsonObject a = areaIndex().get(id);
        return a == null ? "" : s(a, "name");
    }

    /** "省 市 区" from the ids (0s, and with them the tree's 全国 entry, skipped). */
    String areaInfo(int provinceId, int cityId, int areaId) {
        Map<Integer, JsonObject> idx = areaIndex();
        List<String> parts = new ArrayList<>();
        for (int id : new int[]{provinceId, cityId, areaId}) {
            JsonObject a = idx.get(id);
            if (a != null && id != 0) {
                parts.add(a.has("short_name") && id == provinceId ? s(a, "short_name") : s(a, "name"));
            }
        }
        return String.join(" ", parts);
    }

    /** Any node of the enter-category tree by id. */
    JsonObject enterCategory(int id) {
        return treeIndex("enter_categories").get(id);
    }

    JsonObject category(int id) {
        return find("categories", id);
    }

    /**
     * The title of an id in the one table its field belongs to: "categories" (the dropdowns),
     * the trees "enter_categories" and "classify" (with its relation lists), or "industries".
     */
    String title(String table, int id) {
        JsonObject o = table.equals("enter_categories") || table.equals("classify") ? treeIndex(table).get(id) : find(table, id);
        return o == null ? "" : s(o, o.has("title") ? "title" : "name");
    }

    // ---------------------------------------------------------------- paging and filters

    /** {list, total} of the page asked for by page (1-based) and limit (default 15). */
    static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        int page = Math.max(1, toInt(p.get("page"), 1));
        int limit = toInt(p.get("limit"), 15);
        if (limit <= 0) {
            limit = 15;
        }
        JsonArray list = new JsonArray();
        int from = (page - 1) * limit;
        for (int k = from; k < rows.size() && k < from + limit; k++) {
            list.add(rows.get(k));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", rows.size());
        data.addProperty("count", rows.size());
        return data;
    }

    /** True when the param is absent/empty/"0", or equals the field (numbers compared as numbers). */
    static boolean eq(JsonObject o, String field, String param) {
        if (blank(param)) {
            return true;
        }
        return s(o, field).equals(param.trim()) || (isInt(param) && i(o, field) == toInt(param, -1)
                && !s(o, field).isEmpty());
    }

    /** True when the param is blank, or some of its comma-separated ids is among the field's. */
    static boolean anyIn(JsonObject o, String field, String param) {
        if (blank(param)) {
            return true;
        }
        Set<String> have = new HashSet<>(Arrays.asList(s(o, field).split("\\s*,\\s*")));
        for (String want : param.split("\\s*,\\s*")) {
            if (have.contains(want.trim())) {
                return true;
            }
        }
        return false;
    }

    /** True when the keywords are blank or found (case-insensitive) in one of the fields. */
    static boolean like(JsonObject o, String keywords, String... fields) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return true;
        }
        String k = keywords.trim().toLowerCase();
        for (String f : fields) {
            if (s(o, f).toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }

    static boolean blank(String v) {
        return v == null || v.trim().isEmpty() || v.trim().equals("0");
    }

    // ---------------------------------------------------------------- JSON helpers

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        return toInt(s(o, k), 0);
    }

    static int toInt(String v, int def) {
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean isInt(String v) {
        return v != null && v.trim().matches("-?\\d+");
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }

    static String today() {
        return date(now(), "yyyy-MM-dd");
    }

    /** A value from a form field: JSON text stays text, a number stays a number when it looks like one. */
    static JsonElement value(String v) {
        if (v == null) {
            return new JsonPrimitive("");
        }
        return new JsonPrimitive(v);
    }

    /** Pictures (a JSON array or its text) with each one's url_small, which the edit forms read: its url when absent. */
    static JsonElement pictures(JsonElement v) {
        JsonElement list = v.isJsonPrimitive() ? parse(v.getAsString()) : v;
        if (list == null || !list.isJsonArray()) {
            return v;
        }
        for (JsonElement p : list.getAsJsonArray()) {
            if (p.isJsonObject() && !p.getAsJsonObject().has("url_small")) {
                p.getAsJsonObject().addProperty("url_small", s(p.getAsJsonObject(), "url"));
            }
        }
        return v.isJsonPrimitive() ? new JsonPrimitive(list.toString()) : list;
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            String key = String.valueOf(kv[k]);
            if (v == null) {
                o.addProperty(key, "");
            } else if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, String.valueOf(v));
            }
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    /** Parses JSON text; null when it is not JSON. */
    static JsonElement parse(String text) {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

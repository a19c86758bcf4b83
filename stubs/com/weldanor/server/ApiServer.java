/*
 * Stand-in for the app's own HTTP API server and its web pages, which can't be had (GUIDE.md,
 * "The app's servers"). Plain Java 17 on the JDK's com.sun.net.httpserver with Gson; no Android
 * classes. It speaks the app's protocol (http/HttpInterceptor + utils/AesUtils): a form POST
 * carries all its fields as one field "body" = AES/ECB/PKCS5 + Base64 of their JSON (key
 * "AES_KEY_16_BYTES"); the reply is {code, message, data} whose "data" is the same AES text of
 * the whole {code, message, data} reply. Uploads (multipart) and forms with flag=9 come and go
 * plain. State lives in memory, seeded from seed.json beside this class; pages under /wap are
 * made from the same state.
 *
 * Start: java -cp <classes>:<gson.jar> com.weldanor.server.ApiServer [port]   (default 8765,
 * or -Dweldanor.server.port=...; -Dweldanor.server.seed=<file> reads another seed file).
 * Tests: ApiServer s = ApiServer.start(8765); ... s.stop();
 */
package com.weldanor.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class ApiServer {

    public static final String AES_KEY = "AES_KEY_16_BYTES";
    public static final int DEFAULT_PORT = 8765;
    /** Classpath location of the seed data. */
    public static final String SEED_RESOURCE = "/com/weldanor/server/seed.json";
    /** Where the seed is looked for on disk when it is not on the classpath (relative to the project dir). */
    public static final String SEED_FILE = "stubs/com/weldanor/server/seed.json";

    static {
        // Placeholder images and watermarks are drawn off screen.
        System.setProperty("java.awt.headless", "true");
    }

    private HttpServer http;
    private ExecutorService executor;
    private Db db;
    private Api api;
    private Pages pages;
    private int port;
    private Path uploadDir;

    /** Starts a server with fresh state on the port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.open(port);
        return s;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("weldanor.server.port", DEFAULT_PORT);
        ApiServer s = start(port);
        System.out.println("[weldanor-server] listening on " + s.baseUrl() + "  (API: " + s.baseUrl()
                + ", pages: " + s.baseUrl() + "/wap)");
    }

    private synchronized void open(int wantedPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", wantedPort), 50);
        port = http.getAddress().getPort();
        uploadDir = Files.createTempDirectory("weldanor-uploads");
        db = new Db(loadSeed(baseUrl()));
        api = new Api(db);
        pages = new Pages(db);
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Stops the server; its state is dropped. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** http://127.0.0.1:port — the value of the app's HTTP_URL; pages are under baseUrl()+"/wap". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /**
     * Marks an order paid, as a payment notification from Alipay/WeChat would: only a test calls
     * this. The user's grade and the VIP areas of the order take effect. False if no such unpaid
     * order.
     */
    public boolean markPaid(int orderId) {
        return api.markPaid(orderId);
    }

    /** The order ids of a user (for tests), newest last. */
    public java.util.List<Integer> orderIds(String mobile) {
        return api.orderIds(mobile);
    }

    /** The last SMS code sent to the mobile for the purpose (1 register, 3 forgot, 6 change, 8 apply). */
    public String lastSmsCode(String mobile, int type) {
        return db.lastSms(mobile, String.valueOf(type));
    }

    /** Approves (status 1) a pending entry: enterType 1 company, 2 team, 3 professional; for tests. */
    public boolean approveEntry(int enterType, int id) {
        return api.setEntryStatus(enterType, id, 1, "");
    }

    /** A field as stored of the entry named name (enterType 1 company, 2 team, 3 professional), or null; for tests. */
    public String entryField(int enterType, String name, String field) {
        synchronized (db) {
            for (com.google.gson.JsonObject e : db.table(new String[]{"", "companies", "teams", "professionals"}[enterType])) {
                if (name.equals(Db.s(e, "name"))) {
                    return Db.s(e, field);
                }
            }
            return null;
        }
    }

    /**
     * The platform answers the newest message (feedback) whose content is content: it is marked
     * handled (handle_status 1) with the reply; for tests. False if there is no such message.
     */
    public boolean replyFeedback(String content, String reply) {
        synchronized (db) {
            java.util.List<com.google.gson.JsonObject> all = db.table("feedback");
            for (int i = all.size() - 1; i >= 0; i--) {
                com.google.gson.JsonObject f = all.get(i);
                if (f.has("content") && content.equals(f.get("content").getAsString())) {
                    f.addProperty("handle_status", 1);
                    f.addProperty("handle_context", reply);
                    return true;
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ seed

    private static JsonObject loadSeed(String base) throws IOException {
        String text;
        String override = System.getProperty("weldanor.server.seed");
        if (override != null) {
            text = Files.readString(Paths.get(override), StandardCharsets.UTF_8);
        } else {
            InputStream in = ApiServer.class.getResourceAsStream(SEED_RESOURCE);
            if (in != null) {
                try (in) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } else {
                Path p = Paths.get(System.getProperty("weldanor.project.dir", "."), SEED_FILE);
                text = Files.readString(p, StandardCharsets.UTF_8);
            }
        }
        // Image and file paths in the seed are relative to this server; pages are under /wap.
        text = text.replace("{WAP}", base + "/wap").replace("{BASE}", base)
                .replaceAll("(?<=\")/(img|files)/", base + "/$1/");
        return JsonParser.parseString(text).getAsJsonObject();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.equals("/wap") || path.startsWith("/wap/")) {
                if (path.startsWith("/wap/img/")) {
                    sendImage(ex, path);
                } else {
                    Pages.Page page = pages.render(path.substring(4), query);
                    send(ex, page.status, "text/html; charset=utf-8", page.html.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (path.startsWith("/img/")) {
                sendImage(ex, path);
                return;
            }
            if (path.startsWith("/uploads/")) {
                Path f = uploadDir.resolve(path.substring("/uploads/".length())).normalize();
                if (!f.startsWith(uploadDir) || !Files.isRegularFile(f)) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = Files.probeContentType(f);
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
                }
                return;
            }
            if (path.startsWith("/files/") || path.startsWith("/download/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                send(ex, 200, "text/plain; charset=utf-8",
                        ("文件 " + name + "（示例数据）").getBytes(StandardCharsets.UTF_8));
                return;
            }
            handleApi(ex, path, query);
        } catch (RuntimeException e) {
            Db.LOG.log(Level.WARNING, "request failed", e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Req req = new Req();
        req.path = path;
        req.params.putAll(query);
        boolean encrypted = false;
        if (contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType, req, uploadDir);
        } else if (contentType.startsWith("application/json")) {
            JsonElement json = Db.parse(new String(body, StandardCharsets.UTF_8));
            if (json != null && json.isJsonObject()) {
                putAll(req.params, json.getAsJsonObject());
            }
        } else {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            if (form.containsKey("body")) {
                String plain;
                try {
                    plain = decrypt(form.get("body"));
                } catch (Exception e) {
                    sendJson(ex, Api.fail(10002, "请求数据无法解密"), false);
                    return;
                }
                JsonElement json = Db.parse(plain);
                if (json == null || !json.isJsonObject()) {
                    sendJson(ex, Api.fail(10002, "请求数据格式错误"), false);
                    return;
                }
                putAll(req.params, json.getAsJsonObject());
                encrypted = true;
            } else {
                req.params.putAll(form);
            }
        }
        if (!req.params.containsKey("token")) {
            String header = ex.getRequestHeaders().getFirst("token");
            if (header != null && !header.isEmpty()) {
                req.params.put("token", header);
            }
        }
        req.base = baseUrl();
        req.uploadDir = uploadDir;
        JsonObject reply = api.handle(req);
        Db.LOG.fine(path + " " + req.params.keySet() + " -> " + reply.get("code"));
        sendJson(ex, reply, encrypted);
    }

    private static void putAll(Map<String, String> params, JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    private void sendJson(HttpExchange ex, JsonObject reply, boolean encrypted) throws IOException {
        String text = new Gson().toJson(reply);
        if (encrypted) {
            JsonObject outer = new JsonObject();
            outer.add("code", reply.get("code"));
            outer.add("message", reply.get("message"));
            try {
                outer.addProperty("data", encrypt(text));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            text = new Gson().toJson(outer);
        }
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private final Map<String, byte[]> imageCache = new java.util.concurrent.ConcurrentHashMap<>();

    /** A small placeholder PNG, its colour taken from the path, for every image the data names. */
    private void sendImage(HttpExchange ex, String path) throws IOException {
        byte[] png = imageCache.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int h = p.hashCode();
            g.setColor(new Color(120 + (h & 0x5f), 120 + ((h >> 8) & 0x5f), 120 + ((h >> 16) & 0x5f)));
            g.fillRect(0, 0, 160, 120);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        send(ex, 200, "image/png", png);
    }

    /** Stamps the platform mark on an uploaded image (water=1); other files are left as they are. */
    static void watermark(Path dir, Req.Upload f) {
        try {
            Path file = dir.resolve(f.storedName);
            BufferedImage img = ImageIO.read(file.toFile());
            String format = f.storedName.endsWith(".png") ? "png" : f.storedName.matches(".*\\.(jpg|jpeg)$") ? "jpg" : null;
            if (img == null || format == null) {
                return;
            }
            BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(),
                    format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.drawImage(img, 0, 0, null);
            int size = Math.max(10, img.getWidth() / 16);
            g.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.BOLD, size));
            g.setColor(new Color(255, 255, 255, 160));
            String mark = "weldanor";
            int w = g.getFontMetrics().stringWidth(mark);
            g.drawString(mark, Math.max(0, img.getWidth() - w - size / 2), Math.max(size, img.getHeight() - size / 2));
            g.dispose();
            ImageIO.write(out, format, file.toFile());
            f.size = Files.size(file);
        } catch (IOException | RuntimeException e) {
            Db.LOG.log(Level.WARNING, "watermark failed for " + f.storedName, e);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ------------------------------------------------------------------ AES (as utils/AesUtils)

    static String encrypt(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(c.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}

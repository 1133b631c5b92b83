/*
 * Stand-in for the app's backend server (and for the region list server, zonecenter/getAll):
 * a small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. It answers the
 * paths the app calls from the data in stubs/server/seed.json (or the file named by the system
 * property lemon.server.seed), keeps every change in memory (each start() gets a fresh copy),
 * and logs SMS codes to stdout where the SMS gateway would send them.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.im.android.api.JMessageClient;

public class StandInServer {
    public static final String SEED_PROPERTY = "lemon.server.seed";
    private static final String DEFAULT_SEED = "stubs/server/seed.json";
    /** An SMS code stays valid this long after it is sent. */
    private static final long SMS_CODE_LIFETIME_MS = 10 * 60 * 1000L;

    /** Answers one path. The result is a JSON value (Map, List, ...) or a {@link Raw} body. */
    interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A reply body that is sent as it is. */
    static final class Raw {
        final String contentType;
        final byte[] body;

        Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** A file sent in a multipart request. */
    static final class Upload {
        final String field;
        final String fileName;
        final byte[] data;

        Upload(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** One request: its path (no leading slash, no double slashes) and its merged parameters. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Upload> uploads = new ArrayList<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter's value, or null when it is missing, empty or the text "null". */
        String param(String name) {
            return params.get(name);
        }

        void put(String name, String value) {
            if (name == null || name.isEmpty() || value == null) return;
            String v = value.trim();
            if (v.isEmpty() || v.equals("null")) return;
            params.put(name, v);
        }
    }

    private final HttpServer http;
    /** The port the app talks to; it passes each request on to http (see SlashRelay). */
    private SlashRelay relay;
    private final ExecutorService executor;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 5000;
    private boolean verbose;
    /** The in-memory copy of the seed: one JSON array per table. */
    final JSONObject db;

    private StandInServer(JSONObject db) throws IOException {
        this.db = db;
        for (JSONObject user : table("users")) {
            user.put("password", passwordHash(user.getString("password")));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        new AccountApi(this).register();
        new ChatOrgApi(this).register();
        new GroupApi(this).register();
        new ChatCardApi(this).register();
        new FriendListApi(this).register();
        new FriendApi(this).register();
        new NoticeApi(this).register();
        new NoticeWriteApi(this).register();
        new GroupMemberApi(this).register();
        new PersonalMenuApi(this).register();
        new ChildApi(this).register();
        new ProfileApi(this).register();
        new LabelApi(this).register();
        new ContactApi(this).register();
        new SignInApi(this).register();
        new AffairApi(this).register();
        new AppApi(this).register();
        registerImAccounts();
    }

    /**
     * Tells the chat stand-in (JMessage, in this process) what the real IM holds for the backend:
     * each user's account, with the user's name as nickname, and each work and class group, with
     * its name and members (made in the order of their ids, so that each gets its own).
     */
    private void registerImAccounts() {
        for (JSONObject user : table("users")) {
            JMessageClient.user(imName(user)).setNickname(user.getString("userName"));
        }
        List<JSONObject> groups = table("workGroups");
        groups.addAll(table("classGroups"));
        groups.sort(Comparator.comparingLong(group -> group.getLongValue("jggroupid")));
        for (JSONObject group : groups) {
            List<String> members = new ArrayList<>();
            for (Object id : group.getJSONArray("members")) {
                if (!id.equals(group.getString("masterid"))) members.add(imName((String) id));
            }
            String name = group.containsKey("groupname") ? group.getString("groupname") : group.getString("classname");
            JMessageClient.newGroup(imName(group.getString("masterid")), name, members, group.getLongValue("jggroupid"));
        }
    }

    /** The IM account of the user with the id (see the other imName). */
    String imName(String userId) {
        return imName(findOne("users", "userId", userId));
    }

    /** The user's IM account: areaCode + "_" + userId. */
    static String imName(JSONObject user) {
        return user.getString("areaCode") + "_" + user.getString("userId");
    }

    /** Starts a server on 127.0.0.1 and a free port, with a fresh copy of the seed data. */
    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer(readSeed());
            server.http.start();
            server.relay = new SlashRelay(server.http.getAddress().getPort(), server.executor);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
    }

    /** "http://127.0.0.1:PORT/", with the trailing slash the app's URL building needs. */
    public String url() {
        return "http://127.0.0.1:" + relay.port() + "/";
    }

    public void stop() {
        relay.close();
        http.stop(0);
        executor.shutdownNow();
    }

    /** The SMS code last sent to this mobile, or null when none was sent. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Runs the server alone until killed; prints its URL. */
    public static void main(String[] args) throws InterruptedException {
        StandInServer server = start();
        server.verbose = true;
        System.out.println("Stand-in server running at " + server.url());
        Thread.currentThread().join();
    }

    private static JSONObject readSeed() throws IOException {
        File file = new File(System.getProperty(SEED_PROPERTY, DEFAULT_SEED));
        if (!file.isFile()) {
            throw new IOException("seed file not found: " + file.getAbsolutePath()
                    + " (set -D" + SEED_PROPERTY + "=path)");
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(text, Feature.OrderedField);
    }

    // ---- routing and HTTP ----

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            path = path == null ? "" : path.replaceAll("/{2,}", "/").replaceFirst("^/", "");
            Request request = new Request(exchange.getRequestMethod(), path);
            readParams(exchange, request);
            if (verbose) {
                System.out.println("[server] " + request.method + " " + path + " " + request.params.keySet());
            }
            Object result;
            int status = 200;
            synchronized (this) {
                Handler handler = routes.get(path);
                if (handler != null) {
                    result = handler.handle(request);
                } else if (files.containsKey(path)) {
                    result = new Raw(contentTypeOf(path), files.get(path));
                } else {
                    status = 404;
                    result = fail("接口不存在：" + path);
                }
            }
            reply(exchange, status, result);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                reply(exchange, 500, fail("服务器异常"));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, Object result) throws IOException {
        byte[] body;
        String type;
        if (result instanceof Raw) {
            body = ((Raw) result).body;
            type = ((Raw) result).contentType;
        } else {
            body = JSON.toJSONString(result, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void readParams(HttpExchange exchange, Request request) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) return;
        String header = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = header == null ? "" : header.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(header);
            if (m.find()) parseMultipart(body, m.group(1), request);
        } else if (type.startsWith("application/json")) {
            Object json = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (json instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
                    request.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request);
        }
    }

    private static void parseForm(String text, Request request) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            request.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s; // the app does not encode its query values; keep them as sent
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(text.substring(start, headersEnd).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] data = new byte[next - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, data, 0, data.length);
            if (name.find()) {
                if (fileName.find()) {
                    request.uploads.add(new Upload(name.group(1), fileName.group(1), data));
                } else {
                    request.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentTypeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".html")) return "text/html;charset=UTF-8";
        if (p.endsWith(".json")) return "application/json;charset=UTF-8";
        return "application/octet-stream";
    }

    static Raw html(String page) {
        return new Raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Stores each file sent in the multipart field "files" and serves it back at the returned
     * relative path (e.g. "upload/5001/photo.jpg").
     */
    List<String> storeUploads(Request request) {
        List<String> paths = new ArrayList<>();
        for (Upload upload : request.uploads) {
            if (!"files".equals(upload.field)) continue;
            String name = upload.fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^\\w.\\-]", "_");
            String path = "upload/" + newId("") + "/" + (name.isEmpty() ? "file" : name);
            files.put(path, upload.data);
            paths.add(path);
        }
        return paths;
    }

    // ---- data ----

    /** The table's rows (the live list; changes stay in memory). Missing tables start empty. */
    List<JSONObject> table(String name) {
        JSONArray array = db.getJSONArray(name);
        if (array == null) {
            array = new JSONArray();
            db.put(name, array);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    void insert(String table, JSONObject row) {
        table(table);
        db.getJSONArray(table).add(row);
    }

    /** The first row whose field equals the value, or null. */
    JSONObject findOne(String table, String field, String value) {
        if (value == null) return null;
        for (JSONObject row : table(table)) {
            if (value.equals(row.getString(field))) return row;
        }
        return null;
    }

    /** A new id, unique within this server: prefix + number. */
    String newId(String prefix) {
        return prefix + (++nextId);
    }

    /** A fresh random token for the user, remembered for the endpoints that take "token". */
    String issueToken(String userId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = hex(bytes);
        tokens.put(token, userId);
        return token;
    }

    /** The user id that the token was issued to, or null. */
    String userIdOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    // ---- SMS codes ----

    /** Makes a 6-digit code for the mobile, keeps it and "sends" it (to stdout). */
    String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsTimes.put(mobile, System.currentTimeMillis());
        System.out.println("[SMS] to " + mobile + ": 您的验证码是 " + code + "，10分钟内有效。");
        return code;
    }

    /** True when the code is the last one sent to this mobile and has not expired. */
    boolean checkSmsCode(String mobile, String code) {
        String expected = mobile == null ? null : smsCodes.get(mobile);
        Long sentAt = smsTimes.get(mobile);
        return expected != null && expected.equals(code) && sentAt != null
                && System.currentTimeMillis() - sentAt <= SMS_CODE_LIFETIME_MS;
    }

    void forgetSmsCode(String mobile) {
        smsCodes.remove(mobile);
        smsTimes.remove(mobile);
    }

    // ---- passwords and replies ----

    /** Lowercase hex MD5 of the UTF-8 bytes, as the app's CommonUtils.md5 makes it. */
    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stored form of a password: the app sends lowercase hex MD5 (kept as it is); a plain
     * password (seed file, registration forms) is hashed. Null stays null.
     */
    static String passwordHash(String password) {
        if (password == null) return null;
        return password.matches("[0-9a-f]{32}") ? password : md5(password);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static JSONObject ok(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("sign", true);
        reply.put("msg", msg);
        return reply;
    }

    /** A success reply that carries data. */
    static JSONObject ok(String msg, Object data) {
        JSONObject reply = ok(msg);
        reply.put("data", data);
        return reply;
    }

    static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("sign", false);
        reply.put("msg", msg);
        return reply;
    }
}

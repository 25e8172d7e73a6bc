package com.melsalix.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the cloud account server the app signs in to (a plain host on 127.0.0.1, not the
 * real service). It holds in memory the users, X-AUTH-TOKEN sessions (answered with code 401
 * once expired or unknown), the devices registered to each user, the users' push tokens and
 * their push messages, and answers the paths of httpapi/retrofit/*.kt with HTTP 200 and
 * {"code": 200|400|401|500|501, "data": ...} shaped as the app's body classes read it.
 */
public class CloudStandIn implements Closeable {
    public static final int DEFAULT_PORT = 18080;

    public static final class User {
        public String userId, password, email, permission;
    }

    public static final class Session {
        public String userId;
        public long expiresAt;
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** tokenIdx -> {tokenIdx, userId, deviceName, deviceType, deviceToken, scheme} */
    public final Map<Integer, JsonObject> pushTokens = new ConcurrentHashMap<>();
    /** camIdx -> the device as UcgInfoData/GetUserInfoData carry it */
    public final Map<Integer, JsonObject> devices = new ConcurrentHashMap<>();
    /** push list entries (userId kept beside each) */
    public final List<JsonObject> pushes = new CopyOnWriteArrayList<>();
    public final List<JsonObject> connectionLogs = new CopyOnWriteArrayList<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** how long a new X-AUTH-TOKEN stays valid */
    public volatile long tokenLifetimeMs = 3600_000;

    private final AtomicInteger nextTokenIdx = new AtomicInteger(1), nextCamIdx = new AtomicInteger(1), nextMsgIdx = new AtomicInteger(1);
    private final HttpServer http;

    public CloudStandIn(int port) throws IOException {
        http = Http.server(port, this::handle);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    @Override
    public void close() {
        http.stop(0);
    }

    public User addUser(String userId, String password, String email) {
        User u = new User();
        u.userId = userId;
        u.password = password;
        u.email = email;
        u.permission = "U";
        users.put(userId, u);
        return u;
    }

    /** Ends every session now, as if each token's lifetime had passed. */
    public void expireTokens() {
        for (Session s : sessions.values()) s.expiresAt = 0;
    }

    /** Registers a device to a user as the app's POST /service/ucg/info would; returns camIdx. */
    public int addDevice(String userId, String name, String mac, String url, int httpPort, int rtspPort) {
        JsonObject d = new JsonObject();
        d.addProperty("camName", name);
        d.addProperty("camMacAddress", normalMac(mac));
        d.addProperty("url", url);
        d.addProperty("httpPort", httpPort);
        d.addProperty("rtspPort", rtspPort);
        d.addProperty("camInfoIdx", 1);
        d.addProperty("advanced", "");
        return register(userId, d).get("camIdx").getAsInt();
    }

    /**
     * An event the device reported: adds a push list entry for the device's owner and returns its
     * msgIdx. type is the log key ("log1500"...), params its parameters (e.g. the channel).
     */
    public int addPush(int camIdx, String type, JsonArray params, long unixTime, String text) {
        JsonObject d = devices.get(camIdx);
        JsonObject message = new JsonObject();
        message.add("params", params);
        message.addProperty("url", d.get("url").getAsString());
        message.addProperty("httpport", d.get("httpPort").getAsInt());
        message.addProperty("rtspport", d.get("rtspPort").getAsInt());
        message.addProperty("mac", d.get("camMacAddress").getAsString());
        message.addProperty("unixtimestamp", unixTime);
        message.addProperty("type", type);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        message.addProperty("datestr", f.format(new Date(unixTime * 1000)));
        JsonObject alert = new JsonObject();
        alert.addProperty("loc-key", type);
        alert.addProperty("body", text);
        JsonObject p = new JsonObject();
        p.addProperty("msgIdx", nextMsgIdx.getAndIncrement());
        p.addProperty("camName", d.get("camName").getAsString());
        p.addProperty("message", message.toString());
        p.addProperty("alert", alert.toString());
        p.addProperty("camUrl", d.get("url").getAsString());
        p.addProperty("camHttpPort", d.get("httpPort").getAsInt());
        p.addProperty("camRtspPort", d.get("rtspPort").getAsInt());
        p.addProperty("camMacAddress", d.get("camMacAddress").getAsString());
        p.addProperty("camIdx", camIdx);
        p.addProperty("camAdvanced", d.get("advanced").getAsString());
        p.addProperty("userId", d.get("userId").getAsString());
        pushes.add(p);
        return p.get("msgIdx").getAsInt();
    }

    /** The data map FCM delivers for a push list entry: {"gcm": "{\"data\":..., \"alert\":...}"}. */
    public Map<String, String> fcmData(int msgIdx) {
        for (JsonObject p : pushes) {
            if (p.get("msgIdx").getAsInt() != msgIdx) continue;
            JsonObject data = new JsonObject();
            data.addProperty("msgIdx", msgIdx);
            data.addProperty("message", p.get("message").getAsString());
            JsonObject gcm = new JsonObject();
            gcm.addProperty("data", data.toString());
            gcm.addProperty("alert", p.get("alert").getAsString());
            return Map.of("gcm", gcm.toString());
        }
        return Map.of();
    }

    // ---------------------------------------------------------------- HTTP

    private static JsonObject reply(int code, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        if (data != null) r.add("data", data);
        return r;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String text = Http.body(ex);
        requests.add(method + " " + path);
        JsonObject body = new JsonObject();
        try {
            JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
            if (parsed != null && parsed.isJsonObject()) body = parsed.getAsJsonObject();
        } catch (RuntimeException e) {
            Http.send(ex, 200, "application/json", reply(400, null).toString());
            return;
        }
        JsonObject r;
        try {
            r = route(method, path, body, ex.getRequestHeaders().getFirst("X-AUTH-TOKEN"));
        } catch (RuntimeException e) {
            r = reply(500, null);
        }
        if (r == null) {
            Http.send(ex, 404, "application/json", "{}");
            return;
        }
        Http.send(ex, 200, "application/json;charset=UTF-8", r.toString());
    }

    private JsonObject route(String method, String path, JsonObject b, String token) {
        if (path.endsWith("/log/client/connection")) {
            connectionLogs.add(b);
            return reply(200, null);
        }
        if (path.equals("/NSQuery")) return nsQuery(b);
        switch (method + " " + path) {
            case "POST /j_spring_security_check":
                return login(str(b, "j_username"), str(b, "j_password"));
            case "POST /service/user/info":
                return signUp(b);
            case "POST /service/user/find/password": {
                User u = users.get(str(b, "userId"));
                if (u == null) return reply(400, null);
                JsonObject d = new JsonObject();
                d.addProperty("email", u.email);
                return reply(200, d);
            }
            default:
        }
        if (!method.equals("POST") && !method.equals("GET") && !method.equals("PUT") && !method.equals("DELETE")) return null;
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis()) {
            if (s != null) sessions.remove(token);
            return path.startsWith("/service/") || path.equals("/j_spring_security_logout") ? reply(401, null) : null;
        }
        String user = s.userId;
        if (method.equals("DELETE") && path.startsWith("/service/user/token/info/")) {
            JsonObject t = pushTokens.get(RecorderStandIn.intOf(path.substring(path.lastIndexOf('/') + 1), -1));
            if (t == null || !user.equals(t.get("userId").getAsString())) return reply(400, null);
            pushTokens.remove(t.get("tokenIdx").getAsInt());
            return reply(200, null);
        }
        if (method.equals("DELETE") && path.startsWith("/service/ucg/info/")) {
            JsonObject d = devices.get(RecorderStandIn.intOf(path.substring(path.lastIndexOf('/') + 1), -1));
            if (d == null || !user.equals(d.get("userId").getAsString())) return reply(400, null);
            devices.remove(d.get("camIdx").getAsInt());
            return reply(200, null);
        }
        switch (method + " " + path) {
            case "GET /j_spring_security_logout":
                sessions.remove(token);
                return reply(200, null);
            case "DELETE /service/user/info": {
                User u = users.get(user);
                if (!user.equals(str(b, "userId")) || u == null || !u.password.equals(str(b, "userPwd"))) return reply(400, null);
                users.remove(user);
                devices.values().removeIf(d -> user.equals(d.get("userId").getAsString()));
                pushTokens.values().removeIf(t -> user.equals(t.get("userId").getAsString()));
                pushes.removeIf(p -> user.equals(p.get("userId").getAsString()));
                sessions.values().removeIf(x -> user.equals(x.userId));
                return reply(200, null);
            }
            case "POST /service/user/token/info": {
                JsonObject t = new JsonObject();
                int idx = nextTokenIdx.getAndIncrement();
                t.addProperty("tokenIdx", idx);
                t.addProperty("userId", user);
                t.addProperty("deviceName", str(b, "deviceName"));
                t.addProperty("deviceType", str(b, "deviceType"));
                t.addProperty("deviceToken", str(b, "deviceToken"));
                t.addProperty("scheme", str(b, "scheme"));
                pushTokens.put(idx, t);
                JsonObject d = new JsonObject();
                d.addProperty("tokenIdx", idx);
                return reply(200, d);
            }
            case "POST /service/user/token/infos": {
                JsonArray list = new JsonArray();
                for (JsonObject t : pushTokens.values()) if (user.equals(t.get("userId").getAsString())) list.add(t);
                return reply(200, list);
            }
            case "POST /service/ucg/infos/user": {
                JsonArray list = new JsonArray();
                for (JsonObject d : devices.values()) if (user.equals(d.get("userId").getAsString())) list.add(d);
                return reply(200, list);
            }
            case "POST /service/ucg/info": {
                String mac = normalMac(str(b, "camMacAddress"));
                if (mac == null) return reply(501, null);
                for (JsonObject d : devices.values()) if (mac.equals(d.get("camMacAddress").getAsString())) return reply(501, null);
                if (str(b, "camName") == null || str(b, "url") == null) return reply(400, null);
                return reply(200, register(user, b));
            }
            case "PUT /service/ucg/info": {
                JsonObject d = devices.get(b.has("camIdx") ? b.get("camIdx").getAsInt() : -1);
                if (d == null || !user.equals(d.get("userId").getAsString())) return reply(400, null);
                String mac = normalMac(str(b, "camMacAddress"));
                if (mac == null) return reply(501, null);
                update(d, b);
                d.addProperty("camMacAddress", mac);
                return reply(200, d);
            }
            case "POST /service/v2/push/list":
                return pushList(user, b);
            default:
                return null;
        }
    }

    /**
     * The IPS library's NSQuery (com.prisara.IPS.IPSManager): {"getCSAddressToRegisterByExtra": id}
     * asks which call server a client of that extra id registers to. Answers Result_code 200,
     * Result_msg "OK" and as Response the account on this machine, "sip:<id>@127.0.0.1:<port>";
     * 404 for another query or an empty id.
     */
    private JsonObject nsQuery(JsonObject b) {
        String extra = str(b, "getCSAddressToRegisterByExtra");
        boolean found = extra != null && !extra.isEmpty();
        JsonObject r = new JsonObject();
        r.addProperty("Result_code", found ? 200 : 404);
        r.addProperty("Result_msg", found ? "OK" : "Not Found");
        r.addProperty("Response", found ? "sip:" + extra + "@127.0.0.1:" + port() : "");
        return r;
    }

    private JsonObject login(String userId, String password) {
        User u = userId == null ? null : users.get(userId);
        if (u == null || !u.password.equals(password)) return reply(401, null);
        byte[] t = new byte[24];
        new SecureRandom().nextBytes(t);
        Session s = new Session();
        s.userId = userId;
        s.expiresAt = System.currentTimeMillis() + tokenLifetimeMs;
        String token = Http.hex(t);
        sessions.put(token, s);
        JsonObject d = new JsonObject();
        d.addProperty("X-AUTH-TOKEN", token);
        return reply(200, d);
    }

    private JsonObject signUp(JsonObject b) {
        String id = str(b, "userId"), pw = str(b, "userPwd"), email = str(b, "email");
        if (id == null || id.isEmpty() || pw == null || pw.isEmpty() || email == null || !email.contains("@")) return reply(400, null);
        if (users.containsKey(id)) return reply(400, null);
        User u = addUser(id, pw, email);
        u.permission = str(b, "permission");
        JsonObject d = new JsonObject();
        d.addProperty("userId", id);
        d.addProperty("email", email);
        return reply(200, d);
    }

    private JsonObject register(String user, JsonObject b) {
        JsonObject d = new JsonObject();
        int idx = nextCamIdx.getAndIncrement();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        d.addProperty("camIdx", idx);
        d.addProperty("camInfoIdx", b.has("camInfoIdx") ? b.get("camInfoIdx").getAsInt() : 1);
        d.addProperty("status", true);
        d.addProperty("userId", user);
        d.addProperty("camMacAddress", normalMac(str(b, "camMacAddress")));
        d.addProperty("advanced", "");
        d.add("contractNo", JsonNull.INSTANCE);
        d.addProperty("regDate", now);
        d.addProperty("regData", now);
        d.addProperty("publicIp", "127.0.0.1");
        d.addProperty("localIp", "127.0.0.1");
        d.addProperty("https", false);
        update(d, b);
        devices.put(idx, d);
        return d;
    }

    private static void update(JsonObject d, JsonObject b) {
        for (String k : new String[]{"camName", "url", "advanced"}) if (str(b, k) != null) d.addProperty(k, str(b, k));
        for (String k : new String[]{"httpPort", "rtspPort", "camInfoIdx"}) if (b.has(k) && !b.get(k).isJsonNull()) d.addProperty(k, b.get(k).getAsInt());
        d.addProperty("localHttpPort", d.get("httpPort").getAsInt());
        d.addProperty("localRtspPort", d.get("rtspPort").getAsInt());
        d.addProperty("updDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    private JsonObject pushList(String user, JsonObject b) {
        List<JsonObject> mine = new ArrayList<>();
        for (int i = pushes.size() - 1; i >= 0; i--) {
            JsonObject p = pushes.get(i);
            if (user.equals(p.get("userId").getAsString())) mine.add(p);
        }
        JsonArray out = new JsonArray();
        if (b.has("msgIdx") && !b.get("msgIdx").isJsonNull()) {
            for (JsonObject p : mine) if (p.get("msgIdx").getAsInt() == b.get("msgIdx").getAsInt()) out.add(p);
            return reply(200, out);
        }
        int size = b.has("pageSize") ? Math.max(1, b.get("pageSize").getAsInt()) : 100;
        int page = b.has("pageNo") ? Math.max(0, b.get("pageNo").getAsInt()) : 0;
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) out.add(mine.get(i));
        return reply(200, out);
    }

    /** "00:1A:2b..." -> "001a2b...", or null when it is not 12 hex digits. */
    static String normalMac(String mac) {
        if (mac == null) return null;
        String m = mac.toLowerCase().replaceAll("[^0-9a-f]", "");
        return m.length() == 12 && mac.replaceAll("[:\\-.]", "").length() == 12 ? m : null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}

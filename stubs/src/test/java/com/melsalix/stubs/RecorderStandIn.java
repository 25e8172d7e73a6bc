/*
 * Answers the app's HTTP key=value and JSON calls, its web pages, RTSP and the UDP search from the
 * public fields that tests set, and records each request. Unlike a device on a network, it listens
 * only on 127.0.0.1. It also reports fixed values for much of what a device would take from its
 * own hardware and setup, such as stream sizes, lens and chip caps, language and date format.
 */
package com.melsalix.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Stand-in for the video recorder (or camera) the app connects to: a plain host that lets the
 * app's code run, not the real device. On 127.0.0.1 it serves
 * - HTTP: /cgi-bin/webra_fcgi.fcgi?api=... (key=value lines), /cgi-bin/webra.fcgi?login|info/get|
 *   log/ai_search (JSON), /info/info.js and the web setup pages, behind Basic/Digest auth for the
 *   one user it holds (401 on a wrong password);
 * - RTSP (see {@link RecorderRtsp}): /live and /playback, frames with the 24-byte ITX header;
 * - the LAN search of NetworkSearchMainActivity: a UDP datagram "search" is answered, to its sender,
 *   with one datagram of CRLF-ended key=value lines, values URL-encoded (UTF-8), named as
 *   SearchedDevice's fields (modelName, macAddress, ipAddress,
 *   yieldAddress, netMaskAddress, gatewayAddress, dns1Address, dns2Address, httpPort, httpsPort,
 *   rtspPort, deviceType 0 camera/1 recorder, channel, status).
 * Every answer is made from its state (below, public so tests can set and read it) and the
 * request; requests, PTZ commands and relay toggles are recorded.
 */
public class RecorderStandIn implements Closeable {
    public static final String REALM = "SmartView";
    private static final String OK = "0x00000000";
    private static final String PARAMETER_ERROR = "0x00000003";

    // the one user and its group's rights
    public volatile String userId;
    public volatile String password;
    public volatile String group = "ADMIN";
    /** per-group rights as the device reports them: archusr, archman, ptzusr, ... micman, eventusr, eventman */
    public final Map<String, Integer> authority = new ConcurrentHashMap<>();
    /** "Digest" (challenge offers Digest MD5 and Basic) or "Basic" (Basic only) */
    public volatile String authScheme = "Digest";

    // identity
    /** false: a recorder (its JSON login answers "_session"); true: a camera (answers "login") */
    public volatile boolean camera;
    public volatile String model;
    public volatile String vendor = "STANDIN";
    public volatile String swver = "3501.0.61.10";
    public volatile String sysname = "StandIn";
    /** 12 lower-case hex digits */
    public volatile String mac = "001a2b3c4d5e";
    public final int channels;

    // live state, one entry a channel / output
    public final char[] videoLoss;
    public final String[] camTitles;
    public final boolean[] covert;
    /** a fisheye channel sends square (640x640) frames */
    public final boolean[] fisheye;
    public final char[] relays;
    public volatile long sysdbCamTitle = 1, sysdbCovert = 1, sysdbTzone = 1;
    /** device time zone: index in the app's table, name, fixed offset east of GMT (no DST) */
    public volatile int tzIdx = 29;
    public volatile String tzName = "GMT+09:00 Asia/Seoul";
    public volatile String tzAbbr = "KST";
    public volatile int tzOffsetMinutes = 540;

    // stored media and logs
    /** recorded spans per channel, epoch seconds [from, to); to == 0 means "still recording" */
    public final List<long[]>[] recordings;
    public final List<LogEvent> eventLog = new CopyOnWriteArrayList<>();
    public final List<AiEvent> aiEvents = new CopyOnWriteArrayList<>();
    public final List<String> faceGroups = new CopyOnWriteArrayList<>(List.of("Staff", "Visitor"));
    public final List<String> plateGroups = new CopyOnWriteArrayList<>(List.of("Residents", "Deliveries"));
    public final List<String> genericEvents = new CopyOnWriteArrayList<>(List.of("Gate", "Fence"));

    /** key=value APIs (api=...) answered with HTTP 500, as a device that fails them */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();

    // what the app asked for
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> ptzCommands = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> focusCommands = new CopyOnWriteArrayList<>();
    public final Map<Integer, Set<Integer>> ptzPresets = new ConcurrentHashMap<>();
    /** JSON-API sessions: ISESSIONID -> expiry (epoch ms) */
    public final Map<String, Long> sessions = new ConcurrentHashMap<>();

    public final String nonce;
    private final HttpServer http;
    private final DatagramSocket search;
    public final RecorderRtsp rtsp;

    public RecorderStandIn(String userId, String password, int channels, int httpPort, int rtspPort, int searchPort) throws IOException {
        this.userId = userId;
        this.password = password;
        this.channels = channels;
        this.model = channels == 1 ? "IPX_CAM_2M" : "NVR_" + channels + "CH";
        this.camera = channels == 1;
        videoLoss = new char[channels];
        Arrays.fill(videoLoss, '0');
        camTitles = new String[channels];
        covert = new boolean[channels];
        fisheye = new boolean[channels];
        relays = new char[Math.max(1, Math.min(4, channels))];
        Arrays.fill(relays, '0');
        @SuppressWarnings("unchecked")
        List<long[]>[] rec = new List[channels];
        recordings = rec;
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < channels; i++) {
            camTitles[i] = "CAM" + (i + 1);
            recordings[i] = new CopyOnWriteArrayList<>();
            recordings[i].add(new long[]{now - 24 * 3600, 0});
        }
        for (String right : new String[]{"arch", "ptz", "remote", "setup", "search", "mic", "event"}) {
            authority.put(right + "usr", 1);
            authority.put(right + "man", 1);
        }
        seedLogs(now);
        byte[] n = new byte[16];
        new SecureRandom().nextBytes(n);
        nonce = Http.hex(n);
        http = Http.server(httpPort, this::handle);
        rtsp = new RecorderRtsp(this, rtspPort);
        search = new DatagramSocket(new InetSocketAddress(Http.LOOPBACK, searchPort));
        Thread t = new Thread(this::answerSearch, "stand-in-lan-search");
        t.setDaemon(true);
        t.start();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int rtspPort() {
        return rtsp.port();
    }

    public int searchPort() {
        return search.getLocalPort();
    }

    @Override
    public void close() {
        http.stop(0);
        rtsp.close();
        search.close();
    }

    /** One event-log line: "type.param1.param2.who" as the app's LogItem splits it. */
    public static final class LogEvent {
        public final long timeMs;
        public final int type;
        public final String param1, param2, who;

        public LogEvent(long timeMs, int type, String param1, String param2, String who) {
            this.timeMs = timeMs;
            this.type = type;
            this.param1 = param1;
            this.param2 = param2;
            this.who = who;
        }
    }

    /** One AI detection. type: 0 built-in (dva), 4 detector, 5 face, 6 plate, 7 generic event. */
    public static final class AiEvent {
        public long id;
        public int ch, type, kind, age;
        public long time;
        public int msec;
        public String cls, topic = "", text = "", gender = "", group = "", direction = "Left";
        public double score, x1, y1, x2, y2;
    }

    private void seedLogs(long now) {
        long t = (now - 3 * 3600) * 1000;
        eventLog.add(new LogEvent(t, 0, "0", "0", ""));
        for (int ch = 0; ch < channels; ch++) {
            eventLog.add(new LogEvent(t + (ch + 1) * 600_000L, 15, String.valueOf(ch), "1", ""));
            eventLog.add(new LogEvent(t + (ch + 1) * 600_000L + 30_000, 15, String.valueOf(ch), "0", ""));
            eventLog.add(new LogEvent(t + (ch + 1) * 900_000L, 14, String.valueOf(ch), "1", ""));
        }
        String[][] kinds = {{"person", "RuleEngine/FieldDetector/ObjectsInside"}, {"car", "RuleEngine/LoiteringDetector/ObjectIsStopped"}};
        long id = 1;
        for (int ch = 0; ch < channels; ch++) {
            for (int k = 0; k < 2; k++) {
                AiEvent e = new AiEvent();
                e.id = id++;
                e.ch = ch;
                e.type = 0;
                e.kind = k;
                e.cls = kinds[k][0];
                e.topic = kinds[k][1];
                e.time = now - 1800 + ch * 60 + k * 20;
                e.score = 0.9;
                e.x1 = 0.1; e.y1 = 0.2; e.x2 = 0.4; e.y2 = 0.8;
                aiEvents.add(e);
            }
        }
        String[][] box = {{"4", "person", "RuleEngine/LineDetector/Crossed"}, {"5", "face", ""}, {"6", "lp", ""}, {"7", "generic", ""}};
        for (String[] b : box) {
            AiEvent e = new AiEvent();
            e.id = id++;
            e.ch = 0;
            e.type = Integer.parseInt(b[0]);
            e.cls = b[1];
            e.topic = b[2];
            e.time = now - 1200 + e.type * 30;
            e.score = 0.8;
            e.x1 = 0.2; e.y1 = 0.2; e.x2 = 0.5; e.y2 = 0.6;
            if (e.type == 5) { e.text = "Kim"; e.age = 30; e.gender = "male"; e.group = faceGroups.get(0); }
            if (e.type == 6) { e.text = "12AB3456"; e.group = plateGroups.get(0); }
            if (e.type == 7) { e.text = genericEvents.get(0); }
            aiEvents.add(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
        try {
            if (path.equals("/cgi-bin/webra.fcgi")) {
                webra2(ex, rawQuery == null ? "" : rawQuery);
                return;
            }
            if (!authorized(ex)) {
                challenge(ex);
                return;
            }
            if (path.equals("/cgi-bin/webra_fcgi.fcgi")) {
                webra1(ex, Http.query(rawQuery));
            } else if (path.equals("/info/info.js")) {
                Http.send(ex, 200, "application/javascript", infoJs());
            } else if (path.equals("/") || path.startsWith("/html/")) {
                Http.send(ex, 200, "text/html", setupPage(path));
            } else {
                Http.send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            Http.send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private boolean authorized(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if ("Basic".equals(authScheme) && header != null && !header.startsWith("Basic")) return false;
        return Http.authorized(header, userId, password, REALM, nonce, ex.getRequestMethod(), "GET");
    }

    private void challenge(HttpExchange ex) throws IOException {
        if ("Digest".equals(authScheme)) {
            ex.getResponseHeaders().add("WWW-Authenticate",
                    "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + nonce + "\", algorithm=MD5");
        }
        ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"" + REALM + "\"");
        Http.send(ex, 401, "text/plain", "401 Unauthorized");
    }

    /** 1, 2 or 0: the right of the logged-in group (ADMIN has all). */
    private int right(String name) {
        switch (group) {
            case "ADMIN":
                return 1;
            case "MANAGER":
                return authority.getOrDefault(name + "man", 0);
            default:
                return authority.getOrDefault(name + "usr", 0);
        }
    }

    private void webra1(HttpExchange ex, Map<String, String> q) throws IOException {
        String api = q.getOrDefault("api", "");
        if (failing.contains(api)) {
            Http.send(ex, 500, "text/plain", "500 Internal Server Error");
            return;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("return_code", OK);
        boolean search = api.startsWith("search.") || api.startsWith("get_search.");
        if ((search && right("search") == 0) || (api.equals("set_live.live.ptz") && right("ptz") == 0)) {
            Http.send(ex, 401, "text/plain", "401 Unauthorized");
            return;
        }
        switch (api) {
            case "get_live.live.status":
                r.put("return_msg", "WEBSVR_ERR_RET_SUCCESS");
                putAuthority(r);
                r.put("act_vloss", new String(videoLoss));
                r.put("sysdb_cam_title", sysdbCamTitle);
                r.put("sysdb_covert", sysdbCovert);
                r.put("sysdb_tzone", sysdbTzone);
                r.put("curr_gmttime", System.currentTimeMillis() / 1000);
                r.put("act_alarm_out_dvr", new String(relays));
                break;
            case "get_setup.usr.authority":
                putAuthority(r);
                break;
            case "get_setup.usr.usrmanage":
                r.put("usrid0", userId);
                r.put("usrgrp0", group);
                StringBuilder cv = new StringBuilder();
                for (boolean c : covert) cv.append(c ? '1' : '0');
                r.put("covert0", cv);
                break;
            case "get_setup.system.manage":
                r.put("macaddr", mac);
                r.put("swver", swver);
                r.put("sysname", sysname);
                r.put("ddnsdomain", "127.0.0.1");
                r.put("webservport", httpPort());
                r.put("netclntport", rtspPort());
                break;
            case "get_setup.system.datetime":
                r.put("curr_gmttime", System.currentTimeMillis() / 1000);
                r.put("tz_idx", tzIdx);
                r.put("dst", 0);
                break;
            case "get_setup.system.datetime_tzinfo":
                putTimeZone(r);
                break;
            case "set_live.live.ptz":
                ptz(q, r);
                break;
            case "set_setup.camera.compatibility_button_cmd":
                if (q.containsKey("channel")) {
                    int ch = intOf(q.get("channel"), -1);
                    if (ch < 0 || ch >= channels) r.put("return_code", PARAMETER_ERROR);
                    else focusCommands.add(new LinkedHashMap<>(q));
                }
                break;
            case "get_setup.camera.compatibility_copy_setting_info":
                r.put("ch_count", channels);
                for (int i = 0; i < channels; i++) r.put("cam_type" + i, camera ? "network" : "analog");
                break;
            case "set_live.live.relay": {
                int ch = intOf(q.get("channel"), -1);
                if (ch < 0 || ch >= relays.length) {
                    r.put("return_code", PARAMETER_ERROR);
                } else {
                    synchronized (relays) {
                        relays[ch] = relays[ch] == '1' ? '0' : '1';
                    }
                }
                r.put("act_alarm_out_dvr", new String(relays));
                break;
            }
            case "search.eventlog":
                eventLogSearch(q, r);
                break;
            case "search.timeline":
            case "get_search.search.timeline":
                timeline(q, r);
                break;
            case "get_search.search.dva":
                dva(q, r);
                break;
            case "get_search.search.event.va":
                eventVa(q, r);
                break;
            case "get_search.search.event_group":
                r.put("return_message", "WEBSVR_ERR_RET_SUCCESS");
                r.put("fr_group_list0", String.join(",", faceGroups));
                for (int i = 0; i < 8; i++) r.put("lpr_group_list" + (i + 1), i < plateGroups.size() ? plateGroups.get(i) : "");
                break;
            case "get_search.search.event.list":
                r.put("search_ai_box_event", String.join(",", genericEvents));
                break;
            default:
                r.put("return_code", PARAMETER_ERROR);
                r.put("return_msg", "WEBSVR_ERR_RET_PARAMETER");
        }
        Http.send(ex, 200, "text/plain", Http.keyValues(r));
    }

    private void putAuthority(Map<String, Object> r) {
        r.put("login_usr", userId);
        r.put("login_group", group);
        for (String right : new String[]{"arch", "ptz", "remote", "setup", "search", "mic", "event"}) {
            r.put(right + "usr", authority.getOrDefault(right + "usr", 0));
            r.put(right + "man", authority.getOrDefault(right + "man", 0));
        }
    }

    private void putTimeZone(Map<String, Object> r) {
        r.put("tz_idx", tzIdx);
        r.put("tz_name", tzName);
        r.put("count", 30);
        int m = Math.abs(tzOffsetMinutes);
        // POSIX style: the sign is that of the offset west of GMT
        String rule = tzAbbr + (tzOffsetMinutes > 0 ? "-" : "+") + String.format("%02d:%02d:00", m / 60, m % 60);
        for (int i = 0; i < 30; i++) r.put("data" + i, (2008 + i) + "," + rule);
    }

    private void ptz(Map<String, String> q, Map<String, Object> r) {
        int ch = intOf(q.get("channel"), -1);
        int cmd = intOf(q.get("cmd"), -1);
        if (ch < 0 || ch >= channels || cmd < 0) {
            r.put("return_code", PARAMETER_ERROR);
            return;
        }
        ptzCommands.add(new LinkedHashMap<>(q));
        int preset = intOf(q.get("param1"), -1);
        Set<Integer> presets = ptzPresets.computeIfAbsent(ch, k -> Collections.synchronizedSet(new TreeSet<>()));
        if (cmd == 0x0F) presets.add(preset);
        else if (cmd == 0x10) presets.remove(preset);
        else if (cmd == 0x11 && !presets.contains(preset)) r.put("return_code", PARAMETER_ERROR);
    }

    /** search flag -> the log types it selects (the types the app's LOG_CAT_* classes name) */
    private static final Object[][] LOG_FLAGS = {
            {"alarmvent", new int[]{14}}, {"motionevent", new int[]{15}}, {"recordevent", new int[]{12, 23, 24}},
            {"setupevent", new int[]{13}}, {"smartevent", new int[]{19, 20, 21, 22}},
            {"systemevent", new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}}, {"vlossevent", new int[]{16, 17}},
            {"vaevent", new int[]{30}}};

    private void eventLogSearch(Map<String, String> q, Map<String, Object> r) {
        Set<Integer> types = new HashSet<>();
        for (Object[] f : LOG_FLAGS) {
            if (intOf(q.get((String) f[0]), 0) == 1) for (int t : (int[]) f[1]) types.add(t);
        }
        long from = longOf(q.get("start_time")) * 1000 + intOf(q.get("start_time_msec"), 0);
        long to = longOf(q.get("end_time")) * 1000 + intOf(q.get("end_time_msec"), 0);
        List<LogEvent> found = new ArrayList<>();
        for (LogEvent e : eventLog) {
            if (types.contains(e.type) && e.timeMs >= from && (to <= 0 || e.timeMs <= to)) found.add(e);
        }
        Comparator<LogEvent> byTime = Comparator.comparingLong(e -> e.timeMs);
        found.sort(intOf(q.get("logsort"), 0) == 1 ? byTime.reversed() : byTime);
        if (found.size() > 1000) found = found.subList(0, 1000);
        r.put("result_count", found.size());
        for (int i = 0; i < found.size(); i++) {
            LogEvent e = found.get(i);
            r.put("date" + i, String.format("%d.%03d", e.timeMs / 1000, e.timeMs % 1000));
            r.put("log" + i, e.type + "." + e.param1 + "." + e.param2 + "." + e.who);
        }
    }

    /** True when channel ch recorded at any time in [from, to). */
    public boolean recorded(int ch, long from, long to) {
        long now = System.currentTimeMillis() / 1000;
        for (long[] span : recordings[ch]) {
            long end = span[1] == 0 ? now : span[1];
            if (span[0] < to && end > from) return true;
        }
        return false;
    }

    private void timeline(Map<String, String> q, Map<String, Object> r) {
        long start = longOf(q.get("start_time"));
        int resolution = Math.max(1, intOf(q.get("resolution"), 600));
        int count = Math.max(0, Math.min(10_000, intOf(q.get("count"), 144)));
        boolean split = intOf(q.get("split_channel"), 1) == 1;
        StringBuilder sb = new StringBuilder();
        for (int ch = 0; ch < (split ? channels : 1); ch++) {
            for (int c = 0; c < count; c++) {
                long from = start + (long) c * resolution, to = from + resolution;
                boolean rec = false;
                for (int k = split ? ch : 0; k < (split ? ch + 1 : channels) && !rec; k++) rec = recorded(k, from, to);
                sb.append(rec ? '1' : '0');
            }
        }
        r.put("RTRes", sb);
    }

    private boolean inMask(String mask, int ch) {
        return mask != null && ch < mask.length() && mask.charAt(ch) == '1';
    }

    private static Set<String> keywords(String s) {
        Set<String> set = new HashSet<>();
        if (s != null) for (String k : s.split(",")) if (!k.trim().isEmpty()) set.add(k.trim());
        return set;
    }

    /** Filters, sorts by time (logsort 1 = newest first) and pages after the cursor id. */
    private List<AiEvent> page(Predicate<AiEvent> filter, Map<String, String> q, int size, Map<String, Object> r) {
        long from = longOf(q.get("start_time")), to = longOf(q.get("end_time"));
        List<AiEvent> found = new ArrayList<>();
        for (AiEvent e : aiEvents) {
            if (filter.test(e) && inMask(q.get("ch_mask"), e.ch) && e.time >= from && (to <= 0 || e.time <= to)) found.add(e);
        }
        Comparator<AiEvent> order = Comparator.comparingLong((AiEvent e) -> e.time).thenComparingLong(e -> e.id);
        found.sort(intOf(q.get("logsort"), 0) == 1 ? order.reversed() : order);
        long cursor = longOf(q.get("search_logid"));
        int startIdx = 0;
        if (cursor != 0) {
            for (int i = 0; i < found.size(); i++) if (found.get(i).id == cursor) startIdx = i + 1;
        }
        List<AiEvent> result = found.subList(Math.min(startIdx, found.size()), Math.min(found.size(), startIdx + size));
        r.put("log_count", result.size());
        boolean more = startIdx + result.size() < found.size();
        r.put("next_logid", more ? result.get(result.size() - 1).id : 0);
        return result;
    }

    private void dva(Map<String, String> q, Map<String, Object> r) {
        Set<String> classes = keywords(q.get("search_keyword"));
        int kind = intOf(q.get("type"), 0);
        List<AiEvent> result = page(e -> e.type == 0 && e.kind == kind && (classes.isEmpty() || classes.contains(e.cls)),
                q, Math.max(1, intOf(q.get("count"), 20)), r);
        for (int i = 0; i < result.size(); i++) {
            AiEvent e = result.get(i);
            String p = "log" + i + "_";
            r.put(p + "keyword", e.cls);
            r.put(p + "ch", e.ch);
            r.put(p + "logid", e.id);
            r.put(p + "width", 1920);
            r.put(p + "height", 1080);
            r.put(p + "confidence", e.score);
            r.put(p + "x1", e.x1);
            r.put(p + "y1", e.y1);
            r.put(p + "x2", e.x2);
            r.put(p + "y2", e.y2);
            r.put(p + "time", e.time);
            r.put(p + "msec", e.msec);
        }
    }

    /** The app's IVCA_ET_* bit of a detector event. */
    private static int topicBit(AiEvent e) {
        switch (e.topic) {
            case "RuleEngine/LineDetector/Crossed":
                return "Left".equals(e.direction) ? 1 : 2;
            case "RuleEngine/LoiteringDetector/ObjectIsStopped":
                return 64;
            case "RuleEngine/LoiteringDetector/ObjectIsRemoved":
                return 256;
            case "RuleEngine/LoiteringDetector/ObjectIsLoitering":
                return 512;
            case "RuleEngine/FieldDetector/ObjectsInside":
                return 1048576;
            default:
                return 0;
        }
    }

    private void eventVa(Map<String, String> q, Map<String, Object> r) {
        int type = intOf(q.get("search_type"), 4);
        String keyword = q.getOrDefault("search_keyword", "");
        Set<String> classes = keywords(keyword);
        int topicMask = intOf(q.get("search_topic_mask"), 0);
        Set<String> groups = keywords(q.get("group"));
        boolean unregistered = "1".equals(q.get("unregist_grp"));
        int gender = intOf(q.get("gender"), 0);
        Predicate<AiEvent> filter = e -> {
            if (e.type != type) return false;
            if (type == 4) return (classes.isEmpty() || classes.contains(e.cls)) && (topicMask == 0 || (topicBit(e) & topicMask) != 0);
            boolean inGroup = groups.isEmpty() || groups.contains(e.group) || (unregistered && e.group.isEmpty());
            if (type == 5) return inGroup && e.text.contains(keyword) && (gender == 0 || e.gender.equals(gender == 1 ? "male" : "female"));
            return inGroup && e.text.contains(keyword);
        };
        List<AiEvent> result = page(filter, q, 20, r);
        for (int i = 0; i < result.size(); i++) {
            AiEvent e = result.get(i);
            r.put("log" + i + "_ch", e.ch);
            r.put("log" + i + "_id", e.id);
            JsonObject ann = new JsonObject();
            ann.add("bbox", new Gson().toJsonTree(new double[]{e.x1, e.y1, e.x2, e.y2}));
            ann.addProperty("score", e.score);
            ann.addProperty("class", e.cls);
            ann.addProperty("direction", e.direction);
            ann.addProperty("is_inside", 1);
            if (type == 6) ann.addProperty("lp_text", e.text);
            if (type == 5) {
                JsonObject face = new JsonObject(), attribute = new JsonObject();
                attribute.addProperty("age", e.age);
                attribute.addProperty("gender", e.gender);
                face.addProperty("name", e.text);
                face.add("attribute", attribute);
                ann.add("face", face);
                ann.addProperty("search_score", e.score);
            }
            JsonObject meta = new JsonObject(), root = new JsonObject();
            com.google.gson.JsonArray anns = new com.google.gson.JsonArray();
            anns.add(ann);
            meta.add("annotations", anns);
            root.add("metadata", meta);
            root.addProperty("topic", e.topic);
            root.addProperty("timestamp", e.time + "." + String.format("%03d", e.msec));
            r.put("encode_data" + i, Base64.getEncoder().encodeToString(root.toString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    // ---------------------------------------------------------------- JSON API (WebRA2)

    private void webra2(HttpExchange ex, String rawQuery) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "OK");
        reply.addProperty("status", 200);
        JsonObject data = new JsonObject();
        switch (rawQuery) {
            case "login": {
                JsonObject login = JsonParser.parseString(Http.body(ex)).getAsJsonObject().getAsJsonObject("login");
                if (login == null || !userId.equals(str(login, "userid")) || !password.equals(str(login, "passwd"))) {
                    Http.send(ex, 401, "application/json", "{\"message\":\"Unauthorized\",\"status\":401}");
                    return;
                }
                byte[] sid = new byte[16];
                new SecureRandom().nextBytes(sid);
                String id = Http.hex(sid);
                sessions.put(id, System.currentTimeMillis() + 1000L * Math.max(1, intOf(str(login, "maxage"), 86400)));
                JsonObject session = new JsonObject();
                session.addProperty("ISESSIONID", id);
                session.addProperty("userid", userId);
                // the app reads the permission as its login group: 2 admin, 1 manager, 0 user
                session.addProperty("permission", "ADMIN".equals(group) ? 2 : "MANAGER".equals(group) ? 1 : 0);
                session.addProperty("grpid", group);
                data.add(camera ? "login" : "_session", session);
                break;
            }
            case "info/get":
                if (!authorized(ex) && !hasSession(ex)) {
                    challenge(ex);
                    return;
                }
                data = infoGet();
                break;
            case "log/ai_search":
                if (!hasSession(ex)) {
                    Http.send(ex, 401, "application/json", "{\"message\":\"Unauthorized\",\"status\":401}");
                    return;
                }
                data.add("ai_search", aiSearch(JsonParser.parseString(Http.body(ex)).getAsJsonObject().getAsJsonObject("ai_search")));
                break;
            default:
                Http.send(ex, 400, "application/json", "{\"message\":\"Bad Request\",\"status\":400}");
                return;
        }
        reply.add("data", data);
        Http.send(ex, 200, "application/json", reply.toString());
    }

    private boolean hasSession(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) return false;
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("ISESSIONID")) {
                Long expiry = sessions.get(kv[1]);
                return expiry != null && expiry > System.currentTimeMillis();
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private JsonObject stream(String size, int fps) {
        JsonObject s = new JsonObject();
        s.addProperty("fps", fps);
        s.addProperty("size", size);
        s.addProperty("bitrate", size.startsWith("1280") ? 4096 : 1024);
        s.addProperty("codec", 1);
        return s;
    }

    private JsonObject infoGet() {
        JsonObject d = new JsonObject();
        JsonObject chip = new JsonObject();
        for (String k : new String[]{"jpeg_fps", "motion_area_row", "focus_area_row", "type", "focus_area_col", "codec"}) chip.addProperty(k, 1);
        d.add("caps_chip", chip);
        JsonObject lens = new JsonObject();
        for (String k : new String[]{"type", "mfz", "focus_comp_dnn", "zoom_min", "zoom_max", "focus_comp_temp", "focus_min", "focus_max", "iris_max", "iris_min"}) lens.addProperty(k, 0);
        lens.addProperty("iris_type", "fixed");
        d.add("caps_lens", lens);
        d.add("main", stream("1280x720", RecorderRtsp.FPS));
        d.add("second", stream("640x360", RecorderRtsp.FPS));
        d.add("third", stream("640x360", RecorderRtsp.FPS));
        JsonObject m = new JsonObject();
        m.addProperty("model_type", "camera");
        m.addProperty("modelname", model);
        m.addProperty("activex_model", model);
        m.addProperty("model", model);
        m.addProperty("modelname_std", model);
        d.add("model", m);
        d.addProperty("vendor", vendor);
        JsonObject vcode = new JsonObject();
        for (String k : new String[]{"sn", "heater", "ir_led", "dnn", "vendor", "nation", "na", "date_index", "sensor", "mega", "lens"}) vcode.addProperty(k, "0");
        d.add("vcode", vcode);
        JsonObject net = new JsonObject();
        net.addProperty("mac", mac);
        net.addProperty("httpport", httpPort());
        net.addProperty("rtspport", rtspPort());
        d.add("network", net);
        d.addProperty("setLanguage", "ENG");
        d.addProperty("encode_mode", "0");
        JsonObject ti = new JsonObject();
        ti.addProperty("timeFormat", 0);
        ti.addProperty("dateFormat", 0);
        d.add("timeinfo", ti);
        for (String e : new String[]{"e0", "e1", "e3", "e4"}) {
            JsonObject mode = new JsonObject();
            mode.add("main", stream("1280x720", RecorderRtsp.FPS));
            mode.add("second", stream("640x360", RecorderRtsp.FPS));
            if (e.equals("e0") || e.equals("e1")) mode.add("third", stream("640x360", RecorderRtsp.FPS));
            d.add(e, mode);
        }
        return d;
    }

    /** The device's local time of fromyear..fromsecond (or to...); the month is 0-based, as the app sends Calendar's. */
    private long localEpoch(JsonObject s, String p) {
        java.time.LocalDateTime t = java.time.LocalDateTime.of(s.get(p + "year").getAsInt(), s.get(p + "month").getAsInt() + 1,
                s.get(p + "day").getAsInt(), s.get(p + "hour").getAsInt(), s.get(p + "minute").getAsInt(), s.get(p + "second").getAsInt());
        return t.toEpochSecond(java.time.ZoneOffset.ofTotalSeconds(tzOffsetMinutes * 60));
    }

    private JsonObject aiSearch(JsonObject s) {
        long from = localEpoch(s, "from"), to = localEpoch(s, "to");
        String text = s.has("search_str") ? s.get("search_str").getAsString() : "";
        long cursor = s.has("log_id") ? s.get("log_id").getAsLong() : 0;
        boolean backward = s.has("direction") && s.get("direction").getAsInt() == 1;
        int count = s.has("count") && s.get("count").getAsInt() > 0 ? s.get("count").getAsInt() : 20;
        List<AiEvent> found = new ArrayList<>();
        for (AiEvent e : aiEvents) {
            boolean ch = e.ch < 16 && s.has("check_ch" + e.ch) && s.get("check_ch" + e.ch).getAsInt() == 1;
            boolean kind = e.type == 7 ? (text.isEmpty() || text.contains(e.text)) : e.type == 4;
            if (ch && kind && e.time >= from && e.time <= to && (cursor == 0 || (backward ? e.id < cursor : e.id > cursor))) found.add(e);
        }
        found.sort(Comparator.comparingLong((AiEvent e) -> e.id));
        if (backward) Collections.reverse(found);
        if (found.size() > count) found = found.subList(0, count);
        JsonObject result = new JsonObject();
        result.addProperty("result_count", found.size());
        for (int i = 0; i < found.size(); i++) {
            AiEvent e = found.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("ch", e.ch);
            o.addProperty("log_id", e.id);
            o.addProperty("log_id_overflow", 0);
            o.addProperty("timestamp", e.time);
            o.addProperty("timestampl", e.msec);
            o.addProperty("topic", e.type == 7 ? e.text : e.cls);
            o.addProperty("confidence", e.score);
            o.addProperty("caption", e.type == 7 ? camTitles[e.ch] : "");
            o.addProperty("discription", "");
            o.addProperty("title", e.type == 7 ? e.text : e.cls);
            result.add(String.valueOf(i), o);
        }
        return result;
    }

    // ---------------------------------------------------------------- info.js, setup pages

    private String infoJs() {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("INFO_MODEL", model);
        m.put("INFO_VENDOR", vendor);
        m.put("INFO_DVRREADY", 1);
        m.put("INFO_DVRSTATUS", 0);
        m.put("INFO_DVRCHANNEL", channels);
        m.put("INFO_DISCONNECTRESON", 0);
        m.put("INFO_LANGUAGE", "ENG");
        m.put("INFO_TIMEZONE", tzIdx);
        m.put("INFO_DATEFORMAT", 0);
        m.put("INFO_TIMEFORMAT", 0);
        m.put("INFO_DST", 0);
        m.put("INFO_CAMTYPE", camera ? "IP" : "ANALOG");
        m.put("INFO_RTSPPORT", rtspPort());
        for (int i = 0; i < channels; i++) {
            // covert bits as the app reads them: ADMIN, MANAGER, USER
            m.put("INFO_COVERTCH[" + i + "]", covert[i] ? 3 : 0);
            m.put("INFO_CAMTITLE[" + i + "]", camTitles[i]);
        }
        m.put("INFO_CAMTITLE_ON", 1);
        m.put("INFO_EVENTICON_ON", 1);
        m.put("INFO_EXISTDISK", 1);
        m.put("INFO_AUDIO_IN_COUNT", channels);
        for (Map.Entry<String, Object> e : m.entrySet()) sb.append(e.getKey()).append("='").append(e.getValue()).append("';\n");
        sb.append("var LANGLIST = new Array('ENG');\n");
        return sb.toString();
    }

    private String setupPage(String path) {
        StringBuilder sb = new StringBuilder("<html><head><title>" + model + " setup</title></head><body><h1>")
                .append(model).append("</h1>");
        if (path.contains("setup_cam_title") || path.equals("/")) {
            sb.append("<table>");
            for (int i = 0; i < channels; i++) sb.append("<tr><td>CH").append(i + 1).append("</td><td>").append(camTitles[i]).append("</td></tr>");
            sb.append("</table>");
        }
        if (path.contains("setup_cam_cam") || path.equals("/")) {
            sb.append("<p>Main stream 1280x720, second stream 640x360, ").append(RecorderRtsp.FPS).append(" fps</p>");
        }
        return sb.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- LAN search

    public String searchReply() {
        StringBuilder m = new StringBuilder();
        for (int i = 0; i < 12; i += 2) m.append(i == 0 ? "" : ":").append(mac.substring(i, i + 2).toUpperCase());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("modelName", model);
        r.put("macAddress", m);
        r.put("ipAddress", "127.0.0.1");
        r.put("yieldAddress", "127.0.0.1");
        r.put("netMaskAddress", "255.0.0.0");
        r.put("gatewayAddress", "127.0.0.1");
        r.put("dns1Address", "127.0.0.1");
        r.put("dns2Address", "0.0.0.0");
        r.put("httpPort", httpPort());
        r.put("httpsPort", 0);
        r.put("rtspPort", rtspPort());
        r.put("deviceType", camera ? 0 : 1);
        r.put("channel", channels);
        r.put("status", 0);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : r.entrySet())
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8)).append("\r\n");
        return sb.toString();
    }

    private void answerSearch() {
        byte[] buf = new byte[1500];
        while (!search.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                search.receive(in);
                String text = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
                if (!text.equals("search")) continue;
                requests.add("UDP search from " + in.getSocketAddress());
                byte[] out = searchReply().getBytes(StandardCharsets.UTF_8);
                search.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (IOException e) {
                if (search.isClosed()) return;
            }
        }
    }

    static int intOf(String s, int dflt) {
        try {
            return s == null ? dflt : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static long longOf(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

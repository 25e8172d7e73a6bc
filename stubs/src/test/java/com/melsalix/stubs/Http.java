package com.melsalix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in helper (test code, not part of the app): the small HTTP and HTTP-auth pieces the host
 * stand-ins share. Servers listen on 127.0.0.1 only.
 */
final class Http {
    private Http() {
    }

    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    static HttpServer server(int port, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(LOOPBACK, port), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-http-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /** "a=1&b&c=x%20y" -> {a=1, b="", c="x y"}, in order. */
    static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return map;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The device's key=value reply, one pair a line, CRLF-ended. Each value is URL-encoded twice:
     * the app's auth interceptor decodes the whole body once and its line parser decodes each
     * value again, so text with '=', '+', ',' or spaces arrives intact (escapes are lower-case, as
     * the app's AI search expects of "%3d" and "%2b").
     */
    static String keyValues(Map<String, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : map.entrySet()) {
            sb.append(e.getKey()).append('=').append(lower(encode(lower(encode(String.valueOf(e.getValue())))))).append("\r\n");
        }
        return sb.toString();
    }

    /** "%3D" -> "%3d": the devices write lower-case escapes, which the app matches literally. */
    private static String lower(String s) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("%[0-9A-F]{2}").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, m.group().toLowerCase());
        return m.appendTail(sb).toString();
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xFF));
        return sb.toString();
    }

    static String hash(String algorithm, String text) {
        try {
            String name = algorithm.toUpperCase().startsWith("SHA") ? "SHA-256" : "MD5";
            return hex(MessageDigest.getInstance(name).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameters of a Digest header, quoted or not: {username=.., realm=.., uri=..}. */
    static Map<String, String> authParams(String header) {
        Map<String, String> map = new LinkedHashMap<>();
        String s = header.substring(header.indexOf(' ') + 1);
        int i = 0;
        while (i < s.length()) {
            int eq = s.indexOf('=', i);
            if (eq < 0) break;
            String key = s.substring(i, eq).trim();
            int j = eq + 1;
            String value;
            if (j < s.length() && s.charAt(j) == '"') {
                int end = s.indexOf('"', j + 1);
                if (end < 0) end = s.length();
                value = s.substring(j + 1, end);
                j = end + 1;
            } else {
                int end = s.indexOf(',', j);
                if (end < 0) end = s.length();
                value = s.substring(j, end).trim();
                j = end;
            }
            map.put(key.toLowerCase(), value);
            int comma = s.indexOf(',', j);
            i = comma < 0 ? s.length() : comma + 1;
        }
        return map;
    }

    /**
     * True when the Authorization header proves the user's password, by Basic or by Digest (MD5,
     * MD5-sess or SHA256, with or without qop). methods: the request methods the digest may have
     * been made for (the app's interceptor always hashes "GET").
     */
    static boolean authorized(String header, String user, String password, String realm, String nonce, String... methods) {
        if (header == null) return false;
        if (header.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String plain = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                return plain.equals(user + ":" + password);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        if (!header.regionMatches(true, 0, "Digest ", 0, 7)) return false;
        Map<String, String> p = authParams(header);
        if (!user.equals(p.get("username")) || !nonce.equals(p.get("nonce"))) return false;
        String algorithm = p.getOrDefault("algorithm", "MD5");
        String ha1 = hash(algorithm, user + ":" + realm + ":" + password);
        if (algorithm.equalsIgnoreCase("MD5-sess")) ha1 = hash(algorithm, ha1 + ":" + nonce + ":" + p.get("cnonce"));
        String qop = p.get("qop");
        for (String method : methods) {
            String ha2 = hash(algorithm, method + ":" + p.get("uri"));
            String expected = qop == null || qop.isEmpty()
                    ? hash(algorithm, ha1 + ":" + nonce + ":" + ha2)
                    : hash(algorithm, ha1 + ":" + nonce + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + qop + ":" + ha2);
            if (expected.equalsIgnoreCase(p.get("response"))) return true;
        }
        return false;
    }
}

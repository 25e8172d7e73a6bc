package com.nomad.pdc;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the P2P SDK ("PDC", a native library no registry serves): only the calls the app
 * makes, plain. It keeps the settings it is given, writes its log to the file set by
 * pdc_set_string(1, path), and its proxy does not tunnel anything: pdc_proxy_start(mac) answers
 * with the address of the device that setting "pdc.device" names, a Java system property
 * "mac,host,httpPort,rtspPort[;...]" (mac empty = any device; default ",127.0.0.1,18081,18554",
 * the recorder stand-in). pdc_get_int(3) is the link type of the running proxy: the system
 * property "pdc.linkType" (default 2, P2P; 3 is relay), 0 while no proxy runs.
 */
public class Pdc {
    private static final Map<Integer, Integer> ints = new HashMap<>();
    private static final Map<Integer, String> strings = new HashMap<>();
    private static final Map<Integer, String[]> proxies = new HashMap<>();
    private static boolean initialized;
    private static int nextHandle = 1;

    private Pdc() {
    }

    private static void log(String line) {
        String path = strings.get(1);
        if (path == null) return;
        try (FileWriter w = new FileWriter(path, true)) {
            w.write(new Date() + " " + line + "\n");
        } catch (IOException ignored) {
        }
    }

    public static synchronized int pdc_set_int(int key, int value) {
        ints.put(key, value);
        return 0;
    }

    public static synchronized int pdc_set_string(int key, String value) {
        strings.put(key, value);
        if (key == 1) log("log file set");
        return 0;
    }

    /** 3: link type of the running proxy (0 none, 1 direct, 2 P2P, 3 relay); other keys as set. */
    public static synchronized int pdc_get_int(int key) {
        if (key == 3) return proxies.isEmpty() ? 0 : Integer.getInteger("pdc.linkType", 2);
        return ints.getOrDefault(key, 0);
    }

    public static synchronized int pdc_initialize() {
        initialized = true;
        log("initialized, network type " + ints.getOrDefault(2, 0));
        return 0;
    }

    public static synchronized int pdc_finalize() {
        initialized = false;
        proxies.clear();
        log("finalized");
        return 0;
    }

    /** A handle >= 0, or -1 when not initialized, no account id is set or the device is unknown. */
    public static synchronized int pdc_proxy_start(String mac) {
        String account = strings.get(2);
        if (!initialized || account == null || account.isEmpty() || mac == null) return -1;
        String wanted = mac.toLowerCase().replaceAll("[^0-9a-f]", "");
        for (String device : System.getProperty("pdc.device", ",127.0.0.1,18081,18554").split(";")) {
            String[] f = device.split(",", -1);
            if (f.length == 4 && (f[0].isEmpty() || f[0].toLowerCase().replaceAll("[^0-9a-f]", "").equals(wanted))) {
                int handle = nextHandle++;
                proxies.put(handle, f);
                log("proxy " + handle + " for " + mac + " -> " + f[1] + ":" + f[2] + "/" + f[3]);
                return handle;
            }
        }
        log("proxy for " + mac + ": device not found");
        return -1;
    }

    public static synchronized int pdc_proxy_stop(int handle) {
        if (proxies.remove(handle) == null) return -1;
        log("proxy " + handle + " stopped");
        return 0;
    }

    public static synchronized String pdc_proxy_get_ip(int handle) {
        String[] f = proxies.get(handle);
        return f == null ? null : f[1];
    }

    public static synchronized int pdc_proxy_get_http_port(int handle) {
        String[] f = proxies.get(handle);
        return f == null ? -1 : Integer.parseInt(f[2]);
    }

    public static synchronized int pdc_proxy_get_rtsp_port(int handle) {
        String[] f = proxies.get(handle);
        return f == null ? -1 : Integer.parseInt(f[3]);
    }
}

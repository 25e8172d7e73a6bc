package com.melsalix.stubs;

import com.prisara.IPS.IPSLibraryCall;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric shadow standing in for the native IPS P2P library behind com.prisara.IPS.IPSLibraryCall
 * (no registry serves it), plain: init binds its SIP port (UDP, 127.0.0.1) once an account is
 * given; a connection to a device listens on the asked local TCP port of 127.0.0.1 and forwards
 * each client to the device's HTTP (type 500) or RTSP (501) port, taken from the devices that the
 * system property "pdc.device" lists ("mac,host,httpPort,rtspPort[;...]", mac empty = any device;
 * default the recorder stand-in), as the Pdc stand-in reads it. Every connection is P2P (type 1).
 * When a device can't be reached any more its connection ends and the event "0;3;connectionId"
 * (IPS_EVENT_DISCONNECTED) waits for ips_get_event, which answers "-1;0;0" while none waits.
 * Codes: -1 error, -2 port bind error, -3 already running, -4 not running.
 */
@Implements(IPSLibraryCall.class)
public class ShadowIPSLibraryCall {
    private static DatagramSocket sip;
    private static final Map<Integer, ServerSocket> connections = new ConcurrentHashMap<>();
    private static final Map<Integer, Thread> acceptors = new ConcurrentHashMap<>();
    private static final Queue<String> events = new ConcurrentLinkedQueue<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    @Implementation
    protected static void __staticInitializer__() {
    }

    /** "&lt;type&gt;-&lt;id in upper-case hex&gt;": 1-001A2B3C4D5E for the NVR 00:1a:2b:3c:4d:5e. */
    @Implementation
    protected static String ips_s1_id_create(String s1Id, int idType) {
        return idType + "-" + s1Id.toUpperCase().replaceAll("[^0-9A-F]", "");
    }

    @Implementation
    protected static int ips_set_log(int mode, String fileName, long maxSize) {
        return 0;
    }

    @Implementation
    protected static int ips_set_sip_log(int mode, String fileName, long maxSize) {
        return 0;
    }

    @Implementation
    protected static synchronized int ips_init(String ipv4, String accountInfo, String s1Id, int listenPort, int arg, int useRelay) {
        if (sip != null) return -3;
        if (accountInfo == null || accountInfo.isEmpty()) return -1;
        try {
            sip = new DatagramSocket(listenPort, Http.LOOPBACK);
        } catch (SocketException e) {
            return -2;
        }
        return 0;
    }

    @Implementation
    protected static synchronized void ips_finalize() {
        if (sip != null) sip.close();
        sip = null;
        for (int id : connections.keySet()) ips_disconnect(id);
        events.clear();
    }

    /** A connection id (>= 1) or an error code. */
    @Implementation
    protected static synchronized int ips_connect_manual(String targetId, int port, int type) {
        if (sip == null) return -4;
        String mac = targetId.substring(targetId.indexOf('-') + 1).toLowerCase();
        for (String device : System.getProperty("pdc.device", ",127.0.0.1,18081,18554").split(";")) {
            String[] f = device.split(",", -1);
            if (f.length != 4 || !(f[0].isEmpty() || f[0].toLowerCase().replaceAll("[^0-9a-f]", "").equals(mac))) continue;
            if (type != 500 && type != 501) return -1;
            ServerSocket server;
            try {
                server = new ServerSocket(port, 50, Http.LOOPBACK);
            } catch (IOException e) {
                return -2;
            }
            int id = nextId.getAndIncrement();
            connections.put(id, server);
            String host = f[1];
            int devicePort = Integer.parseInt(f[type == 500 ? 2 : 3]);
            acceptors.put(id, daemon(() -> forward(id, server, host, devicePort)));
            return id;
        }
        return -1;
    }

    /** "ret;httpConnectionId;rtspConnectionId"; on a failure ret is -1 (-4 when not running). */
    @Implementation
    protected static synchronized String ips_connect_web_rtsp(String targetId, int httpPort, int rtspPort) {
        int web = ips_connect_manual(targetId, httpPort, 500);
        int rtsp = web < 0 ? web : ips_connect_manual(targetId, rtspPort, 501);
        if (web >= 0 && rtsp < 0) ips_disconnect(web);
        return (rtsp >= 0 ? 0 : rtsp == -4 ? -4 : -1) + ";" + web + ";" + rtsp;
    }

    @Implementation
    protected static String ips_get_event() {
        String event = events.poll();
        return event != null ? event : "-1;0;0";
    }

    @Implementation
    protected static int ips_disconnect(int connectionId) {
        ServerSocket server = connections.remove(connectionId);
        if (server == null) return -1;
        try {
            server.close();
            // the port listens until its blocked accept has returned
            Thread acceptor = acceptors.remove(connectionId);
            if (acceptor != null && acceptor != Thread.currentThread()) acceptor.join();
        } catch (IOException | InterruptedException ignored) {
        }
        return 0;
    }

    /** 1 (P2P) for a running connection, 0 (none) otherwise. */
    @Implementation
    protected static int ips_get_connection_type(int connectionId) {
        return connections.containsKey(connectionId) ? 1 : 0;
    }

    private static void forward(int id, ServerSocket server, String host, int port) {
        while (!server.isClosed()) {
            Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                return;
            }
            Socket device;
            try {
                device = new Socket(host, port);
            } catch (IOException e) {
                close(client);
                if (ips_disconnect(id) == 0) events.add("0;3;" + id);
                return;
            }
            daemon(() -> pump(client, device));
            daemon(() -> pump(device, client));
        }
    }

    private static void pump(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            in.transferTo(out);
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "ips-stand-in");
        t.setDaemon(true);
        t.start();
        return t;
    }
}

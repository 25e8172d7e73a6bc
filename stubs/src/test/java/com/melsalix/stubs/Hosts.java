package com.melsalix.stubs;

import java.io.Closeable;
import java.io.IOException;

/**
 * Starts the host stand-ins together on 127.0.0.1 (test code, not part of the app): the cloud
 * account server, one recorder (HTTP, RTSP, LAN search) with the one user "admin"/"1234" and
 * 4 channels, and points the P2P stand-ins (Pdc's proxy and the IPS library's shadow: system
 * property "pdc.device") at that recorder and the IPS library's NSQuery (system property
 * "ips.nsquery") at the cloud server. Ports are constructor parameters; the defaults are those of {@link #main}.
 * Run beside the app: java -cp target/test-classes:target/classes:&lt;gson jar&gt; com.melsalix.stubs.Hosts
 */
public class Hosts implements Closeable {
    public static final int CLOUD_PORT = CloudStandIn.DEFAULT_PORT, RECORDER_HTTP_PORT = 18081,
            RECORDER_RTSP_PORT = 18554, LAN_SEARCH_PORT = 19100; // the app's network_search_port setting

    public final CloudStandIn cloud;
    public final RecorderStandIn recorder;

    public Hosts(int cloudPort, int httpPort, int rtspPort, int searchPort) throws IOException {
        cloud = new CloudStandIn(cloudPort);
        recorder = new RecorderStandIn("admin", "1234", 4, httpPort, rtspPort, searchPort);
        System.setProperty("pdc.device", recorder.mac + ",127.0.0.1," + recorder.httpPort() + "," + recorder.rtspPort());
        System.setProperty("ips.nsquery", "http://127.0.0.1:" + cloud.port() + "/NSQuery");
    }

    /** All stand-ins on their default ports. */
    public static Hosts start() throws IOException {
        return new Hosts(CLOUD_PORT, RECORDER_HTTP_PORT, RECORDER_RTSP_PORT, LAN_SEARCH_PORT);
    }

    @Override
    public void close() {
        cloud.close();
        recorder.close();
    }

    public static void main(String[] args) throws Exception {
        Hosts hosts = start();
        hosts.cloud.addUser("user01", "pass1234", "user01@example.com");
        System.out.println("cloud   http://127.0.0.1:" + hosts.cloud.port() + "/  (user01 / pass1234)");
        System.out.println("recorder http://127.0.0.1:" + hosts.recorder.httpPort() + "/  rtsp://127.0.0.1:"
                + hosts.recorder.rtspPort() + "/live  LAN search udp 127.0.0.1:" + hosts.recorder.searchPort()
                + "  (admin / 1234, MAC " + hosts.recorder.mac + ")");
        Thread.currentThread().join();
    }
}

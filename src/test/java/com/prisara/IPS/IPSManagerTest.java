/*
 * Runs the IPSManager client library against local hosts that `Hosts.start()` opens before each
 * test and `close()` shuts after it. The handler installed in setup turns every callback into
 * data: connection and init replies go into `results` as int arrays, and events go into `events`
 * as strings. Because callbacks arrive asynchronously, each test polls those lists through `await`
 * while pumping the Robolectric main looper. The ports the library hands back are then checked by
 * speaking real HTTP and RTSP to them.
 */
package com.prisara.IPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsalix.stubs.Hosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The IPS library as a caller uses it, against the recorder and cloud stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class IPSManagerTest {
    private static final String MAC = "00:1A:2B:3C:4D:5E";
    private Hosts hosts;
    /**
     * `CopyOnWriteArrayList` lets callbacks add entries from another thread while the test thread
     * polls and reads, without extra locking.
     */
    private final List<int[]> results = new CopyOnWriteArrayList<>();
    /**
     * Each event is kept as "eventType mac portType", so a single string comparison checks all
     * three values.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private IPSManager ips;

    @Before
    public void startHosts() throws IOException {
        hosts = Hosts.start();
        ips = IPSManager.getInstance();
        // The handler is set before any `IPS_init`, so the init result already lands in `results`.
        ips.setIpsHandler(new IPSManager.IpsHandler() {
            @Override
            public void initializeHandler(int res) {
                // This is a one-element array, which `init()` reads back as index 0.
                results.add(new int[]{res});
            }

            @Override
            public void makeConnectionHandler(int response, int port, int portType, int connectionType) {
                // The layout is {response, port, portType, connectionType}; the async test reads
                // `r[1]`, `r[2]` and `r[3]` by these positions.
                results.add(new int[]{response, port, portType, connectionType});
            }

            @Override
            public void makeConnectionBothHandler(int response, int httpPort, int rtspPort, int httpType, int rtspType) {
                results.add(new int[]{response, httpPort, rtspPort, httpType, rtspType});
            }

            @Override
            public void getEventHandler(int response, int eventType, String mac, int portType) {
                events.add(eventType + " " + mac + " " + portType);
            }
        });
    }

    @After
    public void stopHosts() {
        // The library is finalized before the hosts close, so its shutdown still finds them
        // running.
        ips.IPS_finalize();
        hosts.close();
    }

    /**
     * Runs up to 1000 rounds of idling the main looper (which runs callbacks posted to it) plus a
     * 10 ms sleep, about ten seconds in all. If the condition still fails after that, the final
     * `assertTrue` fails the test.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private int init() throws InterruptedException {
        ips.IPS_init("127.0.0.1", false, false);
        await(() -> !results.isEmpty());
        // `remove(0)` empties `results` again, so a later wait such as the async test's
        // `results.get(0)` sees only the connection reply.
        return results.remove(0)[0];
    }

    private static String httpInfo(int port) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/info/info.js").openConnection();
        // Sends Basic credentials for admin:1234 with the request.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:1234".getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = c.getInputStream()) {
            // The result is "code body", for example "200 " followed by the info text.
            // `getInputStream` throws for error statuses, so a failing status ends in an
            // `IOException`.
            return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String rtspOptions(int port) throws IOException {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.getOutputStream().write(("OPTIONS rtsp://127.0.0.1:" + port + "/live RTSP/1.0\r\nCSeq: 1\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            // 15 bytes is exactly the length of "RTSP/1.0 200 OK", so only the status line is
            // compared. If the stream ends early, the string is cut to the number of bytes
            // actually read.
            byte[] line = new byte[15];
            return new String(line, 0, s.getInputStream().readNBytes(line, 0, line.length), StandardCharsets.US_ASCII);
        }
    }

    /** The README example: init, a blocking HTTP+RTSP connection for a MAC, delete, finalize. */
    @Test
    public void blockingConnectionGivesLocalPortsOfTheRecorder() throws Exception {
        assertEquals(IPSManager.IPS_RET_OK, init());
        // `ports` holds {result, httpPort, rtspPort}.
        int[] ports = ips.getConnectionBlocking(MAC, IPSManager.PROTOCOL_TYPE_BOTH);
        System.out.println("IPS connection to " + MAC + ": HTTP 127.0.0.1:" + ports[1] + ", RTSP 127.0.0.1:" + ports[2]);
        assertEquals(IPSManager.IPS_RET_OK, ports[0]);
        // The RTSP port must directly follow the HTTP port.
        assertEquals(ports[1] + 1, ports[2]);
        String info = httpInfo(ports[1]);
        assertTrue(info.startsWith("200 ") && info.contains("INFO_MODEL"));
        assertEquals("RTSP/1.0 200 OK", rtspOptions(ports[2]));

        assertEquals(IPSManager.IPS_RET_OK, ips.deleteConnection(MAC, IPSManager.PROTOCOL_TYPE_BOTH));
        // Once the connection is deleted, its local HTTP port must refuse new connections.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", ports[1]));
        ips.IPS_finalize();
    }

    @Test
    public void busyLocalPortMovesThePairOn() throws Exception {
        assertEquals(IPSManager.IPS_RET_OK, init());
        // Holding 10001 stops that port from being used. The pair must then be an even HTTP port
        // of at least 10002 with RTSP one above it, such as 10002/10003.
        try (ServerSocket busy = new ServerSocket(10001)) {
            int[] ports = ips.getConnectionBlocking(MAC, IPSManager.PROTOCOL_TYPE_BOTH);
            assertEquals(IPSManager.IPS_RET_OK, ports[0]);
            assertTrue(ports[1] >= 10002 && ports[1] % 2 == 0 && ports[2] == ports[1] + 1);
            assertEquals("RTSP/1.0 200 OK", rtspOptions(ports[2]));
        }
    }

    @Test
    public void unknownDeviceGetsNoPorts() throws Exception {
        assertEquals(IPSManager.IPS_RET_OK, init());
        int[] ports = ips.getConnectionBlocking("00:11:22:33:44:55", IPSManager.PROTOCOL_TYPE_HTTP);
        // For a MAC the device list does not match, both the result and the port slot are -1.
        assertEquals(-1, ports[0]);
        assertEquals(-1, ports[1]);
    }

    @Test
    public void asyncConnectionReportsItsPortAndTheDeviceLoss() throws Exception {
        assertEquals(IPSManager.IPS_RET_OK, init());
        ips.getConnectionAsync(MAC, IPSManager.PROTOCOL_TYPE_HTTP);
        await(() -> !results.isEmpty());
        int[] r = results.get(0);
        // A non-negative `r[0]` counts as success here.
        assertTrue(r[0] >= 0);
        assertEquals(IPSManager.PROTOCOL_TYPE_HTTP, r[2]);
        assertEquals(IPSManager.CONNECTION_TYPE_P2P, r[3]);
        assertTrue(httpInfo(r[1]).contains("INFO_MODEL"));

        hosts.recorder.close();
        // With the recorder closed, a client connection is opened and closed on the local port.
        // The test then expects a disconnected event naming this MAC and HTTP.
        new Socket("127.0.0.1", r[1]).close();
        await(() -> !events.isEmpty());
        assertEquals(IPSManager.IPS_EVENT_DISCONNECTED + " " + MAC + " " + IPSManager.PROTOCOL_TYPE_HTTP, events.get(0));
    }

    @Test
    public void initFailsWhenTheNsQueryServerCantBeReached() throws Exception {
        hosts.cloud.close();
        // With the cloud host closed before init, the NSQuery request gets no answer and init must
        // report `IPS_RET_ERROR`.
        assertEquals(IPSManager.IPS_RET_ERROR, init());
    }
}

/*
 * Serves RTSP on the loopback address, one session per TCP connection. An accept thread starts one
 * Connection thread per socket. That thread reads each request head, checks credentials, answers,
 * and counts any '$'-framed packets the client sends. On PLAY it starts a Streamer thread, which
 * builds ITX-headed H.264 or audio frames and splits them into interleaved RTP packets through
 * sendFrame, under the connection's lock so they do not mix with replies. The public lists and
 * counters record what the client did, and tests read them.
 */
package com.melsalix.stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the recorder's RTSP server (part of {@link RecorderStandIn}, not a real device),
 * on 127.0.0.1. It answers OPTIONS, DESCRIBE (SDP with sprop-parameter-sets; Basic or Digest
 * auth, 401 otherwise), SETUP, PLAY, PAUSE, TEARDOWN, GET/SET_PARAMETER on /live and /playback.
 * After PLAY it sends, interleaved ('$', channel 0) over the same socket, RTP packets (PT 96,
 * marker on a frame's last packet) whose frames start with the 24-byte ITX codec header
 * (little-endian: channel, codec 1, flags, version, size, frame type 1 I / 0 P / 10 audio /
 * 8 end of data, sub-second in 5 ms, resolution code, fps, epoch seconds, 0, frame index in GOP),
 * for the channels of the PLAY query's masks; playback frames are timed from Pb_start_time
 * (Forward) or Pb_end_time (Backward) at Pb_speed, over the recorder's recorded spans.
 * '$' packets the app sends (talk-back audio) are counted. Every request is recorded.
 * {@link #drop()} resets the open connections, as a device that loses its network.
 */
public class RecorderRtsp implements Closeable {
    static final int FPS = 10;
    private static final int MAIN_RES = 140, SUB_RES = 143, FISHEYE_RES = 0xF4; // 1280x720, 640x360, 640x640
    private static final int MTU = 1400;

    private final RecorderStandIn recorder;
    private final ServerSocket server;
    public final String nonce;

    /** "METHOD uri" of every request, in order */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** each PLAY: "path" plus its query parameters and headers */
    public final List<Map<String, String>> plays = new CopyOnWriteArrayList<>();
    public final AtomicLong teardowns = new AtomicLong(), pauses = new AtomicLong();
    public final AtomicLong framesSent = new AtomicLong(), audioFramesSent = new AtomicLong();
    /** channel -> timestamp (epoch ms) of the last video frame sent */
    public final Map<Integer, Long> lastFrameTime = new ConcurrentHashMap<>();
    public final AtomicLong talkBackPackets = new AtomicLong(), talkBackBytes = new AtomicLong();
    public final AtomicLong endOfData = new AtomicLong();
    private final List<Socket> open = new CopyOnWriteArrayList<>();

    RecorderRtsp(RecorderStandIn recorder, int port) throws IOException {
        this.recorder = recorder;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(Http.LOOPBACK, port));
        byte[] n = new byte[16];
        new SecureRandom().nextBytes(n);
        nonce = Http.hex(n);
        Thread t = new Thread(this::accept, "stand-in-rtsp");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /** Resets every open connection (RST: SO_LINGER 0), so the app reads a socket error. */
    public void drop() {
        for (Socket s : open) {
            try {
                s.setSoLinger(true, 0);
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                open.add(s);
                Thread t = new Thread(() -> new Connection(s).run(), "stand-in-rtsp-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (server.isClosed()) return;
            }
        }
    }

    // ---------------------------------------------------------------- H.264 parameter sets

    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cur, n;

        void bit(int b) {
            cur = (cur << 1) | (b & 1);
            if (++n == 8) {
                out.write(cur);
                cur = 0;
                n = 0;
            }
        }

        void u(int bits, int v) {
            for (int i = bits - 1; i >= 0; i--) bit(v >> i);
        }

        void ue(int v) {
            int x = v + 1, len = 32 - Integer.numberOfLeadingZeros(x);
            u(len - 1, 0);
            u(len, x);
        }

        byte[] rbsp() {
            bit(1);
            while (n != 0) bit(0);
            byte[] raw = out.toByteArray();
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            int zeros = 0;
            for (byte b : raw) {
                if (zeros == 2 && (b & 0xFF) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }

    /** A baseline-profile SPS NAL (with its 0x67 header) for width x height. */
    static byte[] sps(int width, int height) {
        Bits b = new Bits();
        b.u(8, 0x67);
        b.u(8, 66);
        b.u(8, 0xC0);
        b.u(8, 31);
        b.ue(0);
        b.ue(0);
        b.ue(2);
        b.ue(1);
        b.bit(0);
        int mbW = (width + 15) / 16, mbH = (height + 15) / 16;
        b.ue(mbW - 1);
        b.ue(mbH - 1);
        b.bit(1);
        b.bit(1);
        boolean crop = mbW * 16 != width || mbH * 16 != height;
        b.bit(crop ? 1 : 0);
        if (crop) {
            b.ue(0);
            b.ue((mbW * 16 - width) / 2);
            b.ue(0);
            b.ue((mbH * 16 - height) / 2);
        }
        b.bit(0);
        return b.rbsp();
    }

    /** The matching PPS NAL (0x68). */
    static byte[] pps() {
        Bits b = new Bits();
        b.u(8, 0x68);
        b.ue(0);
        b.ue(0);
        b.bit(0);
        b.bit(0);
        b.ue(0);
        b.ue(0);
        b.ue(0);
        b.bit(0);
        b.u(2, 0);
        b.ue(0); // se(0)
        b.ue(0);
        b.ue(0);
        b.bit(1);
        b.bit(0);
        b.bit(0);
        return b.rbsp();
    }

    // ---------------------------------------------------------------- one client connection

    private final class Connection {
        final Socket socket;
        OutputStream out;
        boolean authorized;
        String session;
        int rtpSeq = 1;
        final int ssrc = new SecureRandom().nextInt();
        volatile Streamer streamer;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                out = s.getOutputStream();
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                while (true) {
                    int first = in.read();
                    if (first < 0) break;
                    if (first == '$') {
                        in.readUnsignedByte();
                        int len = in.readUnsignedShort();
                        in.readFully(new byte[len]);
                        talkBackPackets.incrementAndGet();
                        talkBackBytes.addAndGet(len);
                        continue;
                    }
                    StringBuilder head = new StringBuilder().append((char) first);
                    while (!head.toString().endsWith("\r\n\r\n") && !head.toString().endsWith("\n\n")) {
                        int c = in.read();
                        if (c < 0) return;
                        head.append((char) c);
                    }
                    String[] lines = head.toString().trim().split("\r?\n");
                    String[] start = lines[0].split(" ");
                    Map<String, String> headers = new LinkedHashMap<>();
                    for (int i = 1; i < lines.length; i++) {
                        int colon = lines[i].indexOf(':');
                        if (colon > 0) headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
                    }
                    int length = RecorderStandIn.intOf(headers.get("content-length"), 0);
                    byte[] body = new byte[length];
                    in.readFully(body);
                    handle(start[0], start.length > 1 ? start[1] : "", headers, new String(body, StandardCharsets.UTF_8));
                }
            } catch (IOException ignored) {
            } finally {
                open.remove(socket);
                stopStreaming();
            }
        }

        void reply(int code, String reason, Map<String, String> headers, String cseq, String body) throws IOException {
            StringBuilder sb = new StringBuilder("RTSP/1.0 ").append(code).append(' ').append(reason).append("\r\n");
            sb.append("CSeq: ").append(cseq == null ? "0" : cseq).append("\r\n");
            sb.append("Server: StandIn RTSP\r\n");
            if (session != null) sb.append("Session: ").append(session).append(";timeout=60\r\n");
            for (Map.Entry<String, String> h : headers.entrySet()) sb.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            if (b.length > 0) sb.append("Content-Length: ").append(b.length).append("\r\n");
            sb.append("\r\n");
            synchronized (this) {
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                out.write(b);
                out.flush();
            }
        }

        void handle(String method, String uriText, Map<String, String> h, String body) throws IOException {
            requests.add(method + " " + uriText);
            String cseq = h.get("cseq");
            Map<String, String> rh = new LinkedHashMap<>();
            URI uri;
            try {
                uri = URI.create(uriText.equals("*") ? "rtsp://127.0.0.1/" : uriText);
            } catch (IllegalArgumentException e) {
                reply(400, "Bad Request", rh, cseq, "");
                return;
            }
            String path = uri.getPath() == null ? "" : uri.getPath();
            boolean known = path.startsWith("/live") || path.startsWith("/playback") || method.equals("OPTIONS");
            if (!known) {
                reply(404, "Not Found", rh, cseq, "");
                return;
            }
            // Credentials are checked only until one request passes. After that, every request on
            // the connection is accepted without an Authorization header. RFC 2326 authentication
            // applies to each request instead.
            if (!method.equals("OPTIONS") && !authorized) {
                authorized = Http.authorized(h.get("authorization"), recorder.userId, recorder.password,
                        RecorderStandIn.REALM, nonce, method);
                if (!authorized) {
                    rh.put("WWW-Authenticate", "Digest realm=\"" + RecorderStandIn.REALM + "\", nonce=\"" + nonce + "\"");
                    reply(401, "Unauthorized", rh, cseq, "");
                    return;
                }
            }
            // The Session header of a request is never compared with the session handed out, so
            // PLAY, PAUSE or TEARDOWN with a wrong session or none still succeeds. An RFC 2326
            // server answers such requests with 454 Session Not Found.
            switch (method) {
                case "OPTIONS":
                    rh.put("Public", "OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, TEARDOWN, GET_PARAMETER, SET_PARAMETER");
                    reply(200, "OK", rh, cseq, "");
                    break;
                case "DESCRIBE": {
                    String base = uriText.endsWith("/") ? uriText : uriText + "/";
                    String sdp = "v=0\r\no=- " + System.currentTimeMillis() + " 1 IN IP4 127.0.0.1\r\ns=" + recorder.model + "\r\n"
                            + "c=IN IP4 127.0.0.1\r\nt=0 0\r\na=control:*\r\n"
                            + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n"
                            + "a=fmtp:96 packetization-mode=1;sprop-parameter-sets="
                            + Base64.getEncoder().encodeToString(sps(1280, 720)) + "," + Base64.getEncoder().encodeToString(pps()) + "\r\n"
                            + "a=control:trackID=0\r\n";
                    rh.put("Content-Base", base);
                    rh.put("Content-Type", "application/sdp");
                    reply(200, "OK", rh, cseq, sdp);
                    break;
                }
                case "SETUP":
                    if (session == null) session = Integer.toHexString(new SecureRandom().nextInt() | 0x10000000);
                    // The client's Transport header is ignored: the reply always names TCP
                    // interleaved channels 0-1. An RFC 2326 server picks its transport from those
                    // the client offered.
                    rh.put("Transport", "RTP/AVP/TCP;unicast;interleaved=0-1;ssrc=" + Integer.toHexString(ssrc));
                    reply(200, "OK", rh, cseq, "");
                    break;
                case "PLAY": {
                    Map<String, String> play = new LinkedHashMap<>(Http.query(uri.getRawQuery()));
                    play.put("path", path);
                    play.putAll(h);
                    plays.add(play);
                    stopStreaming();
                    // The client's Range header is ignored, and the reply always says npt=0.000-.
                    // A PLAY after PAUSE starts a new Streamer from the query's start or end time.
                    // In RTSP, a PLAY after PAUSE resumes from the paused point.
                    rh.put("Range", "npt=0.000-");
                    reply(200, "OK", rh, cseq, "");
                    Streamer st = new Streamer(this, path.startsWith("/playback"), play);
                    streamer = st;
                    Thread t = new Thread(st, "stand-in-rtsp-stream");
                    t.setDaemon(true);
                    t.start();
                    break;
                }
                // PAUSE stops the Streamer outright, as TEARDOWN does, but keeps the session.
                // Nothing remembers the paused position.
                case "PAUSE":
                    pauses.incrementAndGet();
                    stopStreaming();
                    reply(200, "OK", rh, cseq, "");
                    break;
                case "TEARDOWN":
                    teardowns.incrementAndGet();
                    stopStreaming();
                    reply(200, "OK", rh, cseq, "");
                    session = null;
                    break;
                // Only time_zone and dst_onoff are answered, and dst_onoff is always 0. Any other
                // parameter named in the body is left out of a 200 reply rather than refused. RFC
                // 2326 answers unknown parameters with 451 Parameter Not Understood.
                case "GET_PARAMETER": {
                    StringBuilder sb = new StringBuilder();
                    if (body.contains("time_zone")) sb.append("time_zone: ").append(recorder.tzIdx).append("\r\n");
                    if (body.contains("dst_onoff")) sb.append("dst_onoff: 0\r\n");
                    if (sb.length() > 0) rh.put("Content-Type", "text/parameters");
                    reply(200, "OK", rh, cseq, sb.toString());
                    break;
                }
                // The body is ignored and nothing is set. The reply is always 200. RFC 2326
                // answers unknown parameters with 451 Parameter Not Understood.
                case "SET_PARAMETER":
                    reply(200, "OK", rh, cseq, "");
                    break;
                default:
                    reply(501, "Not Implemented", rh, cseq, "");
            }
        }

        void stopStreaming() {
            Streamer st = streamer;
            streamer = null;
            if (st != null) st.running = false;
        }

        /** Sends one frame as RTP packets over interleaved channel 0. */
        void sendFrame(byte[] frame, long tsMs) throws IOException {
            synchronized (this) {
                for (int off = 0; off < frame.length; off += MTU) {
                    int len = Math.min(MTU, frame.length - off);
                    boolean last = off + len >= frame.length;
                    byte[] p = new byte[4 + 12 + len];
                    p[0] = '$';
                    p[1] = 0;
                    p[2] = (byte) ((12 + len) >> 8);
                    p[3] = (byte) (12 + len);
                    p[4] = (byte) 0x80;
                    p[5] = (byte) ((last ? 0x80 : 0) | 96);
                    p[6] = (byte) (rtpSeq >> 8);
                    p[7] = (byte) rtpSeq;
                    rtpSeq = (rtpSeq + 1) & 0xFFFF;
                    // tsMs * 90 converts milliseconds to the 90 kHz RTP clock, and the cast keeps
                    // only the low 32 bits. For epoch milliseconds this wraps, which matches RTP's
                    // modulo-2^32 timestamps. Unlike a real RTP sender, there is no random initial
                    // offset, so timestamps start from the media time itself.
                    int ts = (int) (tsMs * 90);
                    for (int i = 0; i < 4; i++) {
                        p[8 + i] = (byte) (ts >> (24 - 8 * i));
                        p[12 + i] = (byte) (ssrc >> (24 - 8 * i));
                    }
                    System.arraycopy(frame, off, p, 16, len);
                    out.write(p);
                }
                out.flush();
            }
        }
    }

    /** The 24-byte ITX codec header followed by the payload. */
    static byte[] itxFrame(int ch, int codec, int type, int res, long tsMs, int gopIndex, byte[] payload) {
        byte[] f = new byte[24 + payload.length];
        f[0] = (byte) ch;
        f[1] = (byte) codec;
        f[3] = 1;
        putLInt(f, 4, payload.length);
        f[8] = (byte) type;
        f[9] = (byte) ((tsMs % 1000) / 5);
        f[10] = (byte) res;
        f[11] = (byte) FPS;
        putLInt(f, 12, (int) (tsMs / 1000));
        putLInt(f, 20, gopIndex);
        System.arraycopy(payload, 0, f, 24, payload.length);
        return f;
    }

    private static void putLInt(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) b[off + i] = (byte) (v >> (8 * i));
    }

    private static byte[] nal(int header, int size, int fill) {
        byte[] b = new byte[4 + 1 + size];
        b[3] = 1;
        b[4] = (byte) header;
        for (int i = 5; i < b.length; i++) b[i] = (byte) (fill + i);
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.writeBytes(p);
        return o.toByteArray();
    }

    /** Sends the frames of one PLAY until PAUSE, TEARDOWN, a new PLAY or the end of the recordings. */
    private final class Streamer implements Runnable {
        final Connection conn;
        final boolean playback;
        volatile boolean running = true;
        final long videoMask, audioMask;
        final boolean iOnly, forward;
        final int res, speed;
        final long start, end;
        final byte[] spsPps;

        Streamer(Connection conn, boolean playback, Map<String, String> q) {
            this.conn = conn;
            this.playback = playback;
            String p = playback ? "Pb_" : "Live_";
            videoMask = Long.decode(q.getOrDefault(p + "video_channel_mask", "0x1"));
            audioMask = Long.decode(q.getOrDefault(p + "audio_channel_mask", "0x0"));
            iOnly = "1".equals(q.get("Iframe_only"));
            res = "1".equals(q.get("Stream_index")) ? MAIN_RES : SUB_RES;
            forward = !"Backward".equals(q.get("Pb_direction"));
            speed = Math.max(1, RecorderStandIn.intOf(q.get("Pb_speed"), 1));
            start = RecorderStandIn.longOf(q.get("Pb_start_time"));
            end = RecorderStandIn.longOf(q.get("Pb_end_time"));
            byte[] sps = res == MAIN_RES ? sps(1280, 720) : sps(640, 360);
            spsPps = concat(new byte[]{0, 0, 0, 1}, sps, new byte[]{0, 0, 0, 1}, pps());
        }

        boolean wanted(long mask, int ch) {
            // a camera's mask bits choose one of its streams, and it has the one channel
            if (recorder.camera) return ch == 0 && mask != 0;
            return ch < recorder.channels && ((mask >> ch) & 1) == 1;
        }

        /** The media time to play next, moved over gaps between recordings; -1 when none is left. */
        long nextRecorded(long t) {
            long best = -1;
            long now = System.currentTimeMillis() / 1000;
            for (int ch = 0; ch < recorder.channels; ch++) {
                if (!wanted(videoMask, ch)) continue;
                if (recorder.recorded(ch, t / 1000, t / 1000 + 1)) return t;
                for (long[] span : recorder.recordings[ch]) {
                    long spanEnd = span[1] == 0 ? now : span[1];
                    long candidate = forward ? span[0] * 1000 : spanEnd * 1000 - 1;
                    if (forward ? candidate > t && (best < 0 || candidate < best) : candidate < t && candidate > best) best = candidate;
                }
            }
            return best;
        }

        @Override
        public void run() {
            long media = playback ? (forward ? start : (end > 0 ? end : System.currentTimeMillis() / 1000)) * 1000 : 0;
            int gop = 0;
            try {
                while (running) {
                    long ts;
                    if (playback) {
                        media = nextRecorded(media);
                        boolean past = media < 0 || (forward ? end > 0 && media > end * 1000 : start > 0 && media < start * 1000);
                        if (past) {
                            for (int ch = 0; ch < recorder.channels; ch++) {
                                if (wanted(videoMask, ch)) conn.sendFrame(itxFrame(ch, 1, 8, res, Math.max(media, 0), 0, new byte[0]), 0);
                            }
                            endOfData.incrementAndGet();
                            return;
                        }
                        ts = media;
                    } else {
                        ts = System.currentTimeMillis();
                    }
                    boolean iFrame = iOnly || gop == 0;
                    for (int ch = 0; ch < recorder.channels; ch++) {
                        if (!running) return;
                        if (wanted(videoMask, ch) && recorder.videoLoss[ch] != '1'
                                && (!playback || recorder.recorded(ch, ts / 1000, ts / 1000 + 1))) {
                            boolean fish = recorder.fisheye[ch];
                            byte[] head = fish ? concat(new byte[]{0, 0, 0, 1}, sps(640, 640), new byte[]{0, 0, 0, 1}, pps()) : spsPps;
                            byte[] payload = iFrame ? concat(head, nal(0x65, 2000, ch)) : nal(0x41, 300, ch);
                            conn.sendFrame(itxFrame(ch, 1, iFrame ? 1 : 0, fish ? FISHEYE_RES : res, ts, iFrame ? 0 : gop, payload), ts);
                            framesSent.incrementAndGet();
                            lastFrameTime.put(ch, ts);
                        }
                        if (wanted(audioMask, ch)) {
                            byte[] ulaw = new byte[8000 / FPS];
                            java.util.Arrays.fill(ulaw, (byte) 0xFF);
                            conn.sendFrame(itxFrame(ch, 1, 10, 0, ts, 0, ulaw), ts);
                            audioFramesSent.incrementAndGet();
                        }
                    }
                    gop = (gop + 1) % FPS;
                    if (playback) media += (forward ? 1 : -1) * (1000L / FPS) * speed;
                    Thread.sleep(1000 / FPS);
                }
            } catch (IOException | InterruptedException e) {
                running = false;
            }
        }
    }
}

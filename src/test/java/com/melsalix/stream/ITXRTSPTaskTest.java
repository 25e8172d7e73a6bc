/*
 * Runs ITXRTSPTask on its own thread against MiniRtspServer, a one-connection RTSP server on a
 * loopback port, and checks what reaches the video and audio queues and the listener. startLive
 * builds the server and task, records each listener response code, starts the thread and then
 * calls live(); tearDown stops the task, joins its thread and closes the listening socket. The
 * server logs each request line, answers with Digest challenges, and on PLAY writes three ITX
 * frames. itxFrame builds each frame and sendFrame splits it into '$'-interleaved RTP packets. One
 * test instead feeds a hand-built packet straight into ItxRtpClient, with no socket.
 */
package com.melsalix.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melsalix.stream.interfaces.RtspServerType;
import com.melsalix.stream.interfaces.RtspSort;
import com.melsalix.stream.interfaces.RtspTaskListener;
import com.melsalix.stream.net.StreamBuffer;
import com.melsalix.stream.rtp.RtpClient;
import com.melsalix.stream.rtp.RtpClientListener;
import com.melsalix.stream.rtp.RtpPacket;
import com.melsalix.stream.rtsp.client.ItxRtpClient;
import com.melsalix.util.ITX_SEED;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ITXRTSPTask against a small RTSP server on 127.0.0.1 that asks for Digest auth and, after PLAY,
 * sends '$'-interleaved RTP frames that start with the 24-byte ITX codec header.
 */
@RunWith(RobolectricTestRunner.class)
public class ITXRTSPTaskTest {

	/**
	 * Passed to init and expected back unchanged as the MAC of the decoded frame header.
	 */
	private static final String MAC = "00:11:60:00:73:01";

	private final BlockingQueue<ITXRTPData> video = new LinkedBlockingQueue<>();
	private final BlockingQueue<ITXRTPData> audio = new LinkedBlockingQueue<>();
	/**
	 * Response codes the task reports to its listener, in the order reported.
	 */
	private final BlockingQueue<Integer> responses = new LinkedBlockingQueue<>();
	private ITXRTSPTask task;
	private Thread taskThread;
	private MiniRtspServer server;
	/**
	 * With a count of 0, the server answers PAUSE at once. A test must replace it before
	 * startLive, because the server copies the latch when it is built.
	 */
	private CountDownLatch pauseHeld = new CountDownLatch(0);

	private static final byte[] I_FRAME = body(3000, 1);
	private static final byte[] P_FRAME = body(500, 2);
	private static final byte[] AUDIO = body(320, 3);

	@After
	public void tearDown() throws Exception {
		// The packet-only test starts no task, so there is nothing to stop.
		if (task == null) return;
		// The task is told to stop before its thread is joined, for at most 5 s. The listening
		// socket is closed afterwards.
		task.setRunning(false);
		taskThread.join(5000);
		server.close();
	}

	@Test
	public void liveSessionDeliversItxFramesToTheQueues() throws Exception {
		startLive("1234");

		ITXRTPData first = video.poll(10, TimeUnit.SECONDS);
		assertNotNull("no video frame", first);
		// The first video frame keeps channel 2 and frame type 1 from its ITX header. Resolution
		// code 140 gives width 1280.
		assertEquals(2, first.getHeader().getChannelId());
		assertEquals(1, first.getHeader().getFrameType());
		assertEquals(1280, first.getHeader().getWidth());
		assertEquals(MAC, first.getHeader().getMac());
		assertArrayEquals(I_FRAME, first.getPayload());

		ITXRTPData second = video.poll(5, TimeUnit.SECONDS);
		assertNotNull(second);
		assertEquals(0, second.getHeader().getFrameType());
		assertArrayEquals(P_FRAME, second.getPayload());

		ITXRTPData sound = audio.poll(5, TimeUnit.SECONDS);
		assertNotNull("no audio frame", sound);
		// Frame type 10 is routed to the audio queue, not the video queue.
		assertEquals(10, sound.getHeader().getFrameType());
		assertArrayEquals(AUDIO, sound.getPayload());
		assertTrue(video.isEmpty());

		// 401 to the DESCRIBE without credentials, the rest with Digest; PAUSE precedes PLAY
		assertEquals(List.of("OPTIONS", "DESCRIBE", "DESCRIBE", "SETUP", "PAUSE", "PLAY"), server.methods());
		// The fourth request is SETUP, sent to the SDP control track0 under the session URI.
		assertTrue(server.requests.get(3).endsWith("/live/track0"));
		// The sixth request is PLAY, whose URI carries the channel mask as a query parameter.
		assertTrue(server.requests.get(5).contains("/live?Live_video_channel_mask=0x000000ff&"));

		task.stop();
		assertTrue("no TEARDOWN", server.teardown.await(5, TimeUnit.SECONDS));
		assertTrue("not disconnected", server.closed.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void wrongPasswordGivesUpAfterTheSecondChallenge() throws Exception {
		// The server expects 1234, so both Digest answers are wrong and the second DESCRIBE is
		// refused too.
		startLive("wrong");

		assertTrue("not disconnected", server.closed.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("OPTIONS", "DESCRIBE", "DESCRIBE"), server.methods());
		// the listener hears of the second 401 after the disconnect
		assertEquals(Integer.valueOf(200), responses.poll(5, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(401), responses.poll(5, TimeUnit.SECONDS));
		assertEquals(Integer.valueOf(401), responses.poll(5, TimeUnit.SECONDS));
		assertTrue(video.isEmpty());
	}

	/** A stop asked for while the session waits for its PAUSE/PLAY answers still tears the session down. */
	@Test
	public void stopDuringThePlayRequestStillTearsDown() throws Exception {
		// A count of 1 makes the server hold its PAUSE answer until released, or for at most 5 s.
		pauseHeld = new CountDownLatch(1);
		startLive("1234");
		// Spins until PAUSE is logged and the task thread is in a timed wait, which the test takes
		// as waiting for that answer.
		while (!server.methods().contains("PAUSE") || taskThread.getState() != Thread.State.TIMED_WAITING)
			Thread.sleep(5);
		task.stop();
		// The PAUSE answer is released only after stop(), so the stop arrives mid-exchange.
		pauseHeld.countDown();
		assertTrue("no TEARDOWN", server.teardown.await(5, TimeUnit.SECONDS));
	}

	/** A camera's slice sent whole in one RTP packet (a single NAL unit) is handed on as a frame. */
	@Test
	public void singleNalUnitPacketIsAFrame() throws Exception {
		List<byte[]> frames = new ArrayList<>();
		ItxRtpClient client = new ItxRtpClient();
		client.setClientListener(new RtpClientListener() {
			public void RTPPacketReceived(RtpClient c, List<RtpPacket> packets, byte[] frame, int frameType, Object header, int compId, ITX_SEED seed) {
				frames.add(frame);
			}

			public void RTPExtensionReceived(RtpClient c, byte[] extension) {
			}

			public void generalError(RtpClient c, Throwable cause) {
			}
		});
		// One slice: a NAL header byte 0x41 followed by three data bytes.
		byte[] slice = {0x41, 1, 2, 3};
		// 4 interleave bytes, 12 RTP header bytes and the 4-byte slice, 20 bytes in all.
		ByteBuffer packet = ByteBuffer.allocate(4 + 12 + slice.length);
		packet.put((byte) '$').put((byte) 0).putShort((short) (12 + slice.length));
		// Version byte 0x80, the marker bit with payload type 96, sequence 1, timestamp 90000 and
		// SSRC 0x1234.
		packet.put((byte) 0x80).put((byte) (0x80 | 96)).putShort((short) 1).putInt(90000).putInt(0x1234).put(slice);
		StreamBuffer buffer = new StreamBuffer();
		buffer.addData(packet.array(), packet.capacity());
		// The call is synchronous, so the listener has already run when the size is checked.
		client.interleavedPacketReceived(buffer);
		assertEquals(1, frames.size());
		// The frame is the slice with the 00 00 00 01 start code in front, 8 bytes.
		assertArrayEquals(new byte[]{0, 0, 0, 1, 0x41, 1, 2, 3}, frames.get(0));
	}

	private void startLive(String password) throws Exception {
		// The server always checks against 1234; only the task's password varies between tests.
		server = new MiniRtspServer("1234", pauseHeld);
		task = new ITXRTSPTask();
		task.init("rtsp://127.0.0.1:" + server.port(), "admin", password, RtspServerType.RtspDvr, MAC,
				video, audio, -1);
		task.setTaskListener(new RtspTaskListener() {
			@Override
			public void onRtspTaskResponse(int response, Object stateMessage) {
				responses.add(response);
			}

			@Override
			public void onRtspTaskException(Exception e, Object threadException) {
			}

			@Override
			public void onRtspTaskFrameReceived(RtspSort frameKind, Object frameStatus) {
			}

			@Override
			public void onRtspTaskFirstFrameReceived(int viewId, Object frameBitmap) {
			}

			@Override
			public void onRtspTaskCallback(Object nEventID) {
			}

			@Override
			public void onRtspTaskEOFreceived(String sEndMessage) {
			}

			@Override
			public void clearQueueAfterStream() {
			}
		});
		// The task runs its loop on this thread; live() is called from the test thread after the
		// thread starts.
		taskThread = new Thread(task, "RTSPTASK");
		taskThread.start();
		task.live();
	}

	private static byte[] body(int length, int seed) {
		byte[] body = new byte[length];
		for (int i = 0; i < length; i++) {
			// Byte i is i times seed, cut to 8 bits; for seed 2 and i 200, 400 becomes 144.
			body[i] = (byte) (i * seed);
		}
		return body;
	}

	/**
	 * Byte 0 channel, 1 codec, 4-7 frame size (little-endian), 8 frame type, 10 resolution code
	 * (140 = 1280x720), 12-15 timestamp.
	 */
	private static byte[] itxFrame(int channel, int codec, int frameType, byte[] body) {
		// A 24-byte little-endian header followed by the body; bytes 16 to 23 stay zero.
		ByteBuffer frame = ByteBuffer.allocate(24 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		frame.put((byte) channel).put((byte) codec).put((byte) 0).put((byte) 1).putInt(body.length);
		frame.put((byte) frameType).put((byte) 0).put((byte) 140).put((byte) 30).putInt(1700000000);
		frame.putInt(0).putInt(0).put(body);
		return frame.array();
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// Signum 1 keeps the digest positive, and %032x restores leading zeros, giving 32
		// lower-case hex digits.
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** One connection; every request but OPTIONS needs Digest auth for admin. The PAUSE answer waits for pauseHeld. */
	private static class MiniRtspServer implements Runnable {
		private static final String REALM = "ITX";
		private static final String NONCE = "5eed";
		/**
		 * Picks out quoted key="value" pairs from the Authorization header; unquoted values are
		 * not captured.
		 */
		private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

		/**
		 * Appended by the server thread and read by the test thread, so it is synchronized.
		 */
		final List<String> requests = Collections.synchronizedList(new ArrayList<>());
		final CountDownLatch teardown = new CountDownLatch(1);
		/**
		 * Counted in run's finally, whether the connection ended normally or by an exception.
		 */
		final CountDownLatch closed = new CountDownLatch(1);
		private final ServerSocket socket;
		private final String password;
		private final CountDownLatch pauseHeld;
		/**
		 * One RTP sequence counter for every packet on the connection; only the server thread
		 * touches it.
		 */
		private int sequence = 1;

		MiniRtspServer(String password, CountDownLatch pauseHeld) throws IOException {
			this.password = password;
			this.pauseHeld = pauseHeld;
			// Port 0 takes a free port, with a backlog of 1, bound to loopback. The thread starts
			// here, so the socket is listening before the task connects.
			socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			new Thread(this, "MiniRtspServer").start();
		}

		int port() {
			return socket.getLocalPort();
		}

		List<String> methods() {
			List<String> methods = new ArrayList<>();
			// Iterating a synchronized list needs its lock held by hand.
			synchronized (requests) {
				for (String request : requests) {
					methods.add(request.split(" ")[0]);
				}
			}
			return methods;
		}

		void close() throws IOException {
			socket.close();
		}

		@Override
		public void run() {
			// Accepts a single client. try-with-resources closes it when the loop ends.
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
				OutputStream out = client.getOutputStream();
				String line;
				while ((line = in.readLine()) != null) {
					// Blank lines between requests are skipped.
					if (line.isEmpty())
						continue;
					String[] request = line.split(" ");
					Map<String, String> headers = new HashMap<>();
					while ((line = in.readLine()) != null && !line.isEmpty()) {
						int colon = line.indexOf(':');
						// Header names are trimmed and lower-cased, so lookups such as "cseq" and
						// "transport" match whatever case the client sends.
						headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
					}
					// Logged before answering, so methods() already shows a PAUSE whose answer is
					// still held.
					requests.add(request[0] + " " + request[1]);
					answer(out, request[0], request[1], headers);
				}
			} catch (Exception e) {
				// closed
			} finally {
				closed.countDown();
			}
		}

		private void answer(OutputStream out, String method, String uri, Map<String, String> headers) throws Exception {
			String cseq = headers.get("cseq");
			// Every method but OPTIONS needs valid Digest credentials. A failure gets 401 with the
			// realm and nonce to retry with.
			if (!method.equals("OPTIONS") && !authorized(method, uri, headers.get("authorization"))) {
				reply(out, cseq, "401 Unauthorized",
						"WWW-Authenticate: Digest realm=\"" + REALM + "\", nonce=\"" + NONCE + "\"\r\n", null);
				return;
			}
			switch (method) {
			case "OPTIONS":
				reply(out, cseq, "200 OK", "Public: DESCRIBE, SETUP, PLAY, PAUSE, TEARDOWN\r\n", null);
				break;
			case "DESCRIBE":
				reply(out, cseq, "200 OK", "Content-Type: application/sdp\r\n",
						"v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=live\r\nt=0 0\r\na=control:*\r\n"
								+ "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=control:track0\r\n");
				break;
			case "SETUP":
				// Echoes the client's Transport header back, and fixes session 4711 with a 60 s
				// timeout.
				reply(out, cseq, "200 OK", "Transport: " + headers.get("transport") + "\r\nSession: 4711;timeout=60\r\n", null);
				break;
			case "PLAY":
				reply(out, cseq, "200 OK", "Session: 4711\r\n", null);
				sendFrame(out, itxFrame(2, 1, 1, I_FRAME));
				sendFrame(out, itxFrame(2, 1, 0, P_FRAME));
				sendFrame(out, itxFrame(0, 1, 10, AUDIO));
				break;
			case "PAUSE":
				// Holds the reply until pauseHeld is released or 5 s pass; either way the reply is
				// then sent.
				pauseHeld.await(5, TimeUnit.SECONDS);
				reply(out, cseq, "200 OK", "Session: 4711\r\n", null);
				break;
			case "TEARDOWN":
				reply(out, cseq, "200 OK", "Session: 4711\r\n", null);
				teardown.countDown();
				break;
			default:
				reply(out, cseq, "200 OK", "Session: 4711\r\n", null);
				break;
			}
		}

		private boolean authorized(String method, String uri, String authorization) throws Exception {
			if (authorization == null || !authorization.startsWith("Digest "))
				return false;
			Map<String, String> params = new HashMap<>();
			Matcher m = PARAM.matcher(authorization);
			while (m.find())
				params.put(m.group(1), m.group(2));
			// Digest without qop: MD5 of HA1, nonce and HA2, where HA1 hashes user, realm and
			// password and HA2 hashes method and URI.
			String expected = md5(md5("admin:" + REALM + ":" + password) + ":" + NONCE + ":" + md5(method + ":" + uri));
			// The uri parameter must equal the request line's URI exactly.
			return "admin".equals(params.get("username")) && uri.equals(params.get("uri"))
					&& expected.equals(params.get("response"));
		}

		private void reply(OutputStream out, String cseq, String status, String headers, String body) throws IOException {
			byte[] content = (body == null) ? new byte[0] : body.getBytes(StandardCharsets.US_ASCII);
			String head = "RTSP/1.0 " + status + "\r\nCSeq: " + cseq + "\r\n" + headers
					+ (body == null ? "" : "Content-Length: " + content.length + "\r\n") + "\r\n";
			out.write(head.getBytes(StandardCharsets.US_ASCII));
			out.write(content);
			out.flush();
		}

		/** RTP packets of at most 1400 payload bytes on channel 0; the last has the marker bit. */
		private void sendFrame(OutputStream out, byte[] frame) throws IOException {
			for (int offset = 0; offset < frame.length; offset += 1400) {
				int length = Math.min(1400, frame.length - offset);
				boolean last = offset + length == frame.length;
				ByteBuffer packet = ByteBuffer.allocate(4 + 12 + length);
				packet.put((byte) '$').put((byte) 0).putShort((short) (12 + length));
				// Payload type 96 matches the SDP rtpmap. Every packet shares timestamp 90000 and
				// SSRC 0x1234.
				packet.put((byte) 0x80).put((byte) ((last ? 0x80 : 0) | 96)).putShort((short) sequence++);
				packet.putInt(90000).putInt(0x1234).put(frame, offset, length);
				out.write(packet.array());
			}
			out.flush();
		}
	}
}

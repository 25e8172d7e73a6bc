package com.melsalix.stream.rtsp;

import com.googlecode.mp4parser.authoring.tracks.CleanInputStream;
import com.googlecode.mp4parser.h264.model.PictureParameterSet;
import com.googlecode.mp4parser.h264.model.SeqParameterSet;
import com.melsalix.stream.net.StreamBuffer;
import com.melsalix.stream.net.Transport;
import com.melsalix.stream.net.TransportListener;
import com.melsalix.stream.rtsp.client.RTSPInterleaveListener;
import com.melsalix.stream.rtsp.header.Header;
import com.melsalix.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RTSP client over one transport. Requests go out with a CSeq; each response is matched to its
 * request by CSeq and handed to the listener. '$'-interleaved data on the same connection goes to
 * the interleave listener.
 */
public class RtspClient implements TransportListener {

	private static final Pattern CONTENT_LENGTH = Pattern.compile("(?im)^Content-Length:\\s*(\\d+)");

	protected Transport transport;
	protected RtspClientListener clientListener;
	protected RTSPRequest messageFactory;
	protected RTSPInterleaveListener interleaveListener;

	/** The session URI: the OPTIONS endpoint, then the DESCRIBE URI. */
	protected URI uri;
	/** The Session header of the SETUP response, sent back with every later request. */
	protected Header session;

	private int cseq = 0;
	private int nextChannel = 0;
	private final Map<Integer, Request> outstanding = new ConcurrentHashMap<Integer, Request>();
	private final StreamBuffer buffer = new StreamBuffer();

	private byte[] sdpSps;
	private byte[] sdpPps;

	public RtspClient() {
		this(null, null);
	}

	public RtspClient(String user, String password) {
		messageFactory = new RTSPRequest(user, password);
	}

	public void setClientListener(RtspClientListener listener) {
		clientListener = listener;
	}

	public void setTransport(Transport transport) {
		this.transport = transport;
		transport.setTransportListener(this);
	}

	public Transport getTransport() {
		return transport;
	}

	public void setAuthMode(RTSPRequest.AUTH_MODE mode) {
		messageFactory.setAuthMode(mode);
	}

	public RTSPRequest.AUTH_MODE getAuthMode() {
		return messageFactory.getAuthMode();
	}

	public void setInterleaveListener(RTSPInterleaveListener listener) {
		interleaveListener = listener;
	}

	public void options(String uri, URI endpoint) throws IOException {
		this.uri = endpoint;
		send(messageFactory.outgoingRequest(uri, Request.Method.OPTIONS, nextCSeq()));
	}

	public void describe(URI uri) throws IOException {
		this.uri = uri;
		send(messageFactory.outgoingRequest(uri.toString(), Request.Method.DESCRIBE, nextCSeq(),
				new Header("Accept", "application/sdp")));
	}

	/**
	 * The resource is a control entry of the SDP: relative to uri, or a whole rtsp:// URL. Each
	 * setup takes the next pair of interleaved channels, 0-1 first.
	 */
	public void setup(URI uri, String resource) throws IOException {
		String target = uri.toString();
		if (resource.startsWith("rtsp://")) {
			target = resource;
		} else if (!resource.equals("*")) {
			target += (target.endsWith("/") ? "" : "/") + resource;
		}
		int channel = nextChannel;
		nextChannel += 2;
		send(messageFactory.outgoingRequest(target, Request.Method.SETUP, nextCSeq(),
				new Header("Transport", "RTP/AVP/TCP;unicast;interleaved=" + channel + "-" + (channel + 1)),
				session));
	}

	public void play() throws IOException {
		send(messageFactory.outgoingRequest(uri.toString(), Request.Method.PLAY, nextCSeq(), session));
	}

	public void pause() throws IOException {
		send(messageFactory.outgoingRequest(uri.toString(), Request.Method.PAUSE, nextCSeq(), session));
	}

	public void teardown() {
		if (session == null)
			return;
		try {
			send(messageFactory.outgoingRequest(uri.toString(), Request.Method.TEARDOWN, nextCSeq(), session));
		} catch (Exception e) {
			if (clientListener != null) clientListener.generalError(this, e);
		}
	}

	/**
	 * Drops every received byte not yet handled.
	 */
	public void clearBuffer() {
		if (buffer.getData() != null) {
			buffer.clearBuffer();
		}
	}

	protected synchronized int nextCSeq() {
		return ++cseq;
	}

	/**
	 * Connects the transport to uri first if needed. A failed send is reported to requestFailed
	 * and thrown.
	 */
	protected synchronized void send(Request request) throws IOException {
		if (!transport.isConnected()) {
			nextChannel = 0;
			transport.connect(uri);
		}
		int seq;
		try {
			seq = request.getCSeq();
		} catch (MissingHeaderException e) {
			throw new IOException(e);
		}
		outstanding.put(seq, request);
		try {
			transport.sendMessage(request);
		} catch (IOException | MissingHeaderException e) {
			outstanding.remove(seq);
			if (clientListener != null) clientListener.requestFailed(this, request, e);
			throw (e instanceof IOException) ? (IOException) e : new IOException(e);
		}
	}

	public byte[] getSDPsps() {
		return sdpSps;
	}

	public byte[] getSDPpps() {
		return sdpPps;
	}

	public void setSDPsps(byte[] sps) {
		sdpSps = sps;
	}

	public void setSDPpps(byte[] pps) {
		sdpPps = pps;
	}

	/**
	 * The SDP's SPS parsed, or null without one. The first byte is the NAL header.
	 */
	public SeqParameterSet getSequenceParameterSet() {
		if (sdpSps == null || sdpSps.length < 2)
			return null;
		try {
			return SeqParameterSet.read(new CleanInputStream(new ByteArrayInputStream(sdpSps, 1, sdpSps.length - 1)));
		} catch (IOException e) {
			return null;
		}
	}

	public PictureParameterSet getPictrureParameterSet() {
		if (sdpPps == null || sdpPps.length < 2)
			return null;
		try {
			return PictureParameterSet.read(new CleanInputStream(new ByteArrayInputStream(sdpPps, 1, sdpPps.length - 1)));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Hands one complete '$' frame at the front of the buffer to the interleave listener, which
	 * consumes it. Returns false if the listener did not take it.
	 */
	protected boolean interleavedPacket(StreamBuffer buffer) throws IOException {
		return interleaveListener.interleavedPacketReceived(buffer);
	}

	/**
	 * Called for each response before the listener sees it.
	 */
	protected void responseReceived(Request request, Response response) {
	}

	@Override
	public void dataReceived(Transport source, byte[] data, int size) throws Throwable {
		buffer.addData(data, size);
		while (handleNext()) {
		}
	}

	/**
	 * Takes the first whole unit off the buffer: a '$' frame (4-byte prefix: '$', channel,
	 * 16-bit length) or an RTSP message. Returns false when the buffer holds no whole unit.
	 */
	private boolean handleNext() throws IOException {
		ByteBuffer data = buffer.getData();
		int held = data.position();
		if (held == 0) {
			return false;
		}
		if (data.get(0) == '$') {
			if (held < 4) {
				return false;
			}
			int length = ((data.get(2) & 0xFF) << 8) | (data.get(3) & 0xFF);
			if (held < length + 4) {
				return false;
			}
			try {
				if (interleaveListener == null || !interleavedPacket(buffer)) {
					buffer.discardData(length + 4);
				}
			} catch (IncompleteMessageException e) {
				return false;
			}
			return true;
		}

		int headEnd = -1;
		for (int i = 0; i + 3 < held; i++) {
			if (data.get(i) == '\r' && data.get(i + 1) == '\n' && data.get(i + 2) == '\r' && data.get(i + 3) == '\n') {
				headEnd = i;
				break;
			}
		}
		if (headEnd < 0) {
			return false;
		}
		byte[] head = new byte[headEnd];
		for (int i = 0; i < headEnd; i++) {
			head[i] = data.get(i);
		}
		String headText = new String(head, StandardCharsets.UTF_8);
		Matcher length = CONTENT_LENGTH.matcher(headText);
		int contentLength = length.find() ? Integer.parseInt(length.group(1)) : 0;
		if (held < headEnd + 4 + contentLength) {
			return false;
		}
		if (!headText.startsWith("RTSP/")) {
			// A request from the server; this client answers none.
			buffer.discardData(headEnd + 4 + contentLength);
			return true;
		}
		Response response = Response.parse(headText);
		if (contentLength > 0) {
			byte[] content = new byte[contentLength];
			for (int i = 0; i < contentLength; i++) {
				content[i] = data.get(headEnd + 4 + i);
			}
			response.setContent(content);
		}
		buffer.discardData(headEnd + 4 + contentLength);
		responseArrived(response);
		return true;
	}

	private void responseArrived(Response response) {
		Request request;
		try {
			request = outstanding.remove(response.getCSeq());
		} catch (MissingHeaderException | NumberFormatException e) {
			request = null;
		}
		if (request == null) {
			if (clientListener != null) clientListener.generalError(this, new IOException("Response to no request: " + response));
			return;
		}
		if (response.getStatusCode() == 401) {
			messageFactory.challenge(response.getHeaders());
		} else if (response.getStatusCode() == 200) {
			Header sessionHeader = response.findHeader("Session");
			if (sessionHeader != null) {
				// "12345678;timeout=60" is sent back as "12345678"
				session = new Header("Session", sessionHeader.getRawValue().split(";")[0].trim());
			}
			if (request.getMethod() == Request.Method.DESCRIBE && response.getContent() != null) {
				String sdp = new String(response.getContent(), StandardCharsets.UTF_8);
				readParameterSets(sdp);
				if (clientListener != null) clientListener.mediaDescriptor(this, sdp);
			} else if (request.getMethod() == Request.Method.TEARDOWN) {
				session = null;
			}
		}
		responseReceived(request, response);
		if (clientListener != null) clientListener.response(this, request, response);
	}

	/**
	 * "a=fmtp:96 ...;sprop-parameter-sets=<SPS>,<PPS>" gives the SPS and PPS, base64 encoded.
	 */
	private void readParameterSets(String sdp) {
		for (String line : sdp.split("\r?\n")) {
			String key = "sprop-parameter-sets=";
			int idx = line.indexOf(key);
			if (idx < 0)
				continue;
			String[] sets = line.substring(idx + key.length()).split(";")[0].trim().split(",");
			setSDPsps(Base64.decode(sets[0]));
			if (sets.length > 1)
				setSDPpps(Base64.decode(sets[1]));
		}
	}

	@Override
	public void connected(Transport source) throws Throwable {
	}

	@Override
	public void dataSent(Transport source) throws Throwable {
	}

	@Override
	public void error(Transport source, Throwable failure) {
		if (clientListener != null) clientListener.generalError(this, failure);
	}

	@Override
	public void error(Transport source, Message message, Throwable failure) {
		if (clientListener == null)
			return;
		if (message instanceof Request)
			clientListener.requestFailed(this, (Request) message, failure);
		else
			clientListener.generalError(this, failure);
	}

	/**
	 * The connection is gone, and with it the session and any request still waiting.
	 */
	@Override
	public void remoteDisconnection(Transport source) throws Throwable {
		outstanding.clear();
		session = null;
		clearBuffer();
	}

	@Override
	public void EOFreceived(Transport source, String message) {
		if (clientListener != null) clientListener.EOFreceived(this, message);
	}
}

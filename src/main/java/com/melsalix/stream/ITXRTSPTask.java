/*
 * Runs one RTSP streaming session on its own thread and turns received RTP frames into ITXRTPData
 * items for consumer queues. Callers request a PlayState through live, playback, play, pause,
 * stop, ff or rev. run() polls for a gap between the requested `state` and the acted-on
 * `currentState`, and issues RTSP calls on the client it creates for the server type. Answers
 * arrive in response(), which chains OPTIONS to DESCRIBE to SETUP, turns a PAUSE answer into a
 * play or playback request through sessionSet, and wakes run() with notify. Frames reach
 * RTPPacketReceived, which updates counters and timestamps, then offers video to the output queue
 * and audio to the audio queue.
 */
package com.melsalix.stream;

import android.util.Log;

import com.googlecode.mp4parser.h264.model.PictureParameterSet;
import com.googlecode.mp4parser.h264.model.SeqParameterSet;
import com.melsalix.stream.interfaces.RtspServerType;
import com.melsalix.stream.interfaces.RtspSort;
import com.melsalix.stream.interfaces.RtspTaskListener;
import com.melsalix.stream.interfaces.S1SdkHandler;
import com.melsalix.stream.net.PlainTCP;
import com.melsalix.stream.net.Transport;
import com.melsalix.stream.rtp.RtpClient;
import com.melsalix.stream.rtp.RtpClientListener;
import com.melsalix.stream.rtp.RtpPacket;
import com.melsalix.stream.rtsp.RTSPRequest;
import com.melsalix.stream.rtsp.Request;
import com.melsalix.stream.rtsp.Response;
import com.melsalix.stream.rtsp.RtspClient;
import com.melsalix.stream.rtsp.RtspClientListener;
import com.melsalix.stream.rtsp.client.DvrRtpClient;
import com.melsalix.stream.rtsp.client.DvrRtspClient;
import com.melsalix.stream.rtsp.client.ItxRtpClient;
import com.melsalix.stream.rtsp.client.ItxRtspClient;
import com.melsalix.stream.rtsp.client.TickTokTimer;
import com.melsalix.util.Base64;
import com.melsalix.util.ITX_SEED;
import com.melsalix.util.MathUtils;
import com.melsalix.util.icodecHeader.ITXCodecHeader;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Registered as listener on the RTSP client in run() and on each RTP interleave client that
 * sessionSet creates, so both control answers and media frames land here.
 */
public class ITXRTSPTask implements RtpClientListener, RtspClientListener, Runnable, SyncManager.SyncSource {
	@SuppressWarnings("unused")
	private static final String TAG = "ITXRTSPClient";

	public class NotStartedException extends Exception {
		private static final long serialVersionUID = 2666779009757994203L;

	}

	/**
	 * Thrown by setPlayState when currentState does not allow the requested state; as an inner
	 * class, each instance belongs to a task instance.
	 */
	public class CannotTransitStateException extends Exception {
		private static final long serialVersionUID = -5371656202999547450L;

	}

	/**
	 * Transition table: each constant lists the states that may follow it, and End keeps the empty
	 * default so nothing follows it. For example, pause() while Prepared throws, since Prepared
	 * allows only Play and Stopping.
	 */
	public static enum PlayState{
		Stopping() {
			@Override
			public EnumSet<PlayState> possibleFollowUps() {
				// Stop is reached without this check: the TEARDOWN answer assigns state = Stop
				// directly.
				return EnumSet.of(Preparing,Stop);
			}
		}, Stop() {
			public EnumSet<PlayState> possibleFollowUps() {
				return EnumSet.of(Preparing);
			}
		}, Preparing() {
			@Override
			public EnumSet<PlayState> possibleFollowUps() {
				return EnumSet.of(Prepared,Stopping);
			}
		}, Prepared() {
			@Override
			public EnumSet<PlayState> possibleFollowUps() {
				return EnumSet.of(Play,Stopping);
			}
		}, Play() {
			@Override
			public EnumSet<PlayState> possibleFollowUps() {
				return EnumSet.of(Preparing,Stopping,Pause,PlayCtrl);
			}
		}, PlayCtrl() {
			@Override
			public EnumSet<PlayState> possibleFollowUps() {
				return EnumSet.of(Play,Stopping);
			}
		}, Pause() {
			@Override
			public EnumSet<PlayState> possibleFollowUps() {
				return EnumSet.of(Preparing,Play,PlayCtrl,Stopping);
			}
		}, End();

		public EnumSet<PlayState> possibleFollowUps() {
			return EnumSet.noneOf(PlayState.class);
		}

		/**
		 *
		 * @param newState The intended next state
		 * @return True if the state transition is allowed, else false.
		 */
		public boolean isTransitable(PlayState newState) {
			return possibleFollowUps().contains(newState);
		}
	}

	/**
	 * Selects the URI path in connect() and livePlay versus playback in sessionSet.
	 */
	private static enum PlayType {
		LIVE, PLAYBACK;
	}

	// Written by other threads (setRunning, stop(), pause(), the answers) while run() loops on them: volatile, so
	// that the loop, which spins without a pause while Stopping, sees each change.
	private volatile boolean isRunning;

	private boolean initialized = false;

	/**
	 * receivedBytes adds every payload length, including packets dropped while mIgnorePacket is
	 * set; elapsedMillis adds the gap between consecutive packets, so the first packet adds
	 * nothing while lastSystemTime is still 0.
	 */
	private long receivedBytes = 0;
	private long elapsedMillis = 0;
	private long lastSystemTime = 0;
	private S1SdkHandler sdkHandler = null;
	/**
	 * Milliseconds between reports of frame_count to sdkHandler.
	 */
	private long fpsCheckingTime = 5000;

	public void setS1SDKHandler(S1SdkHandler handler) {
		sdkHandler = handler;
	}

	public void setFPSCheckingTime(long fpsTime) {
		fpsCheckingTime = fpsTime;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Reused by connect() while still connected, otherwise replaced by a new PlainTCP.
	 */
	Transport transport = null;
	private RtspClient mClient;

	protected URI uri;

	/**
	 * Request URI of the DESCRIBE that was answered; it is the base URI for the SETUP that
	 * follows.
	 */
	private String controlURI;

	private int port;

	private PlayType playtype = PlayType.LIVE;

	/**
	 * Set before every state action in run() and by stop() and pause(); cleared when PLAY is
	 * answered with 200. While set, packets are counted but not queued.
	 */
	private volatile boolean mIgnorePacket = false;

	protected String userID;
	protected String password;
	protected String macAddr;

	/**
	 * One bit per video channel, handed to DvrRtspClient in sessionSet; 0xFF selects the first
	 * eight channels.
	 */
	private long videoChannelMask = 0xFF;
	
	private long audioChannelMask = 0;
	
	/**
	 * Codec header seconds times 1000 plus subSec times 5; for example, timestamp 100 with subSec
	 * 40 gives 100200. It is the default position for playback(), ff() and rev().
	 */
	private long currentTimeStampMs = 0;
	
	private int mImageWidth = 0;
	private int mImageHeight = 0;
	
	/**
	 * Cumulative frames per channel id, counting from 0 and never reset in this class; sent to the
	 * listener as RTSP_FRAME_CNT.
	 */
	private int[] frameCnt = new int[32];

	private long pbStartTime = 0;

	private long pbEndTime = 0;

	private int pbDirection = 1; // 0 reverse, 1 forward;

	/**
	 * Doubled by repeated ff() or rev() in the same direction, capped at 64.
	 */
	private int pbSpeed = 1;

	private BlockingQueue<ITXRTPData> pictureBuffer;

	private int fps = 33;

	/**
	 * -1 makes sessionSet use streamIndex; any other value makes it request stream 1.
	 */
	private int encodeMode = -1;

	private boolean isConnected = false;
	
	private boolean isIFrameOnly = false;

	private boolean isFirstFrame = true;

	private int streamIndex = 0;

	private RtspTaskListener rtspTaskListener = null;
	private BlockingQueue<ITXRTPData> outputQueue;
	private BlockingQueue<ITXRTPData> audioQueue;
	private long startTime = System.currentTimeMillis();

	/**
	 * A value of -1 marks a channel that has delivered no frame since construction or the last
	 * setFPSDefault; the first frame turns it into 1. Counts keep growing across reports.
	 */
	private int[] frame_count = new int[32];
		
	protected RtspServerType type;

	/**
	 * Creates sixteen SyncManagers that each receive this task as their SyncSource (getSpeed,
	 * isForward).
	 */
	public ITXRTSPTask() {
		Arrays.fill(frame_count, -1);
		// no-op handler until one is supplied via setS1SDKHandler
		sdkHandler = new S1SdkHandler() {
			@Override
			public void frameCntReceived(int[] frameCount) {
			}

			@Override
			public void receiveEOF(byte frameType) {
			}

			@Override
			public void responseHandler(Response response) {
			}

			@Override
			public void sendStatusMessageHandler() {
			}
		};
		syncManager = new ArrayList<SyncManager>(16);
		for (int i = 0; i < 16; i++) {
			syncManager.add(new SyncManager(this));
		}
	}

	/**
	 * Replaces the array rather than clearing it, so a packet callback that already holds the old
	 * array finishes on that array.
	 */
	public void setFPSDefault() {
		frame_count = new int[32];
		Arrays.fill(frame_count, -1);
	}

	/**
	 * A malformed uri is only printed, so `uri` keeps its previous value. The queues are still
	 * stored and `initialized` becomes true once a uri is known.
	 */
	public void init(String uri, String id, String pw,
			RtspServerType serverType, String mac,
			BlockingQueue<ITXRTPData> baseBuffer,
			BlockingQueue<ITXRTPData> audioBuffer, int encodeMode) {
		this.encodeMode = encodeMode;
		try {
			setConnInfo(uri, id, pw, mac, serverType);
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		outputQueue = baseBuffer;
		audioQueue = audioBuffer;
		initialized = this.uri != null;

	}

	public RtspTaskListener getTaskListener() {
		return rtspTaskListener;
	}

	public void setOutputQueue(BlockingQueue<ITXRTPData> queue) {
		this.outputQueue = queue;
	}

	public void setTaskListener(RtspTaskListener listener) {
		rtspTaskListener = listener;
	}

	@Override
	public void generalError(RtpClient client, Throwable cause) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		cause.printStackTrace(printWriter);
	}

	/**
	 * Called from run() on Stopping. The TEARDOWN answer then sets state to Stop, and the next
	 * pass of run() disconnects.
	 */
	public void teardown() {
		if (mClient != null) {
			mClient.teardown();
			mClient.setAuthMode(RTSPRequest.AUTH_MODE.PLAIN);
		}
	}

	/**
	 * Only a SocketException reaches the listener; any other cause is only formatted. response()
	 * also routes its own failures here.
	 */
	@Override
	public void generalError(RtspClient client, Throwable cause) {
		if (cause instanceof SocketException) {
			if (rtspTaskListener != null)
				rtspTaskListener.onRtspTaskException((SocketException) cause, null);
		}
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		cause.printStackTrace(printWriter);
	}

	/**
	 * Synchronized on this, the same monitor run() waits on and response() notifies. Expects a
	 * non-empty buffer and uses the RTP header of its last packet.
	 */
	@Override
	public void RTPPacketReceived(RtpClient client, List<RtpPacket> buffer,
			byte[] rtp, int payloadType, Object header, int rtpHeaderLength,
			ITX_SEED seed) {
		synchronized (this) {
			RtpPacket packet = buffer.get(buffer.size() - 1);

			receivedBytes += rtp.length;
			if (lastSystemTime != 0)
				elapsedMillis += System.currentTimeMillis() - lastSystemTime;
			lastSystemTime = System.currentTimeMillis();

			// Returns after the byte and time counters are updated, so those keep growing while
			// frames are discarded.
			if (mIgnorePacket == true) {
				return;
			}
			ITXCodecHeader itxCodecHeader = null;
			int idx = 0;
			if (header instanceof ITXCodecHeader) {
				itxCodecHeader = (ITXCodecHeader) header;
			}
			
			if(itxCodecHeader != null){
				idx = itxCodecHeader.getChannelId();
				long ts = (itxCodecHeader.getTimeStamp()*1000L);
				long st = ((itxCodecHeader.getSubSec() * 5L)
						* (long) (1));
				currentTimeStampMs = ts + st;
				
				mImageWidth = itxCodecHeader.getWidth();
				mImageHeight = itxCodecHeader.getHeight();
			} else{
				// Without a codec header, the RTP timestamp is taken as seconds, and the channel
				// id stays 0.
				currentTimeStampMs = packet.getRtpHeader().getTS()*1000L;
			}
			
			int[] counts = frame_count;
			// Channel ids outside 0..31 are not counted, but the frame is still queued below.
			if (idx >= 0 && idx < frameCnt.length && idx < counts.length) {
				frameCnt[idx]++;

				if (counts[idx] == -1) {
					counts[idx] = 0;
				}
				counts[idx]++;
			}
			long nowTime = System.currentTimeMillis();
			// With the default 5000, the first report comes once more than 5 s have passed since
			// construction, and then at most once per window, whenever a packet arrives.
			if ((nowTime - startTime) > fpsCheckingTime) {
				startTime = nowTime;
				sdkHandler.frameCntReceived(frame_count);
			}
			
			if (itxCodecHeader != null && (itxCodecHeader.getFrameType() == 4
					|| itxCodecHeader.getFrameType() == 8)) {
				sdkHandler.receiveEOF(itxCodecHeader.getFrameType());
			}

			if (rtp.length > 0) {
				// Bytes 4 and 5 are checked for NAL type 6 (SEI) and payload type 5 (user data
				// unregistered), after a 4-byte start code.
				if (rtp.length > 6 && rtp[4] == 0x06 && rtp[5] == 0x05) {
					// H.264 SEI: payload size bytes, then a 16-byte UUID and the user data
					byte uuid[] = new byte[16];
					int i = 6;
					int next;
					int payloadSize = 0;

					while (true) {
						payloadSize += rtp[i] & 0xFF;
						next = i + 1;
						if (next >= rtp.length || (rtp[i] & 0xFF) != 0xFF)
							break;
						i = next;
					}
					// Each 0xFF size byte adds 255 and continues. For bytes FF 20 at index 6 and
					// 7, the size is 287, `next` is 8, the UUID spans 8..23, and i becomes 24, the
					// start of 271 data bytes.
					i += 17;
					if (i <= rtp.length) {
						System.arraycopy(rtp, next, uuid, 0, 16);
						int dataSize = payloadSize - 16;
						if (dataSize > 0 && i + dataSize <= rtp.length) {
							byte data[] = new byte[dataSize];
							System.arraycopy(rtp, i, data, 0, dataSize);
						}
					}
				}

			}

			// The header type decides the extra fields: a codec header, an SPS or a PPS.
			ITXRTPData data = new ITXRTPData();
			data.setRtpHeader(packet.getRtpHeader());
			data.setPayload(rtp);
			if (header instanceof ITXCodecHeader) {
				itxCodecHeader = (ITXCodecHeader) header;
				data.setHeader(itxCodecHeader);
			}
			if (header instanceof SeqParameterSet) {
				data.setSps((SeqParameterSet) header);
			}
			if (header instanceof PictureParameterSet) {
				data.setPps((PictureParameterSet) header);
			}

			// Frame type 10 goes to the audio queue. Each offer waits up to 5 ms and drops the
			// frame if the queue stays full.
			if (data.getHeader() != null && data.getHeader().getFrameType() == 10) {
				// audio frames go to the audio queue
				try {

					if (audioQueue != null) {
						audioQueue.offer(data, 5, TimeUnit.MILLISECONDS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					// Only non-audio frames get the MAC stamped into their header.
					if (data.getHeader() != null)
						data.getHeader().setMac(macAddr);
					outputQueue.offer(data, 5, TimeUnit.MILLISECONDS);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			// Three notifications per frame: the codec header, which is null for non-ITX headers,
			// the cumulative frameCnt array, and the task itself.
			sdkHandler.sendStatusMessageHandler();
			if (rtspTaskListener != null) {
				rtspTaskListener.onRtspTaskFrameReceived(
						RtspSort.RTSP_I_CODEC, itxCodecHeader);
				rtspTaskListener.onRtspTaskFrameReceived(
						RtspSort.RTSP_FRAME_CNT, frameCnt);
				rtspTaskListener.onRtspTaskFrameReceived(
						RtspSort.RTSP_WHOLE_TASK, this);
			}

			isFirstFrame = false;
		}
	}

	@Override
	public void RTPExtensionReceived(RtpClient client, byte[] extensionData) {
		byte[] buffer = new byte[4];
		for (int i = 0; i + 4 <= extensionData.length; i += 4) {
			System.arraycopy(extensionData, i, buffer, 0, 4);
		}
	}

	/**
	 * Reads the SDP line by line. Each "control:" value, such as "trackID=1" from
	 * "a=control:trackID=1", is appended in order to resourceList for SETUP. A
	 * sprop-parameter-sets value is split on commas: the first entry is decoded as SPS, and the
	 * second as PPS only when there are exactly two.
	 */
	@Override
	public void mediaDescriptor(RtspClient client, String mediaDescriptor) {
		for (String descriptor : mediaDescriptor.split("\r\n")) {
			String controlValue = "control:";
			int idx = descriptor.indexOf(controlValue);
			if (idx > -1) {
				idx += controlValue.length();
				String resource = descriptor.substring(idx);
				resourceList.add(resource);
			} else {
				String spsValueKey = "sprop-parameter-sets=";
				int idx1 = descriptor.indexOf(spsValueKey);
				if (idx1 <= -1) {
					continue;
				}
				idx1 += spsValueKey.length();

				String res = descriptor.substring(idx1);
				byte[] spsData = null;
				byte[] ppsData = null;
				String[] spsPpsData = res.split(",");
				if (spsPpsData.length > 0) {
					spsData = Base64.decode(spsPpsData[0]);
					if (spsPpsData.length == 2)
						ppsData = Base64.decode(spsPpsData[1]);
				}

				if (spsData != null)
					client.setSDPsps(spsData);
				if (ppsData != null)
					client.setSDPpps(ppsData);
			}
		}
	}

	@Override
	public void requestFailed(RtspClient client, Request request,
			Throwable cause) {
		cause.printStackTrace();
	}

	/**
	 * Only DESCRIBE is resent: the last collected resource is dropped first, then DESCRIBE goes to
	 * the same uri. A 401 on any other method sends nothing.
	 */
	private void retry(RtspClient client, Request request) throws IOException,
			URISyntaxException {
		switch (request.getMethod()) {
		case DESCRIBE:
			if (resourceList.size() > 0)
				resourceList.remove(resourceList.size() - 1);
			client.describe(uri);
			break;
		default:
			break;
		}
	}

	/**
	 * `state` is the target set by callers and answers; `currentState` is what run() last acted
	 * on. run() works whenever they differ.
	 */
	volatile PlayState currentState = PlayState.Stop;

	volatile PlayState state = PlayState.Stop;

	/**
	 * Successors queued by setPlayState(newState, successors) or through getTodo(). response()
	 * moves at most one of them into `state` per answer.
	 */
	LinkedBlockingQueue<PlayState> todo = new LinkedBlockingQueue<PlayState>();
	
	private final List<String> resourceList = Collections
			.synchronizedList(new LinkedList<String>());

	/**
	 * Drives the handshake. OPTIONS 200 sends DESCRIBE; DESCRIBE 200 sends SETUP; SETUP 200 sets
	 * Prepared, which run() turns into Play. run() then sends PAUSE, and the PAUSE answer calls
	 * sessionSet to issue the live or playback request; PLAY 200 reopens the packet flow.
	 */
	@Override
	public void response(RtspClient client, Request request, Response response) {
		
		try {
			Log.d("ITXRTSPTask","on RTSP Response");
			
			if (response.getStatusCode() == 401) {
				Log.d("ITXRTSPTask","401");
				// Retries until the client reports AUTH_END. The answer is then passed to
				// sdkHandler and the transport is dropped.
				if (client.getAuthMode() != RTSPRequest.AUTH_MODE.AUTH_END) {
					Log.d("ITXRTSPTask","Retry");
					retry(client, request);
				} else {
					/* something is wrong- abort */
					Log.d("ITXRTSPTask","Transport Disconnect");
					sdkHandler.responseHandler(response);
					client.getTransport().disconnect();
				}
			} else if (response.getStatusCode() == 200) {
				Log.d("ITXRTSPTask","Response Success");
				sdkHandler.responseHandler(response);
				Request.Method method = request.getMethod();
				switch (method) {
				case OPTIONS:
					resourceList.clear();
					client.describe(uri);
					break;
				case DESCRIBE:
					// A leading "*" entry is the session-level control and gets no SETUP. Only the
					// next entry is set up per DESCRIBE answer.
					if (!resourceList.isEmpty() && resourceList.get(0).equals("*")) {
						controlURI = request.getURI();
						resourceList.remove(0);
					} else {
						controlURI = request.getURI();
					}
					if (resourceList.size() > 0) {
						client.setup(new URI(controlURI),resourceList.remove(0));
					}
					break;
				case SETUP:
					setPlayState(PlayState.Prepared);
					break;
				case PLAY:
					// Pairs with playTimer.tick() in sessionSet. The notify wakes run() from its
					// wait(1000) early.
					playTimer.tok();
					setIgnoreFlag(false);
					sendStatusMessage();
					Log.d("ITXRTSPTask", "notify start(PLAY)");
					synchronized (this) {
						notify();
					}
					Log.d("ITXRTSPTask", "notify end(PLAY)");
					break;
				case PAUSE:
					// Pairs with pauseTimer.tick() in run(). Queued frames from the previous
					// stream are cleared. If the target is Pause, the session stays paused and no
					// new play request goes out.
					pauseTimer.tok();
					rtspTaskListener.clearQueueAfterStream();
					mClient.clearBuffer();

					if (state != PlayState.Pause) {
						sessionSet(mClient);
					}

					break;
				// Sets Stop directly, bypassing setPlayState, so run() sees the change and calls
				// disconnect().
				case TEARDOWN: // DISCONNECTED
					isConnected = false;
					mClient.clearBuffer();
					sdkHandler.sendStatusMessageHandler();
					sendStatusMessage();
					state = PlayState.Stop;
					break;
				default:
					Log.d("TTT","BUT");
					break;

				}
				Log.d("ITXRTSPTask","notify start");
				synchronized (this) {
					notify();
				}
				Log.d("ITXRTSPTask","notify end");
			} else if (response.getStatusCode() == 501 && request.getMethod() == Request.Method.PAUSE) {
				// DVR SERVER DOESN'T SUPPORT PAUSE
				setIgnoreFlag(true);
				sessionSet(mClient);
			}
			if (rtspTaskListener != null)
				rtspTaskListener.onRtspTaskResponse(response.getStatusCode(), response);
		}catch (Throwable e) {
			generalError(client, e);
			todo.clear();
			return;
		}

		PlayState nextState = todo.peek();
		if( nextState != null && state.isTransitable(nextState)) {
			state = nextState;
			todo.remove();
		}

	}
	

	/**
	 * For a DVR client, sets the audio mask, the I-frame flag, the video mask and the stream
	 * index, then requests live or playback; other clients get a plain PLAY. Each call then
	 * attaches a fresh RTP client as interleave listener: DvrRtpClient for RtspDvr, or
	 * ItxRtpClient seeded with the SDP SPS/PPS for the camera types.
	 */
	protected void sessionSet(RtspClient c) throws IOException {
		if (c instanceof DvrRtspClient) {
			((DvrRtspClient) c).setAudioChannelMask(audioChannelMask);
			
			((DvrRtspClient) c).setIFrameOnly(isIFrameOnly);

			if (encodeMode == -1) {
				((DvrRtspClient) c).setVideoChannelMask(videoChannelMask);
				((DvrRtspClient) c).setStreamIDX(streamIndex);
			} else {
				((DvrRtspClient) c).setVideoChannelMask(videoChannelMask);
				((DvrRtspClient) c).setStreamIDX(1);
			}
			
			if (playtype == PlayType.LIVE) {
				((DvrRtspClient) c).livePlay();
			} else if (playtype == PlayType.PLAYBACK) {
				Log.i("ITXRTSPTask", "pbStartTime [" + pbStartTime + "], pbEndTime ["
						+ pbEndTime + "], pbDirection [" + pbDirection
						+ "], pbSpeed [" + pbSpeed + "]");
				((DvrRtspClient) c).playback(pbStartTime, pbEndTime,
						pbDirection, pbSpeed);
			}

		} else {
			c.play();
		}
		
		playTimer.tick();
		
		if (type == RtspServerType.RtspDvr) {
			DvrRtpClient dvrClient = new DvrRtpClient();
			c.setInterleaveListener(dvrClient);
			dvrClient.setClientListener(this);
		} else if (type == RtspServerType.RtspCam
				|| type == RtspServerType.RtspCamHd) {
			ItxRtpClient camClient = new ItxRtpClient();
			camClient.setSpsPps_b(c.getSDPsps(), c.getSDPpps());
			camClient.setSpsPps(c.getSequenceParameterSet(), c.getPictrureParameterSet());
			c.setInterleaveListener(camClient);
			camClient.setClientListener(this);
		}

	}

	private int getChannel() {
		int channel = port;
		port += 2;
		return channel;
	}

	private ArrayList<SyncManager> syncManager;

	/**
	 * Null until run() has created the client.
	 */
	public RtspClient getClient() {
		return mClient;
	}
	
	public DvrRtspClient getDvrClient() {
		if(mClient instanceof DvrRtspClient){
			return (DvrRtspClient)mClient;
		} else {
			return null;
		}
	}

	/**
	 * The ignore flag is set first and stays set even when the transition is refused.
	 */
	public void stop() throws CannotTransitStateException {
		setIgnoreFlag(true);
		setPlayState(PlayState.Stopping);
	}

	public void pause() throws CannotTransitStateException {
		setIgnoreFlag(true);
		setPlayState(PlayState.Pause);
	}

	/**
	 * A pending PlayCtrl makes this a no-op. From Play or Pause it requests PlayCtrl, which
	 * re-sends the play request with the current playback fields. Any other state requests
	 * Preparing: this is silent when already Preparing and throws from Prepared or End.
	 */
	public void play() throws CannotTransitStateException{
		isFirstFrame = true;
		if (currentState == PlayState.PlayCtrl)
			return;
		switch (currentState) {
		case Play:
		case Pause:
			try {
				setPlayState(PlayState.PlayCtrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			setPlayState(PlayState.Preparing);
			break;
		}
	}
	
	@Override
	public void run() {
		isRunning = true;
		if (type == RtspServerType.RtspDvr) {
			mClient = new DvrRtspClient(userID, password, macAddr);
		} else {
			mClient = new ItxRtspClient(userID, password, macAddr);
		}
		mClient.setClientListener(this);
		while (isRunning) {
			try {
				// PlayCtrl acts even when it equals currentState, so each ff(), rev() or play() in
				// that state triggers another pause-and-play sequence.
				if (currentState != state || state == PlayState.PlayCtrl) {
					// The state acted on: a change that stop(), pause() or an answer makes meanwhile
					// stays the target for the next pass.
					PlayState target = state;
					setIgnoreFlag(true);
					switch (target) {
					case Stopping:
						teardown();
						break;
					case Stop:
						disconnect();
						break;
					case Pause:
						mClient.pause();
						currentState = state;
						break;
					case Preparing:
						connect();
						break;
					case Prepared:
					/* Fall through */
					case PlayCtrl:
						// Prepared and PlayCtrl skip the final assignment: currentState keeps this
						// value and state becomes Play, so the next pass runs the Play case.
						currentState = state;
						state = PlayState.Play;
						continue;
					// Sends PAUSE first; the PAUSE answer calls sessionSet, which sends the live
					// or playback request.
					case Play:
						pauseTimer.tick();
						mClient.pause();
						currentState = state;
						synchronized (this) {
							// Waits until a response handler calls notify. The answers may come before
							// this wait (their notify is then lost), so it ends after a second at most.
							wait(1000);
						}
						break;
					default:
						break;
					}
					currentState = target;
				} else if (currentState != PlayState.Stopping) {
					// Polls every 30 ms; while Stopping, the loop spins until the TEARDOWN answer
					// moves state on.
					Thread.sleep(30);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				if (rtspTaskListener != null)
					rtspTaskListener.onRtspTaskException(e, null);
				break;
			} catch (URISyntaxException e) {
				if (rtspTaskListener != null)
					rtspTaskListener.onRtspTaskException(e, null);
				break;
			}
		}
		disconnect();
	}

	/**
	 * A null uri raises URISyntaxException, which run() reports before leaving its loop. The path
	 * is replaced by server type: /live or /playback for DVR, /live/second for RtspCam, /live/main
	 * for RtspCamHd. OPTIONS then starts the chain in response().
	 */
	protected void connect() throws IOException, URISyntaxException {
		if (uri == null)
			throw new URISyntaxException("", "no server address");
		if (transport == null || transport.isConnected() == false) {
			transport = new PlainTCP();
		}
		mClient.setTransport(transport);
		// 15000 is passed to setTimeout before any request on this transport.
		mClient.getTransport().setTimeout(15000);
		mClient.setAuthMode(RTSPRequest.AUTH_MODE.PLAIN);

		if (type == RtspServerType.RtspDvr) {
			if (playtype == PlayType.LIVE) {
				uri = setURIPath("/live");
			} else if (playtype == PlayType.PLAYBACK) {
				uri = setURIPath("/playback");
			}
		} else if (type == RtspServerType.RtspCam) {
			uri = setURIPath("/live/second");
		} else if (type == RtspServerType.RtspCamHd) {
			uri = setURIPath("/live/main");
		}

		mClient.options(uri.toString(), uri);
	}

	private void disconnect() {
		if (transport != null) {
			transport.disconnect();
		}
	}

	/**
	 * Keeps scheme, user info, host, port, query and fragment. It assigns the field as well as
	 * returning it; on failure the old uri remains.
	 */
	private URI setURIPath(String path) {
		try {
			uri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(),
					uri.getPort(), path, uri.getQuery(), uri.getFragment());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return uri;
	}

	public TickTokTimer pauseTimer = new TickTokTimer("PAUSE");
	public TickTokTimer playTimer = new TickTokTimer("PLAY");

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public void live() throws CannotTransitStateException {
		playtype = PlayType.LIVE;
		play();
	}

	/**
	 * Resumes from the current position in seconds, forward at speed 1 with end 0; for example,
	 * 100200 ms becomes 100.
	 */
	public void playback() throws CannotTransitStateException{
		playback((int)(currentTimeStampMs/1000), 0, 1, 1);
	}
		
	public void playback(int startTime, int endTime, int direction, int speed
			) throws CannotTransitStateException {
		playtype = PlayType.PLAYBACK;
		pbStartTime = startTime;
		pbEndTime = endTime;
		
		pbDirection = direction;
		pbSpeed = speed;
		
		play();
	}

	/**
	 * Checked against currentState, not the pending state. A request equal to currentState returns
	 * silently, even if another target is pending.
	 */
	private void setPlayState(PlayState newState) throws CannotTransitStateException {
		Log.d("ITXRTSPTask", "setPlayState : "+currentState.toString()+" "+newState.toString());
		if( currentState == newState)
			return;
		if( !currentState.isTransitable(newState))
			throw new CannotTransitStateException();
		state = newState;
	}

	private void setPlayState(PlayState newState , PlayState... successor) throws CannotTransitStateException, InterruptedException {
		setPlayState(newState);
		for( PlayState next : successor)
			todo.offer( next, 5, TimeUnit.MILLISECONDS);
	}

	public LinkedBlockingQueue<PlayState> getTodo() {
		return todo;
	}

	protected void sendStatusMessage() {
		sdkHandler.sendStatusMessageHandler();
	}

	/**
	 * The quotient is truncated toward zero: log2(10, 2) gives 3.32, which becomes 3.
	 */
	static int log2(int N, int base) {
		// logarithm of N in the given base
		int result = (int) (Math.log(N) / Math.log(base));

		return result;
	}

	public void rev() throws CannotTransitStateException {
		rev(currentTimeStampMs/1000);
	}
	
	/**
	 * Sets the window end and clears the start. Repeated calls while already in reverse double the
	 * speed 1, 2, 4 up to 64; switching from forward resets speed to 1. The fields change before
	 * the PlayCtrl request, which throws unless currentState is Play or Pause.
	 */
	public void rev(long timestampSec) throws CannotTransitStateException {
		pbEndTime = timestampSec;
		pbStartTime = 0;

		if (pbDirection == 0) {
			pbSpeed *= 2;
			if (pbSpeed > 64) {
				pbSpeed = 64;
			}
		} else {
			pbDirection = 0;
			pbSpeed = 1;
		}
		setPlayState(PlayState.PlayCtrl);
	}

	public void ff() throws CannotTransitStateException {
		ff(currentTimeStampMs/1000);
	}

	/**
	 * Mirror of rev(long): the timestamp becomes the start, the end is cleared, and speed doubles
	 * only when already forward.
	 */
	public void ff(long timestampSec) throws CannotTransitStateException {
		pbStartTime = timestampSec;
		pbEndTime = 0;

		if (pbDirection == 1) {
			pbSpeed *= 2;
			if (pbSpeed > 64) {
				pbSpeed = 64;
			}
		} else {
			pbDirection = 1;
			pbSpeed = 1;
		}
		setPlayState(PlayState.PlayCtrl);
	}

	public void setChMask(long videoChMask) {
		videoChannelMask = videoChMask;
	}

	public void setAudioChMask(long audioChMask) {
		audioChannelMask = audioChMask;
	}
	
	/**
	 * If the first parse fails, every field is unchanged. A different address disconnects the
	 * current transport; the same address keeps it.
	 */
	public void setConnInfo(String uri, String userName, String userPW,
			String mac, RtspServerType type) throws URISyntaxException {

		URI new_uri = new URI(uri);
		if (this.uri != null && !this.uri.equals(new_uri)) {
			disconnect();
		}
		this.uri = new URI(uri);
		this.userID = userName;
		this.password = userPW;
		this.macAddr = mac;
		this.type = type;
	}

	private void setIgnoreFlag(boolean flag) {
		mIgnorePacket = flag;
	}

	/**
	 * Sets direction and speed only; they take effect at the next sessionSet.
	 */
	public void setFasterBackward(int direction, int speed) {
		pbDirection = direction;
		pbSpeed = speed;
	}

	public void setFasterForward(int direction, int speed) {
		pbDirection = direction;
		pbSpeed = speed;
	}

	/**
	 * Read by the SyncManagers through SyncManager.SyncSource.
	 */
	@Override
	public int getSpeed() {
		return pbSpeed;
	}

	@Override
	public boolean isForward() {
		return (pbDirection == 1) ? true : false;
	}

	public PlayState getCurrentState() {
		return currentState;
	}

	public long getPbStartTime() {
		return pbStartTime;
	}

	public void setPbStartTime(long pbStartTime) {
		this.pbStartTime = pbStartTime;
	}

	public long getPbEndTime() {
		return pbEndTime;
	}

	public void setPbEndTime(long pbEndTime) {
		this.pbEndTime = pbEndTime;
	}

	/**
	 * Forward sets the start time and reverse sets the end time; both move currentTimeStampMs to
	 * timestamp × 1000.
	 */
	public void setPbParameter(int timestamp, boolean forward, int mbs) {
		pbDirection = forward ? 1 : 0;
		if( forward ) {
			currentTimeStampMs =  timestamp*1000L;
			pbStartTime = timestamp;
		} else {
			currentTimeStampMs =  timestamp*1000L;
			pbEndTime = timestamp;
		}
	}

	private int getNumberOfPlayingCh() {
		int result = 0;
		long channel = videoChannelMask;
		while (channel > 0) {
			if ((channel & 0x01) == 1) {
				result++;
			}
			channel >>= 1;
		}
		return result;
	}
	
	public boolean isIFrameOnly() {
		return isIFrameOnly;
	}

	public void setIFrameOnly(boolean isIFrameOnly) {
		this.isIFrameOnly = isIFrameOnly;
	}

	public int getStreamIndex() {
		return streamIndex;
	}

	public void setStreamIndex(int streamIndex) {
		this.streamIndex = streamIndex;
	}

	public ArrayList<SyncManager> getSyncManager() {
		return syncManager;
	}

	public BlockingQueue<ITXRTPData> getPictureBuffer() {
		return pictureBuffer;
	}

	public void setPictureBufferTime(BlockingQueue<ITXRTPData> buffers) {
		pictureBuffer = buffers;
	}

	public long getReceivedBytes() {
		return receivedBytes;
	}

	public long getElapsedMillis() {
		return elapsedMillis;
	}
	
	public int setImageHeight(int imageHeight) {
		return this.mImageHeight = imageHeight;
	}

	public int setImageWidth(int imageWidth) {
		return this.mImageWidth = imageWidth;
	}
	
	public int getImageWidth() {
		return mImageWidth;
	}

	public int getImageHeight() {
		return mImageHeight;
	}
	
	/**
	 * Decided by MathUtils.checkPowerOfTwo on the video mask; a mask such as 0x04 names one
	 * channel, while 0xFF names eight.
	 */
	public boolean isSingleChannelView() {
		return MathUtils.checkPowerOfTwo(videoChannelMask);
	}
	
	/**
	 * Forwards the client's info string to the task listener.
	 */
	@Override
	public void EOFreceived(RtspClient client, String info) {
		rtspTaskListener.onRtspTaskEOFreceived(info);
	}

}

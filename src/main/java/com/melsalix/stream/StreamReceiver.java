/*
 * Receives an interleaved RTSP/RTP video stream over one TCP socket on a background thread and
 * rebuilds whole frames from its packets. The public calls play, pause and stop only post an
 * event. ReceiverRunner's loop reads that event and the current state, sends the matching RTSP
 * request through sendRTSP, and calls receiveRTSP to read one packet or one server reply. Packets
 * collect in totalFrame until the RTP marker bit arrives; the parts are then joined, optionally
 * decrypted, and filtered by checkAddQueue using per-channel I-frame and GOP counters. Server
 * replies move the state on and notify the listener through one reused ReceiverMessage.
 */
package com.melsalix.stream;

import android.util.Log;

import com.dorvero.bigbrother.common.ITX;
import com.dorvero.bigbrother.header.ITXRTPData;
import com.melsalix.decoder.ITXDecoder;
import com.melsalix.utils.ByteUtils;
import com.melsalix.util.ITX_SEED;
import com.melsalix.util.icodecHeader.ITXCodecHeader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;

public class StreamReceiver {
	
	/**
	 * Values the runner's switch acts on; both the runner thread and receiveRTSP (through
	 * setState) write them.
	 */
	private final static int RECEIVER_STATE_START = 0;
	private final static int RECEIVER_STATE_INIT = 1;
	private final static int RECEIVER_STATE_PREPARED = 2;
	private final static int RECEIVER_STATE_PLAY_STARTED = 3;
	private final static int RECEIVER_STATE_PLAY_LOOP = 4;
	private final static int RECEIVER_STATE_PAUSE	= 6;
	private final static int RECEIVER_STATE_PAUSED	= 7;
	private final static int RECEIVER_STATE_TEARDOWN = 8;
	private final static int RECEIVER_STATE_END		= 9;
	/**
	 * Records which request was sent last, so receiveRTSP knows what a later non-interleaved reply
	 * answers; the prepare/play/pause/teardown helpers set it before sendRTSP reads it.
	 */
	private int rtspState;
	private final static int RTSP_STATE_PREPARE = 2;
	private final static int RTSP_STATE_PLAY 	= 4;
	private final static int RTSP_STATE_PAUSE	= 6;
	private final static int RTSP_STATE_TEARDOWN= 8;

	/**
	 * Events are the only input from outside: play posts PLAY, pause posts PAUSE, stop posts
	 * TEARDOWN_SET, and receiveRTSP posts ONPLAY after a 200 reply to PLAY.
	 */
	private final static int RECEIVER_EVT_NONE 		= 0;
	private final static int RECEIVER_EVT_PREPARE 	= 1;
	private final static int RECEIVER_EVT_PREPARING	= 2;
	private final static int RECEIVER_EVT_ONPREPARED = 3;
	private final static int RECEIVER_EVT_PLAY = 4;
	private final static int RECEIVER_EVT_PLAY_LOOP = 5;
	private final static int RECEIVER_EVT_ONPLAY = 6;
	private final static int RECEIVER_EVT_PAUSE = 7;
	private final static int RECEIVER_EVT_PAUSE_SET = 8;
	private final static int RECEIVER_EVT_ONPAUSE = 9;
	private final static int RECEIVER_EVT_TEARDOWN_SET = 10;
	private final static int RECEIVER_EVT_TEARDOWN = 11;

	/**
	 * One SyncManager per DVR channel, built in start().
	 */
	SyncManager[] syncM;

	/**
	 * obtainMessage hands out a single instance, so each sendMessage overwrites the previous
	 * contents; a listener that keeps a message must copy its fields.
	 */
	public class ReceiverMessage {
		public int code;
		public String str;
	};

	public interface ReceiverListener {
		public void msgReceived(ReceiverMessage message);
	}

	private ReceiverListener mListener;
	private Socket RTSPSocket;
	private BufferedReader RTSPBufferedReader;
	private BufferedWriter RTSPBufferedWriter;
	private RTPHeader	mRTPHeader;
	private ITXCodecHeader		mVFrameHeader;
	private RTSPHeader	mRTSPHeader;
	private BufferedInputStream 	RTPInputStream;

	static final int MAX_BUF_LEN = 60;
	private int buf_len = 5;
	
	// RTP variables:
	//----------------
	private byte[] bufRTSP = null;                 // buffer used to store data received from the server 
	private byte[] bufRTP = null;                 // buffer used to store data received from the server
	private byte[] bufVFrame = null;               // buffer used to store data received from the server
	private byte[] bufPayload=null; // buffer used to res data received from the server

	/**
	 * Channel count is read once from ITX.infoDVRChannel; the arrays below are indexed by the
	 * channel id from the codec header.
	 */
	private int mNumChannel;
	/**
	 * RTP sequence number of the channel's last I-frame.
	 */
	private int[] channelIFrameSeq;
	/**
	 * Number of P-frames counted since that I-frame.
	 */
	private int[] channelFrameGOPSeq;
	/**
	 * Frame rate taken from the last I-frame's header.
	 */
	private int[] channelFPS;
	/**
	 * Nonzero once an I-frame has arrived; until then P-frames are rejected.
	 */
	private int[] checkIFrame;
	private int[] checkMultiIFrame;
	
	//--------------------------
	private  SocketChannel mRTSPSocketChannel;
	private static final boolean USE_STREAM_DEBUG=false;
	private String  host;
	private int	port;

	public boolean bIsEndThread;
	/**
	 * state and event are volatile because the runner reads them directly, while other threads
	 * change them through the synchronized setters.
	 */
	private volatile int state;
	private volatile int event;
	
	private int queueState;
	private int  mPFrameCnt;
	
	private long et;
	private long st;
	
	private int fps = 30;

	/**
	 * Fragments of the frame in progress and their summed length. Both are reset after a marker
	 * packet, after any server reply, and on errors.
	 */
	int totalFrameSize = 0;
	ArrayList<byte[]> totalFrame;
	
	ReceiverMessage mReceiverMessage = null;
	public ReceiverMessage obtainMessage() {
		if (mReceiverMessage == null)
			mReceiverMessage = new ReceiverMessage();
		return mReceiverMessage;
	}

	private ITXDecoder mDecoder;
	
	public void setReceiverListener(ReceiverListener listener) {
		mListener = listener;
	}

	public void unregisterListener(ReceiverListener listener) {
		if (mListener == listener)
			mListener = null;
	}
	
	private int prevSeqNum = -1;
	
	/**
	 * The constructor sets INIT, but run() forces state back to START (0) when the thread begins.
	 */
	public StreamReceiver(String ip, int port) {
		
		this.host = ip;
		this.port = port;
		
		queueState = 0;
		
		mNumChannel = ITX.infoDVRChannel;
		
		channelIFrameSeq 	 = new int[mNumChannel];
		channelFrameGOPSeq = new int[mNumChannel];	
		channelFPS = new int[mNumChannel];		
		checkIFrame		 = new int[mNumChannel];		
		checkMultiIFrame	 = new int[mNumChannel];

		accountInit();

		totalFrame = new ArrayList<byte[]>();
		state = RECEIVER_STATE_INIT;
		event = RECEIVER_EVT_NONE;
	}

	/**
	 * The reader and the raw reads share one BufferedInputStream, so RTSP replies and RTP data
	 * come off the same buffer in order. The 10 s read timeout surfaces as SocketTimeoutException
	 * in receiveRTSP.
	 */
	private void socketInit(String sServerIP, int port)
			throws UnknownHostException, IOException {
		// Server init
		RTSPSocket = new Socket(sServerIP, port);
		RTSPSocket.setSoTimeout(10000);
		
		RTPInputStream = new BufferedInputStream(RTSPSocket.getInputStream());
		RTSPBufferedReader = new BufferedReader(new InputStreamReader(RTPInputStream));
		RTSPBufferedWriter = new BufferedWriter(new OutputStreamWriter(RTSPSocket.getOutputStream()));
	}

	/**
	 * Clears all per-channel counters so the next P-frames wait for a fresh I-frame; also empties
	 * the decoder input queue when a decoder is set.
	 */
	private void accountInit() {
		for (int i = 0; i < mNumChannel; i++) {
			channelIFrameSeq[i] = 0;
			channelFrameGOPSeq[i] = 0;
			channelFPS[i] = 0;
			checkIFrame[i] = 0;
		}
		for (int i = 0; i < mNumChannel; i++) {
			checkMultiIFrame[i] = 0;
		}
		if (mDecoder != null)
			mDecoder.getInput_queue().clear();
	}

	/**
	 * Runs the full OPTIONS/DESCRIBE/SETUP handshake; if any step fails, the receiver goes
	 * straight to END.
	 */
	private void prepareRTSP() {
		setRtspState(RTSP_STATE_PREPARE);
		if (!sendRTSP())
			setState(RECEIVER_STATE_END);
	}

	/**
	 * The result is ignored here; the reply to PLAY, PAUSE or TEARDOWN is read later by
	 * receiveRTSP.
	 */
	private void playRTSP() {
		setRtspState(RTSP_STATE_PLAY);
		sendRTSP();
	}
	
	private void pauseRTSP() {
		setRtspState(RTSP_STATE_PAUSE);
		sendRTSP();
	}

	private void teardownRTSP() {
		setRtspState(RTSP_STATE_TEARDOWN);
		sendRTSP();
	}
	
	/**
	 * Reads at most one packet per call. With no decoder it sleeps 200 ms. When the decoder input
	 * queue is full it returns without reading, leaving data in the socket. Both branches of the
	 * HD check behave the same.
	 */
	private void receiveRTSP() {
		try {
			if (mDecoder == null) {
				Thread.sleep(200);
				return;
			}

			if ((ITX.current_view_cnt == 1 && SendRequestMsg.HD.equals("1"))) {
				if (mDecoder != null && mDecoder.getInput_queue().remainingCapacity()==0)
					return;
			} else {
				if (mDecoder != null && mDecoder.getInput_queue().remainingCapacity()==0) {
					return;
				}
			}
			
			// A 4-byte interleave header comes first; a '$' delimiter or channel 0 marks an RTP
			// packet, and anything else is treated as an RTSP reply.
			bufRTSP = getInputStream(4);
			mRTSPHeader = RTSPHeader.setRTSPHeader(bufRTSP);
			StreamDebug(mRTSPHeader.toString());

			if (mRTSPHeader.getDelimiter() == '$' || mRTSPHeader.getChannelId() == 0) {
				bufRTP = getInputStream(12);
				mRTPHeader = RTPHeader.getRTPHeader(bufRTP);
				StreamDebug(mRTPHeader.toString());

				boolean stopFlag = false;
				
				// The marker bit only ends the frame. Reading is the same either way: the first
				// fragment carries the 24-byte codec header, so 36 bytes (12 RTP + 24) are removed
				// from the payload length. For example, a length of 1036 gives 1000 data bytes on
				// a first fragment and 1024 on a later one.
				if (mRTPHeader.isMarker()) {	// markerbit
					if (totalFrameSize == 0) {
						// vframe header + payload data
						bufVFrame = getInputStream(24);
						mVFrameHeader = ITXCodecHeader.getITXHeader(bufVFrame);

						bufPayload = getInputStream(mRTSPHeader.getPayloadLen() - 36);
						totalFrameSize += bufPayload.length;
						totalFrame.add(bufPayload);

					} else {

						StreamDebug( mVFrameHeader.toString());
						// body data

						bufPayload = getInputStream(mRTSPHeader.getPayloadLen() - 12);
						totalFrameSize += bufPayload.length;
						totalFrame.add(bufPayload);
					}

					stopFlag = true;

				} else {
					if (totalFrameSize == 0) {

						// vframe header + payload data
						bufVFrame = getInputStream(24);
						mVFrameHeader = ITXCodecHeader.getITXHeader(bufVFrame);

						bufPayload = getInputStream(mRTSPHeader.getPayloadLen() - 36);
						totalFrameSize += bufPayload.length;
						totalFrame.add(bufPayload);

					} else {
						// body data
						bufPayload = getInputStream(mRTSPHeader.getPayloadLen() - 12);
						totalFrameSize += bufPayload.length;
						totalFrame.add(bufPayload);
					}
				}

				// Only channel-0 frames completed in PLAY_LOOP are assembled; other frames are
				// dropped when the buffers are cleared below.
				if (stopFlag && mRTSPHeader.getChannelId() == 0 && getState() == RECEIVER_STATE_PLAY_LOOP) {
					Thread.sleep(0); // Wait
					byte[] ba = makeTotalFrame(totalFrame, totalFrameSize);
					// Without a MAC address the frame is discarded. Otherwise a new ITX_SEED is
					// built for each frame, and only the first min(size, 128) bytes are decrypted:
					// a 5000-byte frame decrypts 128 bytes, a 90-byte frame decrypts all 90.
					if (ITX.useSEED) {
						if(ITX.macaddr == null) {
							totalFrameSize = 0;
							totalFrame.clear();
							return;
						}
						ITX.seed = new ITX_SEED(ITX.userName, ITX.userPass, ITX.macaddr);
						ba = ITX.seed.decrypt(ba, Math.min(totalFrameSize, 128), 0);
					}

					// checkAddQueue decides whether this frame passes the channel's I-frame and
					// thinning rules before it is wrapped with its codec and RTP headers.
					if (checkAddQueue()) {
						ITXRTPData data = new ITXRTPData();
						data.setHeader(mVFrameHeader);
						data.setPayload(ba);
						data.setRtpHeader(mRTPHeader);

						StreamDebug("Frame Type=" + mVFrameHeader.getFrameType());
						
						if (mDecoder != null) {
							StreamDebug("queue size : " + mDecoder.getInput_queue().size() + "/" + mDecoder.getInput_queue().remainingCapacity()
									+ " host type : " + ITX.modelType + " Frame type : " + mVFrameHeader.getFrameType());
						}
						int ch = mVFrameHeader.getChannelId();
					}
				}
				// Runs after every completed frame, used or not, so the next packet starts a new
				// frame with a codec header.
				if (stopFlag) {
					totalFrameSize = 0;
					totalFrame.clear();
				}

			} else {	// RTSP response to a previously sent request
				// The reply is parsed from the same stream. On 200: PREPARE goes to PREPARED. PLAY
				// clears both decoder queues, resets the counters, sends code 2 and posts ONPLAY,
				// which the runner turns into PLAY_LOOP. PAUSE clears the queues, sends code 1 and
				// goes to PAUSED.
				if (ParseResponseMsg.parse_server_response(RTPInputStream) == 200) {
					if (rtspState == RTSP_STATE_PREPARE) {
						setState( RECEIVER_STATE_PREPARED );
					}
					else if (rtspState == RTSP_STATE_PLAY) {
						mDecoder.getInput_queue().clear();
						mDecoder.getOutput_queue_bmdata().clear();
						accountInit();
						sendMessage(2, 0, null);
						setEvent( RECEIVER_EVT_ONPLAY );
					} else if (rtspState == RTSP_STATE_PAUSE) {
						mDecoder.getInput_queue().clear();
						mDecoder.getOutput_queue_bmdata().clear();
						sendMessage(1, 0, null);
						setState( RECEIVER_STATE_PAUSED );
						accountInit();
					}
				} else {
					// A failed PAUSE still lands in PAUSED, but reports code 2 instead of 1.
					if (rtspState == RTSP_STATE_PAUSE) {
						mDecoder.getInput_queue().clear();
						mDecoder.getOutput_queue_bmdata().clear();
						sendMessage(2, 0, null);
						setState( RECEIVER_STATE_PAUSED );
						accountInit();
					}
				}
				// Any partly collected frame cannot continue across a reply, so it is discarded.
				totalFrame.clear();
				totalFrameSize = 0;
			}
		} catch (SocketTimeoutException e) { // no data within the socket timeout
			e.printStackTrace();
			stop();
			totalFrame.clear();
			totalFrameSize = 0;
			sendMessage(-7, -7, "RTSP_END");
		} catch (Exception e) {
			// While ITX.command is "PAUSE", other exceptions are swallowed and do not tear the
			// stream down.
			if(!ITX.command.equals("PAUSE")) {
				stop();
				Log.e("error", "" + e.getMessage());
				e.printStackTrace();
				totalFrame.clear();
				totalFrameSize = 0;
				sendMessage( 3, 0, "RTSP Connection lost");
			}
		}
	}

	// make total byte array
	private byte[] makeTotalFrame(ArrayList<byte[]> Frame, int totalFrameSize) {
		byte[] totalFrames = new byte[totalFrameSize];
		int index = 0;
		for (byte[] bb : Frame) {
			int length = bb.length;
			System.arraycopy(bb, 0, totalFrames, index,
					length);
			index += length;
		}
		return totalFrames;
	}

	/**
	 * ITX.command is set before each send. In PREPARE, the OPTIONS, DESCRIBE and SETUP replies are
	 * read here, one after another. A 401 sets isRtspAuth and resends once; any other non-200
	 * reports code 3, with its own text for 506. In PLAY, the request sent depends on the current
	 * event.
	 */
	public boolean sendRTSP() {
		switch (rtspState) {
		case RTSP_STATE_PREPARE:
			// OPTIONS
			ITX.command = "OPTIONS";
			SendRequestMsg.send_RTSP_request(RTSPBufferedWriter, host);
			int parseRsp = ParseResponseMsg.parse_server_response( RTPInputStream);
			if (parseRsp != 200) {
				sendMessage( 3, 0, parseRsp != 506 ? "Invalid Server Response" : "Exceeded client maxinum connection");
				return false;
			}
			// DESCRIBE
			ITX.command = "DESCRIBE";
			SendRequestMsg.send_RTSP_request(RTSPBufferedWriter, host);

			parseRsp = ParseResponseMsg.parse_server_response( RTPInputStream);
			if (parseRsp == 401) {
				ITX.isRtspAuth=true;
				SendRequestMsg.send_RTSP_request(RTSPBufferedWriter,
						host);
				parseRsp = ParseResponseMsg
						.parse_server_response( RTPInputStream);
			}
			if (parseRsp != 200) {
				sendMessage( 3, 0, parseRsp != 506 ? "Invalid Server Response" : "Exceeded client maxinum connection");
				return false;
			}
			// SETUP RTP
			ITX.command = "SETUP";
			SendRequestMsg.send_RTSP_request(RTSPBufferedWriter, host);
			parseRsp = ParseResponseMsg.parse_server_response( RTPInputStream);
			if (parseRsp == 401) {
				ITX.isRtspAuth=true;
				SendRequestMsg.send_RTSP_request(RTSPBufferedWriter,
						host);
				parseRsp = ParseResponseMsg
						.parse_server_response( RTPInputStream);
			}
			if (parseRsp != 200) {
				sendMessage( 3, 0, parseRsp != 506 ? "Invalid Server Response" : "Exceeded client maxinum connection");
				return false;
			}
			break;
		case RTSP_STATE_PLAY:
			if(event==RECEIVER_EVT_PLAY){
				ITX.command = "PLAY";
				SendRequestMsg.send_RTSP_request(RTSPBufferedWriter, host);
			}
			else if(event == RECEIVER_EVT_TEARDOWN_SET){
				ITX.command = "TEARDOWN";
				SendRequestMsg.send_RTSP_request(RTSPBufferedWriter, host);
			}
			break;
		case RTSP_STATE_PAUSE:
			ITX.command = "PAUSE";
			SendRequestMsg.send_RTSP_request(RTSPBufferedWriter, host);
			break;
		case RTSP_STATE_TEARDOWN:
			ITX.command = "TEARDOWN";
			SendRequestMsg.send_RTSP_request(RTSPBufferedWriter, host);
			break;
		}
		return true;
	}

	// 쓰레드 생성
	private Thread mThread = null;
	ReceiverRunner runnable = null;

	/**
	 * Creates the thread once; later calls do nothing until stop() clears mThread. The SyncManager
	 * array is built right after the thread starts.
	 */
	public synchronized void start() {
		if (mThread == null) {
			runnable = new ReceiverRunner();
			mThread = new Thread(runnable);
			mThread.setName(this.getClass().getSimpleName());
			mThread.start();
			syncM = new SyncManager[ITX.infoDVRChannel];
			for( int i=0; i<ITX.infoDVRChannel; i++ ){
				syncM[i] = new SyncManager();
			}
		}
	}

//쓰레드 종료 
	public void stop() {
		setEvent( RECEIVER_EVT_TEARDOWN_SET );
		try {
			if (mThread != null) {
				if (mThread != Thread.currentThread())
					mThread.join(2 * 1000);
				mThread = null;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * From a fresh start the runner moves START → INIT (handshake) → PREPARED → sends PLAY →
	 * PLAY_STARTED → PLAY_LOOP once the 200 reply arrives.
	 */
	public void play() {
		start();
		setEvent( RECEIVER_EVT_PLAY );
	}

	/**
	 * Blocks for up to about 2 s until the runner reaches PAUSED; the result of waitUntil is
	 * ignored.
	 */
	public void pause() {
		setEvent( RECEIVER_EVT_PAUSE );
		try {
			waitUntil(RECEIVER_STATE_PAUSED);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Polls every 100 ms, at most 20 times, and returns false after about 2 s if the state never
	 * matches.
	 */
	public boolean waitUntil(int state) throws InterruptedException {
		int timeoutCount = 20;

		while (getState() != state) {
			Thread.sleep(100);
			timeoutCount--;

			if (timeoutCount == 0)
				return false;
		}
		return true;
	}

	private ByteBuffer getInputStream2(int nLength) throws Exception
	{
		ByteBuffer Stream = ByteBuffer.allocateDirect(nLength);
		Stream.order(ByteOrder.BIG_ENDIAN);

		byte[] temp;

		int n = 0, bytes_read = 0;
		do{
			temp = new byte[nLength];
			n = RTPInputStream.read(temp,0, nLength - bytes_read);
			Stream.put(temp);
			bytes_read += n;
		}while(bytes_read < nLength);
		return Stream;
	}

	/**
	 * Loops until nLength bytes are read, appending each short read at offset bytes_read. At end
	 * of stream it returns the buffer with the unread tail left as zeros.
	 */
	private byte[] getInputStream(int nLength) throws Exception
	{
		byte[] bb = new byte[nLength];
		byte[] temp;

		int n = 0, bytes_read = 0;
		do{
			temp = new byte[nLength];
			n = RTPInputStream.read(temp,0, nLength - bytes_read);
			if(n < 0) {
				System.out.println("nLength < 0");
				return bb;
			}
			System.arraycopy(temp, 0, bb, bytes_read, n);
			bytes_read += n;
		}while(bytes_read < nLength);

		return bb;
	}

	/**
	 * Connects first; a connect failure is only printed, so later reads fail inside receiveRTSP.
	 * Each loop pass handles the current state once.
	 */
	private class ReceiverRunner implements Runnable {

		@Override
		public void run() {

			try {
				socketInit(host, port);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			 mPFrameCnt = 0;
			boolean isThreadRunning=true;
			
			st = System.currentTimeMillis();
			queueState = 0;
			
			ITX.command = "OPTIONS";
			
			state = 0;
			
			while( isThreadRunning ) {
				try {
					switch( state ) {
					case RECEIVER_STATE_START:
						if( event == RECEIVER_EVT_PREPARE || event == RECEIVER_EVT_PLAY ) {
							state = doInit();
						}
						break;
					// prepareRTSP sets END on failure; if the state is still INIT, the handshake
					// succeeded.
					case RECEIVER_STATE_INIT:
						if( event == RECEIVER_EVT_PREPARE || event == RECEIVER_EVT_PLAY ) {
							prepareRTSP();
							if( getState() == RECEIVER_STATE_INIT )
								setState( RECEIVER_STATE_PREPARED );
						}
						break;
					// PAUSED also returns here on PLAY, so resuming sends PLAY again without
					// repeating the handshake.
					case RECEIVER_STATE_PREPARED:
						if( event == RECEIVER_EVT_PLAY ) {
							playRTSP();
							setState( RECEIVER_STATE_PLAY_STARTED );
						} else if( event == RECEIVER_EVT_TEARDOWN_SET ) {
							teardownRTSP();
							setState( RECEIVER_STATE_TEARDOWN );
						}
						receiveRTSP();
						break;
					case RECEIVER_STATE_PLAY_STARTED:
						if( event == RECEIVER_EVT_PAUSE ) {
							pauseRTSP();
							setState( RECEIVER_STATE_PAUSE );
						} else if( event == RECEIVER_EVT_PLAY ) {
						} else if( event == RECEIVER_EVT_ONPLAY ) {
							setState( RECEIVER_STATE_PLAY_LOOP );
						} else if( event == RECEIVER_EVT_TEARDOWN_SET ) {
							teardownRTSP();
							setState( RECEIVER_STATE_TEARDOWN );
						}
						receiveRTSP();
						break;
					// A PLAY event during playback is handled like pause, so a second play()
					// toggles the stream into PAUSE.
					case RECEIVER_STATE_PLAY_LOOP:
						if( event == RECEIVER_EVT_PLAY ) {
							pauseRTSP();
							setState( RECEIVER_STATE_PAUSE );
						} else if( event == RECEIVER_EVT_PAUSE ) {
							pauseRTSP();
							setState( RECEIVER_STATE_PAUSE );
						} else if( event == RECEIVER_EVT_TEARDOWN_SET ) {
							teardownRTSP();
							setState( RECEIVER_STATE_TEARDOWN );
						}
						receiveRTSP();
						break;
					// Nothing is read from the socket while PAUSED.
					case RECEIVER_STATE_PAUSED:
						// wait until play;
						if( event == RECEIVER_EVT_PLAY ) {
							setState( RECEIVER_STATE_PREPARED );
						}
						break;
					case RECEIVER_STATE_TEARDOWN:
						setState( RECEIVER_STATE_END );
						break;
					// Sends code 1 to the listener, closes the socket and ends the loop.
					case RECEIVER_STATE_END:
						sendMessage(1, 6, null);
						isThreadRunning = false;
						if (RTSPSocket != null)
							RTSPSocket.close();
						break;
					default:
						// other states (e.g. PAUSE) keep reading until the server responds
						receiveRTSP();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * Accepts codec types 1, 2, 6 and 7 and frame types 0, 1 and 5. Types 1 and 5 are handled as
	 * I-frames: they record the sequence number and fps, reset the GOP count and always pass. Type
	 * 0 is rejected until the channel has an I-frame, and always rejected in 4- and 16-view
	 * layouts.
	 */
	private boolean checkAddQueue() {
		boolean ret;
		ret = true;
		byte ch = mVFrameHeader.getChannelId();
		byte codecType = mVFrameHeader.getCodecType();

		if (!(codecType == 1 || codecType == 2 || codecType == 6 || codecType == 7)) {
			return false;
		}

		if (!(mVFrameHeader.getFrameType() == 0 || mVFrameHeader.getFrameType() == 1 || mVFrameHeader.getFrameType() == 5)) {
			System.out.println("RTSP_END : " + mVFrameHeader.getFrameType());
			return false;
		}

		if (mVFrameHeader.getFrameType() == 1 || mVFrameHeader.getFrameType() == 5) {
			channelIFrameSeq[ch] = mRTPHeader.getSequenceNum();
			channelFrameGOPSeq[ch] = 0;
			channelFPS[ch] = mVFrameHeader.getFrameRate();
			if (checkIFrame[ch] == 0)
				checkIFrame[ch]++;
		} else {
			if (checkIFrame[ch] == 0) {
				ret = false;
			} else {
				channelFrameGOPSeq[ch]++;

				if (ITX.current_view_cnt != 4 && ITX.current_view_cnt != 16) {
					int resolution = ByteUtils.unsignedByte(mVFrameHeader.getResolution());
					boolean passFlag = false;
					// Without pRef and at 16 fps or more, P-frames at counts 4, 8, 16, 20 … pass
					// and count 12 is dropped; at 8–15 fps all pass; below 8 none pass.
					switch (resolution) {
					case 1:
					case 0x11:
						if (ITX.pRef) {
							passFlag = true;
						} else if (channelFPS[ch] >= 16) {
							if (channelFrameGOPSeq[ch] % 4 == 0 && channelFrameGOPSeq[ch] != 12)
								passFlag = true;
						} else if (channelFPS[ch] >= 8) {
							passFlag = true;
						}
						break;
					// pRef passes only with adaptive streaming. Otherwise 16 fps or more thins as
					// above, 8–15 fps passes even counts, and lower rates pass all.
					case 2:
					case 0x12:
						if (ITX.pRef) {
							if (ITX.isSupportAdaptiveStream) {
								passFlag = true;
							}
						}
						else
						{
							if (channelFPS[ch] >= 16) {
								if (channelFrameGOPSeq[ch] % 4 == 0 && channelFrameGOPSeq[ch] != 12) {
									passFlag = true;
								}
							} else if (channelFPS[ch] >= 8) {	// fps12 gop 2
								if(channelFrameGOPSeq[ch] % 2 == 0 ) {
									passFlag = true;
								}
							} else {
								passFlag = true;
							}
						}
						break;
					case 4:
					case 0x14:
					case 0x84:
					case 0x94:
						if (ITX.pRef) {	
							if (ITX.isSupportAdaptiveStream) {
								passFlag = true;
							}
						}
						else
						{
							// Above 16 fps only counts 6, 12 and 24 pass; at 9–16 fps only count 2
							// passes.
							if (channelFPS[ch] > 16) {
								if (channelFrameGOPSeq[ch] == 6 || channelFrameGOPSeq[ch] == 12 || channelFrameGOPSeq[ch] == 24) {
									passFlag = true;
								}
							} else if (channelFPS[ch] > 8) {	// fps 12 gop 2
								if (channelFrameGOPSeq[ch] == 2 )
									passFlag = true;
							} else if( channelFPS[ch] > 4 ) {
								if( channelFrameGOPSeq[ch] == 0 )
									passFlag = true;
							} else {				// fps  4,2,1
								passFlag = true;
							}
						}
						break;
					default :
						// 0x8E/0x8F under pRef need adaptive streaming; every other resolution
						// passes.
						if( ( resolution == 0x8E || resolution == 0x8F ) && ITX.pRef ) {
							if (ITX.isSupportAdaptiveStream) {
								passFlag = true;
							}
						}
						else {
							passFlag = true;
						}
						break;
					}

					if( passFlag ) {
						// Under pRef the sequence gap must match the P-frame count: if the I-frame
						// had seq 100, the third P-frame passes only at seq 103.
						if ( ITX.pRef ) {
							int seqGap = mRTPHeader.getSequenceNum() - channelIFrameSeq[ch];
							
							if( seqGap != channelFrameGOPSeq[ch] ) {
								ret = false;
							}
						}
					} else {
						ret = false;
					}
				} else {
					// multi-view layouts take I-frames only
					ret = false;
				}
			}
		}

		return ret;
	}


	/**
	 * subCode is not stored. The listener runs on the calling thread, usually the runner.
	 */
	private void sendMessage( int code, int subCode, String msg ) {
		if(mListener==null)
			return;

		ReceiverMessage obtainMessage = obtainMessage();

		obtainMessage.code = code;

		if(msg == null)
			msg = "";

		obtainMessage.str = msg;

		mListener.msgReceived(obtainMessage);
	}	
	
	private int doInit() {
		return RECEIVER_STATE_INIT;
	}

	public void setDecoder(ITXDecoder mDecoder) {
		this.mDecoder = mDecoder;
	}

	public BufferedReader getRTSPBufferedReader() {
		return RTSPBufferedReader;
	}

	public void setRTSPBufferedReader(BufferedReader rTSPBufferedReader) {
		RTSPBufferedReader = rTSPBufferedReader;
	}

	public BufferedWriter getRTSPBufferedWriter() {
		return RTSPBufferedWriter;
	}

	public void setRTSPBufferedWriter(BufferedWriter rTSPBufferedWriter) {
		RTSPBufferedWriter = rTSPBufferedWriter;
	}

	public BufferedInputStream getRTPInputStream() {
		return RTPInputStream;
	}

	public void setRTPInputStream(BufferedInputStream rTPInputStream) {
		RTPInputStream = rTPInputStream;
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized void setState(int state) {
		this.state = state;
	}

	public synchronized int getEvent() {
		return event;
	}

	private synchronized void setEvent(int event) {
		this.event = event;
	}

	private synchronized void setRtspState( int state ) {
		this.rtspState = state;
	}

	/**
	 * Disabled by the USE_STREAM_DEBUG constant, so the debug strings are built but never logged.
	 */
	private void StreamDebug(String str) {
		
		if( !USE_STREAM_DEBUG) 
			return;
	
		String TAG="[STREAM]";
		if (str != null)
			Log.d(TAG, "" + str);
	}

}

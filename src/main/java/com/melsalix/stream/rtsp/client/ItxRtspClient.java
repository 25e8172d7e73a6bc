package com.melsalix.stream.rtsp.client;

import com.melsalix.stream.net.StreamBuffer;
import com.melsalix.stream.rtsp.Request;
import com.melsalix.stream.rtsp.Response;
import com.melsalix.stream.rtsp.RtspClient;
import com.melsalix.stream.rtsp.header.Header;
import com.melsalix.util.ITX_SEED;

import java.io.IOException;

/**
 * RTSP client of ITX cameras and recorders. Frames are dropped while paused, and parts that the
 * device encrypts are decrypted with a SEED key made of the user, password and MAC address.
 */
public class ItxRtspClient extends RtspClient {

	/**
	 * The response header that lists the encrypted parts, e.g. "Encryption: video1,audio".
	 */
	private static final String ENCRYPTION = "Encryption";

	/** Set while paused: interleaved frames are dropped unparsed. */
	protected volatile boolean ignoreFlag = false;

	/** The ITX_SEED.ENC_TYPE_* bits of the encrypted parts. */
	protected int encryptionMask = 0;

	private final String userId;
	private final String password;
	private final String mac;
	private ITX_SEED seed;

	public ItxRtspClient() {
		this(null, null, null);
	}

	public ItxRtspClient(String userId, String password) {
		this(userId, password, null);
	}

	public ItxRtspClient(String userId, String password, String mac) {
		super(userId, password);
		this.userId = userId;
		this.password = password;
		this.mac = mac;
	}

	@Override
	public void play() throws IOException {
		ignoreFlag = false;
		super.play();
	}

	@Override
	public void pause() throws IOException {
		ignoreFlag = true;
		super.pause();
	}

	/**
	 * Keys name the encrypted parts: "video" for the H.264 slices and SPS, "audio" for audio.
	 */
	public void setEncryption(String userId, String encKeys[]) {
		int mask = 0;
		for (String key : encKeys) {
			if (key.indexOf("video") >= 0) {
				mask |= ITX_SEED.ENC_TYPE_CAM_H264 | ITX_SEED.ENC_TYPE_CAM_H264_SPS;
			} else if (key.indexOf("audio") >= 0) {
				mask |= ITX_SEED.ENC_TYPE_CAM_AUDIO;
			}
		}
		this.encryptionMask = mask;
	}

	@Override
	protected void responseReceived(Request request, Response response) {
		Header keys = response.findHeader(ENCRYPTION);
		if (response.getStatusCode() == 200 && keys != null && keys.getRawValue() != null) {
			setEncryption(userId, keys.getRawValue().split(","));
			seed = (encryptionMask != 0) ? new ITX_SEED(userId, password, mac) : null;
		}
	}

	@Override
	protected boolean interleavedPacket(StreamBuffer buffer) throws IOException {
		return interleaveListener.interleavedPacketReceived(buffer, encryptionMask, seed, ignoreFlag);
	}
}

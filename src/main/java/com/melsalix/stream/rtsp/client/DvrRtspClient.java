/*
 * Drives an RTSP session against a device whose PLAY request carries a query string on the URI
 * that selects live or recorded video. The fields for channel masks, I-frame-only mode and stream
 * index are read only while a query is built: in init, which every constructor calls, in livePlay
 * and in playback. Calling a setter alone therefore leaves the current query unchanged.
 * setEncryption turns key names into bits of the inherited encryptionMask.
 */
package com.melsalix.stream.rtsp.client;

import com.melsalix.stream.rtsp.Request;

import java.io.IOException;

public class DvrRtspClient extends ItxRtspClient {

	/**
	 * Bit mask of video channels; the default has only bit 0 set.
	 */
	private long videoChannelMask = 0x01;

	private long audioChannelMask = 0;

	private boolean iFrameOnly = false;

	private int streamIDX = 2;

	private String path = "live";
	
	/**
	 * Query appended to the URI by play(); init, livePlay and playback replace it.
	 */
	private String urlparam = "test";

	public DvrRtspClient() {
		super();
		init();
	}

	public DvrRtspClient(String uri, String method) {
		super(uri, method);
		init();
	}

	public DvrRtspClient(String uri, String method, String version) {
		super(uri, method, version);
		init();
	}

	/**
	 * Restores the defaults except videoChannelMask and builds the live query. Masks are formatted
	 * as eight hex digits, so the defaults give
	 * "?Live_video_channel_mask=0x00000001&Live_audio_channel_mask=0x00000000&Iframe_only=0&Stream_index=2".
	 */
	private void init() {
		audioChannelMask = 0;
		iFrameOnly = false;
		streamIDX = 2;
		
		path = "live";
		urlparam = "?Live_video_channel_mask="+ String.format("0x%08x", videoChannelMask)
				+ "&Live_audio_channel_mask="+ String.format("0x%08x", audioChannelMask)
				+ "&Iframe_only="+((iFrameOnly)? 1: 0)
				+ "&Stream_index="+streamIDX;
	}
	
	
	@Override
	public void play() throws IOException {
		try {
			ignoreFlag = false;
			// Failures are passed to the listener instead of being thrown. With no listener they
			// are silently dropped.
			send(messageFactory.outgoingRequest(uri.toString()+urlparam, Request.Method.PLAY, nextCSeq(), session));
		} catch (Exception e) {
			if(clientListener != null) clientListener.generalError(this, e);
		}
	}

	@Override
	public void teardown() {

		// Without a session, nothing is sent. TEARDOWN uses the bare URI without the query.
		if (session == null)
			return;

		try {
			send(messageFactory.outgoingRequest(uri.toString(), Request.Method.TEARDOWN,
					nextCSeq(), session));
		} catch (Exception e) {
			if(clientListener != null) clientListener.generalError(this, e);
		}

	}

	/**
	 * Takes effect on the next livePlay or playback, which rebuild the query.
	 */
	public void setVideoChannelMask(long vMask){
		this.videoChannelMask = vMask;
	}
	
	public long getAudioChannelMask() {
		return audioChannelMask;
	}

	public void setAudioChannelMask(long audioChannelMask) {
		this.audioChannelMask = audioChannelMask;
	}

	public boolean getIFrameOnly() {
		return iFrameOnly;
	}

	public void setIFrameOnly(boolean frameOnly) {
		iFrameOnly = frameOnly;
	}

	public int getStreamIDX() {
		return streamIDX;
	}

	public void setStreamIDX(int sidx) {
		this.streamIDX = sidx;
	}
	
	public void livePlay()throws IOException {
		// Live play always clears I-frame-only mode, whatever was set before.
		this.iFrameOnly = false;
		urlparam="?Live_video_channel_mask="+ String.format("0x%08x", videoChannelMask)
				+ "&Live_audio_channel_mask="+ String.format("0x%08x", audioChannelMask)
				+ "&Iframe_only="+((iFrameOnly)? 1: 0)
				+ "&Stream_index="+this.streamIDX;
		play();
		
	}
	
	/*
	 * Any speed other than 1 requests I-frames only.
	 */
	public void playback(long start, long end, int direction, int speed)throws IOException {
		
		this.iFrameOnly = false;
		// For example, speed 4 gives Iframe_only=1, while speed 1 gives 0.
		if (speed != 1){
			this.iFrameOnly = true;
		}

		
		urlparam="?Pb_video_channel_mask="+ String.format("0x%08x", videoChannelMask)
				+"&Pb_audio_channel_mask="+ String.format("0x%08x", audioChannelMask)
				+ "&Pb_start_time="+start
				+ "&Pb_end_time="+end
				+ "&Pb_direction="+((direction == 1)? "Forward" : "Backward") 
				+ "&Pb_speed="+speed 
				+ "&Iframe_only="+((iFrameOnly)? 1: 0)
				+ "&Stream_index="+this.streamIDX
				+ "&Pb_rate_ctl=1/";
		
		play();
		
	}

	@Override
	public void setEncryption(String userId, String encKeys[]){
		int mask = 0;
		// Each key is tested in order, so a key containing both "video1" and "audio" sets only
		// 0x100. Keys {"video1…", "audio…"} give a mask of 0x500.
		for(String key : encKeys){
			if(key.indexOf("video1") >= 0){
				mask |= 0x100;
			}else if(key.indexOf("video2") >= 0){
				mask |= 0x200;
			}else if(key.indexOf("audio") >= 0){
				mask |= 0x400;
			}
		}
		this.encryptionMask = mask;
	}
}

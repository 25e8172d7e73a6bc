/*
 * Runs a play, pause, resume and teardown sequence against an RTSP server. sessionSet starts
 * playback, keeps the client in dvrClient when it is a DvrRtspClient, and registers this object as
 * listener on an RTP client. response then moves through the sequence on each reply, and isFirst
 * tells the first successful PLAY from the resumed one. Packet callbacks only track the last RTP
 * sequence number.
 */
package com.melsalix.stream.rtsp.test;

import com.melsalix.stream.rtp.RtpClient;
import com.melsalix.stream.rtp.RtpClientListener;
import com.melsalix.stream.rtp.RtpPacket;
import com.melsalix.stream.rtsp.RtspClient;
import com.melsalix.stream.rtsp.client.DvrRtpClient;
import com.melsalix.stream.rtsp.client.DvrRtspClient;
import com.melsalix.stream.rtsp.client.ItxRtpClient;
import com.melsalix.util.ITX_SEED;
import com.melsalix.util.icodecHeader.ITXCodecHeader;

import java.io.IOException;
import java.util.List;

public class PBTest extends SETUPandTEARDOWNTest implements RtpClientListener 
{
	DvrRtspClient dvrClient = null;
	
	protected PBTest(String[] args) throws Exception 
	{
		super(args);
	}
	
	@Override
	public void response(RtspClient rtspClient, com.melsalix.stream.rtsp.Request request, com.melsalix.stream.rtsp.Response response) 
	{
		try 
		{
			super.response(rtspClient, request, response);

			// The first successful PLAY pauses after 1 s and clears isFirst; the PLAY after the
			// resume ends the session with TEARDOWN 5 s later.
			if(request.getMethod() == com.melsalix.stream.rtsp.Request.Method.PLAY 
					&& response.getStatusCode() == 200)
			{
				if(isFirst)
				{
					isFirst = false;
					Thread.sleep(1000);
					rtspClient.pause();
				}
				else
				{
					Thread.sleep(5000);
					rtspClient.teardown();
				}
			}
			else if(request.getMethod() == com.melsalix.stream.rtsp.Request.Method.PAUSE)
			{
				// Any PAUSE reply, whatever its status, resumes through dvrClient after 2 s, so
				// this path expects sessionSet to have set it.
				Thread.sleep(2000);
				dvrClient.playback(0, 0, 1, 1);
			}
		}
		catch (Throwable t) 
		{
			generalError(rtspClient, t);
		}
	}

	public static void main(String[] args) throws Throwable
	{
		new PBTest(args);
	}

	@Override
	protected void sessionSet(RtspClient rtspClient) throws IOException 
	{
		if(rtspClient instanceof DvrRtspClient)
		{
			dvrClient = (DvrRtspClient)rtspClient;
			
			dvrClient.setVideoChannelMask(0x0F);
			dvrClient.setStreamIDX(2);
			dvrClient.setIFrameOnly(true);
			dvrClient.livePlay();
		}
		else
		{
			rtspClient.play();
		}
		
		if(isDVR)
		{
			DvrRtpClient client = new DvrRtpClient();
			rtspClient.setInterleaveListener(client);
			client.setClientListener(this);
		}
		else
		{
			ItxRtpClient client = new ItxRtpClient();
			rtspClient.setInterleaveListener(client);
			client.setClientListener(this);
		}
	}

	private boolean isFirst = true;
	private int lastSequenceNum;
	@Override
	public void RTPPacketReceived(RtpClient rc, List<RtpPacket> rtpPackets, byte[] target, int stap_a_num, Object codec_header, int part_target, ITX_SEED seed)
	{
		// A single-packet batch returns early while nothing is stored or when its first SN follows
		// the stored one (stored 100, SN 101 returns), so lastSequenceNum changes only on
		// multi-packet batches or on single ones out of sequence.
		if(stap_a_num == 1)
		{
			if(lastSequenceNum == 0)	return;
			if(rtpPackets.get(0).getRtpHeader().getSN() == lastSequenceNum + 1)
			{
				return;
			}
		}
		
		lastSequenceNum = rtpPackets.get(rtpPackets.size() - 1).getRtpHeader().getSN();
		
		if(null != codec_header)
		{
			if(codec_header instanceof ITXCodecHeader)
			{
				ITXCodecHeader commonHeader = (ITXCodecHeader)codec_header;
			}
		}
	}

	@Override
	public void RTPExtensionReceived(RtpClient rc, byte[] extension)
	{
	}

	@Override
	public void generalError(RtpClient rc, Throwable t)
	{
	}

}

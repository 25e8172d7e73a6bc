/*
 * Plays a stream, writes every accepted frame to /tmp/rtsp_tmp, and sends TEARDOWN seven seconds
 * after PLAY succeeds. sessionSet starts playback and registers this object as listener on an RTP
 * client. Sequence numbers are tracked per channel id; SEI user data updates vaMeta, and type-22
 * header extensions update vaEvent. Both fields keep their last parsed value, and the output file
 * is opened when the object is built.
 */
package com.melsalix.stream.rtsp.test;

import com.melsalix.stream.rtp.RtpClient;
import com.melsalix.stream.rtp.RtpClientListener;
import com.melsalix.stream.rtp.RtpPacket;
import com.melsalix.stream.rtsp.RtspClient;
import com.melsalix.stream.rtsp.client.DvrRtpClient;
import com.melsalix.stream.rtsp.client.DvrRtspClient;
import com.melsalix.stream.rtsp.client.ItxRtpClient;
import com.melsalix.util.ByteUtils;
import com.melsalix.util.ITX_SEED;
import com.melsalix.util.icodecHeader.ITXCodecHeader;
import com.melsalix.vca.VAEvent;
import com.melsalix.vca.VAMeta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PLAYTest extends SETUPandTEARDOWNTest implements RtpClientListener 
{
	/**
	 * One last sequence number for each channel id from 0 to 15, where zero means none stored yet;
	 * frames without an ITXCodecHeader count as channel 0.
	 */
	private int[] lastSequenceNums = new int[16];
	FileOutputStream fileOutput = new FileOutputStream(new File("/tmp/rtsp_tmp"));
	private boolean isFirst = true;
	
	protected PLAYTest(String[] args) throws Exception 
	{
		super(args);
	}
	
	@Override
	public void response(RtspClient rtspClient, com.melsalix.stream.rtsp.Request request, com.melsalix.stream.rtsp.Response response) 
	{
		try 
		{
			super.response(rtspClient, request, response);
			
			if(request.getMethod() == com.melsalix.stream.rtsp.Request.Method.PLAY 
					&& response.getStatusCode() == 200)
			{
				Thread.sleep(7000);
				rtspClient.teardown();
			}
		}
		catch (Throwable t) 
		{
			generalError(rtspClient, t);
		}
	}

	public static void main(String[] args) throws Throwable
	{
		new PLAYTest(args);
	}
	
	@Override
	protected void sessionSet(RtspClient rtspClient) throws IOException 
	{
		if(rtspClient instanceof DvrRtspClient)
		{
			DvrRtspClient client = (DvrRtspClient)rtspClient;
			client.setVideoChannelMask(0xFF);
			client.setStreamIDX(2);
			client.setIFrameOnly(true);
			client.livePlay();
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
			client.setSpsPps_b(rtspClient.getSDPsps(), rtspClient.getSDPpps());
			client.setSpsPps(rtspClient.getSequenceParameterSet(), rtspClient.getPictrureParameterSet());
			rtspClient.setInterleaveListener(client);
			client.setClientListener(this);
		}
	}
	VAEvent vaEvent;
	VAMeta vaMeta;
	@Override
	public void RTPPacketReceived(RtpClient rc, List<RtpPacket> rtpPackets, byte[] target, int stap_a_num, Object codec_header, int part_target, ITX_SEED seed)
	{
		int part_update = 0;
		
		ITXCodecHeader commonHeader = null;
		if(null != codec_header)
		{
			if(codec_header instanceof ITXCodecHeader)
			{
				commonHeader = (ITXCodecHeader)codec_header;
				part_update = commonHeader.getChannelId();
			}
		}
		
		// Frames with a channel id outside the array are neither tracked nor written.
		if(part_update < 0 || part_update >= lastSequenceNums.length)
		{
			return;
		}
			
		// A single-packet frame is kept only if it directly follows its channel's stored number:
		// with 41 stored, SN 42 passes, while SN 45 or an empty slot returns early.
		if(stap_a_num == 1)
		{
			if(lastSequenceNums[part_update] == 0)	return;
			if(rtpPackets.get(0).getRtpHeader().getSN() != lastSequenceNums[part_update] + 1)
			{
				return;
			}
		}
		
		lastSequenceNums[part_update] = rtpPackets.get(rtpPackets.size() - 1).getRtpHeader().getSN();

		try 
		{
			// SEI user data: payload size, 16-byte UUID, then VA metadata
			if(target.length > 6 && target[4] == 0x06 && target[5] == 0x05)
			{
				int pos = 6;
				int data_size = 0;
				// Each 0xFF byte adds 255 to the size and the first other byte ends it, so FF 10
				// gives 271; the loop also stops at the array's last byte.
				while(true)
				{
					data_size += target[pos] & 0xFF;
					if((pos + 1 >= target.length) || ((target[pos] & 0xFF) != 0xFF))
					{
						break;
					}
					pos++;
				}
				pos++;
				
				if(pos + 16 <= target.length)
				{
					byte[] scheid = new byte[16];
					System.arraycopy(target, pos, scheid, 0, scheid.length);
					pos += scheid.length;
					
					// The size counts the 16-byte UUID, so 271 leaves 255 metadata bytes; a short
					// or truncated payload leaves vaMeta unchanged.
					int offset = data_size - 16;
		
					if(offset > 0)
					{
						if(pos + offset <= target.length)
						{
							byte[] tmp = new byte[offset];
							System.arraycopy(target, pos, tmp, 0, tmp.length);
							vaMeta = new VAMeta(tmp);
						}
					}
				}
			}
			
			// The whole frame is written whether or not the SEI parse matched.
			fileOutput.write(target);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void RTPExtensionReceived(RtpClient rc, byte[] extension) 
	{
		// 4-byte extension headers; type 22 carries a VA event
		byte[] ext_header = new byte[4];
		// Walks in 4-byte steps, ignores a remainder under 4 bytes, and keeps the 4-byte step even
		// after a type-22 match.
		for(int i = 0; i + ext_header.length <= extension.length; i += ext_header.length)
		{
			System.arraycopy(extension, i, ext_header, 0, ext_header.length);
			
			if(ext_header[0] == 22)
			{
				// The copied block starts at i, so it includes this 4-byte header; a length that
				// is not positive or runs past the array is skipped.
				int ext_length = ByteUtils.toShort(ext_header, 2);
				
				if(ext_length > 0 && ext_length <= extension.length - i)
				{
					byte[] vaData = new byte[ext_length];
					System.arraycopy(extension, i, vaData, 0, vaData.length);
					vaEvent = new VAEvent(vaData);
				}
			}
		}
		
	}

	@Override
	public void generalError(RtpClient rc, Throwable t) 
	{
	}
}

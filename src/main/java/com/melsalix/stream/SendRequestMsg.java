/*
 * Builds RTSP request text from process-wide state in ITX and sends it over an open connection.
 * ITX.command picks the request form, and ITX also supplies the sequence counter, session ID,
 * credentials, nonce, play mode and view settings, so callers set these before each call. The two
 * overloads produce the same text and differ only in whether it goes to a BufferedWriter or a
 * SocketChannel. MD5_Hash computes the digest authorization values, while setChannelMask and
 * setPlaybackParam derive the query parameters of the PLAY URL.
 */
package com.melsalix.stream;

import android.util.Log;

import com.dorvero.bigbrother.common.ITX;
import com.melsalix.nviewer.activities.util.FrameTypeSelector;
import com.melsalix.utils.ByteUtils;

import java.io.BufferedWriter;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SendRequestMsg {

	/**
	 * This is the stream index used in PLAY when exactly one channel is viewed. With any other
	 * view count the request asks for "2".
	 */
	public static String HD = "2";

	// MD5 over the ":"-joined strings, as 32 lowercase hex digits
	public static String MD5_Hash(String[] strVector) {

		BigInteger hash3 = null;
		int n = strVector.length;
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");

			for (int i = 0; i < n; i++) {
				if (i > 0)
					md5.update(":".getBytes(), 0, 1);
				// getBytes uses the platform default charset, so non-ASCII text is hashed as that
				// encoding's bytes.
				byte[] bytes = strVector[i].getBytes();
				md5.update(bytes, 0, bytes.length);
			}
			// Signum 1 reads the digest as a non-negative number, so toString(16) never yields a
			// minus sign.
			hash3 = new BigInteger(1, md5.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// toString drops leading zeros. A digest whose first byte is 0x0a prints as 31 digits and
		// gets one "0" prepended.
		String str = hash3.toString(16);
		while (str.length() < 32)
			str = "0" + str;
		return str;
	}

	/**
	 * Returns 0 once the text has been written and flushed, or 2999 if building or writing throws.
	 * A command that matches none of the branches sends an empty string.
	 */
	public static int send_RTSP_request(BufferedWriter BufWriter,
			String host_address) {
		StringBuffer request_string = new StringBuffer();
		FrameTypeSelector frameType = new FrameTypeSelector();

		// The counter is incremented before anything is built, so every call uses up a CSeq
		// number, even one that later fails.
		ITX.RTSPSeqNb++;
		int ret = 0;

		try {
			String mediaName = "";

			// Only play_mode 1 selects "live", and every other value is treated as playback.
			if (ITX.play_mode == 1)
				mediaName = "live";
			else
				mediaName = "playback";

			if (ITX.command.equals("OPTIONS")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + " RTSP/1.0\r\n");
				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				request_string.append("User-Agent: ITX Security \r\n\r\n");

			} else if (ITX.command.equals("DESCRIBE")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + " RTSP/1.0\r\n");
				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				request_string.append("Accept: application/sdp\r\n");

				// Digest response: hash1 = MD5(user:realm:password), hash2 = MD5(method:uri), and
				// response = MD5(hash1:nonce:hash2). ITX.realm and ITX.nonce are read as they
				// stand at call time.
				if (ITX.isRtspAuth) {

					String[] s = { "", "", "" };
					String[] s2 = { "", "" };
					s[0] = ITX.userName;
					s[1] = ITX.realm;
					s[2] = ITX.userPass;
					s2[0] = "DESCRIBE";
					s2[1] = "rtsp://" + host_address + "/" + mediaName;

					String hash1 = MD5_Hash(s);
					String hash2 = MD5_Hash(s2);

					String[] s3 = { "", "", "" };
					s3[0] = hash1;
					s3[1] = ITX.nonce;
					s3[2] = hash2;

					String hash3 = MD5_Hash(s3);

					request_string.append("Authorization: Digest " + "username=\""
							+ ITX.userName + "\", ");
					request_string.append("realm=\"" + ITX.realm + "\", ");
					request_string.append("nonce=\"" + ITX.nonce + "\", ");
					request_string.append("uri=\"rtsp://" + host_address + "/"
							+ mediaName + "\", ");
					request_string.append("response=\"" + hash3 + "\" ");
					request_string.append("\r\n");
				}
				request_string.append("User-Agent: ITX Security \r\n\r\n");
			} else if (ITX.command.equals("SETUP")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + "/track0 RTSP/1.0\r\n");
				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				// Requests RTP interleaved on the same TCP connection, on channels 0 and 1.
				request_string
						.append("Transport: RTP/AVP/TCP;unicast;interleaved=0-1;mode=play\r\n");

				if (ITX.isRtspAuth) {
					String[] s = { "", "", "" };
					String[] s2 = { "", "" };
					s[0] = ITX.userName;
					s[1] = ITX.realm;
					s[2] = ITX.userPass;
					s2[0] = "SETUP";
					// The hashed URI and the uri field both leave out the /track0 suffix that the
					// SETUP request line carries.
					s2[1] = "rtsp://" + host_address + "/" + mediaName;

					String hash1 = MD5_Hash(s);
					String hash2 = MD5_Hash(s2);

					String[] s3 = { "", "", "" };
					s3[0] = hash1;
					s3[1] = ITX.nonce;
					s3[2] = hash2;

					String hash3 = MD5_Hash(s3);

					request_string.append("Authorization: Digest " + "username=\""
							+ ITX.userName + "\", ");
					request_string.append("realm=\"" + ITX.realm + "\", ");
					request_string.append("nonce=\"" + ITX.nonce + "\", ");
					request_string.append("uri=\"rtsp://" + host_address + "/"
							+ mediaName + "\", ");
					request_string.append("response=\"" + hash3 + "\" ");
					request_string.append("\r\n");
				}
				request_string.append("User-Agent: ITX Security \r\n\r\n");
			} else if (ITX.command.equals("PLAY")) {
				String stream_index;
				// Example: with play_mode 1 and current_view_cnt 4 the request asks for stream
				// "2". With a view count of 1 it asks for HD's value.
				if (ITX.play_mode == 1) {
					if (ITX.current_view_cnt != 1) {
						stream_index = "2";
					} else {
						stream_index = SendRequestMsg.HD;
					}
					// The live URI puts the query after "/live/". Iframe_only is whatever
					// FrameTypeSelector returns for the chosen stream index.
					request_string.append(ITX.command + " rtsp://"+ host_address + "/" + mediaName+ "/?Live_video_channel_mask="+ setChannelMask()+ "&Live_audio_channel_mask=0x00000000"
							+ "&Stream_index=" + stream_index + "&Iframe_only="
							+ frameType.getFrameType(stream_index)
							+ " RTSP/1.0\r\n");
				} else {
					String[] pbbackParam = new String[4];
					// setPlaybackParam fills the four slots as start time, end time, direction and
					// speed.
					setPlaybackParam(pbbackParam);

					if (ITX.current_view_cnt != 1) {
						stream_index = "2";
					} else {
						stream_index = SendRequestMsg.HD;
					}

					Log.i("SendRequestMsg", "PLAYBACK : " + pbbackParam[0]
							+ "  " + pbbackParam[1] + "  " + pbbackParam[2]
							+ "  " + pbbackParam[3]);

					// The playback URI appends the query straight after "playback" and ends with
					// "/" before the protocol version.
					request_string.append(ITX.command + " rtsp://"+ host_address + "/" + mediaName+ "?Pb_video_channel_mask="+  setChannelMask()
							+ "&Pb_audio_channel_mask=0x00000000"
							+ "&Stream_index=" + stream_index + "&Iframe_only="
							+ frameType.getFrameType(stream_index)
							+ "&Pb_start_time=" + pbbackParam[0]
							+ "&Pb_end_time=" + pbbackParam[1]
							+ "&Pb_direction=" + pbbackParam[2]
							+ "&Pb_speed=" + pbbackParam[3]
							+ "/ RTSP/1.0\r\n");

				}

				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				// Uses whatever ITX.RTSPid holds. PLAY, PAUSE, TEARDOWN and GET_PARAMETER all send
				// it.
				request_string.append("Session:" + ITX.RTSPid + "\r\n");
				request_string
						.append("Range: npt=0.000-\r\nUser-Agent: ITX Security \r\n\r\n");

			} else if (ITX.command.equals("TEARDOWN")
					|| ITX.command.equals("PAUSE")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + "/ RTSP/1.0\r\n");

				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				request_string.append("Session: " + ITX.RTSPid + "\r\n");
				request_string.append("User-Agent: ITX Security \r\n\r\n");

			} else if (ITX.command.equals("GET_PARAMETER")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + " RTSP/1.0\r\n");
				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				// GET_PARAMETER sends empty time_zone and dst_onoff header lines and, unlike the
				// other commands, no User-Agent.
				request_string.append("time_zone: \r\ndst_onoff: \r\n");
				request_string.append("Session: " + ITX.RTSPid + "\r\n");
				request_string.append("\r\n");
			}

			// The Authorization value is replaced with *** only in the log text, so the username
			// and digest response are not logged while the request sent stays unchanged.
			Log.i("SendRequestMsg", "SEND : " + request_string.toString()
					.replaceAll("Authorization: [^\r\n]*", "Authorization: ***"));

			BufWriter.write(request_string.toString());
			// The flush pushes the buffered text out. Without it the request could sit in the
			// writer's buffer and never reach the server.
			BufWriter.flush();

		} catch (Exception e) {
			ret = 2999;
		}

		return ret;
	}

	/**
	 * Builds the same request text and uses the same return codes as the BufferedWriter overload.
	 * The text is sent as the string's default-charset bytes through one write on the channel.
	 */
	public static int send_RTSP_request(SocketChannel socketChannel,
			String host_address) {
		StringBuffer request_string = new StringBuffer();
		FrameTypeSelector frameType = new FrameTypeSelector();

		// Both overloads share ITX.RTSPSeqNb, so mixing them still gives increasing CSeq values.
		ITX.RTSPSeqNb++;
		int ret = 0;

		try {
			String mediaName = "";

			if (ITX.play_mode == 1)
				mediaName = "live";
			else
				mediaName = "playback";

			if (ITX.command.equals("OPTIONS")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + " RTSP/1.0\r\n");
				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				request_string.append("User-Agent: ITX Security \r\n\r\n");

			} else if (ITX.command.equals("DESCRIBE")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + " RTSP/1.0\r\n");
				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				request_string.append("Accept: application/sdp\r\n");

				if (ITX.isRtspAuth) {

					String[] s = { "", "", "" };
					String[] s2 = { "", "" };
					s[0] = ITX.userName;
					s[1] = ITX.realm;
					s[2] = ITX.userPass;
					s2[0] = "DESCRIBE";
					s2[1] = "rtsp://" + host_address + "/" + mediaName;

					String hash1 = MD5_Hash(s);
					String hash2 = MD5_Hash(s2);

					String[] s3 = { "", "", "" };
					s3[0] = hash1;
					s3[1] = ITX.nonce;
					s3[2] = hash2;

					String hash3 = MD5_Hash(s3);

					request_string.append("Authorization: Digest " + "username=\""
							+ ITX.userName + "\", ");
					request_string.append("realm=\"" + ITX.realm + "\", ");
					request_string.append("nonce=\"" + ITX.nonce + "\", ");
					request_string.append("uri=\"rtsp://" + host_address + "/"
							+ mediaName + "\", ");
					request_string.append("response=\"" + hash3 + "\" ");
					request_string.append("\r\n");
				}
				request_string.append("User-Agent: ITX Security \r\n\r\n");
			} else if (ITX.command.equals("SETUP")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + "/track0 RTSP/1.0\r\n");
				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				request_string
						.append("Transport: RTP/AVP/TCP;unicast;interleaved=0-1;mode=play\r\n");

				if (ITX.isRtspAuth) {
					String[] s = { "", "", "" };
					String[] s2 = { "", "" };
					s[0] = ITX.userName;
					s[1] = ITX.realm;
					s[2] = ITX.userPass;
					s2[0] = "SETUP";
					s2[1] = "rtsp://" + host_address + "/" + mediaName;

					String hash1 = MD5_Hash(s);
					String hash2 = MD5_Hash(s2);

					String[] s3 = { "", "", "" };
					s3[0] = hash1;
					s3[1] = ITX.nonce;
					s3[2] = hash2;

					String hash3 = MD5_Hash(s3);

					request_string.append("Authorization: Digest " + "username=\""
							+ ITX.userName + "\", ");
					request_string.append("realm=\"" + ITX.realm + "\", ");
					request_string.append("nonce=\"" + ITX.nonce + "\", ");
					request_string.append("uri=\"rtsp://" + host_address + "/"
							+ mediaName + "\", ");
					request_string.append("response=\"" + hash3 + "\" ");
					request_string.append("\r\n");
				}
				request_string.append("User-Agent: ITX Security \r\n\r\n");
			} else if (ITX.command.equals("PLAY")) {
				String stream_index;
				if (ITX.play_mode == 1) {
					if (ITX.current_view_cnt != 1) {
						stream_index = "2";
					} else {
						stream_index = SendRequestMsg.HD;
					}
					request_string.append(ITX.command + " rtsp://"+ host_address + "/" + mediaName+ "/?Live_video_channel_mask="+ setChannelMask()+ "&Live_audio_channel_mask=0x00000000"
							+ "&Stream_index=" + stream_index + "&Iframe_only="
							+ frameType.getFrameType(stream_index)
							+ " RTSP/1.0\r\n");
				} else {
					String[] pbbackParam = new String[4];
					setPlaybackParam(pbbackParam);

					if (ITX.current_view_cnt != 1) {
						stream_index = "2";
					} else {
						stream_index = SendRequestMsg.HD;
					}

					Log.i("SendRequestMsg", "PLAYBACK : " + pbbackParam[0]
							+ "  " + pbbackParam[1] + "  " + pbbackParam[2]
							+ "  " + pbbackParam[3]);

					request_string.append(ITX.command + " rtsp://"+ host_address + "/" + mediaName+ "?Pb_video_channel_mask="+  setChannelMask()
							+ "&Pb_audio_channel_mask=0x00000000"
							+ "&Stream_index=" + stream_index + "&Iframe_only="
							+ frameType.getFrameType(stream_index)
							+ "&Pb_start_time=" + pbbackParam[0]
							+ "&Pb_end_time=" + pbbackParam[1]
							+ "&Pb_direction=" + pbbackParam[2]
							+ "&Pb_speed=" + pbbackParam[3]
							+ "/ RTSP/1.0\r\n");

				}

				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				request_string.append("Session:" + ITX.RTSPid + "\r\n");
				request_string
						.append("Range: npt=0.000-\r\nUser-Agent: ITX Security \r\n\r\n");

			} else if (ITX.command.equals("TEARDOWN")
					|| ITX.command.equals("PAUSE")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + "/ RTSP/1.0\r\n");

				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				request_string.append("Session: " + ITX.RTSPid + "\r\n");
				request_string.append("User-Agent: ITX Security \r\n\r\n");

			} else if (ITX.command.equals("GET_PARAMETER")) {
				request_string.append(ITX.command + " rtsp://" + host_address
						+ "/" + mediaName + " RTSP/1.0\r\n");
				request_string.append("CSeq: " + ITX.RTSPSeqNb + "\r\n");
				request_string.append("time_zone: \r\ndst_onoff: \r\n");
				request_string.append("Session: " + ITX.RTSPid + "\r\n");
				request_string.append("\r\n");
			}

			Log.i("SendRequestMsg", "SEND : " + request_string.toString()
					.replaceAll("Authorization: [^\r\n]*", "Authorization: ***"));

			socketChannel.write(ByteBuffer.wrap(request_string.toString().getBytes()));
			

		} catch (Exception e) {
			e.getStackTrace();
			// Any exception, including an I/O failure on the channel, maps to 2999.
			ret = 2999;
		}

		return ret;
	}

	// Builds the channel mask string from the currently viewed channel range
	private static String setChannelMask() {
		// low holds one bit for each zero-based channel 16 to 31, and high one bit for each
		// channel 0 to 15. Both start at zero, so channels outside the viewed range stay 0.
		long low = 0;
		long high = 0;
		int cur_tmp1;
		int count1 = 32;

		// cur_tmp1 = 31 - i runs from 16 to 31, and the bit set is 15 - i, so bit k of low stands
		// for zero-based channel 16 + k.
		for (int i = 15; i >= 0; i--) {
			cur_tmp1 = count1 - i - 1;
			// A channel counts when it lies between currentViewChannel - 1 and currentViewChannel
			// + current_view_cnt - 2. Example: start 17 with count 1 gives the range 16 to 16, so
			// low = 1 and high stays 0.
			if ((cur_tmp1 >= (ITX.currentViewChannel - 1))
					&& (cur_tmp1 <= ((ITX.currentViewChannel
							+ ITX.current_view_cnt - 1) - 1)))
				low += (int) Math.pow(2, (15 - i));
		}
		// Both bytes of low are written, high byte first, which are channels 17 to 32 in
		// one-based numbering.
		String channel_str1 = "0x" + ByteUtils.toHexString((byte) (low >> 8))
				+ ByteUtils.toHexString((byte) low);
		long tmp;
		// Here cur_tmp1 runs from 0 to 15 and is itself the bit index, so bit k of high stands for
		// zero-based channel k. Example: start 1 with count 4 gives the range 0 to 3, so high = 15
		// and low = 0.
		for (int i = 31; i >= 16; i--) {
			cur_tmp1 = count1 - i - 1;
			if ((cur_tmp1 >= (ITX.currentViewChannel - 1))
					&& (cur_tmp1 <= ((ITX.currentViewChannel
							+ ITX.current_view_cnt - 1) - 1)))
				high += (int) Math.pow(2, (cur_tmp1));
		}
		tmp = high;
		// The result is "0x", then low's two bytes, then high's two bytes. All sixteen bits of
		// high, channels 1 to 16, appear.
		channel_str1 = channel_str1 + ByteUtils.toHexString((byte) (tmp >> 8))
				+ ByteUtils.toHexString((byte) tmp);
		Log.e("conver", channel_str1);

		return channel_str1;

	}

	/**
	 * Writes start time, end time, direction and speed into slots 0 to 3, so the array needs at
	 * least four elements. Forward puts ITX.startTime first and "0" as the end, while backward
	 * swaps them.
	 */
	private static void setPlaybackParam(String[] pbbackParam) {
		if (ITX.direction) {
			pbbackParam[0] = Long.toString(ITX.startTime);
			pbbackParam[1] = "0";
			pbbackParam[2] = "Forward";
		} else {
			pbbackParam[1] = Long.toString(ITX.startTime);
			pbbackParam[0] = "0";
			pbbackParam[2] = "Backward";
		}
		// Speed is copied unchanged for either direction.
		pbbackParam[3] = Integer.toString(ITX.speed);
	}
}

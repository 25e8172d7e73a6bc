package com.melsalix.stream.rtsp;

import com.melsalix.stream.rtsp.header.BaseIntegerHeader;
import com.melsalix.stream.rtsp.header.Header;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the outgoing requests of a session and signs them for the current auth mode.
 */
public class RTSPRequest {

	/**
	 * PLAIN sends no credentials. A 401 moves PLAIN to BASIC or DIGEST, as the server asks; a
	 * second 401 moves to AUTH_END, where nothing more is tried.
	 */
	public enum AUTH_MODE {
		PLAIN, BASIC, DIGEST, AUTH_END
	}

	private static final String USER_AGENT = "ITX Security";
	private static final Pattern PARAM = Pattern.compile("(\\w+)=\"?([^\",]*)\"?");

	private final String user;
	private final String password;
	private AUTH_MODE authMode = AUTH_MODE.PLAIN;
	private String realm;
	private String nonce;

	public RTSPRequest(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public AUTH_MODE getAuthMode() {
		return authMode;
	}

	public void setAuthMode(AUTH_MODE authMode) {
		this.authMode = authMode;
	}

	/**
	 * Takes the WWW-Authenticate headers of a 401. Digest is preferred when the server offers
	 * both.
	 */
	public void challenge(List<Header> headers) {
		if (authMode != AUTH_MODE.PLAIN || user == null || password == null) {
			authMode = AUTH_MODE.AUTH_END;
			return;
		}
		AUTH_MODE next = AUTH_MODE.AUTH_END;
		for (Header header : headers) {
			String value = header.getRawValue();
			if (!"WWW-Authenticate".equalsIgnoreCase(header.getName()) || value == null) {
				continue;
			}
			if (value.regionMatches(true, 0, "Digest", 0, 6)) {
				Matcher m = PARAM.matcher(value.substring(6));
				while (m.find()) {
					if ("realm".equalsIgnoreCase(m.group(1)))
						realm = m.group(2);
					else if ("nonce".equalsIgnoreCase(m.group(1)))
						nonce = m.group(2);
				}
				next = AUTH_MODE.DIGEST;
				break;
			} else if (value.regionMatches(true, 0, "Basic", 0, 5)) {
				next = AUTH_MODE.BASIC;
			}
		}
		authMode = next;
	}

	/**
	 * Null headers are left out, e.g. a session not yet set up.
	 */
	public Request outgoingRequest(String uri, Request.Method method, int cseq, Header... headers) {
		Request request = new Request(method, uri);
		request.addHeader(new BaseIntegerHeader(Message.CSEQ, cseq));
		for (Header header : headers) {
			if (header != null) {
				request.addHeader(header);
			}
		}
		if (authMode == AUTH_MODE.BASIC) {
			String token = java.util.Base64.getEncoder()
					.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
			request.addHeader(new Header("Authorization", "Basic " + token));
		} else if (authMode == AUTH_MODE.DIGEST) {
			// response = MD5(MD5(user:realm:password):nonce:MD5(method:uri))
			String ha1 = md5(user + ":" + realm + ":" + password);
			String ha2 = md5(method.name() + ":" + uri);
			String response = md5(ha1 + ":" + nonce + ":" + ha2);
			request.addHeader(new Header("Authorization", "Digest username=\"" + user
					+ "\", realm=\"" + realm + "\", nonce=\"" + nonce + "\", uri=\"" + uri
					+ "\", response=\"" + response + "\""));
		}
		request.addHeader(new Header("User-Agent", USER_AGENT));
		return request;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

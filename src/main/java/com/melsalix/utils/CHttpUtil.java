/*
 * Fetches a text page with HTTP Basic authentication from a host, port and path, and falls back to
 * HTTPS when the plain HTTP connection fails, through one lazily created shared instance.
 * DownloadHtml is synchronized and keeps its state in instance fields: the open connection,
 * whether HTTPS is in use, and the last response code and message, which the two getters read
 * afterwards. Once a switch to HTTPS yields a page, useSSL stays true, so later calls go straight
 * to HTTPS.
 */
package com.melsalix.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public final class CHttpUtil {

	private static final class CHttpUtilHolder {
		private static final CHttpUtil cHttpUtil = new CHttpUtil();
	}

	public static CHttpUtil getInstance() {
		return CHttpUtilHolder.cHttpUtil;
	}

	private int retry_count = 3;

	private int mLastResponseCode = 0;
	private String mLastResponseMessage;
	
	private boolean useSSL = false;
	private HttpURLConnection conn = null;
	private SSLSocketFactory mSSLSocketFactory = null;
	
	private CHttpUtil() {
		init();
	}
	
	public void init() {
		useSSL = false;
		mLastResponseCode = 0;
		mLastResponseMessage = new String();
	}

	
	static final int RETRY = 3;
	static final int CONNECTION_TIMEOUT = 15000;
	static final int READ_TIMEOUT = 15000;
	
	
	private static String encodeBase64under8(byte[] bytes) {
		String res = null;
		
		try {
			Class<?> c = Class.forName("org.apache.commons.codec.binary.Base64");
			Method m = c.getMethod("encodeBase64", byte[].class);
			byte[] encodedStr = (byte[])m.invoke(c, bytes);
			res = new String(encodedStr);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return res;
	}
	
	public synchronized String DownloadHtml(String serverIp, int serverPort, String command,
			String userId, String passwd) {
		StringBuilder htmlSource = null;
		boolean switchedToSSL = false;

		// The condition groups as (!useSSL && i < 1) || i < retry_count, so with retry_count at 3
		// the loop allows three passes. Every pass breaks except the continue after switching to
		// HTTPS, so a call makes at most two attempts: HTTP, then HTTPS.
		for (int i = 0; !useSSL && i < 1 || i < retry_count; i++) {
			
			// Cleared on every pass so that, if opening fails, the finally block does not
			// disconnect the previous pass's connection a second time.
			conn = null;

			try {
				if (!useSSL) {
					URL url = new URL("http", serverIp, serverPort, command);

					conn = (HttpURLConnection) url.openConnection();
				}
				else {
					URL url = new URL("https", serverIp, serverPort, command);
					
					trustAllHosts();
					
					HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
					if (mSSLSocketFactory != null) {
						httpsConn.setSSLSocketFactory(mSSLSocketFactory);
					}
					httpsConn.setHostnameVerifier(DO_NOT_VERIFY);
					
					conn = httpsConn; 
				}

				String cat = userId + ":" + passwd;
				// NO_WRAP keeps line breaks out of the encoded user:password pair, which goes into
				// a single header value.
				String passwordBase64 = Base64.encodeToString(cat.getBytes(), Base64.NO_WRAP);
				
				if (conn == null) {
					return null;
				}

				conn.setConnectTimeout(CONNECTION_TIMEOUT);
				conn.setReadTimeout(READ_TIMEOUT);

				conn.setUseCaches(false);
				conn.setRequestProperty("Authorization", "Basic " + passwordBase64);

				// getResponseCode sends the request. HttpURLConnection returns -1 when the reply
				// has no valid status line, and that case is thrown as ConnectException so it
				// takes the same HTTPS fallback as a refused connection.
				mLastResponseCode = conn.getResponseCode();
				mLastResponseMessage = conn.getResponseMessage();

				if (mLastResponseCode == 200) {

					htmlSource = new StringBuilder();

					BufferedReader breader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

					while (true) {
						String text = breader.readLine();
						if (text == null) {
							break;
						}

						// Each line gets "\n", so CRLF endings come back as LF and the result
						// always ends with a newline.
						htmlSource.append(text + "\n");
					}

					breader.close();

					break;

				} else if (mLastResponseCode == 401) { // 401 NOT_AUTH

				} else if (mLastResponseCode == -1) {
					throw new ConnectException(); // CONNECTION FAILED
				}

				break;

			} catch (ConnectException e) {
				if (!useSSL) {
					useSSL = true;
					switchedToSSL = true;
					continue;
				}
				htmlSource = null;
				break;

			} catch (SocketTimeoutException e) {
				htmlSource = null;
				break;

			} catch (SocketException e) {
				htmlSource = null;
				break;

			} catch (IOException e) {
				if (!useSSL) {
					useSSL = true;
					switchedToSSL = true;
					continue;
				}
				htmlSource = null;
				break;

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		
		// This resets HTTPS only when this call switched to it and still got nothing, so the next
		// call starts over with HTTP.
		if (htmlSource == null && switchedToSSL) {
			useSSL = false;
		}
		return htmlSource != null ? htmlSource.toString() : null;
	}

	// accepts every host name without verification
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	/**
	 * Trust every server - don't check for any certificate
	 */
	private void trustAllHosts() {
		// Create a trust manager that does not validate certificate chains
		final TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			public java.security.cert.X509Certificate[] getAcceptedIssuers() {
				return new java.security.cert.X509Certificate[] {};
			}

			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (!chain[0].getIssuerDN().equals(chain[0].getSubjectDN())) {
					try {
						throw new javax.security.cert.CertificateException("This is not a self-signed certificate");
					} catch (javax.security.cert.CertificateException e) {
						e.printStackTrace();
					}
				}
			}
		} };

		// Install the all-trusting trust manager
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAllCerts, new SecureRandom());
			mSSLSocketFactory = sc.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is written only when a status arrives. After a call that fails to connect, it still
	 * holds the previous call's code, or 0 after init.
	 */
	public int getLastResponseCode() {
		return mLastResponseCode;
	}
	
	public String getLastResponseMessage() {
		return mLastResponseMessage; 
	}
}

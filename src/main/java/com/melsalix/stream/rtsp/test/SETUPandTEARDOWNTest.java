/*
 * Runs one RTSP session from the command line, with the client's reader thread driving every step
 * after the first. The constructor picks the client class from the arguments, starts a non-daemon
 * waiter thread and sends OPTIONS. From then on response() turns each 200 reply into the next
 * request, and mediaDescriptor() fills the control list that SETUP takes its first entry from.
 * Non-200 replies and the error callbacks end in finish(), which disconnects the transport and
 * releases the waiter so the program can exit.
 */
package com.melsalix.stream.rtsp.test;

import com.melsalix.stream.net.PlainTCP;
import com.melsalix.stream.rtsp.RTSPRequest;
import com.melsalix.stream.rtsp.Request;
import com.melsalix.stream.rtsp.Response;
import com.melsalix.stream.rtsp.RtspClient;
import com.melsalix.stream.rtsp.RtspClientListener;
import com.melsalix.stream.rtsp.client.DvrRtspClient;
import com.melsalix.stream.rtsp.client.ItxRtspClient;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Command-line session: OPTIONS, DESCRIBE, SETUP of the first media, then sessionSet() starts
 * the stream. The subclass tears it down; the program ends with the TEARDOWN response or a
 * failure.
 *
 * Arguments: rtsp://host:port/path [user password] [dvr|cam] (dvr when left out).
 */
public abstract class SETUPandTEARDOWNTest implements RtspClientListener
{
	/**
	 * This is set in the constructor before the client is built; any fourth argument other than
	 * "cam" (case ignored) keeps the DVR client.
	 */
	protected boolean isDVR = true;

	private final URI uri;
	/**
	 * These are the a=control values of the last SDP, in order. mediaDescriptor() fills the list
	 * before the DESCRIBE response arrives, and the OPTIONS reply empties it.
	 */
	private final List<String> resources = new ArrayList<String>();
	/**
	 * This lock guards finished, and the waiter thread waits on it.
	 */
	private final Object done = new Object();
	private boolean finished = false;

	protected SETUPandTEARDOWNTest(String[] args) throws Exception
	{
		if(args.length < 1)
		{
			throw new IllegalArgumentException("Usage: " + getClass().getSimpleName()
					+ " rtsp://host:port/path [user password] [dvr|cam]");
		}
		uri = new URI(args[0]);
		// Credentials are taken only when at least three arguments are given, so a URI followed by
		// a user alone runs without credentials.
		String user = (args.length > 2) ? args[1] : null;
		String password = (args.length > 2) ? args[2] : null;
		if(args.length > 3)
		{
			isDVR = !"cam".equalsIgnoreCase(args[3]);
		}

		RtspClient client = isDVR ? new DvrRtspClient(user, password, null) : new ItxRtspClient(user, password, null);
		client.setTransport(new PlainTCP());
		client.setClientListener(this);

		// The transport's reader thread is a daemon: this one keeps the program alive until the
		// session ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized(done)
				{
					// The loop covers spurious wakeups and also a finish() that ran before this
					// thread reached wait().
					while(!finished)
					{
						try
						{
							done.wait();
						}
						catch (InterruptedException e)
						{
							// An interrupt ends the waiter without finished being set.
							return;
						}
					}
				}
			}
		}, "RTSPSession").start();

		try
		{
			client.options(uri.toString(), uri);
		}
		catch (IOException e)
		{
			// The waiter must be released before the exception leaves, or its non-daemon thread
			// would keep the JVM running after the constructor failed.
			finish(client, e.toString());
			throw e;
		}
	}

	/**
	 * Starts the stream once SETUP succeeded.
	 */
	protected abstract void sessionSet(RtspClient rtspClient) throws IOException;

	@Override
	public void response(RtspClient client, Request request, Response response)
	{
		System.out.println(request.getMethod() + " " + request.getURI() + " -> " + response.getStatusCode());
		try
		{
			// A 401 to DESCRIBE resends DESCRIBE while the client's auth mode has not reached
			// AUTH_END. Once it has, the 401 falls through to the failure branch.
			if(response.getStatusCode() == 401 && client.getAuthMode() != RTSPRequest.AUTH_MODE.AUTH_END
					&& request.getMethod() == Request.Method.DESCRIBE)
			{
				client.describe(uri);
			}
			else if(response.getStatusCode() != 200)
			{
				finish(client, "failed: " + response.getStatusCode() + " " + response.getReasonPhrase());
			}
			else
			{
				switch(request.getMethod())
				{
				case OPTIONS:
					resources.clear();
					client.describe(uri);
					break;
				case DESCRIBE:
					// "*" is the session-level control. For an SDP with "a=control:*" and
					// "a=control:trackID=1", this leaves ["trackID=1"], so SETUP gets a media
					// control.
					resources.remove("*");
					if(resources.isEmpty())
					{
						finish(client, "no media to set up");
					}
					else
					{
						client.setup(uri, resources.get(0));
					}
					break;
				case SETUP:
					sessionSet(client);
					break;
				case TEARDOWN:
					finish(client, "done");
					break;
				default:
					break;
				}
			}
		}
		catch (Throwable t)
		{
			// Exceptions from a chained request or from the subclass's sessionSet() are printed by
			// generalError() and end the session.
			generalError(client, t);
		}
	}

	@Override
	public void mediaDescriptor(RtspClient client, String mediaDescriptor)
	{
		// Splitting on "\r?\n" accepts CRLF and LF bodies, and the trim below removes any stray
		// white space after the value.
		for(String line : mediaDescriptor.split("\r?\n"))
		{
			if(line.startsWith("a=control:"))
			{
				resources.add(line.substring("a=control:".length()).trim());
			}
		}
	}

	@Override
	public void requestFailed(RtspClient client, Request request, Throwable cause)
	{
		finish(client, request.getMethod() + " failed: " + cause);
	}

	@Override
	public void generalError(RtspClient client, Throwable cause)
	{
		cause.printStackTrace();
		finish(client, cause.toString());
	}

	@Override
	public void EOFreceived(RtspClient client, String info)
	{
		finish(client, "connection closed: " + info);
	}

	private void finish(RtspClient client, String message)
	{
		System.out.println(message);
		// A transport may not be present yet, so disconnect only when one is.
		if(client.getTransport() != null)
		{
			client.getTransport().disconnect();
		}
		synchronized(done)
		{
			// The flag is set under the lock so the waiter's check and wait cannot miss this
			// notify.
			finished = true;
			done.notifyAll();
		}
	}
}

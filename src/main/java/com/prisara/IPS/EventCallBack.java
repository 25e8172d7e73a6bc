/*
 * Runs a daemon thread that polls the IPS library for events about every 10 ms and passes
 * connection events to a listener. Each poll returns a string of three semicolon-separated
 * integers, which are parsed before dispatch. doRunEventCallBack starts the loop, and
 * destroyEventCallBack, also run from finalize, clears the flag and interrupts the thread.
 */
package com.prisara.IPS;

import android.util.Log;

/** 
 * IPS library Event Callback class
 * 
 */
class EventCallBack implements Runnable {
	private static final String name = "ipsEventCB";
	/**
	 * Set true before the thread starts and false on destroy; the loop checks it once per poll.
	 */
	private boolean isRunning;
	private Thread thread;

	/**
	 * Must be set before an event 0 arrives, or the call on it throws and ends the polling thread.
	 */
	private eventCbListener eventListener;

	/**
	 * finalizer<br>
	 * destory IPS event callback thread
	 */
	@Override
	protected void finalize() throws Throwable {
		destroyEventCallBack();
		super.finalize();
	}

	interface eventCbListener {
		void eventResponse(int connectionID, int event, int errcode);
	}
	
	void setEventListener(eventCbListener listener) {
		eventListener = listener;
	}

	@Override
	public void run() {
		while( isRunning ) {
			String ret = IPSLibraryCall.ips_get_event();
			// A reply with fewer than three parts or a non-numeric part throws here and ends the
			// loop.
			String msg[] = ret.split(";");	// retValue : int int int
			int event = Integer.parseInt(msg[0]);
			int connID = Integer.parseInt(msg[1]);
			int errCode = Integer.parseInt(msg[2]);
			if (event == 0) // LIB_EVENT_CONNECTED
				eventListener.eventResponse(event, connID, errCode);
			try {
				// Replies whose event is -1 are polled but not logged.
				if( event != -1 )
					Log.d("IPSManager CB", "Event ret: " + ret );
				// An interrupt from destroyEventCallBack cuts this sleep short; the loop then sees
				// isRunning false and exits.
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Create IPS Event Callback Thread
	 */
	void doRunEventCallBack() {
		Log.d("IPSManager CB", "Start");
		thread = new Thread(this, "ipsEventCB");
		thread.setDaemon(true);
		isRunning = true;
		thread.start();
	}

	/**
	 * Destroy IPS Event Callback Thread
	 */
	void destroyEventCallBack() {
		// The null check makes a second call, such as finalize after an explicit destroy, do
		// nothing.
		if( thread != null ) {
			Log.d("IPSManager CB", "Destroy");
			isRunning = false;
			thread.interrupt();
			thread = null;
		}
	}

}

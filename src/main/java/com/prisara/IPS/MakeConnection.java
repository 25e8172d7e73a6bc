package com.prisara.IPS;

import android.util.Log;

import java.util.ArrayList;

/**
 * IPS Make Connection thread class
 * @see Connection
 * 
 */
class MakeConnection implements Runnable {
	/**
	 * Each instance runs one connection attempt on its own thread for the given protocol. It
	 * stores ports and IDs in con and the shared cons list, then reports through cbListener.
	 */
	private static final int CONNECTION_TYPE_P2P = 400;
	private static final int CONNECTION_TYPE_RELAY = 401;
	private static final String name = "ipsMakeConnection";
	private ArrayList<Connection> cons;
	private Connection con;
	private int port;
	private int protocol;
	
	private Thread thread;
	private makeConListener cbListener;
	
	MakeConnection(ArrayList<Connection> _cons, Connection _con, int _port, int _protocol) {
		// cons is shared with the caller; con is added to it only when no equal entry exists.
		cons = _cons;			// to add always
		con = _con;				// to use
		port = _port;
		protocol = _protocol;	// 500:CONNECTION_HTTP, 501:CONNECTION_RTSP, 502:CONNECTION_BOTH
		// A Thread can be started only once, so each instance makes a single attempt.
		thread = new Thread(this, name);
		thread.setDaemon(true);
	}
	
	/**
	 * finalizer<br>
	 * destory IPS make connection thread
	 */
	@Override 
	protected void finalize() throws Throwable {
		destroyConnection();
		super.finalize();
	}
	
	interface makeConListener {
		/**
		 * Response connection when used method is HTTP or RTSP
		 * @param ret connectionID if ret is negative number, error occured
		 * @param _port port to use
		 * @param protocol HTTP or RTSP
		 * @param type P2P or Relay
		 */
		public void connectionResponse(int ret, int _port, int protocol, int type);
		/**
		 * Response connection when used method is both HTTP and RTSP
		 * @param ret connectionID if ret is negative number, error occured
		 * @param _portWeb port for HTTP connection
		 * @param _portRtsp port for RTSP connection
		 * @param typeWeb P2P or Relay for HTTP connection
		 * @param typeRtsp P2P or Relay for RTSP connection
		 */
		public void connectionResponseBoth(int ret, int _portWeb, int _portRtsp, int typeWeb, int typeRtsp);
	}
	
	/**
	 * Set MakeConnection Listener. this calss will call method implemented 
	 * out of the thread when this calss get right data from IPS Library Service
	 * @see makeConListener
	 * @param listener
	 */
	void setMakeConListener(makeConListener listener) {
		cbListener = listener;
	}
	
	/**
	 * make IPS HTTP connection to remote device
	 * @param isBoth this function is used in both HTTP/RTSP connection
	 * @see Connection.setHttpConnectionID
	 * @see Connection.setHttpPort
	 */
	private void connectHttp(boolean isBoth) {
		try {
			String tId = con.getTargetID();
			Log.d("IPSManager MC", "Try connection http id : " + tId);
			Log.d("IPSManager MC", "Try connection port : " + port);
			int retValue = IPSLibraryCall.ips_connect_manual(tId, port, 500);
			// On a port bind error the port is raised by one and retried until it reaches 20000.
			// The field itself advances, so the stored and reported port is the one that bound.
			while (retValue == /*port bind error*/ -2 && port != 20000) {
				port++;	
				Log.d("IPSManager MC", "Try connection port : " + port);
				retValue = IPSLibraryCall.ips_connect_manual(tId, port, 500);
			}
			// On failure, errorHandling has already told the listener.
			if (!errorHandling(retValue, false))
				return;
			
			int connType = IPSLibraryCall.ips_get_connection_type(retValue); 
			connType = connType == 1 ? CONNECTION_TYPE_P2P : connType == 2 ? CONNECTION_TYPE_RELAY : -1;
			// Uses Connection.equals to find an existing entry for this target.
			int existIdx = cons.indexOf(con);

			// con is updated even when an equal entry exists, and that entry then gets the same
			// port and ID.
			con.setHttpPort(port);
			con.setHttpConnectionID(retValue);
			if (existIdx == -1) {	// no item for target id
				cons.add(con);
			} else {
				cons.get(existIdx).setHttpPort(port);
				cons.get(existIdx).setHttpConnectionID(retValue);
			}
			Log.v("IPSManager MC", "HTTP Connection " + port + " " + connType + " ID " + retValue);
			// In combined mode the caller reports once for both connections.
			if (!isBoth)
				cbListener.connectionResponse(retValue, port, 500, connType);
		} catch (Exception e) {
			Log.e("IPSManager MC", "connectHttp Catch Exception " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * make IPS RTSP connection to remote device
	 * @param isBoth this function is used in both HTTP/RTSP connection
	 * @see Connection.setRtspConnectionID
	 * @see Connection.setRtspPort
	 */
	private void connectRtsp(boolean isBoth) {
		try {
			String tId = con.getTargetID();
			Log.d("IPSManager MC", "Try connection rtsp id : " + tId);
			Log.d("IPSManager MC", "Try connection port : " + port);
			int retValue = IPSLibraryCall.ips_connect_manual(tId, port, 501);
			while (retValue == /*port bind error*/ -2 && port != 20000) {
				port++;	
				Log.d("IPSManager MC", "Try connection port : " + port);
		 		retValue = IPSLibraryCall.ips_connect_manual(tId, port, 501);
			}
			if (!errorHandling(retValue, false))
				return;
			
			int connType = IPSLibraryCall.ips_get_connection_type(retValue); 
			connType = connType == 1 ? CONNECTION_TYPE_P2P : connType == 2 ? CONNECTION_TYPE_RELAY : -1;
			int existIdx = cons.indexOf(con);
			
			con.setRtspPort(port);
			con.setRtspConnectionID(retValue);
			if (existIdx == -1) {	// no item for target id
				cons.add(con);
			} else {
				cons.get(existIdx).setRtspPort(port);
				cons.get(existIdx).setRtspConnectionID(retValue);
			}
			Log.v("IPSManager MC", "RTSP Connection " + port + " " + connType + " ID " + retValue);
			if (!isBoth)
				cbListener.connectionResponse(retValue, port, 501, connType);
		} catch (Exception e) {
			Log.e("IPSManager MC", "connectRtsp Catch Exception " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * make IPS Both HTTP/RTSP connection to remote device
	 * @see Connection.setHttpPort
	 * @see Connection.setHttpConnectionID
	 * @see Connection.setRtspPort
	 * @see Connection.setRtspConnectionID
	 */
	private void connectBoth() {
		try {
			int portWeb = port;
			// The RTSP port is always the web port + 1. Retries step both by 2, so 8000/8001
			// becomes 8002/8003 and pairs never overlap.
			int portRtsp = port + 1;
			
			String tId = con.getTargetID();
	        Log.d("IPSManager MC", "Try connection http & rtsp id : " + tId);
	        Log.d("IPSManager MC", "Try connection http port : " + portWeb);
			Log.d("IPSManager MC", "Try connection rtsp port : " + portRtsp);
			String ret = IPSLibraryCall.ips_connect_web_rtsp(tId, portWeb, portRtsp);
			// The reply must be "overall;web;rtsp"; the web and rtsp fields are the connection
			// IDs.
			String msg[] = ret.split(";");
			int retOverall = Integer.parseInt(msg[0]);
			int retWeb = Integer.parseInt(msg[1]);
			int retRtsp = Integer.parseInt(msg[2]);
			
			// Retries only when the overall result is -1 and a part failed to bind. Stops once
			// either port reaches 20000.
			while (retOverall == -1 && (retWeb == /*port bind error*/ -2 || retRtsp == /*port bind error*/ -2)
					&& portWeb < 20000 && portRtsp < 20000) {
				portWeb += 2;
				portRtsp += 2;
				Log.d("IPSManager MC", "Try connection http port : " + portWeb);
				Log.d("IPSManager MC", "Try connection rtsp port : " + portRtsp);
				ret = IPSLibraryCall.ips_connect_web_rtsp(con.getTargetID(), portWeb, portRtsp);
				msg = ret.split(";");
				retOverall = Integer.parseInt(msg[0]);
				retWeb = Integer.parseInt(msg[1]);
				retRtsp = Integer.parseInt(msg[2]);
			}
			if (!errorHandling(retOverall, true))
				return;
			
			int connWebType = IPSLibraryCall.ips_get_connection_type(retWeb);
			int connRtspType = IPSLibraryCall.ips_get_connection_type(retRtsp);

			con.setHttpPort(portWeb);
			con.setHttpConnectionID(retWeb);
			con.setRtspPort(portRtsp);
			con.setRtspConnectionID(retRtsp);
			
			int existIdx = cons.indexOf(con);
			if (existIdx == -1) {	// no item for target id
				cons.add(con);
			} else {
				cons.get(existIdx).setHttpPort(portWeb);
				cons.get(existIdx).setHttpConnectionID(retWeb);
				cons.get(existIdx).setRtspPort(portRtsp);
				cons.get(existIdx).setRtspConnectionID(retRtsp);
			}
			
			// Library type 1 maps to CONNECTION_TYPE_P2P and 2 to CONNECTION_TYPE_RELAY; any other
			// value is reported as -1.
			int connWeb = -1;
	 		if(connWebType == 1)		// connection type P2P
	 			connWeb = CONNECTION_TYPE_P2P;
	 		else if(connWebType == 2)	// connection type RELAY
	 			connWeb = CONNECTION_TYPE_RELAY;
	 		int connRtsp = -1;
	 		if(connRtspType == 1)		// connection type P2P
	 			connRtsp = CONNECTION_TYPE_P2P;
	 		else if(connRtspType == 2)	// connection type RELAY
	 			connRtsp = CONNECTION_TYPE_RELAY;
	 		Log.v("IPSManager MC", "HTTP Connection " + portWeb + " " + connWeb + " ID " + retWeb);
			Log.v("IPSManager MC", "RTSP Connection " + portRtsp + " " + connRtsp + " ID " + retRtsp);
			// The listener gets the overall result as ret, not the individual connection IDs.
			cbListener.connectionResponseBoth(retOverall, portWeb, portRtsp, connWeb, connRtsp);
		} catch (Exception e) {
			Log.e("IPSManager MC", "connectBoth Catch Exception " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param ret return ret of connection*() or str_connect_manual*()
	 * @param isBoth this is usesd in both http/rtsp connection
	 * @return return false when negative value come in ret otherwise return true
	 * @see makeConListener#connectionResponse
	 * @see makeConListener#connectionResponseBoth
	 */
	private boolean errorHandling(int ret, boolean isBoth) {
		// Every negative value is reported, with -1 for ports and types. The switch only chooses
		// the log text.
		if (ret < 0) {
        	switch (ret) {
        		case -1: 
        			Log.e("IPSManager MC", "Connection error");
        			break;
        		case -2: 
        			Log.e("IPSManager MC", "Port bind error");
        			break;
           		case -4: 
           			Log.e("IPSManager MC", "IPS is not running");
           			break;
           		default:
           			Log.e("IPSManager MC", "Unknown Connection error");
        			break;
        	}
	        if (isBoth)
        		cbListener.connectionResponseBoth(ret, -1, -1, -1, -1);
        	else 
        		cbListener.connectionResponse(ret, -1, protocol, -1);
			return false;
		}
		return true;
	}

	@Override
	public void run() {
		// The cons lock covers indexOf and add, so attempts sharing the list cannot add the same
		// target twice. Listener callbacks run while the lock is held.
		if (protocol != 502) {
			synchronized (cons) {
				switch (protocol) {
					case 500:
						connectHttp(false);
						break;
					case 501:
						connectRtsp(false);
						break;
					default:
						Log.e("IPSManager MC", "Connection -> Unknown Type");
						// Any protocol other than 500, 501 or 502 is reported as -1.
						cbListener.connectionResponse(-1, -1, protocol, -1);
				}
			}
		} else {
			synchronized (cons) {
				connectBoth();
			}
		}
		Log.v("IPSManager MC", "Connection End");
	}
	
	/**
	 * Start MakeConnection thread. this start with run() method start
	 */
	void runMakeConnection() {
		Log.d("IPSManager MC", "Connection Start");
		if (!thread.isAlive())
			thread.start();
	}

	/**
	 * This member method destroy thread No longer need when app shutdown
	 */
	private void destroyConnection() {
		Log.d("IPSManager MC", "Connection Finalize");
		// Only interrupts; thread stays assigned.
		if (thread != null) {
			thread.interrupt();
		}
	}

}

/*
 * Wraps a native IPS library behind one shared manager that first fetches account data from a
 * query server over Volley, then starts the library on a free local port between 10000 and 20000,
 * then maps local ports to remote devices for HTTP, RTSP or both. Devices are keyed by an s1ID
 * that is matched against each tracked Connection's mac, and a static list of those entries is
 * shared with MakeConnection and the disconnect event listener. A static one-permit semaphore
 * serializes most native calls; in the async path the permit stays held until MakeConnection
 * reports back. Results and disconnect events go to the IpsHandler, so setIpsHandler must be
 * called before IPS_init, and IPS_init must succeed before connections are requested.
 */
package com.prisara.IPS;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class IPSManager {

    private static final String VERSION = "IPSlib-0.57";

    /**
     * Release and debug query endpoints, each read once from a system property ("ips.nsquery" or
     * "ips.nsquery.dev") with a built-in default; requestAccountInfo picks one by its debug flag.
     */
    private static final String SIP_HOST = System.getProperty("ips.nsquery", "https://sip.example:9091/NSQuery");
    private static final String SIP_HOST_DEV = System.getProperty("ips.nsquery.dev", "https://dev-sip.example:9091/NSQuery");

    /**
     * Id types for ips_s1_id_create: ANDROID labels the random local client id, NVR labels every
     * remote target id.
     */
    public static final int IPS_S1_ID_TYPE_NONE = 0;
    public static final int IPS_S1_ID_TYPE_NVR = 1;
    public static final int IPS_S1_ID_TYPE_NETVIEWER = 2;
    public static final int IPS_S1_ID_TYPE_IOS = 3;
    public static final int IPS_S1_ID_TYPE_ANDROID = 4;
    public static final int IPS_S1_ID_TYPE_REMOTE_ASSIST = 5;

    /**
     * Codes returned by ips_get_connection_type; getConnectionType turns 1 and 2 into the public
     * CONNECTION_TYPE_P2P and CONNECTION_TYPE_RELAY values.
     */
    public static final int IPS_CONNECTION_TYPE_NONE = 0;
    public static final int IPS_CONNECTION_TYPE_P2P = 1;
    public static final int IPS_CONNECTION_TYPE_RELAY = 2;

    /**
     * Event codes delivered through EventCallBack; the listener acts on IPS_EVENT_DISCONNECTED
     * alone.
     */
    public static final int IPS_EVENT_NONE = 0;
    public static final int IPS_EVENT_DO_FINAL_INIT = 1;
    public static final int IPS_EVENT_CONNECTED = 2;
    public static final int IPS_EVENT_DISCONNECTED = 3;

    /**
     * Native return codes; any negative value is a failure, and BIND_PORT makes the callers retry
     * on the next local port.
     */
    public static final int IPS_RET_OK = 0;
    public static final int IPS_RET_ERROR = -1;
    public static final int IPS_RET_ERROR_BIND_PORT = -2;
    public static final int IPS_RET_ERROR_IPS_IS_RUNNING = -3;
    public static final int IPS_RET_ERROR_IPS_IS_NOT_RUNNING = -4;

    /**
     * Public connection kinds handed to IpsHandler, translated from the IPS_CONNECTION_TYPE codes.
     */
    public static final int CONNECTION_TYPE_P2P = 400;
    public static final int CONNECTION_TYPE_RELAY = 401;

    /**
     * PROTOCOL_TYPE_BOTH (502) asks for an HTTP and an RTSP connection together.
     */
    public static final int PROTOCOL_TYPE_HTTP = 500;
    /**
     * In every int[3] result, index 0 is the status, index 1 the HTTP port and index 2 the RTSP
     * port, with -1 for a protocol not requested.
     */
    public static final int PROTOCOL_TYPE_RTSP = 501;
    public static final int PROTOCOL_TYPE_BOTH = 502;

    /**
     * Request type passed with combined HTTP/RTSP connects; HTTP_HTTPS is the value used here.
     */
    public static final int IPS_PORT_REQUEST_TYPE_NONE = 0;
    public static final int IPS_PORT_REQUEST_TYPE_HTTP_HTTPS = -1;
    public static final int IPS_PORT_REQUEST_TYPE_RTSP = -2;
    public static final int IPS_PORT_REQUEST_TYPE_RA = -3;

    /**
     * Modes for both log setters; CONSOLE is chosen when logging is switched on, with an empty
     * file name and zero size.
     */
    public static final int IPS_LOG_MODE_NONE = 0;
    public static final int IPS_LOG_MODE_CONSOLE = 1;
    public static final int IPS_LOG_MODE_FILE = 2;


    /**
     * Static, so the list outlives instances; IPS_init and IPS_finalize replace it with an empty
     * list. A port or connection id of -1 on an entry means that protocol is not connected, and
     * entries stay listed after a disconnect so their target id is reused.
     */
    private static ArrayList<Connection> cons;
    private static IPSManager ips;
    private IpsHandler ipsHandler;
    private EventCallBack event;

    private boolean logOnOff = false;
    /**
     * -1 until initialization binds a port; afterwards it marks the lowest point for async port
     * searches and is raised to the highest mapped port.
     */
    private int sipPort = -1;
    /**
     * Set only after a successful account response, from 12 random hex digits.
     */
    private String clientId = "";
    private String ipv4 = "";

    public interface IpsHandler {
        public void initializeHandler(int res);

        public void makeConnectionHandler(int response, int port, int portType, int connectionType);

        public void makeConnectionBothHandler(int response, int httpPort, int rtspPort, int httpType, int rtspType);

        public void getEventHandler(int response, int eventType, String mac, int portType);
    }

    private IPSManager() {
        cons = new ArrayList<Connection>();
    }

    /**
     * Creates the single instance lazily on first call; every later call returns the same object.
     */
    public static IPSManager getInstance() {
        Log.d("IPSManager", "getInstance called");
        if (ips == null) {
            ips = new IPSManager();
        }
        Log.d("IPSManager", "setIpsHandler() end");

        return ips;
    }

    /**
     * Takes the shared permit around the assignment so the handler is not swapped while another
     * path holds the permit; if the wait is interrupted, the old handler stays.
     */
    public void setIpsHandler(IpsHandler ipsHandler) {
        Log.d("IPSManager", "setIpsHandler() called");
        try {
            semaphore.acquire();
            this.ipsHandler = ipsHandler;
            semaphore.release();
        } catch (InterruptedException e) {
            Log.d("IPSManager", "setIpsHandler() error");
            e.printStackTrace();
        }
        Log.d("IPSManager", "setIpsHandler() end");

    }
    /**
     * Replaces the connection list and stores the address that ips_call_init forwards on every
     * attempt. A null or empty address fails at once through initializeHandler; otherwise the
     * outcome arrives later, after the account request and the native init.
     */
    public void IPS_init(String ip, boolean isDebug, boolean logOnOff) {
        cons = new ArrayList<Connection>();
        this.ipv4 = ip;
        this.logOnOff = logOnOff;
        Log.d("IPSManager", "IPS_init() called");
        if (ipv4 != null && !ipv4.equals("")) {
            initEventCallback();
            requestAccountInfo(isDebug, logOnOff);
        } else {
            Log.e("IPSManager", "Initialize Param [ipAddress] error");
            ipsHandler.initializeHandler(IPS_RET_ERROR);
        }
    }

    /**
     * Builds a one-off Volley queue with no cache, a custom HttpStack and four network threads;
     * both listeners stop the queue once the single request ends.
     */
    private void requestAccountInfo(final boolean _isDebug, final boolean _logOnOff){
        HttpStack stack = new HttpStack();
        BasicNetwork network = new BasicNetwork(stack);
        final RequestQueue mRequestQueue = new RequestQueue(new NoCache(), network, 4);

        JSONObject params = new JSONObject();
        try {
            params.put("getCSAddressToRegisterByExtra", "YOUR_EXTRA_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("IPSManager", "Get Account info from server");

        mRequestQueue.start();

        String SIP_HOST_URL;
        if (_isDebug == true) {
            Log.d("IPSManager", "Initialize dev server");
            SIP_HOST_URL = SIP_HOST_DEV;
        } else {
            Log.d("IPSManager", "Initialize release server");
            SIP_HOST_URL = SIP_HOST;
        }

        // Volley sends a JsonObjectRequest that carries a body as a POST, so the params object
        // goes out as the JSON body.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(SIP_HOST_URL, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("IPSManager", "Get Account request received");
                        mRequestQueue.stop();
                        // Each field falls back to an empty string if the response lacks it; the
                        // JSONException is only printed.
                        String resultCode = "", resultMsg = "", resMsg = "";
                        try {
                            resultCode = response.getString("Result_code");
                            resultMsg = response.getString("Result_msg");
                            resMsg = response.getString("Response");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("IPSManager", "resultCode : " + resultCode);
                        Log.d("IPSManager", "resultMsg : " + resultMsg);
                        Log.d("IPSManager", "response : " + resMsg);

                        // Accepted when the code is 200 or 208, or the message is "OK"; for
                        // example code "208" passes whatever the message says.
                        if ((Integer.parseInt(resultCode) == 200
                                || Integer.parseInt(resultCode) == 208)
                                || resultMsg.equals("OK")) {
                            Log.d("IPSManager", "try Initialize");
                            // The client id is built from 12 characters, each picked by
                            // SecureRandom from the 16 hex digits, for example "3FA09C1B77E2",
                            // then passed through ips_s1_id_create as an ANDROID id.
                            String allowedChars="0123456789ABCDEF";
                            StringBuffer s = new StringBuffer(12);
                            SecureRandom random = new SecureRandom();
                            for(int i=0; i<12; i++){
                                s.append(allowedChars.charAt(random.nextInt(allowedChars.length())));
                            }
                            clientId = ips_call_create_id(s.toString(), IPS_S1_ID_TYPE_ANDROID);
                            Log.d("IPSManager", "clientId : " + clientId );
                            if(_logOnOff == true){
                                Log.d("IPSManager", "IPS Log msg flag on");
                                ips_call_set_library_log(IPS_LOG_MODE_CONSOLE, "", 0);
                                ips_call_set_sip_log(IPS_LOG_MODE_CONSOLE, "", 0);

                            }

                            // The server's "Response" field becomes the account data given to
                            // every ips_init attempt.
                            ipsInitializeAsData(resMsg, _isDebug);
                        } else {
                            Log.e("IPSManager", "SIP server could not found the mac address");
                            ipsHandler.initializeHandler(IPS_RET_ERROR);

                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                Log.e("IPSManager", "Get Account request send error");
                ipsHandler.initializeHandler(IPS_RET_ERROR);
            }
        });

        Log.d("IPSManager", "Get Account request send");
        mRequestQueue.add(jsObjRequest);
    }

    /**
     * Starts the native library, holding the permit for each single attempt. A BIND_PORT result
     * moves to the next port, so if 10000 and 10001 are busy the third call uses 10002 and sipPort
     * becomes 10002. The last port tried is 20000.
     */
    private void ipsInitializeAsData(String accountInfo, boolean isDebug) {
        Log.d("IPSManager", "IPS Initialize start");

        int port = 10000;
        int result = IPS_RET_ERROR;

        Log.v("IPSManager", "Try port: " + port);

        try {
            semaphore.acquire();
            result = ips_call_init(accountInfo, clientId, port, isDebug);
            semaphore.release();

            while (result == IPS_RET_ERROR_BIND_PORT && port != 20000) {
                Log.v("IPSManager", "Try port: " + port);
                port++;
                semaphore.acquire();
                result = ips_call_init(accountInfo, clientId, port, isDebug);
                semaphore.release();
            }
            // Any negative code is logged by kind and handed to the handler unchanged;
            // IS_NOT_RUNNING falls to the default message.
            if (result < 0) {
                switch (result) {
                    case IPS_RET_ERROR:
                        Log.e("IPSManager", "IPS Initialize fail - Connection error");
                        break;
                    case IPS_RET_ERROR_BIND_PORT:
                        Log.e("IPSManager", "IPS Initialize fail - Bind error");
                        break;
                    case IPS_RET_ERROR_IPS_IS_RUNNING:
                        Log.e("IPSManager", "IPS Initialize fail - IPS is already running");
                        break;
                    default:
                        Log.e("IPSManager", "IPS Initialize fail - Unknown Connection error");
                        break;
                }
                ipsHandler.initializeHandler(result);
            } else {
                sipPort = port;
                // The event loop is started only after the library reports success, so disconnect
                // events can only arrive for a running library.
                event.doRunEventCallBack();
                Log.d("IPSManager", "IPS Initialize success " + result);
                Log.v("IPSManager", "SIP port: " + sipPort);
                ipsHandler.initializeHandler(IPS_RET_OK);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always drops the tracked entries, but finalizes the library and stops the event loop only if
     * the permit is free at that moment; while an async connect still holds it, nothing more
     * happens.
     */
    public void IPS_finalize() {
        cons = new ArrayList<Connection>();

        Log.d("IPSManager", "IPS_finalize called");
        if(semaphore.availablePermits() > 0) {
            try {
                semaphore.acquire();
                ips_call_finalize();
                semaphore.release();
            } catch (InterruptedException e) {
                Log.d("IPSManager", "IPS_finalize Exception");
                e.printStackTrace();
            }
            if (event != null) {
                event.destroyEventCallBack();
            }
            Log.d("IPSManager", "IPS_finalize end");
        }

    }

    /**
     * Synchronous connect that returns {status, httpPort, rtspPort} and needs no handler for new
     * mappings, though reused ones are still reported to it. Port search always starts at 10000
     * rather than above sipPort, and it locks on the connection list instead of taking the permit.
     */
    public int[] getConnectionBlocking(String s1ID, int type) {
        int from = 10000;
        int[] ports = new int[3];

        Connection con = null;
        // If the matching entry already has an id for the requested protocol, the existing port is
        // reported and returned. Otherwise the last matching entry is kept so a new mapping
        // updates it.
        for (int i = 0; i < cons.size(); i++) {
            if (cons.get(i).getMac().toUpperCase().equals(s1ID.toUpperCase())) {
                if (type == PROTOCOL_TYPE_HTTP) {
                    if (cons.get(i).getHttpConnectionID() != -1) {
                        int conT = getConnectionType(s1ID, type);
                        ipsHandler.makeConnectionHandler(IPS_RET_OK, cons.get(i).getHttpPort(), type,
                                conT);
                        ports[0] = IPS_RET_OK;
                        ports[1] = cons.get(i).getHttpPort();
                        ports[2] = -1;
                        return ports;
                    }
                } else if (type == PROTOCOL_TYPE_RTSP) {
                    if (cons.get(i).getRtspConnectionID() != -1) {
                        int conT = getConnectionType(s1ID, type);
                        ipsHandler.makeConnectionHandler(IPS_RET_OK, cons.get(i).getRtspPort(), type,
                                conT);
                        ports[0] = IPS_RET_OK;
                        ports[1] = -1;
                        ports[2] = cons.get(i).getRtspPort();
                        return ports;
                    }
                } else if (type == PROTOCOL_TYPE_BOTH) {
                    if (cons.get(i).getHttpConnectionID() != -1 && cons.get(i).getRtspConnectionID() != -1) {
                        int httpType = getConnectionType(s1ID, PROTOCOL_TYPE_HTTP);
                        int rtspType = getConnectionType(s1ID, PROTOCOL_TYPE_RTSP);
                        ipsHandler.makeConnectionBothHandler(IPS_RET_OK,
                                cons.get(i).getHttpPort(), cons.get(i).getRtspPort(), httpType, rtspType);

                        ports[0] = IPS_RET_OK;
                        ports[1] = cons.get(i).getHttpPort();
                        ports[2] = cons.get(i).getRtspPort();
                        return ports;

                    }
                }
                con = cons.get(i);
            }
        }

        if (con == null) {
            con = new Connection(s1ID);
        }

        // A target id is created once per entry as an NVR id and cached on it.
        if (con.getTargetID().equals("")) {
            String tID = ips_call_create_id(s1ID, IPS_S1_ID_TYPE_NVR);
            con.setTargetID(tID);
        }

        if (type == PROTOCOL_TYPE_BOTH) {

            synchronized (cons) {
                String result = ips_call_ips_connect_http_rtsp(con.getTargetID(), from,
                        from + 1, type, IPS_PORT_REQUEST_TYPE_HTTP_HTTPS);
                // The library answers with "ret;httpId;rtspId"; for example "0;5;6" gives ret 0,
                // HTTP id 5 and RTSP id 6.
                String[] temp = result.split(";");

                int ret = Integer.parseInt(temp[0]);
                int s1Tid = Integer.parseInt(temp[1]);
                int s1TidRtsp = Integer.parseInt(temp[2]);

                int port = from;
                int rtAddr = from + 1;

                // Ports are tried in pairs (10000/10001, then 10002/10003, and so on) while the
                // connect fails and either side reports BIND_PORT, with both ports still below
                // 20000.
                while (ret == IPS_RET_ERROR && (s1Tid == IPS_RET_ERROR_BIND_PORT || s1TidRtsp == IPS_RET_ERROR_BIND_PORT)
                        && (port < 20000) && (rtAddr < 20000)) {
                    port += 2;
                    rtAddr += 2;
                    result = ips_call_ips_connect_http_rtsp(con.getTargetID(), port, rtAddr,
                            type, IPS_PORT_REQUEST_TYPE_HTTP_HTTPS);
                    temp = result.split(";");

                    ret = Integer.parseInt(temp[0]);
                    s1Tid = Integer.parseInt(temp[1]);
                    s1TidRtsp = Integer.parseInt(temp[2]);

                }

                // On failure the handler is not called; the caller only gets the all -1 array.
                if (ret < 0) {
                    switch (ret) {
                        case IPS_RET_ERROR:
                            Log.e("r", "http connection error");
                            break;
                        case IPS_RET_ERROR_BIND_PORT:
                            Log.e("r", "http bind port error");
                            break;
                        case IPS_RET_ERROR_IPS_IS_NOT_RUNNING:
                            Log.e("r", "ips is not running");
                            break;
                    }

                    ports[0] = -1;
                    ports[1] = -1;
                    ports[2] = -1;
                    return ports;
                } else {
                    // The ports and ids are stored on the working entry, which is appended if the
                    // list does not hold it yet. Otherwise the list's copy is updated too, and the
                    // returned ports are read back from the list.
                    con.setHttpPort(port);
                    con.setHttpConnectionID(s1Tid);
                    con.setRtspPort(rtAddr);
                    con.setRtspConnectionID(s1TidRtsp);

                    int idx = cons.indexOf(con);
                    if (idx == -1) {
                        cons.add(con);
                        idx = cons.indexOf(con);
                    } else {
                        cons.get(idx).setHttpPort(port);
                        cons.get(idx).setHttpConnectionID(s1Tid);
                        cons.get(idx).setRtspPort(rtAddr);
                        cons.get(idx).setRtspConnectionID(s1TidRtsp);
                    }
                    ports[0] = IPS_RET_OK;
                    ports[1] = cons.get(idx).getHttpPort();
                    ports[2] = cons.get(idx).getRtspPort();
                    return ports;
                }
            }

        } else {
            synchronized (cons) {
                // Single-protocol path: starts at 10000 and moves up one port per BIND_PORT until
                // 20000, so 'to' always holds the port that produced s1Tid.
                int s1Tid = IPSLibraryCall.ips_connect_manual(con.getTargetID(), from, type);
                int to = from;
                while (s1Tid == IPS_RET_ERROR_BIND_PORT && to != 20000) {
                    Log.e("r", "available port: " + to);
                    to = to + 1;
                    s1Tid = IPSLibraryCall.ips_connect_manual(con.getTargetID(), to, type);
                }

                if (s1Tid < 0) {
                    ports[0] = -1;
                    ports[1] = -1;
                    ports[2] = -1;
                    switch (s1Tid) {
                        case IPS_RET_ERROR:
                            Log.e("r", "http connection error");
                            break;
                        case IPS_RET_ERROR_BIND_PORT:
                            Log.e("r", "http bind port error");
                        case IPS_RET_ERROR_IPS_IS_NOT_RUNNING:
                            Log.e("r", "ips is not running");
                            break;
                    }
                    return ports;
                } else {
                    int idx;
                    // Only the requested protocol's port and id are recorded; a type other than
                    // HTTP or RTSP returns the all -1 array without recording anything.
                    switch (type) {
                        case PROTOCOL_TYPE_HTTP:
                            con.setHttpPort(to);
                            con.setHttpConnectionID(s1Tid);

                            idx = cons.indexOf(con);
                            if (idx == -1) {
                                cons.add(con);
                                idx = cons.indexOf(con);
                            } else {
                                cons.get(idx).setHttpPort(to);
                                cons.get(idx).setHttpConnectionID(s1Tid);
                            }
                            ports[0] = IPS_RET_OK;
                            ports[1] = cons.get(idx).getHttpPort();
                            ports[2] = -1;
                            return ports;
                        case PROTOCOL_TYPE_RTSP:
                            con.setRtspPort(to);
                            con.setRtspConnectionID(s1Tid);
                            idx = cons.indexOf(con);

                            if (idx == -1) {
                                cons.add(con);
                                idx = cons.indexOf(con);
                            } else {
                                cons.get(idx).setRtspPort(to);
                                cons.get(idx).setRtspConnectionID(s1Tid);
                            }

                            ports[0] = IPS_RET_OK;
                            ports[1] = -1;
                            ports[2] = cons.get(idx).getRtspPort();
                            return ports;

                        default:
                            ports[0] = -1;
                            ports[1] = -1;
                            ports[2] = -1;
                            return ports;
                    }
                }
            }
        }
    }

    /**
     * One permit shared by all instances. getConnectionAsync holds it from before MakeConnection
     * starts until its listener fires, so only one async connect runs at a time and the other
     * permit users wait.
     */
    static Semaphore semaphore = new Semaphore(1);

    /**
     * Async connect whose result reaches the caller only through the handler. The search starts
     * one above sipPort and is pushed past any tracked port above that start. For example, with
     * sipPort 10005 and one entry on HTTP port 10009, the start moves from 10006 to 10010.
     */
    public void getConnectionAsync(String s1ID, int type) {
        int from = sipPort + 1;
        Log.d("IPSManager","Connection Async called");

        Connection con = null;
        for (int i = 0; i < cons.size(); i++) {
            if (cons.get(i).getMac().toUpperCase().equals(s1ID.toUpperCase())) {
                if (type == PROTOCOL_TYPE_HTTP) {
                    if (cons.get(i).getHttpConnectionID() != -1) {
                        int conT = getConnectionType(s1ID, type);
                        ipsHandler.makeConnectionHandler(IPS_RET_OK, cons.get(i).getHttpPort(), type, conT);
                        return;
                    }
                } else if (type == PROTOCOL_TYPE_RTSP) {
                    if (cons.get(i).getRtspConnectionID() != -1) {
                        int conT = getConnectionType(s1ID, type);
                        ipsHandler.makeConnectionHandler(IPS_RET_OK, cons.get(i).getRtspPort(), type, conT);
                        return;
                    }
                } else if (type == PROTOCOL_TYPE_BOTH) {
                    if (cons.get(i).getHttpConnectionID() != -1
                            && cons.get(i).getRtspConnectionID() != -1) {
                        int httptype = getConnectionType(s1ID, PROTOCOL_TYPE_HTTP);
                        int rtsptype = getConnectionType(s1ID, PROTOCOL_TYPE_RTSP);
                        Log.d("IPSManager", "Connection  already exist "+cons.get(i).getHttpPort()
                                +cons.get(i).getRtspPort()) ;

                        ipsHandler.makeConnectionBothHandler(IPS_RET_OK, cons.get(i).getHttpPort(), cons.get(i).getRtspPort(),
                                httptype, rtsptype);
                        return;
                    }
                }
                con = cons.get(i);
            }
            if (cons.get(i).getHttpPort() > from) {

                from = cons.get(i).getHttpPort() + 1;
            }
            if (cons.get(i).getRtspPort() > from) {

                from = cons.get(i).getRtspPort() + 1;
            }
        }
        if (con == null) {
            Log.d("IPSManager", "Create New Connection");
            con = new Connection(s1ID);

        }
        if (con.getTargetID().equals("")) {
            String tID = ips_call_create_id(s1ID, IPS_S1_ID_TYPE_NVR);
            con.setTargetID(tID);

            Log.d("IPSManager", "Connection target Id "+tID) ;

        }

        // The permit taken here is not released in this method; each MakeConnection listener
        // callback releases it.
        try {
            semaphore.acquire();
            MakeConnection mc = new MakeConnection(cons, con, from, type);
            mc.setMakeConListener(new MakeConnection.makeConListener() {

                @Override
                public void connectionResponse(int res, int port, int portType, int connetionType) {
                    // The permit is released before the handler runs, so the handler can start
                    // another connection. sipPort then rises to the returned port and drops back
                    // to 10000 once it reaches 20000.
                    semaphore.release();
                    if (sipPort < port) {
                        sipPort = port;
                    }
                    if (sipPort >= 20000) {
                        sipPort = 10000;
                    }
                    ipsHandler.makeConnectionHandler(res, port, portType, connetionType);

                }

                @Override
                public void connectionResponseBoth(int res, int httpPort, int rtspPort, int type, int type2) {
                    // Same as the single case, except sipPort rises to the larger of the two
                    // returned ports.
                    semaphore.release();
                    if (sipPort < httpPort) {
                        sipPort = httpPort;
                    }
                    if (sipPort < rtspPort) {
                        sipPort = rtspPort;
                    }
                    if (sipPort >= 20000) {
                        sipPort = 10000;
                    }
                    ipsHandler.makeConnectionBothHandler(res, httpPort, rtspPort, type, type2);
                }
            });
            mc.runMakeConnection();

        } catch (InterruptedException e) {
            Log.e("IPSManager","Connection lock error") ;
            semaphore.release();
            e.printStackTrace();
        }
    }

    /**
     * Clears the chosen protocol on every entry whose mac matches without regard to case, with 502
     * clearing both, then disconnects the remembered ids while holding the permit. It returns the
     * last disconnect's result (the RTSP one for both), or -1 when no id was found.
     */
    public int deleteConnection(String s1ID, int portType) {
        Log.d("IPSManager", "deleteConnection() called");
        int ret = -1;
        int tid = -1;
        int tidRtsp = -1;

        for (int i = 0; i < cons.size(); i++) {
            if (cons.get(i).getMac().toUpperCase().equals(s1ID.toUpperCase())) {
                switch (portType) {
                    case PROTOCOL_TYPE_HTTP:
                        tid = cons.get(i).getHttpConnectionID();
                        cons.get(i).setHttpConnectionID(-1);
                        cons.get(i).setHttpPort(-1);
                        break;
                    case PROTOCOL_TYPE_RTSP:
                        tidRtsp = cons.get(i).getRtspConnectionID();
                        cons.get(i).setRtspConnectionID(-1);
                        cons.get(i).setRtspPort(-1);
                        break;
                    case 502:
                        tid = cons.get(i).getHttpConnectionID();
                        tidRtsp = cons.get(i).getRtspConnectionID();
                        cons.get(i).setHttpConnectionID(-1);
                        cons.get(i).setHttpPort(-1);
                        cons.get(i).setRtspConnectionID(-1);
                        cons.get(i).setRtspPort(-1);
                        break;
                }

            }
        }
        try {
            semaphore.acquire();
            if (tid != -1) {
                Log.d("IPSManager", "HTTP disconnected " + tid);
                ret = ips_call_disconnect(tid);
            }
            if (tidRtsp != -1) {
                Log.d("IPSManager", "RTSP disconnected " + tidRtsp);
                ret = ips_call_disconnect(tidRtsp);
            }
            semaphore.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
            semaphore.release();
        }
        Log.d("IPSManager", "deleteConnection() end");
        return ret;
    }

    /**
     * Looks up the id for HTTP or RTSP on entries whose mac equals the upper-cased s1ID exactly,
     * then asks the library under the permit. Native 1 becomes 400 and 2 becomes 401. Any other
     * answer, a missing id or another type value gives -1.
     */
    public int getConnectionType(String s1ID, int type) {
        Log.d("IPSManager", "getConnectionType() end");
        int tid = -1;
        int type2 = -1;

        for (int i = 0; i < cons.size(); i++) {
            if (s1ID.toUpperCase().equals(cons.get(i).getMac())) {
                if (type == PROTOCOL_TYPE_HTTP) {
                    tid = cons.get(i).getHttpConnectionID();
                } else if (type == PROTOCOL_TYPE_RTSP) {
                    tid = cons.get(i).getRtspConnectionID();
                }

            }

        }
        if (tid != -1) {
            try {
                semaphore.acquire();
                int it = ips_call_get_connection_type(tid);

                if (it == IPS_CONNECTION_TYPE_P2P) {
                    type2 = CONNECTION_TYPE_P2P;
                    Log.e("IPSManager", "getConnectionType " + type + " P2P");
                } else if (it == IPS_CONNECTION_TYPE_RELAY) {
                    type2 = CONNECTION_TYPE_RELAY;
                    Log.e("IPSManager", "getConnectionType " + type + " RELAY");
                } else {
                    Log.e("IPSManager", "getConnectionType Error, Unknown Type");
                }

                semaphore.release();

            } catch (InterruptedException e) {
                e.printStackTrace();
                semaphore.release();
            }

        }
        Log.d("IPSManager", "getConnectionType() end");
        return type2;
    }

    private void initEventCallback() {
        Log.d("IPSManager", "Init Event Callback") ;

        // A fresh listener is made on each IPS_init; ipsInitializeAsData starts it, and
        // IPS_finalize destroys it.
        event = new EventCallBack();
        event.setEventListener(new EventCallBack.eventCbListener() {

            // Only disconnect events reach the handler. When one protocol's id matches tid, that
            // protocol's port and id are reset, and that protocol type is reported. If several
            // entries match, the last one decides mac and type.
            @Override
            public void eventResponse(int res, int msg, int tid) {
                Connection con = null;
                int port = -1;
                String mac = "";

                if (msg == IPS_EVENT_DISCONNECTED) {

                    for (int i = 0; i < cons.size(); i++) {

                        // HTTP is checked first, so an entry whose HTTP and RTSP ids both equal
                        // tid has only its HTTP side reset.
                        if (cons.get(i).getHttpConnectionID() == tid) {
                            Log.v("IPSManager", "HTTP disconnected");
                            cons.get(i).setHttpPort(-1);
                            cons.get(i).setHttpConnectionID(-1);

                            con = cons.get(i);
                            mac = con.getMac();
                            port = PROTOCOL_TYPE_HTTP;
                        } else if (cons.get(i).getRtspConnectionID() == tid) {
                            Log.v("IPSManager", "RTSP disconnected");
                            cons.get(i).setRtspPort(-1);
                            cons.get(i).setRtspConnectionID(-1);

                            con = cons.get(i);
                            mac = con.getMac();
                            port = PROTOCOL_TYPE_RTSP;
                        }
                    }
                }
                // The handler receives the PROTOCOL_TYPE code of the side that dropped in its
                // portType argument.
                if (con != null && !mac.equals("")) {
                    ipsHandler.getEventHandler(res, msg, mac, port);
                }
            }
        });
        Log.d("IPSManager", "Init Event Callback end") ;
    }

    // IPSLibraryCall wrappers

    private String ips_call_create_id(String s1Id, int idType) {
        // Turns a raw s1 id into a library id of the given kind, both for the local client and for
        // targets.
        return IPSLibraryCall.ips_s1_id_create(s1Id, idType);
    }

    private int ips_call_set_library_log(int mode, String fileName, long maxSize) {
        return IPSLibraryCall.ips_set_log(mode, fileName, maxSize);
    }

    private int ips_call_set_sip_log(int mode, String fileName, long maxSize) {
        return IPSLibraryCall.ips_set_sip_log(mode, fileName, maxSize);
    }

    private int ips_call_init(String accountInfo, String s1Id, int listenPort, boolean useRelay) {
        // Forwards the address stored by IPS_init with every init attempt and turns the boolean
        // into 1 or 0.
        return IPSLibraryCall.ips_init(ipv4, accountInfo, s1Id, listenPort, 1, (useRelay ? 1 : 0));
    }

    private void ips_call_finalize() {
        IPSLibraryCall.ips_finalize();
    }

    private int ips_call_ips_connect_manual(String s1Id, int port, int type) {
        return IPSLibraryCall.ips_connect_manual(s1Id, port, type);
    }

    private String ips_call_ips_connect_http_rtsp(String s1Id, int httpMappedPort,
                                                  int rtspMappedPort, int httpConnTypeReq, int rtspConnTypeReq) {
        // Returns the "ret;httpId;rtspId" string that getConnectionBlocking splits.
        return IPSLibraryCall.ips_connect_web_rtsp(s1Id, httpMappedPort, rtspMappedPort);
    }

    private String ips_call_get_event() {
        return IPSLibraryCall.ips_get_event();
    }

    private int ips_call_disconnect(int connectionId) {
        // Returns the library's status, which deleteConnection passes back to its caller.
        return IPSLibraryCall.ips_disconnect(connectionId);
    }

    private int ips_call_get_connection_type(int conID) {
        // Returns an IPS_CONNECTION_TYPE code, which getConnectionType maps to the public values.
        return IPSLibraryCall.ips_get_connection_type(conID);
    }
}

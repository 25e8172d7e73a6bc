package com.prisara.IPS;

/**
 * Binding to the native IPS P2P library: the calls IPSManager, MakeConnection and EventCallBack
 * make. Results are the IPS_RET_* codes of IPSManager; the String calls answer fields joined by
 * ';' ("ret;httpConnectionId;rtspConnectionId", "ret;event;connectionId").
 */
public class IPSLibraryCall {
    static {
        System.loadLibrary("IPS");
    }

    public static native String ips_s1_id_create(String s1Id, int idType);

    public static native int ips_set_log(int mode, String fileName, long maxSize);

    public static native int ips_set_sip_log(int mode, String fileName, long maxSize);

    public static native int ips_init(String ipv4, String accountInfo, String s1Id, int listenPort, int arg, int useRelay);

    public static native void ips_finalize();

    public static native int ips_connect_manual(String targetId, int port, int type);

    public static native String ips_connect_web_rtsp(String targetId, int httpPort, int rtspPort);

    public static native String ips_get_event();

    public static native int ips_disconnect(int connectionId);

    public static native int ips_get_connection_type(int connectionId);
}

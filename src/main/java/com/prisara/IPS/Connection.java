package com.prisara.IPS;

/**
 * One P2P connection record of IPSManager: the device's mac, its target id and the local port and
 * connection id of its HTTP and RTSP connections (-1 while not connected). Entries are equal when
 * they have the same target id.
 */
class Connection {
    private final String mac;
    private String targetID = "";
    private int httpPort = -1;
    private int rtspPort = -1;
    private int httpConnectionID = -1;
    private int rtspConnectionID = -1;

    Connection(String mac) {
        this.mac = mac;
    }

    String getMac() {
        return mac;
    }

    String getTargetID() {
        return targetID;
    }

    void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    int getHttpPort() {
        return httpPort;
    }

    void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    int getRtspPort() {
        return rtspPort;
    }

    void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    int getHttpConnectionID() {
        return httpConnectionID;
    }

    void setHttpConnectionID(int httpConnectionID) {
        this.httpConnectionID = httpConnectionID;
    }

    int getRtspConnectionID() {
        return rtspConnectionID;
    }

    void setRtspConnectionID(int rtspConnectionID) {
        this.rtspConnectionID = rtspConnectionID;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Connection && targetID.equals(((Connection) o).targetID);
    }

    @Override
    public int hashCode() {
        return targetID.hashCode();
    }
}

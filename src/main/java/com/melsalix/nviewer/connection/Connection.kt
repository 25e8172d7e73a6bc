/*
 * Holds a device connection's name, host, ports, credentials and flags, and can be passed between
 * Android components as a Parcelable. Values come in through one of four constructors: SSL given
 * as a scheme string, SSL given as a boolean plus contractNo, a copy of another Connection, or a
 * Parcel. The parcel constructor must read fields in exactly the order writeToParcel writes them.
 * getFullURL builds the base address that request code calls, switchSSL flips its scheme, and
 * isValid checks that the required fields are filled. Java callers use the bean-style accessors
 * and the renamed getters.
 */
package com.melsalix.nviewer.connection

import android.os.Parcel
import android.os.Parcelable

class Connection : Parcelable {

    @JvmField var rowId: Long = 0
    @JvmField var dvrServerName: String = ""
    @JvmField var host: String = ""
    @JvmField var httpPort: Int = 0
    @JvmField var rtspPort: Int = 0
    @JvmField var userId: String = ""
    @JvmField var userPw: String = ""
    @JvmField var autoLogin: Int = 0
    /**
     * deviceType can only be set by the constructors. The getter is renamed deviceTypeValue on the
     * JVM so it does not clash with the explicit getDeviceType().
     */
    @get:JvmName("deviceTypeValue") var deviceType: Int = 0
        private set
    @JvmField var isSequrinet: Boolean = false
    @JvmField var mac: String = ""
    @JvmField var sequrinetCamIdx: Int = -1
    /**
     * Nullable because the parcel constructor stores whatever readString returns.
     */
    @JvmField var inputMode: String? = "m"
    @JvmField var useSSL: Boolean = false
    @JvmField var contractNo: String? = ""

    /**
     * useSSL is true only for the exact string "https"; "HTTPS" or "http" give false. contractNo
     * keeps its default "".
     */
    constructor(
        rowId: Long,
        dvrServerName: String,
        host: String,
        httpPort: Int,
        rtspPort: Int,
        userId: String,
        userPw: String,
        autoLogin: Int,
        deviceType: Int,
        isSequrinet: Boolean,
        mac: String,
        sequrinetCamIdx: Int,
        inputMode: String?,
        useSSLString: String
    ) {
        this.rowId = rowId
        this.dvrServerName = dvrServerName
        this.host = host
        this.httpPort = httpPort
        this.rtspPort = rtspPort
        this.userId = userId
        this.userPw = userPw
        this.autoLogin = autoLogin
        this.deviceType = deviceType
        this.isSequrinet = isSequrinet
        this.mac = mac
        this.sequrinetCamIdx = sequrinetCamIdx
        this.inputMode = inputMode
        this.useSSL = useSSLString == "https"
    }

    constructor(
        rowId: Long,
        dvrServerName: String,
        host: String,
        httpPort: Int,
        rtspPort: Int,
        userId: String,
        userPw: String,
        autoLogin: Int,
        deviceType: Int,
        isSequrinet: Boolean,
        mac: String,
        sequrinetCamIdx: Int,
        inputMode: String?,
        useSSL: Boolean,
        contractNo: String?
    ) {
        this.rowId = rowId
        this.dvrServerName = dvrServerName
        this.host = host
        this.httpPort = httpPort
        this.rtspPort = rtspPort
        this.userId = userId
        this.userPw = userPw
        this.autoLogin = autoLogin
        this.deviceType = deviceType
        this.isSequrinet = isSequrinet
        this.mac = mac
        this.sequrinetCamIdx = sequrinetCamIdx
        this.inputMode = inputMode
        this.useSSL = useSSL
        this.contractNo = contractNo
    }

    /**
     * Copies the fields one by one. The String fields are immutable, so later assignments on
     * either object don't affect the other.
     */
    constructor(connection: Connection) {
        rowId           = connection.rowId
        dvrServerName   = connection.dvrServerName
        host            = connection.host
        httpPort        = connection.httpPort
        rtspPort        = connection.rtspPort
        userId          = connection.userId
        userPw          = connection.userPw
        autoLogin       = connection.autoLogin
        deviceType      = connection.deviceType
        isSequrinet     = connection.isSequrinet
        mac             = connection.mac
        sequrinetCamIdx = connection.sequrinetCamIdx
        inputMode       = connection.inputMode
        useSSL          = connection.useSSL
    }

    /**
     * On a null string, the non-null fields fall back to "", while inputMode and contractNo keep
     * the null.
     */
    private constructor(src: Parcel) {
        rowId           = src.readLong()
        dvrServerName   = src.readString() ?: ""
        host            = src.readString() ?: ""
        httpPort        = src.readInt()
        rtspPort        = src.readInt()
        userId          = src.readString() ?: ""
        userPw          = src.readString() ?: ""
        autoLogin       = src.readInt()
        deviceType      = src.readInt()
        // Booleans travel as a byte of 1 or 0, and any nonzero byte reads back as true.
        isSequrinet     = (src.readByte()).toInt() != 0
        mac             = src.readString() ?: ""
        sequrinetCamIdx = src.readInt()
        inputMode       = src.readString()
        useSSL          = (src.readByte()).toInt() != 0
        contractNo      = src.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the contract for the private Parcel constructor. Adding, removing or
     * reordering a field means changing both in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong( rowId )
        dest.writeString( dvrServerName )
        dest.writeString( host )
        dest.writeInt( httpPort )
        dest.writeInt( rtspPort )
        dest.writeString( userId )
        dest.writeString( userPw )
        dest.writeInt( autoLogin )
        dest.writeInt( deviceType )
        dest.writeByte( (if ( isSequrinet ) 1 else 0).toByte() )
        dest.writeString( mac )
        dest.writeInt( sequrinetCamIdx )
        dest.writeString( inputMode )
        dest.writeByte( (if ( useSSL ) 1 else 0).toByte() )
        dest.writeString( contractNo )
    }

    fun getUseSSLString() : String = if (useSSL) "https" else "http"

    /**
     * Returns false at the first empty required field or non-positive port. The upper end of the
     * port range is not checked.
     */
    fun isValid() : Boolean {
        return when {
            dvrServerName.isEmpty() -> false
            // The trim drops leading and trailing characters up to a space, so a host of only
            // spaces or control characters counts as empty.
            host.trim { it <= ' ' } == "" -> false
            userId == "" -> false
            userPw == "" -> false
            httpPort <= 0 -> false
            rtspPort <= 0 -> false
            else -> true
        }
    }

    /**
     * Returns the new value. The scheme that getFullURL and getUseSSLString give changes with it.
     */
    fun switchSSL() : Boolean {
        useSSL = !useSSL
        return useSSL
    }

    fun getFullURL() : String {
        return "${getUseSSLString()}://${host.trim { it <= ' ' }}:$httpPort"
    }

    // Java-bean forms, as the callers use them
    fun getRowId() = rowId
    fun getDvrServerName() = dvrServerName
    fun getHost() = host
    fun setHost(host: String) { this.host = host }
    fun getHttpPort() = httpPort
    fun setHttpPort(httpPort: Int) { this.httpPort = httpPort }
    fun getRtspPort() = rtspPort
    fun setRtspPort(rtspPort: Int) { this.rtspPort = rtspPort }
    fun getUserId() = userId
    fun getUserPw() = userPw
    fun getAutoLogin() = autoLogin
    fun setAutoLogin(autoLogin: Int) { this.autoLogin = autoLogin }
    fun getDeviceType() = deviceType
    fun isSequrinet() = isSequrinet
    fun setSequrinet(isSequrinet: Boolean) { this.isSequrinet = isSequrinet }
    fun getMac() = mac
    fun getSequrinetCamIdx() = sequrinetCamIdx
    fun getInputMode() = inputMode
    fun getUseSSL() = useSSL
    fun setUseSSL(useSSL: Boolean) { this.useSSL = useSSL }
    fun getContractNo() = contractNo
    /**
     * The JvmName renames keep these property getters from clashing on the JVM with getFullURL(),
     * getUseSSLString() and isValid(). Java callers see fullURL(), useSSLString() and
     * isValidValue().
     */
    val fullURL: String @JvmName("fullURL") get() = getFullURL()
    val useSSLString: String @JvmName("useSSLString") get() = getUseSSLString()
    val isValid: Boolean @JvmName("isValidValue") get() = isValid()

    companion object {
        // @JvmField exposes CREATOR as a static field, which is where Android's Parcelable
        // machinery looks for it. createFromParcel hands off to the private Parcel constructor.
        @JvmField
        val CREATOR: Parcelable.Creator<Connection> = object: Parcelable.Creator<Connection> {
            override fun createFromParcel(src: Parcel): Connection {
                return Connection(src)
            }

            override fun newArray(size: Int): Array<Connection?> {
                // The array slots start as null and are filled by the caller.
                return arrayOfNulls(size)
            }
        }
    }

}

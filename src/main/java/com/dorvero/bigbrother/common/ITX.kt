package com.dorvero.bigbrother.common

import android.content.Context
import com.melsalix.NfAuthChecker
import com.melsalix.httpapi.body.webra2.InfoDeviceResponseData
import com.melsalix.httpapi.body.webra2.Session
import com.melsalix.httpapi.utils.ResponseCode
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.connection_list.ServerInfo
import com.melsalix.util.ITX_SEED
import com.melsalix.util.SEED_KISA
import com.melsalix.utils.MyTimeZoneManager
import java.io.File
import java.text.SimpleDateFormat

/**
 * The app's shared state: the device in use (from info.js, the live status, the camera's
 * info/get and the session login), the view and playback state, the user's authority flags, and
 * the SEED storage of ids and passwords. Java reaches every member as a static.
 */
object ITX {
    /** app_name of the vendor builds, compared by isVendor */
    const val APPNAME_ENEO = "eneo"
    const val APPNAME_VIDECON = "Videcon"

    /** scheme a new connection starts with */
    const val DEFAULT_SSL = "http"

    /** time-zone ids by the recorder's INFO_TIMEZONE index (same order as TimezoneController's table) */
    @JvmField
    val GMT_TIME = arrayOf(
        "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:00", "GMT-08:00", "GMT-07:00", "GMT-06:00", "GMT-05:00",
        "GMT-04:00", "GMT-03:30", "GMT-03:00", "GMT-02:00", "GMT-01:00", "GMT+00:00", "GMT+01:00", "GMT+02:00",
        "GMT+02:00", "GMT+03:00", "GMT+03:30", "GMT+04:00", "GMT+04:30", "GMT+05:00", "GMT+05:30", "GMT+05:45",
        "GMT+06:00", "GMT+06:30", "GMT+07:00", "GMT+08:00", "GMT+09:00", "GMT+09:00", "GMT+09:30", "GMT+09:30",
        "GMT+10:00", "GMT+11:00", "GMT+12:00", "GMT+08:00", "GMT+02:00", "GMT+02:00", "GMT+02:00", "GMT+03:00",
        "GMT+03:00", "GMT+03:30", "GMT+04:00", "GMT+10:00", "GMT-07:00"
    )

    /** camera model name per channel (0-based) */
    @JvmField var CAMERA_MODEL: Array<String> = emptyArray()

    @JvmField var PACKAGE_NAME = ""
    @JvmField var SDK_VERSION = 0

    // connection and RTSP session
    @JvmField var macaddr: String? = null
    @JvmField var userName = ""
    @JvmField var userPass = ""
    @JvmField var realm = ""
    @JvmField var nonce = ""
    @JvmField var RTSPid = ""
    @JvmField var command = ""
    @JvmField var RTSPSeqNb = 0
    @JvmField var isRtspAuth = false
    @JvmField var useSEED = false
    @JvmField var seed: ITX_SEED? = null
    @JvmField var pRef = false
    @JvmField var isSupportAdaptiveStream = false
    @JvmField var doBuffering = false
    @JvmField var isIframeOnly = false
    @JvmField var checkDisplayNosignal = false
    @JvmField var View_run = false
    @JvmField var Receiver_run = false
    @JvmField var PlaybackView_run = false
    @JvmField var relayLimitAlertUserOK = false
    @JvmField var eNT_Network_Connection = 0
    @JvmField var pushSSL = false
    @JvmField var isEnableSequrinet = false
    @JvmField var regId = ""
    @JvmField var swver: String? = null
    @JvmField var serverList = ArrayList<ServerInfo>()
    @JvmField var timeZoneManager: MyTimeZoneManager? = null
    @JvmField var simpleDateFormat: SimpleDateFormat? = null

    // device information
    @JvmField var deviceType = 0
    @JvmField var infoSupportWebra2 = false
    @JvmField var infoModel = ""
    @JvmField var modelName: String? = null
    @JvmField var modelType = 0
    @JvmField var infoVendor: String? = ""
    @JvmField var infoDVRChannel = 0
    @JvmField var infoDVRReady = 0
    @JvmField var infoDVRStatus = 0
    @JvmField var infoDisconnectReson = 0
    @JvmField var infoLanguage: String? = null
    @JvmField var infoTimeZone = Int.MIN_VALUE
    @JvmField var infoDst = 0
    @JvmField var infoDateFormat = 0
    @JvmField var infoTimeFormat = 0
    @JvmField var infoCamType: String? = null
    @JvmField var infoRTSPPort = 0
    @JvmField var infoCamTitle: Array<String?>? = null
    @JvmField var infoCamTitleOn = 0
    @JvmField var infoEventIconOn = 0
    @JvmField var infoExistDisk = 0
    @JvmField var infoCovertCh = IntArray(0)
    @JvmField var actVloss = arrayOfNulls<String>(0)
    @JvmField var infoAlarmOutDVR = 0
    @JvmField var infoAlarmOutCam = 0
    @JvmField var dvrAlarmOutStartIdx = 0
    @JvmField var infoActAlarmOutDVR: String? = null
    @JvmField var actAlarmOutDVR = arrayOfNulls<String>(0)
    @JvmField var curr_gmttime = 0L
    @JvmField var sysdbCamTitle = 0L
    @JvmField var sysdbCovert = 0L
    @JvmField var sysdbTzone = 0L
    @JvmField var encodeMode = -1
    @JvmField var resolutionMain = IntArray(2)
    @JvmField var resolutionSecond = IntArray(2)
    @JvmField var aiSupportType = 0.0
    @JvmField var supportAiVersion = 0.0
    @JvmField var dmvaSupport = false

    // view and playback
    @JvmField var currentViewChannel = 1
    @JvmField var current_view_cnt = 1
    @JvmField var current_audio_channel = 0
    @JvmField var current_alarm_channel = 0
    @JvmField var current_ptz_preset_num = 0
    @JvmField var play_mode = 1
    @JvmField var speed = 1
    @JvmField var direction = true
    @JvmField var ptz_list = false
    @JvmField var usableHD = false
    @JvmField var maxFrame = 0
    @JvmField var newWidth = 0
    @JvmField var newHeight = 0
    @JvmField var startTime = 0L
    @JvmField var lastVideoTimestamp = 0L

    // authority: login group ("ADMIN"/"MANAGER"/"USER" or "2"/"1"/"0") and the man/usr flags
    @JvmField var loginGroup: String? = null
    @JvmField var loginUser: String? = null
    @JvmField var archMan = 0
    @JvmField var archUsr = 0
    @JvmField var ptzMan = 0
    @JvmField var ptzUsr = 0
    @JvmField var remoteMan = 0
    @JvmField var remoteUsr = 0
    @JvmField var searchMan = 0
    @JvmField var searchUsr = 0
    @JvmField var setupMan = 0
    @JvmField var setupUsr = 0
    @JvmField var micMan = 0
    @JvmField var micUsr = 0
    @JvmField var eventMan = 0
    @JvmField var eventUsr = 0

    private var first = false
    private var systemID: String? = null
    // swver is "<hw>.<ai type>.<fw>.<vendor>", e.g. "3501.0.61.10"
    private var fwAiType = 0.0
    private var fwCp = 0

    /** ids and passwords are stored SEED-encrypted under this 16-character key */
    private val storeSeed by lazy { ITX_SEED("", "ITX.GseedEncrypt", "") }

    /**
     * SEED over the first len bytes, zero-padded to whole 16-byte blocks. Callers store the result
     * as Arrays.toString text, e.g. "[12, -3, ...]".
     */
    @JvmStatic
    @Synchronized
    fun GseedEncrypt(data: ByteArray, len: Int): ByteArray {
        val out = data.copyOf((len + 15) / 16 * 16)
        val block = ByteArray(16)
        for (i in out.indices step 16) {
            SEED_KISA.SeedEncrypt(out.copyOfRange(i, i + 16), storeSeed.roundKey, block)
            block.copyInto(out, i)
        }
        return out
    }

    /** Reads back a GseedEncrypt result stored as Arrays.toString text; "" when it is no such text. */
    @JvmStatic
    @Synchronized
    fun decryptBynaryToString(binary: String): String {
        val text = binary.trim().removePrefix("[").removeSuffix("]")
        if (text.isBlank()) return ""
        val data = text.split(",").map { it.trim().toByteOrNull() ?: return "" }.toByteArray()
        storeSeed.decrypt(data, data.size, 0)
        return String(data, Charsets.UTF_8).trimEnd('\u0000')
    }

    @JvmStatic
    fun isVendor(context: Context, appName: String): Boolean = context.getString(R.string.app_name) == appName

    @JvmStatic
    fun procTimeZone(tzInfo: Map<String, String>): MyTimeZoneManager = MyTimeZoneManager(tzInfo.toMutableMap())

    @JvmStatic
    fun getInfoModel(): String = infoModel

    @JvmStatic
    fun getInfoSupportWebra2(): Boolean = infoSupportWebra2

    @JvmStatic
    fun setPushSSL(ssl: Boolean) {
        pushSSL = ssl
    }

    @JvmStatic
    fun setFirst(first: Boolean) {
        this.first = first
    }

    @JvmStatic
    fun getSystemID(): String? = systemID

    @JvmStatic
    fun setSystemID(id: String?) {
        systemID = id
    }

    /** the directory snapshots are written to */
    @JvmStatic
    fun getFilePath(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    /** Takes the AI type and the firmware version out of swver. */
    @JvmStatic
    fun setFwInfo() {
        val fields = swver?.split(".") ?: emptyList()
        fwAiType = fields.getOrNull(1)?.toDoubleOrNull() ?: 0.0
        // a firmware field longer than 6 characters carries the version in characters 2 and 3
        val fw = fields.getOrNull(2) ?: ""
        fwCp = (if (fw.length > 6) fw.substring(2, 4) else fw).toIntOrNull() ?: 0
    }

    /** firmware version as a number, e.g. 35 for 3.5; 0 when unknown */
    @JvmStatic
    fun getCpFromFirmwareVersion(): Int = fwCp

    /** 0.0 no AI search, 1.0 built-in only, 3.0/4.0 AI box with face and plate, 5.0-7.0 generic events */
    @JvmStatic
    fun setAISupportType() {
        aiSupportType = fwAiType
    }

    /** The live-status reply (get_live.live.status): authority, video loss per channel, clock, alarm outputs. */
    @JvmStatic
    fun setLiveStatusData(map: Map<String, String>, returnCode: String?) {
        if (returnCode == null || !ResponseCode.isSuccessToConnect(returnCode)) return
        NfAuthChecker.setUserAuthority(map)
        // one character per channel, e.g. "0101"
        map["act_vloss"]?.let { vloss ->
            setChannelCount(vloss.length)
            for (i in vloss.indices) actVloss[i] = vloss[i].toString()
        }
        map["curr_gmttime"]?.toLongOrNull()?.let { curr_gmttime = it }
        // one character per alarm output
        map["act_alarm_out_dvr"]?.let { out ->
            infoActAlarmOutDVR = out
            infoAlarmOutDVR = out.length
            actAlarmOutDVR = Array<String?>(out.length) { out[it].toString() }
        }
    }

    /** The recorder's /info/info.js keys. */
    @JvmStatic
    fun setDeviceInformationByInfoJS(map: Map<String, String>) {
        deviceType = 0
        encodeMode = -1
        infoSupportWebra2 = false
        map["INFO_MODEL"]?.let {
            infoModel = it
            modelName = it.uppercase()
        }
        map["INFO_VENDOR"]?.let { infoVendor = it }
        map["INFO_DVRREADY"]?.let { infoDVRReady = Validator.stringToInt(it) }
        map["INFO_DVRSTATUS"]?.let { infoDVRStatus = Validator.stringToInt(it) }
        map["INFO_DVRCHANNEL"]?.let { setChannelCount(Validator.stringToInt(it)) }
        map["INFO_DISCONNECTRESON"]?.let { infoDisconnectReson = Validator.stringToInt(it) }
        map["INFO_LANGUAGE"]?.let { infoLanguage = it }
        map["INFO_TIMEZONE"]?.let { infoTimeZone = Validator.stringToInt(it) }
        map["INFO_DST"]?.let { infoDst = Validator.stringToInt(it) }
        map["INFO_CAMTYPE"]?.let { infoCamType = it }
        map["INFO_RTSPPORT"]?.let { infoRTSPPort = Validator.stringToInt(it) }
        map["INFO_CAMTITLE_ON"]?.let { infoCamTitleOn = Validator.stringToInt(it) }
        map["INFO_EVENTICON_ON"]?.let { infoEventIconOn = Validator.stringToInt(it) }
        map["INFO_EXISTDISK"]?.let { infoExistDisk = Validator.stringToInt(it) }
        for (i in 0 until infoDVRChannel) {
            map["INFO_COVERTCH[$i]"]?.let { infoCovertCh[i] = Validator.stringToInt(it) }
            map["INFO_CAMTITLE[$i]"]?.let { infoCamTitle!![i] = it }
        }
        if (map["INFO_DATEFORMAT"] != null && map["INFO_TIMEFORMAT"] != null) {
            setDateTimeFormat(Validator.stringToInt(map["INFO_DATEFORMAT"]), Validator.stringToInt(map["INFO_TIMEFORMAT"]))
        }
    }

    /** The camera's info/get reply (WebRA2): one channel. */
    @JvmStatic
    fun setDeviceInformationCamera(data: InfoDeviceResponseData) {
        deviceType = 4
        infoSupportWebra2 = true
        infoModel = data.model.modelname
        modelName = infoModel.uppercase()
        infoVendor = data.vendor
        infoLanguage = data.setLanguage
        macaddr = data.network.mac
        infoRTSPPort = data.network.rtspport
        encodeMode = data.encode_mode?.toIntOrNull() ?: -1
        resolutionMain = toResolution(data.main.size)
        resolutionSecond = toResolution(data.second.size)
        setChannelCount(1)
        setDateTimeFormat(data.timeinfo.dateFormat, data.timeinfo.timeFormat)
    }

    /** The session login of a WebRA2 device: user and group ("2"/"1"/"0" by permission). */
    @JvmStatic
    fun setSessionInformation(session: Session) {
        infoSupportWebra2 = true
        loginUser = session.userid
        loginGroup = session.permission.toString()
    }

    /** Channel arrays follow the channel count; kept as they are while the count stays. */
    private fun setChannelCount(count: Int) {
        infoDVRChannel = maxOf(count, 0)
        if (actVloss.size != infoDVRChannel) actVloss = arrayOfNulls(infoDVRChannel)
        if (infoCamTitle?.size != infoDVRChannel) infoCamTitle = arrayOfNulls(infoDVRChannel)
        if (infoCovertCh.size != infoDVRChannel) infoCovertCh = IntArray(infoDVRChannel)
    }

    /** date 0 yyyy/MM/dd, 1 MM/dd/yyyy, 2 dd/MM/yyyy; time 0 24-hour, else 12-hour */
    private fun setDateTimeFormat(date: Int, time: Int) {
        infoDateFormat = date
        infoTimeFormat = time
        val datePattern = when (date) {
            1 -> "MM/dd/yyyy"
            2 -> "dd/MM/yyyy"
            else -> "yyyy/MM/dd"
        }
        simpleDateFormat = SimpleDateFormat(datePattern + if (time == 0) " HH:mm:ss" else " hh:mm:ss a")
    }

    /** "1920x1080" -> [1920, 1080] */
    private fun toResolution(size: String): IntArray {
        val wh = size.split("x", "X", "*").mapNotNull { it.trim().toIntOrNull() }
        return if (wh.size == 2) wh.toIntArray() else IntArray(2)
    }
}

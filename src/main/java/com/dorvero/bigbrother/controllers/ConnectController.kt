/*
 * Runs the connection sequence to a recording device over its HTTP API and copies the device's
 * replies into the shared static fields of ITX. checkConnection is the entry point. It polls live
 * status, which also loads user authority, channel count and clock. It then checks the requested
 * authority, fetches the MAC address to compute ITX.seed, and loads full device info. Every HTTP
 * reply arrives as a string map, and checkResponse turns it into one of the companion status
 * constants while leaving readable text in responseMsg. A separate path starts a Pdc proxy and
 * builds a Connection from its host and ports; pdcFinalize tears that proxy down.
 */
package com.dorvero.bigbrother.controllers

import android.content.Context
import android.util.Log
import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.common.Validator
import com.melsalix.nviewer.R
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.connection.DBAdapter
import com.melsalix.util.ITX_SEED
import com.nomad.pdc.Pdc
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * Keeps the proxy handle, the last proxied Connection and the latest response text between calls,
 * so the instance shared through getInstance carries them from one connect, check or finalize call
 * to the next.
 */
class ConnectController(ctx: Context) : BaseController() {
    private var rowId: Long = 0
    private var dvrServerName: String? = null
    private var url: String? = null
    private var httpPort = 0
    /**
     * Filled from the proxy in setConnectionForSequrinet; other classes can read it but only this
     * class writes it.
     */
    var rtspPort = 0
        private set
    private var userId: String? = null
    private var userPw: String? = null
    /**
     * Nothing in this class assigns deviceType, so every proxy Connection built below receives 0
     * as its device type.
     */
    private var autoLogin = 0
    private var deviceType = 0
    /**
     * True from a successful proxy setup until the next pdcFinalize, which clears it first even if
     * stopping the proxy throws.
     */
    var isPdcRunning = false
        private set
    /**
     * Handle returned by pdc_proxy_start, where a negative value means the start failed;
     * pdcFinalize passes whatever value is held, including the initial 0.
     */
    var mHandle = 0
    var context: Context
    var conn: Connection? = null
    /**
     * Rewritten by every checkResponse call, so it describes only the latest reply; it is null for
     * an unlisted or missing return code.
     */
    var responseMsg: String? = null
        private set
    var da: DBAdapter

    init {
        da = DBAdapter(ctx)
        context = ctx
    }

    /**
     * Synchronized so two checkConnection calls on the same instance cannot interleave their
     * writes to ITX. The order is required: getLiveStatus runs first because it loads
     * ITX.loginGroup and the per-area flags that hasAuthority reads, and it sizes the channel
     * arrays that isSetDVRInfo fills. The result is SUCCESS_TO_CONNECT, AUTHENTICATION_ERR when
     * the live check passed but the role lacks the right, or a failure status.
     */
    @Synchronized
    fun checkConnection(conn: Connection, userAuthToCheck: Int): Int {
        var isConnected = FAIL_TO_CONNECT
        isConnected = getLiveStatus(conn)
        // Any non-success status from the live check, for example DEVICE_RESOURCE_FULL, is
        // returned unchanged without checking authority.
        if (isConnected == SUCCESS_TO_CONNECT) {
            if (hasAuthority(userAuthToCheck)) {
                // ITX.macaddr is overwritten even when the lookup fails, so it is left null in
                // that case.
                ITX.macaddr = getMacAddress(conn)
                if (ITX.macaddr != null) {
                    // The seed depends on user ID, password and MAC, so it is recomputed on every
                    // connection and set before device info is loaded.
                    ITX.seed = ITX_SEED(conn.userId, conn.userPw, ITX.macaddr!!)
                    isConnected = if (isSetDVRInfo(conn)) SUCCESS_TO_CONNECT else FAIL_TO_CONNECT
                } else {
                    isConnected = FAIL_TO_CONNECT
                }
            } else {
                isConnected = AUTHENTICATION_ERR
            }
        }
        return isConnected
    }

    /**
     * Classifies a reply and sets responseMsg as a side effect. If there is no status code, the
     * result is FAIL_TO_CONNECT with the device's return_msg as text. With status 200, return_code
     * selects the constant: "0x00000004" gives AUTHENTICATION_ERR, while an absent or unlisted
     * code gives FAIL_TO_CONNECT with null text. Any other status also fails; for example, 404
     * with status "Not Found" yields the text "Response Messages : 404 - Not Found".
     */
    fun checkResponse(map: Map<String, String>): Int {
        var result = FAIL_TO_CONNECT
        val strStatusCode = map["response_status_code"]
        val strStatus = map["response_status"]
        val strReturnCode = map["return_code"]
        val strReturnMsg = map["return_msg"]
        if (strStatusCode == null) {
            responseMsg = strReturnMsg
        } else if (strStatusCode == "200") {
            if (strReturnCode != null) {
                when (strReturnCode) {
                    "0x00000000" -> {
                        result = SUCCESS_TO_CONNECT
                        responseMsg = "HTTP API Request success."
                    }
                    "0x00000001" -> {
                        result = DEVICE_RESOURCE_FULL
                        responseMsg = "Device Resource full."
                    }
                    "0x00000002" -> {
                        result = DEVICE_INTERNAL_ERR
                        responseMsg = "Device internal error."
                    }
                    "0x00000003" -> {
                        result = REQ_PARAMETER_ERR
                        responseMsg = "HTTP API Request Parameter error"
                    }
                    "0x00000004" -> {
                        result = AUTHENTICATION_ERR
                        responseMsg = "HTTP API Request Authetincation error."
                    }
                    else -> responseMsg = null
                }
            } else {
                responseMsg = null
            }
        } else {
            responseMsg = "Response Messages : $strStatusCode - $strStatus"
        }
        return result
    }

    /**
     * Fetches /info/info.js and copies each INFO_* key into ITX. It returns true only when the
     * status is 200 and every expected key is present. A missing key clears the result, but the
     * remaining keys are still copied, so ITX may be partly updated when false is returned. A
     * non-200 reply leaves ITX untouched.
     */
    fun isSetDVRInfo(conn: Connection): Boolean {
        var result = false
        val map = getResponse(conn!!.host, conn.httpPort, "/info/info.js", conn.userId, conn.userPw)
        if (map["response_status_code"] == "200") {
            // Reset before classification so that only the STM and IPX branches turn adaptive
            // streaming back on.
            ITX.isSupportAdaptiveStream = false
            result = true
            if (map["INFO_MODEL"] != null) {
                ITX.infoModel = map["INFO_MODEL"]!!
                // Matching below uses the upper-cased model, so lower-case model strings match the
                // same patterns.
                ITX.modelName = ITX.infoModel.uppercase(Locale.getDefault())
                // Branches are tried in order and the first match wins, and Pattern.matches must
                // match the whole string. For example, "UTM_1234D" matches the UTM_####D pattern
                // and gets type 3. "UTM_1234" skips every suffix-D pattern, reaches the broad UTM
                // test and gets type 1. "ANF_1234X" matches neither ANF pattern and ends in the
                // final else.
                if (Pattern.matches(
                        ".*STM.*",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 3
                    ITX.isSupportAdaptiveStream = true
                } else if (Pattern.matches(
                        ".*IPX.*",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 3
                    ITX.isSupportAdaptiveStream = true
                } else if (Pattern.matches(
                        ".*HDI.*",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    ) || Pattern.matches(
                        ".*HDS.*",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    ) || Pattern.matches(
                        ".*HDY.*",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 3
                } else if (Pattern.matches(
                        ".*ATM_[0-9][0-9][0-9][0-9]D",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 3
                } else if (Pattern.matches(
                        ".*UTM_[0-9][0-9][0-9][0-9]D",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 3
                } else if (Pattern.matches(
                        ".*UTM[0-9]G_[0-9][0-9][0-9][0-9]D",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 3
                } else if (Pattern.matches(
                        ".*UTM[0-9]HG_[0-9][0-9][0-9][0-9]D",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 3
                } else if (Pattern.matches(
                        ".*ANF_[0-9][0-9][0-9][0-9]D",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 3
                } else if (Pattern.matches(
                        ".*ANF_[0-9][0-9][0-9][0-9]",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 0
                } else if (Pattern.matches(
                        ".*ATM_[0-9][0-9][0-9][0-9]",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 0
                } else if (Pattern.matches(
                        ".*OTM.*",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    ) || Pattern.matches(
                        ".*SNF.*",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 2
                } else if (Pattern.matches(
                        ".*UTM.*",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 1
                } else if (Pattern.matches(
                        ".*NVS.*",
                        ITX.infoModel.uppercase(Locale.getDefault())
                    )
                ) {
                    ITX.modelType = 3
                } else {
                    // Any model that matches no pattern is given type 3.
                    ITX.modelType = 3
                }
            } else {
                // A missing INFO_MODEL fails the result but leaves modelType at its previous
                // value, which still decides pRef below.
                result = false
            }
            // pRef is false only for model types 0 and 1.
            if (ITX.modelType == 0 || ITX.modelType == 1) {
                ITX.pRef = false
            } else {
                ITX.pRef = true
            }
            if (map["INFO_VENDOR"] != null) ITX.infoVendor = map["INFO_VENDOR"] else result = false
            if (map["INFO_DVRREADY"] != null) ITX.infoDVRReady = Validator.stringToInt(map["INFO_DVRREADY"]) else result = false
            if (map["INFO_DVRSTATUS"] != null) ITX.infoDVRStatus = Validator.stringToInt(map["INFO_DVRSTATUS"]) else result = false
            if (map["INFO_DVRCHANNEL"] != null) ITX.infoDVRChannel =
                Validator.stringToInt(map["INFO_DVRCHANNEL"]) else result = false
            if (map["INFO_DISCONNECTRESON"] != null) ITX.infoDisconnectReson =
                Validator.stringToInt(map["INFO_DISCONNECTRESON"]) else result = false
            if (map["INFO_LANGUAGE"] != null) ITX.infoLanguage = map["INFO_LANGUAGE"] else result = false
            if (map["INFO_TIMEZONE"] != null) ITX.infoTimeZone = Validator.stringToInt(map["INFO_TIMEZONE"]) else result = false
            // The date part is appended first and the time part second; for example,
            // INFO_DATEFORMAT 2 with INFO_TIMEFORMAT 0 builds "dd/MM/yyyy HH:mm:ss".
            val strDateTimeFormat = StringBuffer()
            if (map["INFO_DATEFORMAT"] != null) {
                ITX.infoDateFormat = Validator.stringToInt(map["INFO_DATEFORMAT"])
                when (ITX.infoDateFormat) {
                    0 -> strDateTimeFormat.append("yyyy/MM/dd")
                    1 -> strDateTimeFormat.append("MM/dd/yyyy")
                    2 -> strDateTimeFormat.append("dd/MM/yyyy")
                    else -> strDateTimeFormat.append("yyyy/MM/dd")
                }
            } else {
                result = false
            }
            if (map["INFO_TIMEFORMAT"] != null) {
                ITX.infoTimeFormat = Validator.stringToInt(map["INFO_TIMEFORMAT"])
                when (ITX.infoTimeFormat) {
                    0 -> strDateTimeFormat.append(" HH:mm:ss")
                    1 -> strDateTimeFormat.append(" hh:mm:ss a")
                    else -> strDateTimeFormat.append(" hh:mm:ss a")
                }
            } else {
                result = false
            }
            // The formatter is replaced only if every key read so far was present; otherwise the
            // previous ITX.simpleDateFormat stays. Keys checked after this point cannot affect it.
            if (result) {
                ITX.simpleDateFormat = SimpleDateFormat(strDateTimeFormat.toString())
            }
            if (map["INFO_DST"] != null) ITX.infoDst = Validator.stringToInt(map["INFO_DST"]) else result = false
            if (map["INFO_CAMTYPE"] != null) ITX.infoCamType = map["INFO_CAMTYPE"] else result = false
            if (map["INFO_RTSPPORT"] != null) ITX.infoRTSPPort = Validator.stringToInt(map["INFO_RTSPPORT"]) else result = false
            // Uses the channel count just read from INFO_DVRCHANNEL and writes keys such as
            // "INFO_CAMTITLE[0]" into infoCovertCh and infoCamTitle, which must already be
            // allocated; getLiveStatus sizes them from act_vloss.
            for (i in 0 until ITX.infoDVRChannel) {
                if (map["INFO_COVERTCH[$i]"] != null) ITX.infoCovertCh[i] =
                    Validator.stringToInt(map["INFO_COVERTCH[$i]"]) else result = false
                if (map["INFO_CAMTITLE[$i]"] != null) ITX.infoCamTitle!![i] = map["INFO_CAMTITLE[$i]"] else result = false
            }
            if (map["INFO_CAMTITLE_ON"] != null) ITX.infoCamTitleOn =
                Validator.stringToInt(map["INFO_CAMTITLE_ON"]) else result = false
            if (map["INFO_EVENTICON_ON"] != null) ITX.infoEventIconOn =
                Validator.stringToInt(map["INFO_EVENTICON_ON"]) else result = false
            if (map["INFO_EXISTDISK"] != null) ITX.infoExistDisk =
                Validator.stringToInt(map["INFO_EXISTDISK"]) else result = false
        }
        return result
    }

    /**
     * Loads authority separately when the live status reply lacks the permission keys. On success
     * the reply's flags are copied into ITX. Any other status clears them, and with loginGroup
     * null hasAuthority then denies every request.
     */
    fun checkPermission(conn: Connection): Int {
        var result = FAIL_TO_CONNECT
        val setupCon = SetupController()
        val map = setupCon.getUserAuthoritySetup(conn!!.host, conn.httpPort, conn.userId, conn.userPw)
        result = checkResponse(map!!)
        if (result == SUCCESS_TO_CONNECT) {
            setUserAuthority(map)
        } else {
            initUserAuthority()
        }
        return result
    }

    /**
     * Returns the macaddr value from the system setup reply, or null when the reply is not a
     * success or lacks the key; it also overwrites responseMsg through checkResponse.
     */
    private fun getMacAddress(conn: Connection): String? {
        var macAddress: String? = null
        val setupController = SetupController()
        val map = setupController.getSystemSetup(conn.host, conn.httpPort, conn.userId, conn.userPw)
        if (checkResponse(map!!) == SUCCESS_TO_CONNECT) {
            macAddress = map["macaddr"]
        }
        return macAddress
    }

    /**
     * Polls live status to refresh authority, channel count and device clock in ITX, and to decide
     * whether full device info must be reloaded. A non-success reply returns its checkResponse
     * status. Otherwise the result is SUCCESS_TO_CONNECT only if every required key was present
     * and any needed reload succeeded.
     */
    private fun getLiveStatus(conn: Connection): Int {
        var isConnected = FAIL_TO_CONNECT
        val liveController = LiveController()
        val map =
            liveController.liveStatus(conn!!.host, conn.httpPort, conn.userId, conn.userPw)
        isConnected = checkResponse(map!!)
        if (isConnected == SUCCESS_TO_CONNECT) {
            var isSuccess = true
            // If any of these eleven permission keys is missing, the flags are fetched through
            // checkPermission instead of merging a partial reply.
            if (map["login_group"] == null || map["archman"] == null || map["archusr"] == null
                || map["ptzman"] == null || map["ptzusr"] == null
                || map["remoteman"] == null || map["remoteusr"] == null
                || map["setupman"] == null || map["setupusr"] == null
                || map["searchman"] == null || map["searchusr"] == null
            ) {
                if (checkPermission(conn) != SUCCESS_TO_CONNECT) {
                    isSuccess = false
                }
            } else {
                setUserAuthority(map)
            }
            if (map["act_vloss"] != null) {
                val actVloss = map["act_vloss"]
                // The channel count is the length of act_vloss, one character per channel; "0010"
                // gives four channels, and each character is stored as its own string in actVloss.
                ITX.infoDVRChannel = actVloss!!.length
                // Each of the three per-channel arrays is reallocated only when it is missing or
                // has a different size, so reconnecting with the same size keeps existing titles
                // and covert values.
                if (ITX.actVloss == null) {
                    ITX.actVloss = arrayOfNulls(ITX.infoDVRChannel)
                } else if (ITX.actVloss!!.size != ITX.infoDVRChannel) {
                    ITX.actVloss = arrayOfNulls(ITX.infoDVRChannel)
                }
                if (ITX.infoCamTitle == null) {
                    ITX.infoCamTitle = arrayOfNulls(ITX.infoDVRChannel)
                } else if (ITX.infoCamTitle!!.size != ITX.infoDVRChannel) {
                    ITX.infoCamTitle = arrayOfNulls(ITX.infoDVRChannel)
                }
                if (ITX.infoCovertCh == null) {
                    ITX.infoCovertCh = IntArray(ITX.infoDVRChannel)
                } else if (ITX.infoCovertCh.size != ITX.infoDVRChannel) {
                    ITX.infoCovertCh = IntArray(ITX.infoDVRChannel)
                }
                for (i in 0 until ITX.infoDVRChannel) {
                    ITX.actVloss!![i] = actVloss[i].toString()
                }
            } else {
                isSuccess = false
            }
            // Each sysdb_* value is compared with the copy cached in ITX, and any difference marks
            // the device settings as changed. A missing value fails the poll but does not count as
            // a change.
            var isSettingChanged = false
            if (map["sysdb_cam_title"] == null) {
                isSettingChanged = false
                isSuccess = false
            } else if (ITX.sysdbCamTitle != map["sysdb_cam_title"]!!.toLong()) {
                isSettingChanged = true
            }
            if (map["sysdb_covert"] == null) {
                isSuccess = false
            } else if (ITX.sysdbCovert != map["sysdb_covert"]!!.toLong()) {
                isSettingChanged = true
            }
            if (map["sysdb_tzone"] == null) {
                isSuccess = false
            } else if (ITX.sysdbTzone != map["sysdb_tzone"]!!.toLong()) {
                isSettingChanged = true
            }
            if (map["curr_gmttime"] == null) {
                isSuccess = false
            } else {
                ITX.curr_gmttime = map["curr_gmttime"]!!.toLong()
            }
            // On a change, full info is reloaded first. The cached sysdb_* values are updated only
            // after the reload succeeds, so a failed reload repeats on the next poll; the failure
            // returns FAIL_TO_CONNECT at once.
            if (isSettingChanged) {
                if (isSetDVRInfo(conn) == false) {
                    isConnected = FAIL_TO_CONNECT
                    return isConnected
                }
                map["sysdb_cam_title"]?.let { ITX.sysdbCamTitle = it.toLong() }
                map["sysdb_covert"]?.let { ITX.sysdbCovert = it.toLong() }
                map["sysdb_tzone"]?.let { ITX.sysdbTzone = it.toLong() }
            }
            isConnected = if (isSuccess) SUCCESS_TO_CONNECT else FAIL_TO_CONNECT
        } else {
            // A non-success live reply also clears all authority flags.
            initUserAuthority()
        }
        return isConnected
    }

    /**
     * Clears the role and all ten per-area flags, so hasAuthority denies every request until flags
     * are loaded again; loginUser is not cleared.
     */
    private fun initUserAuthority() {
        ITX.loginGroup = null
        ITX.archMan = 0
        ITX.archUsr = 0
        ITX.ptzMan = 0
        ITX.ptzUsr = 0
        ITX.remoteMan = 0
        ITX.remoteUsr = 0
        ITX.setupMan = 0
        ITX.setupUsr = 0
        ITX.searchMan = 0
        ITX.searchUsr = 0
    }

    /**
     * Copies only the keys that are present, and absent keys keep their previous ITX values. The
     * exception is the two remote flags, which default to 1 when missing.
     */
    private fun setUserAuthority(map: Map<String, String?>) {
        if (map["login_usr"] != null) ITX.loginUser = map["login_usr"]
        if (map["login_group"] != null) ITX.loginGroup = map["login_group"]
        if (map["archusr"] != null) ITX.archUsr = Validator.stringToInt(map["archusr"]) else {}
        if (map["archman"] != null) ITX.archMan = Validator.stringToInt(map["archman"]) else {}
        if (map["ptzusr"] != null) ITX.ptzUsr = Validator.stringToInt(map["ptzusr"]) else {}
        if (map["ptzman"] != null) ITX.ptzMan = Validator.stringToInt(map["ptzman"]) else {}
        if (map["remoteusr"] != null) ITX.remoteUsr =
            Validator.stringToInt(map["remoteusr"]) else ITX.remoteUsr = 1
        if (map["remoteman"] != null) ITX.remoteMan =
            Validator.stringToInt(map["remoteman"]) else ITX.remoteMan = 1
        if (map["setupusr"] != null) ITX.setupUsr = Validator.stringToInt(map["setupusr"]) else {}
        if (map["setupman"] != null) ITX.setupMan = Validator.stringToInt(map["setupman"]) else {}
        if (map["searchusr"] != null) ITX.searchUsr = Validator.stringToInt(map["searchusr"]) else {}
        if (map["searchman"] != null) ITX.searchMan = Validator.stringToInt(map["searchman"]) else {}
    }

    /**
     * Reads the role from ITX.loginGroup as a name or a digit. "ADMIN" or "2" always passes.
     * "MANAGER" or "1" needs remoteMan 1 plus the Man flag for the area; "USER" or "0" needs
     * remoteUsr 1 plus the matching Usr flag. A null or other role fails, and for managers and
     * users an unknown authority code fails. For example, a manager with remoteMan 1 and ptzMan 0
     * gets true for REMOTE_AUTHORITY and false for PTZ_AUTHORITY.
     */
    fun hasAuthority(userAuthToCheck: Int): Boolean {
        var hasAuthority = false
        if (ITX.loginGroup != null) {
            hasAuthority =
                if (ITX.loginGroup == "ADMIN" || ITX.loginGroup == "2") true else if (ITX.loginGroup == "MANAGER" || ITX.loginGroup == "1") if (ITX.remoteMan == 1) when (userAuthToCheck) {
                    REMOTE_AUTHORITY -> true
                    ARCHIVE_AUTHORITY -> ITX.archMan == 1
                    PTZ_AUTHORITY -> ITX.ptzMan == 1
                    SEARCH_AUTHORITY -> ITX.searchMan == 1
                    SETUP_AUTHORITY -> ITX.setupMan == 1
                    else -> false
                } else false else (ITX.loginGroup == "USER" || ITX.loginGroup == "0") && ITX.remoteUsr == 1 && when (userAuthToCheck) {
                REMOTE_AUTHORITY -> true
                ARCHIVE_AUTHORITY -> ITX.archUsr == 1
                PTZ_AUTHORITY -> ITX.ptzUsr == 1
                SEARCH_AUTHORITY -> ITX.searchUsr == 1
                SETUP_AUTHORITY -> ITX.setupUsr == 1
                else -> false
            }
        }
        return hasAuthority
    }

    /**
     * Repeats the live status request only to refresh ITX.curr_gmttime. It returns false and
     * leaves the time unchanged when the reply fails or lacks the key, and authority and channel
     * data are not touched.
     */
    fun isSetCurrGMTTime(conn: Connection): Boolean {
        var result = false
        val liveController = LiveController()
        val map =
            liveController.liveStatus(conn!!.host, conn.httpPort, conn.userId, conn.userPw)
        if (checkResponse(map!!) == SUCCESS_TO_CONNECT && map["curr_gmttime"] != null) {
            ITX.curr_gmttime = map["curr_gmttime"]!!.toLong()
            result = true
        }
        return result
    }

    /**
     * Builds a Connection that reaches the device through a Pdc proxy keyed by the MAC address.
     * Any earlier proxy is stopped first. The network type and security ID are set, then
     * pdc_initialize runs, then the proxy is started and asked for its host and ports. Returns
     * null when mac is null, the decoded ID is empty, the handle is negative or any step throws.
     * On success the result is also kept in conn and isPdcRunning becomes true.
     */
    fun setConnectionForSequrinet(
        rowId: Long, mac: String?, serverName: String?,
        userId: String?, userPw: String?, autoLogin: Int, idx: Int,
        inputMode: String?, networkType: Int
    ): Connection? {
        if (mac == null) {
            return null
        }
        // Set before any later check, so ITX.macaddr keeps this MAC even when null is returned.
        ITX.macaddr = mac
        pdcFinalize()
        // When the app_name string resource equals one fixed name, setting 2 is given 3 instead of
        // the caller's networkType.
        if (context.getString(R.string.app_name) == "Concept Pro") {
            Pdc.pdc_set_int(2, 3)
        } else {
            Pdc.pdc_set_int(2, networkType)
        }
        // The stored value is read from private preferences, defaults to empty when absent, and is
        // passed through ITX.decryptBynaryToString before use.
        val sp = context.getSharedPreferences("PrefName", 0 /*0 - for private mode*/)
        val temp = sp.getString("SequriID", "")

        val securityId = ITX.decryptBynaryToString(temp!!)
        if (securityId == "") {
            return null
        }
        Pdc.pdc_set_string(2, securityId)
        Pdc.pdc_initialize()
        try {
            mHandle = Pdc.pdc_proxy_start(mac)
            Log.e("PDC Error", "mHandler:$mHandle")
            // A negative handle returns null at once, and mHandle keeps that negative value.
            if (mHandle < 0) {
                Log.e("mHandle Value", "$mHandle error")
                return null
            }
            // Host and ports for the Connection come from the proxy handle rather than from saved
            // settings.
            url = Pdc.pdc_proxy_get_ip(mHandle)
            httpPort = Pdc.pdc_proxy_get_http_port(mHandle)
            rtspPort = Pdc.pdc_proxy_get_rtsp_port(mHandle)
            // A null url becomes "". A null serverName, userId or userPw throws inside the try,
            // and the catch then stops the proxy and returns null.
            val connection = Connection(
                rowId,
                serverName!!,
                url ?: "", httpPort, rtspPort,
                userId!!,
                userPw!!,
                autoLogin,
                deviceType,
                false,
                mac,
                idx,
                inputMode,
                ITX.DEFAULT_SSL
            )
            conn = connection
            // The connection is marked as proxied before isPdcRunning is raised.
            conn!!.setSequrinet(true)
            isPdcRunning = true
        } catch (e: Exception) {
            Log.e("PDC Error", "PDC proxy")
            pdcFinalize()
            return null
        }
        return conn
    }

    /**
     * Clears isPdcRunning first, then stops the proxy for the current mHandle and finalizes the
     * library. Any exception is logged and swallowed, so callers can invoke it at any time,
     * including before the first proxy start.
     */
    fun pdcFinalize() {
        try {
            isPdcRunning = false
            Pdc.pdc_proxy_stop(mHandle)
            Pdc.pdc_finalize()
        } catch (e: Exception) {
            Log.e("PDC Error", "PDC finalize")
        }
    }

    private fun DEBUG(s: String) {}

    /**
     * Status codes 0 to 5 are returned by checkResponse and the connect methods, and only
     * SUCCESS_TO_CONNECT means success. The authority codes select which area hasAuthority tests.
     */
    companion object {
        const val SUCCESS_TO_CONNECT = 0
        const val DEVICE_RESOURCE_FULL = 1
        const val DEVICE_INTERNAL_ERR = 2
        const val REQ_PARAMETER_ERR = 3
        const val AUTHENTICATION_ERR = 4
        const val FAIL_TO_CONNECT = 5

        // Authority
        const val REMOTE_AUTHORITY = 0
        const val ARCHIVE_AUTHORITY = 1
        const val PTZ_AUTHORITY = 2
        const val SEARCH_AUTHORITY = 3
        const val SETUP_AUTHORITY = 4
        private const val USE_DEBUG = false
        private var connectionController: ConnectController? = null
        /**
         * Creates the shared instance lazily under the companion's lock, so concurrent first calls
         * receive the same object. Later calls ignore their context and return the instance built
         * from the first one.
         */
        @Synchronized
        fun getInstance(ctx: Context): ConnectController? {
            if (connectionController == null) {
                connectionController = ConnectController(ctx)
            }
            return connectionController
        }
    }
}

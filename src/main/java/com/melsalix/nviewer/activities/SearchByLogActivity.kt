/*
 * Lets the user choose a start and end date-time and a set of event-type checkboxes, fetches a
 * device's event log over HTTP, and lists the results. Tapping an entry opens playback at that
 * entry's time. Each resume sends three requests: device info, user authority and time zone. The
 * response handlers call init, which does its one-time setup only after every job registered in
 * httpInitJobs is true. Network callbacks post codes to mHandler, which shows or closes dialogs
 * and repaints the list. Search options are copied into instanceState on every search, passed to
 * playback, and read back from the intent to restore the screen and rerun the search.
 */
package com.melsalix.nviewer.activities

import android.app.Activity
import android.app.ActivityManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TimePicker
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.dorvero.bigbrother.common.ITX
import com.dorvero.bigbrother.common.LogItem
import com.dorvero.bigbrother.common.LogMapper
import com.dorvero.bigbrother.views.LogListAdapter
import com.melsalix.NfAuthChecker
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.AlertDialogManager
import com.melsalix.nviewer.activities.util.ProgressDialogManager
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.databinding.LogViewBinding
import com.melsalix.utils.MyTimeZoneManager

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchByLogActivity : Activity() {

    /**
     * Message codes carried in Message.what and dispatched by mHandler. FAIL_GET_LOG and
     * PERMISSION_DENIED lead to the same alert dialog.
     */
    companion object {
        private const val TOAST_MESSAGE: Int = 1
        const val INITIALIZE_OK: Int = 0
        private const val DISCONNECT: Int = -5
        private const val PREV_STEP_LOG_VIEW_ACTIVITY: Int = 2
        private const val LOG_REPAINT: Int = -9
        const val PROGRESS_GONE: Int = -7
        const val PROGRESS_SHOW: Int = -8
        private const val PERMISSION_DENIED: Int = -4
        private const val FAIL_GET_LOG: Int = -6
    }

    /**
     * Read from the intent's "conn" extra in both onCreate and onResume. Every request method
     * dereferences it with !!, so it must be present before onResume sends requests.
     */
    var connection: Connection? = null
    /**
     * Holds the saved search options: checkbox states and start/end times in ms. It comes from the
     * intent's "instanceState" bundle and is replaced on every search. A non-null value makes init
     * restore those options and rerun the search, and it is passed on to PlaybackActivity.
     */
    private var instanceState: Bundle? = null

    /**
     * Selected time in ms from the "selTime" extra. Bundle.getLong yields 0 when the key is
     * absent, and init then replaces 0 with ITX.curr_gmttime * 1000, turning that seconds value
     * into ms.
     */
    private var milliseconds: Long = 0L

    /**
     * Stays 0 while the screen is active, and onPause calls restartPackage unless it is 1. It is
     * set to 1 just before finish() or before starting playback, and reset to 0 in onResume.
     */
    private var isPause: Int = 0
    /**
     * Set once init has done its setup and never cleared. Later resumes still send the HTTP
     * requests, but init skips the setup.
     */
    private var isInit: Boolean = false
    private var connectionRetryCount: Int = 0
    /**
     * Passed to the LogListAdapter built in onResume and read by position in the item click
     * handler. updateLogDisplay2 clears and refills it, then calls notifyDataSetChanged.
     */
    private val logItemList: ArrayList<LogItem> = ArrayList<LogItem>()

    /**
     * Start and end of the search range. The pickers edit their fields, init sets their time zone
     * from ITX.timeZoneManager, and getLogData sends them as whole seconds.
     */
    private val startTimeCalendar: Calendar = GregorianCalendar()
    private val endTimeCalendar: Calendar = GregorianCalendar()

    private var myTimeZoneManager: MyTimeZoneManager? = null
    lateinit var progressDialogManager: ProgressDialogManager
    lateinit var disconnectAlertDialogManager: AlertDialogManager
    lateinit var permissionDeniedAlertDialogManager: AlertDialogManager

    lateinit var bind: LogViewBinding

    var nfAuthChecker: NfAuthChecker = NfAuthChecker()

    /**
     * 초기화 작업들 중 다른 작업에 영향을 주는 작업들의 완료를 확인하기 위한 해시맵.
     */
    var httpInitJobs: MutableMap<String, Boolean> = HashMap()

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity. Network callbacks post codes here instead of touching dialogs or
     * views themselves.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                INITIALIZE_OK -> initialize()
                TOAST_MESSAGE -> toastMessage(msg)
                LOG_REPAINT -> {
                    // obj is the map parsed from the search response in getLogData. The unchecked
                    // cast holds because only that path sends LOG_REPAINT.
                    updateLogDisplay2(msg.obj as Map<String, String>)
                }

                // 진행 대화상자를 표시합니다.
                PROGRESS_SHOW -> progressDialogManager.show()

                // 진행 대화상자를 닫습니다.
                PROGRESS_GONE -> progressDialogManager.close()

                FAIL_GET_LOG, PERMISSION_DENIED -> permissionDeniedAlertDialogManager.showAlertDialog()
                DISCONNECT -> disconnectAlertDialogManager.showAlertDialog()
            }
        }
    }

    private fun toastMessage(msg: Message) {
        // msg.arg1 is used as the toast duration, and msg.obj must be a String.
        Toast.makeText(this, msg.obj as String, msg.arg1).show()
    }

    /**
     * Sets up view binding, inset padding, click handlers and dialog managers. Network requests
     * wait until onResume.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        bind = LogViewBinding.inflate(layoutInflater)
        setContentView(bind.root)

        // On API 35 and up, the decor view gets the title background colour and is padded by the
        // status bar height at the top and the navigation bar height at the bottom. The insets are
        // returned unchanged, so children still receive them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val decorView = window.decorView

            decorView.setOnApplyWindowInsetsListener { view, windowInsets ->
                val systemInsets = windowInsets.getInsets(WindowInsets.Type.statusBars())
                val navigationInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars())

                val color = ContextCompat.getColor(this@SearchByLogActivity, R.color.title_background)
                view.setBackgroundColor(color)

                // 상하 패딩 적용
                view.setPadding(0, systemInsets.top, 0, navigationInsets.bottom)

                windowInsets
            }
        }

        val bundle = intent.extras
        bundle?.let {
            // getParcelable and getBundle return null when the key is missing.
            connection = it.getParcelable("conn")
            instanceState = it.getBundle("instanceState")
        }


        bind.titleBtnLiveview.setOnClickListener {
            isPause = 1
            finish()
        }

        bind.titleBtnSearch.setOnClickListener {
            if (startTimeCalendar.timeInMillis > endTimeCalendar.timeInMillis) {
                Toast.makeText(
                    this@SearchByLogActivity,
                    getString(R.string.message_time_set_fail_endtime_less_then_starttime),
                    Toast.LENGTH_SHORT,
                ).show()
            }

            getLogData()
        }

        // Each picker opens on its calendar's current value. The matching listener writes the
        // choice back and refreshes only that text view.
        bind.logViewDate1.setOnClickListener {
            openDatePickerDialog(
                mDateSetListener1,
                startTimeCalendar.get(Calendar.YEAR),
                startTimeCalendar.get(Calendar.MONTH),
                startTimeCalendar.get(Calendar.DATE),
            )
        }

        bind.logViewDate2.setOnClickListener {
            openDatePickerDialog(
                mDateSetListener2,
                endTimeCalendar.get(Calendar.YEAR),
                endTimeCalendar.get(Calendar.MONTH),
                endTimeCalendar.get(Calendar.DATE),
            )
        }

        bind.logViewTime1.setOnClickListener {
            openTimePickerDialog(
                mTimeSetListener1,
                startTimeCalendar.get(Calendar.HOUR_OF_DAY),
                startTimeCalendar.get(Calendar.MINUTE),
            )
        }

        bind.logViewTime2.setOnClickListener {
            openTimePickerDialog(
                mTimeSetListener2,
                endTimeCalendar.get(Calendar.HOUR_OF_DAY),
                endTimeCalendar.get(Calendar.MINUTE),
            )
        }

        // The dialog managers must exist before any message reaches mHandler. Requests start only
        // in onResume, which runs after this.
        progressDialogManager = ProgressDialogManager(this)
        val message = getString(R.string.connect_lost_detail)
        disconnectAlertDialogManager = AlertDialogManager(this, message)

        val errorMessage = getString(R.string.permission_error)
        permissionDeniedAlertDialogManager = AlertDialogManager(this, errorMessage)
    }

    override fun onResume() {
        super.onResume()

        // connection is read again on each resume, and milliseconds takes the "selTime" extra.
        val bundle = intent.extras

        bundle?.let {
            connection = it.getParcelable("conn")
            milliseconds = it.getLong("selTime")
        }

        val logViewLogList = bind.logViewLogList

        // A new adapter is made on each resume over the same logItemList, so entries from an
        // earlier search stay listed.
        val adapter = LogListAdapter(
            this@SearchByLogActivity.baseContext,
            R.layout.log_view_log_list,
            logItemList,
        )
        logViewLogList.adapter = adapter

        // Opens playback only for entries with a non-empty channel. ch.toInt() throws
        // NumberFormatException if the channel is not numeric.
        logViewLogList.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            val item: LogItem = logItemList[position]
            val milliseconds: Long = item.milliseconds
            val ch: String? = item.ch

            if (ch != null && ch != "") {
                // Without a time zone manager the click is ignored. The calendar it returns
                // supplies both ITX.startTime in seconds and the "selTime" extra in ms.
                val calendar: Calendar =
                    ITX.timeZoneManager?.getCalendar(milliseconds) ?: return@setOnItemClickListener
                ITX.startTime = getUnixTimestamp(calendar)
                // Marks this as a planned exit so onPause does not call restartPackage.
                isPause = 1

                val it = Intent()
                it.setClass(this@SearchByLogActivity.baseContext, PlaybackActivity::class.java)
                it.putExtra("conn", connection)
                it.putExtra("selTime", calendar.timeInMillis)
                it.putExtra("chId", ch.toInt())
                it.putExtra("back", PREV_STEP_LOG_VIEW_ACTIVITY)
                it.putExtra("instanceState", instanceState)
                // Request code 3009 is matched in onActivityResult.
                startActivityForResult(it, 3009)
            }
        }

        connectionRetryCount = 0

        // requestAuthData and requestTimezone register themselves in httpInitJobs as false before
        // sending. Their callbacks come later, so init waits for both whatever order the responses
        // arrive in. requestInfoJs is not registered and does not hold init back.
        requestInfoJs()
        requestAuthData()
        requestTimezone()

        isPause = 0
        myTimeZoneManager = ITX.timeZoneManager
        LogMapper.init(applicationContext.resources)
    }

    /**
     * 장치 정보(info.js)를 요청해 ITX 에 반영합니다.
     */
    private fun requestInfoJs() {
        // Parses the info.js body into ITX device information. An empty body returns before
        // calling init. A failure here is only logged, while the other two requests also show the
        // disconnect dialog.
        retrofitManager.enqueueInfoJS(
            connection!!.fullURL,
            connection!!.userId,
            connection!!.userPw,
            object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val rawJS = StringResponseParser.parseInfoJSToMap(response.body() ?: return)

                    ITX.setDeviceInformationByInfoJS(rawJS)

                    init()
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                }
            },
        )
    }

    /**
     * 사용자 권한 데이터를 요청해 권한 검사기에 반영합니다.
     */
    private fun requestAuthData() {
        // Registered as pending before the call, so init cannot run until the authority data is in
        // nfAuthChecker.
        httpInitJobs.put("requestAuthData", false)

        retrofitManager.enqueueUserAuthority(
            connection!!.fullURL,
            connection!!.userId,
            connection!!.userPw,
            object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val authData = StringResponseParser.parseStringBodyToMap(response.body())

                    httpInitJobs.put("requestAuthData", true)
                    nfAuthChecker.update(authData)
                    init()
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                    mHandler.sendMessage(Message.obtain(mHandler, DISCONNECT))
                }
            },
        )
    }

    private val tagRequestTimezone = "requestTimezone"

    private fun requestTimezone() {
        // Uses the same pending-job pattern as requestAuthData. The response map becomes
        // ITX.timeZoneManager, which init and the item click handler rely on.
        httpInitJobs.put(tagRequestTimezone, false)

        val submitCode = "get_setup.system.datetime_tzinfo"

        retrofitManager.fetch(connection!!.fullURL, connection!!.userId, connection!!.userPw)
            .request(submitCode)
            .enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val timeZone = StringResponseParser.parseStringBodyToMap(response.body())

                    ITX.timeZoneManager = ITX.procTimeZone(timeZone)
                    httpInitJobs.put(tagRequestTimezone, true)
                    init()
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    t.printStackTrace()
                    mHandler.sendMessage(Message.obtain(mHandler, DISCONNECT))
                }
            })
    }

    /**
     * Does the one-time setup once every tracked job is done. It warns about missing authority but
     * carries on. It restores or defaults the search options, aligns both calendars to the device
     * time zone, and reruns the search when a saved state exists.
     */
    private fun init() {
        if (!isInit && isPrepared()) {
            if (!checkUserAuthority()) {
                mHandler.sendMessage(Message.obtain(mHandler, PERMISSION_DENIED))
            }

            if (milliseconds == 0L) {
                milliseconds = ITX.curr_gmttime * 1000
            }

            val deviceTimeZone = if (ITX.infoTimeZone != Int.MIN_VALUE) {
                TimeZone.getTimeZone(ITX.GMT_TIME[ITX.infoTimeZone])
            } else {
                TimeZone.getDefault()
            }

            // A null instanceState leaves every box unchecked.
            bind.logViewCheckAlarm.isChecked = instanceState?.getBoolean("mAlarmIsChecked") ?: false
            bind.logViewCheckMotion.isChecked = instanceState?.getBoolean("mMotionIsChecked") ?: false
            bind.logViewCheckRecord.isChecked = instanceState?.getBoolean("mContinuousIsChecked") ?: false
            bind.logViewCheckEtc.isChecked = instanceState?.getBoolean("mEtcIsChecked") ?: false
            bind.logViewCheckVa.isChecked = instanceState?.getBoolean("mVAIsChecked") ?: false

            // The ?: fallback applies only when instanceState is null, because a bundle without
            // these keys yields 0 from getLong. ITX.curr_gmttime is in seconds, hence the * 1000.
            startTimeCalendar.timeInMillis =  instanceState?.getLong("startTimeInMills") ?: (ITX.curr_gmttime * 1000)
            endTimeCalendar.timeInMillis = instanceState?.getLong("endTimeInMills") ?: (ITX.curr_gmttime * 1000)

            // The zone comes from the calendar the manager builds for the start time. Both
            // calendars share it, so the pickers and the display show device-local fields.
            ITX.timeZoneManager?.let { timeZoneManager ->
                val calendar = timeZoneManager.getCalendar(startTimeCalendar.timeInMillis)
                startTimeCalendar.timeZone = calendar.timeZone
                endTimeCalendar.timeZone = calendar.timeZone
            }

            // A restored state reruns the search with the restored values. Otherwise the start
            // moves to 00:00:00 of the same day in that zone and the end stays at now, giving a
            // range from midnight to the current time.
            if (instanceState != null) {
                getLogData()
            } else {
                startTimeCalendar[Calendar.HOUR_OF_DAY] = 0
                startTimeCalendar[Calendar.MINUTE] = 0
                startTimeCalendar[Calendar.SECOND] = 0
            }

            // When ITX.dmvaSupport is false, the Va box is hidden, the Etc box is moved into the
            // Va box's layout, and the row that held Etc is removed. The casts rely on the nesting
            // TableLayout > TableRow > LinearLayout > CheckBox.
            if (!ITX.dmvaSupport) {
                val layoutEtc = bind.logViewCheckEtc.parent as LinearLayout
                val layoutVA = bind.logViewCheckVa.parent as LinearLayout
                val tableLayout = layoutEtc.parent.parent as TableLayout
                val tableRow = layoutEtc.parent as TableRow

                bind.logViewCheckVa.visibility = View.GONE

                layoutEtc.removeView(bind.logViewCheckEtc)
                layoutVA.addView(bind.logViewCheckEtc)
                tableLayout.removeView(tableRow)
            }

            // Runs after all calendar changes above, so the text shows the final values.
            initDateTimeDisplay()
            isInit = true
        }
    }

    /**
     * Returns true only when every registered job is true. An empty map also returns true.
     */
    private fun isPrepared(): Boolean {
        for (job: Map.Entry<String, Boolean> in httpInitJobs.entries) {
            if (!job.value) {
                return false
            }
        }

        return true
    }

    override fun onPause() {
        // Any pause not marked by isPause = 1, such as leaving with Home, calls restartPackage
        // with this app's package name.
        if (isPause == 0) {
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            am.restartPackage(this.packageName)
        }

        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // A 5011 result from playback is passed up to this activity's caller and this screen
            // closes too. Other results leave it open.
            3009 -> {
                if (resultCode == 5011) {
                    setResult(5011)
                    finish()
                }
            }
        }
    }

    /**
     * Writes all four text fields as yyyy/MM/dd and HH:mm:ss. Calendar.MONTH is 0-based, so a
     * MONTH of 2 shows as "03".
     */
    private fun initDateTimeDisplay() {
        bind.logViewDate1.text = StringBuilder()
            .append(startTimeCalendar[Calendar.YEAR])
            .append("/")
            .append(
                pad(
                    startTimeCalendar[Calendar.MONTH] +
                        1,
                ),
            )
            .append("/")
            .append(pad(startTimeCalendar[Calendar.DATE]))

        bind.logViewDate2.text = StringBuilder()
            .append(endTimeCalendar[Calendar.YEAR])
            .append("/")
            .append(
                pad(
                    endTimeCalendar[Calendar.MONTH] +
                        1,
                ),
            )
            .append("/")
            .append(pad(endTimeCalendar[Calendar.DATE]))

        bind.logViewTime1.text = StringBuilder()
            .append(pad(startTimeCalendar[Calendar.HOUR_OF_DAY]))
            .append(":")
            .append(pad(startTimeCalendar[Calendar.MINUTE]))
            .append(":")
            .append(pad(startTimeCalendar[Calendar.SECOND]))

        bind.logViewTime2.text = StringBuilder()
            .append(pad(endTimeCalendar[Calendar.HOUR_OF_DAY]))
            .append(":")
            .append(pad(endTimeCalendar[Calendar.MINUTE]))
            .append(":")
            .append(pad(endTimeCalendar[Calendar.SECOND]))
    }

    /**
     * 이벤트 로그 검색 권한이 있는지 사용자 권한을 확인합니다.
     *
     * @return 이벤트 로그 검색 권한 허용 여부
     */
    private fun checkUserAuthority(): Boolean {
        return nfAuthChecker.hasAuthority(3)
    }

    /**
     * Saves the current options into instanceState, then requests the event log for the range.
     * Results and errors come back to mHandler as codes.
     */
    private fun getLogData() {
        mHandler.sendMessage(Message.obtain(mHandler, PROGRESS_SHOW))

        //searchOption 저장
        val instanceState = Bundle()
        instanceState.putBoolean("mAlarmIsChecked", bind.logViewCheckAlarm.isChecked)
        instanceState.putBoolean("mMotionIsChecked", bind.logViewCheckMotion.isChecked)
        instanceState.putBoolean("mContinuousIsChecked", bind.logViewCheckRecord.isChecked)
        instanceState.putBoolean("mEtcIsChecked", bind.logViewCheckEtc.isChecked)
        instanceState.putBoolean("mVAIsChecked", bind.logViewCheckVa.isChecked)
        instanceState.putLong("startTimeInMills", startTimeCalendar.timeInMillis)
        instanceState.putLong("endTimeInMills", endTimeCalendar.timeInMillis)
        this.instanceState = instanceState

        // Integer division drops the ms part: 90500 ms becomes 90 s.
        val startTime = startTimeCalendar.timeInMillis / 1000
        val endTime = endTimeCalendar.timeInMillis / 1000
        val sensor = if (bind.logViewCheckAlarm.isChecked) 1 else 0
        val motion = if (bind.logViewCheckMotion.isChecked) 1 else 0
        val record = if (bind.logViewCheckRecord.isChecked) 1 else 0
        // sys and the three diff flags all follow the Etc box, so that one box turns on four
        // request flags.
        val sys = if (bind.logViewCheckEtc.isChecked) 1 else 0
        val diff1 = if (bind.logViewCheckEtc.isChecked) 1 else 0
        val diff2 = if (bind.logViewCheckEtc.isChecked) 1 else 0
        val diff3 = if (bind.logViewCheckEtc.isChecked) 1 else 0
        val dmva = if (bind.logViewCheckVa.isChecked) 1 else 0
        // order is sent twice, after startTime and after endTime. pageCount is fixed at 1.
        val order = 0
        val pageCount = 1

        retrofitManager.enqueueSearchEventLog(
            connection!!.fullURL,
            connection!!.userId,
            connection!!.userPw,
            startTime, order, endTime, order, sensor, motion, record, sys, diff1, diff2, diff3, dmva, pageCount,
            object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    // Only status 200 is parsed. A 401 shows the permission dialog, and any other
                    // status shows the log failure dialog, which has the same message.
                    // PROGRESS_GONE is posted first on every path, so the progress dialog closes
                    // before any repaint or alert.
                    if (response.code() == 200) {
                        val logs =
                            StringResponseParser.parseStringBodyToMap(response.body())

                        mHandler.sendMessage(Message.obtain(mHandler, PROGRESS_GONE))
                        mHandler.sendMessage(Message.obtain(mHandler, LOG_REPAINT, logs))
                    } else {
                        mHandler.sendMessage(Message.obtain(mHandler, PROGRESS_GONE))

                        if (response.code() == 401) {
                            mHandler.sendMessage(Message.obtain(mHandler, PERMISSION_DENIED))
                        } else {
                            mHandler.sendMessage(Message.obtain(mHandler, FAIL_GET_LOG))
                        }
                    }
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    t.printStackTrace()
                    mHandler.sendMessage(Message.obtain(mHandler, PROGRESS_GONE))
                    mHandler.sendMessage(Message.obtain(mHandler, DISCONNECT))
                }
            },
        )
    }

    /**
     * Rebuilds logItemList from the flat response map. result_count gives n, and for each i in 0
     * until n, date$i holds seconds as a decimal and log$i the URL-encoded text. For a
     * result_count of "2", date0/log0 and date1/log1 become items numbered 1 and 2.
     */
    private fun updateLogDisplay2(receiveMap: Map<String, String>) {
        val titleBtnSearch = bind.titleBtnSearch
        // The search button stays disabled while the list is rebuilt and is enabled again at the
        // end.
        titleBtnSearch.isEnabled = false

        //searchOption 저장
        val instanceState = Bundle()
        instanceState.putBoolean("mAlarmIsChecked", bind.logViewCheckAlarm.isChecked)
        instanceState.putBoolean("mMotionIsChecked", bind.logViewCheckMotion.isChecked)
        instanceState.putBoolean("mContinuousIsChecked", bind.logViewCheckRecord.isChecked)
        instanceState.putBoolean("mEtcIsChecked", bind.logViewCheckEtc.isChecked)
        instanceState.putBoolean("mVAIsChecked", bind.logViewCheckVa.isChecked)
        instanceState.putLong("startTimeInMills", startTimeCalendar.timeInMillis)
        instanceState.putLong("endTimeInMills", endTimeCalendar.timeInMillis)
        this.instanceState = instanceState

        val result_count = receiveMap["result_count"]
        // A missing count gives 0, and a non-numeric one throws NumberFormatException.
        val logCount = result_count?.toInt() ?: 0

        logItemList.clear()

        if (logCount == 0) {
            Toast.makeText(
                this@SearchByLogActivity,
                getResources().getString(R.string.msg_log_not_available_log),
                Toast.LENGTH_SHORT,
            ).show()
        } else {
            for (i in 0 until logCount) {
                val min = receiveMap["date$i"]
                // date$i must be present, since !! throws otherwise. "12.5" gives 12500 ms, and
                // toLong drops any fraction below 1 ms.
                val milliseconds = (min!!.toDouble() * 1000).toLong()
                val logIdx = receiveMap.get("log$i")
                // If UTF-8 decoding is reported unsupported, the raw encoded text is kept.
                val logItem = try {
                    LogItem(i + 1, milliseconds, URLDecoder.decode(logIdx, "utf-8"))
                } catch (_: UnsupportedEncodingException) {
                    LogItem(i + 1, milliseconds, logIdx)
                }

               logItemList.add(logItem)
            }
        }

        // The adapter set in onResume is reused, so only a notify is needed after the list
        // changes.
        val adapter = bind.logViewLogList.adapter as LogListAdapter
        adapter.notifyDataSetChanged()

        bind.titleBtnSearch.isEnabled = true
    }

    private val retrofitManager = RetrofitManager()

    /**
     * Converts to whole seconds, and null gives 0.
     */
    private fun getUnixTimestamp(cal: Calendar?): Long {
        return if (cal != null) {
            cal.timeInMillis / 1000
        } else {
            0L
        }
    }

    /**
     * The picker's month is 0-based like Calendar.MONTH, so it is stored unchanged. The hour,
     * minute and second fields are kept.
     */
    private val mDateSetListener1: DatePickerDialog.OnDateSetListener =
        DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
            startTimeCalendar[Calendar.YEAR] = year
            startTimeCalendar[Calendar.MONTH] = monthOfYear
            startTimeCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateDisplay(bind.logViewDate1)
        }

    private val mDateSetListener2: DatePickerDialog.OnDateSetListener =
        DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
            endTimeCalendar[Calendar.YEAR] = year
            endTimeCalendar[Calendar.MONTH] = monthOfYear
            endTimeCalendar[Calendar.DAY_OF_MONTH] = dayOfMonth
            updateDisplay(bind.logViewDate2)
        }

    /**
     * Seconds are zeroed because the picker sets only hours and minutes, so a pick of 9:05 shows
     * "09:05:00".
     */
    private val mTimeSetListener1: TimePickerDialog.OnTimeSetListener =
        TimePickerDialog.OnTimeSetListener { view: TimePicker?, hourOfDay: Int, minute: Int ->
            startTimeCalendar[Calendar.HOUR_OF_DAY] = hourOfDay
            startTimeCalendar[Calendar.MINUTE] = minute
            startTimeCalendar[Calendar.SECOND] = 0
            updateDisplay(bind.logViewTime1)
        }

    private val mTimeSetListener2: TimePickerDialog.OnTimeSetListener =
        TimePickerDialog.OnTimeSetListener { view: TimePicker?, hourOfDay: Int, minute: Int ->
            endTimeCalendar[Calendar.HOUR_OF_DAY] = hourOfDay
            endTimeCalendar[Calendar.MINUTE] = minute
            endTimeCalendar[Calendar.SECOND] = 0
            updateDisplay(bind.logViewTime2)
        }

    /**
     * Chooses which text field to refresh by the view's id. An id matching none of the four
     * changes nothing.
     */
    private fun updateDisplay(v: View) {
        if (v.id == R.id.log_view_date1) {
            bind.logViewDate1.text = StringBuilder()
                .append(startTimeCalendar[Calendar.YEAR])
                .append("/")
                .append(
                    pad(
                        startTimeCalendar[Calendar.MONTH] +
                            1,
                    ),
                )
                .append("/")
                .append(pad(startTimeCalendar[Calendar.DATE]))
        } else if (v.id == R.id.log_view_date2) {
            bind.logViewDate2.text = StringBuilder()
                .append(endTimeCalendar[Calendar.YEAR])
                .append("/")
                .append(
                    pad(
                        endTimeCalendar[Calendar.MONTH] +
                            1,
                    ),
                )
                .append("/")
                .append(pad(endTimeCalendar[Calendar.DATE]))
        } else if (v.id == R.id.log_view_time1) {
            bind.logViewTime1.text = StringBuilder()
                .append(pad(startTimeCalendar[Calendar.HOUR_OF_DAY]))
                .append(":")
                .append(pad(startTimeCalendar[Calendar.MINUTE]))
                .append(":")
                .append(pad(startTimeCalendar[Calendar.SECOND]))
        } else if (v.id == R.id.log_view_time2) {
            bind.logViewTime2.text = StringBuilder()
                .append(pad(endTimeCalendar[Calendar.HOUR_OF_DAY]))
                .append(":")
                .append(pad(endTimeCalendar[Calendar.MINUTE]))
                .append(":")
                .append(pad(endTimeCalendar[Calendar.SECOND]))
        }
    }

    /**
     * Zero-pads to two digits: 7 gives "07", and 12 stays "12".
     */
    private fun pad(c: Int): String {
        return if (c >= 10) {
            c.toString()
        } else {
            "0$c"
        }
    }

    /**
     * The final true shows a 24-hour picker, matching the HH display.
     */
    private fun openTimePickerDialog(
        timeSetListener: TimePickerDialog.OnTimeSetListener,
        hour: Int,
        minute: Int,
    ) {
        val timeDialog = TimePickerDialog(
            this@SearchByLogActivity,
            android.R.style.Theme_DeviceDefault_Light_Dialog,
            timeSetListener,
            hour,
            minute,
            true,
        )
        timeDialog.show()
    }

    private fun openDatePickerDialog(
        dateSetListener: DatePickerDialog.OnDateSetListener,
        year: Int,
        month: Int,
        day: Int,
    ) {
        val dateDialog = DatePickerDialog(
            this@SearchByLogActivity,
            android.R.style.Theme_Material_Light_Dialog_Alert,
            dateSetListener,
            year,
            month,
            day,
        )
        dateDialog.show()
    }


    private fun initialize() {
    }
}

/*
 * Lets the user build an AI event search over a recorder's channels and a time range, sends it,
 * and lists the hits. The filter state lives in the selected flags of the panel buttons rather
 * than in separate fields. onCreate collects the buttons into group arrays, wires their listeners
 * and fetches option lists from the server; the label builders and request generators then read
 * those flags. A search takes one of three paths: the built-in DVA search, a session login
 * followed by a JSON detector request, or the form-based legacy VA search. Each response callback
 * fills searchResultArrayList and notifies the result adapter, while searchConditionLastLogId is
 * the shared paging cursor that the search button resets to zero and that scrolling to the last
 * row reuses while it is above zero. Tapping a row starts RTSP playback near the event time and
 * reveals the button that hands off to PlaybackActivity.
 */
package com.melsalix.nviewer.activities

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Insets
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.webra2.LoginRequest
import com.melsalix.httpapi.body.webra2.LoginRequestData
import com.melsalix.httpapi.body.webra2.LoginResponse
import com.melsalix.httpapi.body.webra2.SearchAiDetectorRequest
import com.melsalix.httpapi.body.webra2.SearchAiDetectorRequestData
import com.melsalix.httpapi.utils.StringResponseParser
import com.melsalix.nviewer.Model.EventModel
import com.melsalix.nviewer.Model.FaceGroupData
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.connection_list.ConnectionListActivity
import com.melsalix.nviewer.activities.util.CustomFilterListAdapter
import com.melsalix.nviewer.activities.util.FaceRecognitionGroupListAdapter
import com.melsalix.nviewer.activities.util.ProgressDialogManager
import com.melsalix.nviewer.connection.Connection
import com.melsalix.nviewer.databinding.ActivityAiSearchFrameBinding
import com.melsalix.stream.ITXRTSPTask.CannotTransitStateException
import com.melsalix.utils.ByteUtils
import com.melsalix.utils.MyTimeZoneManager
import com.melsalix.videoview.VideoDrawer

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.SECOND
import java.util.Calendar.YEAR
import java.util.GregorianCalendar

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclass of VideoPlayBaseActivity that reuses its decoder, RTSP task and retrofitManager.
 * setLayout hands over the surface view and progress bar, and closeActivity releases the stream
 * whenever the screen pauses.
 */
class SearchByAiEventActivity : VideoPlayBaseActivity() {

	companion object {
		/**
		 * Fixed face group names. They head the group list, and the face search sets
		 * unassigned_grp and unregist_grp by checking whether the joined group filter contains
		 * them.
		 */
		private const val UNASSIGNED: String = "Unassigned"
		private const val UNREGISTERED: String = "Unregistered"
		/**
		 * Sent in place of the per-event bitmask in the JSON detector request when
		 * isSupportGenericEvent is true.
		 */
		private const val IVCA_ET_GENERIC: Int = 0x10000000
		/**
		 * The IVCA_ET_* values below are single-bit flags that generateAiDetectorEventBitmask ORs
		 * together; Forward and Loitering selected give 1 or 512 = 513.
		 */
		private const val IVCA_ET_DIR_POS: Int = 1
		private const val IVCA_ET_STOPPED: Int = 64
		private const val IVCA_ET_REMOVED: Int = 256
		private const val IVCA_ET_LOITERED: Int = 512
		private const val IVCA_ET_DIR_NEG: Int = 2
		private const val IVCA_ET_FALL: Int = 1024
		private const val IVCA_ET_INTRUSION: Int = 1048576
		/**
		 * Passed as the back extra when the playback button opens PlaybackActivity.
		 */
		private const val PREV_STEP_AI_DTECT_ACTIVITY = 4
	}

	/**
	 * Assigned at the top of onCreate, before super.onCreate, so any override the base class calls
	 * during its own onCreate, such as setLayout, already finds the views.
	 */
	lateinit var bind: ActivityAiSearchFrameBinding

	/**
	 * One-shot flag read by clearQueueAfterStream: when true, the next queue clear marks the sync
	 * manager for a first frame and then resets the flag.
	 */
	var needFirstFrame = false
	/**
	 * True only for aiSupportType 5.0, 6.0 or 7.0. It sends AI box searches down the session-login
	 * JSON path, changes how JSON results are labelled, and hides the AI box type panel.
	 */
	private var isSupportGenericEvent = false
	/**
	 * Paging cursor shared by all three search paths. Zero means the next response is a first page
	 * that replaces the list; above zero, reaching the last row fetches the page after it.
	 */
	private var searchConditionLastLogId = 0L
	/**
	 * Companion value sent only in the JSON detector request, taken from the last item of each
	 * JSON page.
	 */
	private var searchConditionLastLogIdOverflow = 0L
	/**
	 * Set when a result row is tapped (1-based channel, timestamp in seconds) and read by the
	 * playback button, which passes selTime as milliseconds.
	 */
	var selectChannel = 0
	var selectTimestamp = 0L
	/**
	 * Read from the timezone extra; onCreate dereferences it with !!, so the extra is required.
	 */
	var timeZoneManager: MyTimeZoneManager? = null

	/**
	 * Both calendars are replaced in onCreate by zone-adjusted copies of the current time. The
	 * pickers then change their fields in place, and each request reads them when it is built.
	 */
	private var startTime: Calendar = GregorianCalendar()
	private var endTime: Calendar = GregorianCalendar()

	/**
	 * Backing list of CompleteRecyclerViewAdapter. Callbacks clear it when the cursor is zero and
	 * append to it otherwise, then notify the adapter.
	 */
	private var searchResultArrayList = arrayListOf<EventModel>()

	/**
	 * Index 0 is the All button and indices 1 to 16 hold channels 1 to 16, so a channel number is
	 * also its index; generators shift to 0-based names where the request needs them.
	 */
	private val buttonArrayChannel = ArrayList<Button>()
	/**
	 * Each of these arrays holds the member buttons of one All button; setClickAiOptionButton and
	 * checkAllOptionSelected find the array by comparing the All button's id.
	 */
	private val buttonArrayBuiltInVehicle = ArrayList<Button>()
	private val buttonArrayBuiltInIllegal = ArrayList<Button>()
	private val buttonArrayAiBoxDetectorEvent = ArrayList<Button>()
	/**
	 * Filled at run time from the event names the server returns for recorders with generic event
	 * support.
	 */
	private val buttonArrayAiBoxGenericEvent = ArrayList<Button>()
	private val buttonArrayAiBoxDetectorObject = ArrayList<Button>()

	private val buttonArrayAiBoxGroupFaceRecognition = ArrayList<Button>()
	/**
	 * Filled from the group-list response with eight named group buttons followed by the
	 * Unregistered button, so both the All button and getLicensePlateGroupList cover it.
	 */
	private val buttonArrayAiBoxGroupLicensePlateRecognition = ArrayList<Button>()

	/**
	 * Comma-separated object names typed by the user. They join the detector object string only
	 * while the custom filter checkbox is checked.
	 */
	private var customFilterDetector: String = ""

	/**
	 * Comma-separated face groups sent as group in the face search. After the group list loads it
	 * starts with Unregistered,Unassigned; closing the group panel rebuilds it from the checked
	 * entries.
	 */
	private var faceRecognitionGroupFilter: String = ""
	/**
	 * Working copy edited in the custom filter list. It is filled from customFilterDetector when
	 * editing opens, joined back into it on close, and then cleared.
	 */
	private val arrayListCustomFilter: ArrayList<String> = arrayListOf()
	/**
	 * Backing list of the face group adapter; each entry's checked flag decides whether it goes
	 * into faceRecognitionGroupFilter when the panel closes.
	 */
	private val arrayListFaceRecognitionGroup = ArrayList<FaceGroupData>()

	/**
	 * Row drawn with the selected colour. It stays NO_POSITION until the first tap, so no row is
	 * highlighted before then.
	 */
	private var selectedItemPosition = RecyclerView.NO_POSITION

	val progressDialogManager = ProgressDialogManager()

	/**
	 * Points the base class at this layout's video view and progress bar and turns on synchronized
	 * drawing; the bar starts hidden.
	 */
	override fun setLayout() {
		mVideoView = bind.itxsurfaceview
		bind.itxsurfaceview.drawer.isUseSync = true
		progressbar = bind.progressbar
		bind.progressbar.visibility = View.GONE
	}

	/**
	 * Zeroing both values ends paging, because the scroll listener fetches more only while the id
	 * is above zero, and the next response is treated as a fresh first page.
	 */
	private fun initSearchConditionLastLogId() {
		searchConditionLastLogId = 0
		searchConditionLastLogIdOverflow = 0
	}

	private fun setSearchConditionLastLogId(paramLogId: Long, paramLogIdOverflow: Long) {
		searchConditionLastLogId = paramLogId
		searchConditionLastLogIdOverflow = paramLogIdOverflow
	}

	/**
	 * The selected flag is the filter state itself, read by the label builders and request
	 * generators; the grey text only mirrors it. Returns the same button so calls can chain.
	 */
	private fun turnOffButton(paramButton: Button): Button {
		paramButton.setSelected(false)
		paramButton.setTextColor(Color.parseColor("#919191"))
		return paramButton
	}

	private fun turnOffButtons(paramButton: ArrayList<Button>) {
		for (button in paramButton) {
			turnOffButton(button)
		}
	}

	/**
	 * Counterpart of turnOffButton: marks the button selected and paints its text white.
	 */
	fun turnOnButton(paramButton: Button): Button {
		paramButton.setSelected(true)
		paramButton.setTextColor(Color.parseColor("#ffffff"))
		return paramButton
	}

	private fun turnOnButtons(paramButton: ArrayList<Button>) {
		for (button in paramButton) {
			turnOnButton(button)
		}
	}

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden; the panel toggles use this
	 * to decide whether to open or close.
	 */
	private fun isVisibleView(paramView: View): Boolean {
		return paramView.visibility == View.VISIBLE
	}

	/**
	 * Drops everything queued for the decoder, the drawer and audio, then interrupts the drawer
	 * timer and the decoder. Null queues and a null audio object are skipped.
	 */
	override fun clearQueueAfterStream() {
		if (decoder.inputQueue != null)
			decoder.inputQueue!!.clear()
		if (decoder.outputQueueBitmapData != null)
			decoder.outputQueueBitmapData!!.clear()
		bind.itxsurfaceview.drawer.syncManager.setOutputQueueclearFlag(true)
		bind.itxsurfaceview.drawer.syncManager.setInputQueueclearFlag(true)
		if (audio != null) audio!!.clearAudioQueue()
		// needFirstFrame is consumed here, so only the first clear after it is set asks the sync
		// manager for a first frame.
		if (needFirstFrame) {
			bind.itxsurfaceview.drawer.syncManager.setIsFirstFrame(true)
			needFirstFrame = false
		}
		bind.itxsurfaceview.drawer.getTimer().interrupt()
		decoder.interruptDecoder()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// requestWindowFeature has to run before setContentView, and the custom title layout is
		// applied right after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
		bind = ActivityAiSearchFrameBinding.inflate(layoutInflater)
		setContentView(bind.root)
		window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title)
		// On API 35 and later the decor view is padded by the status bar height at the top and the
		// navigation bar height at the bottom, and the insets are returned unconsumed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			window.decorView.setOnApplyWindowInsetsListener { v, insets ->
				val statusBarInsets: Insets = insets.getInsets(WindowInsets.Type.statusBars())
				val navigationBarInsets: Insets = insets.getInsets(WindowInsets.Type.navigationBars())
				// Apply the insets paddings to the view.
				v.setPadding(0, statusBarInsets.top, 0, navigationBarInsets.bottom)
				insets
			}
		}

		super.onCreate(savedInstanceState)

		// conn may be null here; later requests dereference it with !!, and onResume reads it
		// again from the extras.
		conn = intent.getParcelableExtra("conn")

		timeZoneManager = intent.getParcelableExtra("timezone")
		// Converts the current instant into the recorder's zone, so both calendars start at now.
		startTime = timeZoneManager!!.getCalendar(startTime.timeInMillis)
		endTime = timeZoneManager!!.getCalendar(endTime.timeInMillis)

		// The default range is the last ten minutes: opening the screen at 14:05:30 gives 13:55:30
		// to 14:05:30.
		startTime.add(Calendar.MINUTE, -10)

		// The adapters hold the same list objects that the panels later edit, so an edit only
		// needs a notify call.
		bind.aiSearchList.listAiSearchDetectorCustomFilter.layoutManager = LinearLayoutManager(this)
		bind.aiSearchList.listAiSearchDetectorCustomFilter.adapter = CustomFilterListAdapter(arrayListCustomFilter)

		bind.aiSearchList.listAiSearchFaceRecognitionGroupFilter.layoutManager = LinearLayoutManager(this)
		bind.aiSearchList.listAiSearchFaceRecognitionGroupFilter.adapter = FaceRecognitionGroupListAdapter(arrayListFaceRecognitionGroup)

		// Every expandable panel starts collapsed; the user opens each one through its title row.
		bind.aiSearchList.expandLayoutAiFilterContentCustom.visibility = View.GONE
		bind.aiSearchList.expandLayoutAiFilterContentGroupList.visibility = View.GONE
		bind.aiSearchList.labelAiBoxDetectorCustomFilter.text = customFilterDetector

		bind.aiSearchList.expandLayoutAiChannelContent.setVisibility(View.GONE)

		bind.aiSearchList.expandContentTypeBuiltIn.setVisibility(View.GONE)
		bind.aiSearchList.expandContentTypeAiBox.setVisibility(View.GONE)

		bind.aiSearchList.expandContentBuiltInOptionDetection.setVisibility(View.GONE)
		bind.aiSearchList.expandContentBuiltInOptionIllegal.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxOptionDetector.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiEngine.setVisibility(View.GONE)

		bind.aiSearchList.expandContentAiBoxOptionFaceRecognition.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxGroupLicensePlateRecognition.setVisibility(View.GONE)

		bind.aiSearchList.expandContentAiBoxOptionGenericEvent.setVisibility(View.GONE)

		// Channel buttons 1 to 16 are looked up by resource name btn_ai_ch1 to btn_ai_ch16 and
		// appended after All; a missing id makes the cast to Button fail.
		this.buttonArrayChannel.add(bind.aiSearchList.btnAiChAll)
		for (i in 1..16) {
			this.buttonArrayChannel.add(
				findViewById<View?>(
					getResources().getIdentifier(
						"btn_ai_ch" + i,
						"id",
						getPackageName()
					)
				) as Button
			)
		}

		// The defaults turn on every option, and each All button is turned on together with its
		// members, so checkAllOptionSelected starts from a consistent state.
		turnOnButton(bind.aiSearchList.buttonBuiltInOptionDetectionHuman)
		setClickAiOptionButton(bind.aiSearchList.buttonBuiltInOptionDetectionHuman)

		buttonArrayBuiltInVehicle.addAll(
			arrayListOf(
				bind.aiSearchList.buttonBuiltInOptionDetectionVehicleBike,
				bind.aiSearchList.buttonBuiltInOptionDetectionVehicleBus,
				bind.aiSearchList.buttonBuiltInOptionDetectionVehicleCar
			)
		)
		turnOnButton(bind.aiSearchList.buttonBuiltInOptionDetectionVehicle)
		turnOnButtons(buttonArrayBuiltInVehicle)
		setClickAiOptionButton(bind.aiSearchList.buttonBuiltInOptionDetectionVehicle)
		setClickAiOptionButtons(buttonArrayBuiltInVehicle)

		turnOnButton(bind.aiSearchList.buttonBuiltInOptionDetectionAnimal)
		setClickAiOptionButton(bind.aiSearchList.buttonBuiltInOptionDetectionAnimal)

		buttonArrayBuiltInIllegal.addAll(
			arrayListOf(
				bind.aiSearchList.buttonBuiltInOptionIllegalBike,
				bind.aiSearchList.buttonBuiltInOptionIllegalBus,
				bind.aiSearchList.buttonBuiltInOptionIllegalCar
			)
		)
		turnOnButton(bind.aiSearchList.buttonBuiltInOptionIllegalAll)
		turnOnButtons(buttonArrayBuiltInIllegal)
		setClickAiOptionButton(bind.aiSearchList.buttonBuiltInOptionIllegalAll)
		setClickAiOptionButtons(buttonArrayBuiltInIllegal)

		// The AI box engine label depends on whether the process name contains the checked
		// substring; setEngineLabel repeats the same test.
		val currentPackageName = applicationInfo.processName

		var label = getString(R.string.ai_engine_ai_box_and_camera)
		if (currentPackageName.contains("videcon")) {
			label = getString(R.string.ai_engine_dlva_box_and_camera)
		}
		bind.aiSearchList.buttonAiEngineAiBox.setText(label)

		buttonArrayAiBoxDetectorEvent.addAll(
			arrayListOf(
				bind.aiSearchList.buttonAiBoxDetectorOptionEventForward,
				bind.aiSearchList.buttonAiBoxDetectorOptionEventIntrusion,
				bind.aiSearchList.buttonAiBoxDetectorOptionEventLoitering,
				bind.aiSearchList.buttonAiBoxDetectorOptionEventReverse,
				bind.aiSearchList.buttonAiBoxDetectorOptionEventRemoved,
				bind.aiSearchList.buttonAiBoxDetectorOptionEventStopped
			)
		)
		turnOnButton(bind.aiSearchList.buttonAiBoxDetectorOptionEventAll)
		turnOnButtons(buttonArrayAiBoxDetectorEvent)
		setClickAiOptionButton(bind.aiSearchList.buttonAiBoxDetectorOptionEventAll)
		setClickAiOptionButtons(buttonArrayAiBoxDetectorEvent)

		buttonArrayAiBoxDetectorObject.addAll(
			arrayListOf(
				bind.aiSearchList.buttonAiBoxDetectorOptionObjectHuman,
				bind.aiSearchList.buttonAiBoxDetectorOptionObjectCar,
				bind.aiSearchList.buttonAiBoxDetectorOptionObjectBike
			)
		)
		// Registers the custom filter checkbox listener before the option buttons are wired.
		setCustomFilterSelectChange()
		turnOnButton(bind.aiSearchList.buttonAiBoxDetectorOptionObjectAll)
		turnOnButtons(buttonArrayAiBoxDetectorObject)
		setClickAiOptionButton(bind.aiSearchList.buttonAiBoxDetectorOptionObjectAll)
		setClickAiOptionButtons(buttonArrayAiBoxDetectorObject)

		turnOnButton(bind.aiSearchList.buttonAiBoxFaceRecognitionOptionMale)
		turnOnButton(bind.aiSearchList.buttonAiBoxFaceRecognitionOptionFemale)
		setClickAiOptionButton(bind.aiSearchList.buttonAiBoxFaceRecognitionOptionMale)
		setClickAiOptionButton(bind.aiSearchList.buttonAiBoxFaceRecognitionOptionFemale)

		// The group filter button is only marked selected here; its click handler opens the group
		// list.
		bind.aiSearchList.buttonAiBoxFaceRecognitionGroupFilter.setSelected(true)

		// Wires and turns on All plus the 16 channel buttons, so a first search covers every
		// channel.
		for (i in 0..16) {
			_setChannelClickEventListener(this.buttonArrayChannel.get(i))
			turnOnButton(this.buttonArrayChannel.get(i))
		}
		setClickAiEvent()
		// Hidden until a result row starts playback.
		bind.aieventlistButtonPlayback.setVisibility(View.GONE)

		// Initial engine and type choices; setAISupportTypeUI below overrides the engine choice
		// from aiSupportType.
		bind.aiSearchList.buttonAiEngineBuiltIn.setSelected(true)
		bind.aiSearchList.buttonAiEngineAiBox.setSelected(false)
		bind.aiSearchList.buttonTypeBuiltInInstruction.setSelected(true)
		bind.aiSearchList.buttonTypeBuiltInIllegal.setSelected(false)
		bind.aiSearchList.buttonTypeAiBoxDetector.setSelected(true)
		bind.aiSearchList.buttonTypeAiBoxFaceRecognition.setSelected(false)
		bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.setSelected(false)

		// 검색결과 RecyclerView 설정
		searchResultArrayList = arrayListOf()
		// The result list shows searchResultArrayList through CompleteRecyclerViewAdapter and
		// loads further pages through the scroll listener below.
		bind.listAiSearchResult.layoutManager = LinearLayoutManager(this)
		bind.listAiSearchResult.setNestedScrollingEnabled(false)
		bind.listAiSearchResult.adapter = CompleteRecyclerViewAdapter()
		bind.listAiSearchResult.addOnScrollListener(object : RecyclerView.OnScrollListener() {

			// Runs on every scroll. When the last row is fully visible and the cursor is above
			// zero, it requests the next page for the engine and type selected now, on the same
			// path as the search button.
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
				val lastVisibleItemPosition = layoutManager!!.findLastCompletelyVisibleItemPosition()
				// 마지막 포지션 체크
				if (lastVisibleItemPosition == recyclerView.adapter!!.itemCount - 1) {
					// A zero cursor means no search has run yet or the last page came back empty,
					// so nothing is requested.
					if (searchConditionLastLogId > 0) {
						if (bind.aiSearchList.buttonAiEngineBuiltIn.isSelected()) {
							// The built-in path takes the cursor as an argument; the AI box paths
							// read the field themselves.
							requestBuiltInEvents(searchConditionLastLogId, callbackBuiltInSearch)
						} else {
							if (isSupportGenericEvent) {
								this@SearchByAiEventActivity.requestAiBoxGenericEventsWithCondition()
							} else {
								this@SearchByAiEventActivity.requestAiBoxLegacyEventsWithCondition()
							}
						}
					}
				}
			}
		})

		setNoTouchEvent(true)
		setChannelLabel()
		setEngineLabel()
		initDateTimeDisplay()
		// Hides channel buttons beyond infoDVRChannel: up to 4 hides the groups for 5 to 16, up to
		// 8 hides buttons 9 to 12 and the 13 to 16 group, and under 16 hides only the 13 to 16
		// group. Hidden buttons stay selected, so the fixed 16-channel strings still carry 1 for
		// them.
		if (ITX.infoDVRChannel <= 4) {
			bind.aiSearchList.buttonGroupAiCh5ToCh8.setVisibility(View.GONE)
			bind.aiSearchList.buttonGroupAiCh9ToCh12.setVisibility(View.GONE)
			bind.aiSearchList.buttonGroupAiCh13ToCh16.setVisibility(View.GONE)
		} else if (ITX.infoDVRChannel <= 8) {
			buttonArrayChannel.get(9).setVisibility(View.GONE)
			buttonArrayChannel.get(10).setVisibility(View.GONE)
			buttonArrayChannel.get(11).setVisibility(View.GONE)
			buttonArrayChannel.get(12).setVisibility(View.GONE)
			bind.aiSearchList.buttonGroupAiCh13ToCh16.setVisibility(View.GONE)
		} else if (ITX.infoDVRChannel < 16) {
			bind.aiSearchList.buttonGroupAiCh13ToCh16.setVisibility(View.GONE)
		}
		// Shows the engine and type buttons that aiSupportType allows and selects the engine
		// before the label texts are built.
		setAISupportTypeUI()
		// Type 6.0 hides the bus and animal options; generateBuiltInSearchKeyword also strips
		// those keywords for the same type.
		if (ITX.aiSupportType == 6.0) {
			bind.aiSearchList.buttonBuiltInOptionDetectionVehicleBus.setVisibility(View.GONE)
			bind.aiSearchList.buttonBuiltInOptionIllegalBus.setVisibility(View.GONE)
			// Animal Detect 메뉴 없음
			bind.aiSearchList.buttonBuiltInOptionDetectionAnimal.setVisibility(View.GONE)
		}
		// These types search AI box events through the generic JSON path and load the event names
		// offered as options.
		if ((ITX.aiSupportType == 5.0) || (ITX.aiSupportType == 6.0) || (ITX.aiSupportType == 7.0)) {
			isSupportGenericEvent = true
			bind.aiSearchList.expandTitleAiType.setVisibility(View.GONE)

			retrofitManager.fetch(conn!!.fullURL, conn!!.userId, conn!!.userPw)
				.request("get_search.search.event.list").enqueue(object : Callback<String> {
					override fun onResponse(call: Call<String>, response: Response<String>) {
						if (response.code() == 200) {
							// get_search.search.event.list
							val bodyMap = StringResponseParser.parseStringBodyToMap(response.body())
							// The event names arrive as one comma-separated value; a body without
							// this key makes !! throw inside the callback.
							val eventString = bodyMap["search_ai_box_event"]!!

							val list = ArrayList<String>()
							list.addAll(
								eventString.split(",".toRegex())
									.dropLastWhile { it.isEmpty() }
									.toTypedArray()
							)
							// Buttons share each row equally: width 0 and weight 1 inside a row
							// whose weight sum is 3.
							val buttonParam = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
							buttonParam.weight = 1f
							val layoutParam = LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT
							)
							// The 15 dp side margin is converted to pixels for the current screen
							// density.
							val someMargin = TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP,
								15f,
								resources.displayMetrics
							).toInt()
							layoutParam.setMargins(someMargin, 0, someMargin, 0)
							// The All button appears only when at least one event name has
							// arrived.
							if (list.size > 0) {
								bind.aiSearchList.buttonAiBoxGenericEventOptionAll.visibility = View.VISIBLE
								turnOnButton(bind.aiSearchList.buttonAiBoxGenericEventOptionAll)
								setClickAiOptionButton(bind.aiSearchList.buttonAiBoxGenericEventOptionAll)
							}
							// 한 줄에 버튼 3개씩 배치
							var eventLineLayoutList = ArrayList<LinearLayout>()
							// A new row starts at every third name, so seven names give rows of 3,
							// 3 and 1, and the lone last button keeps a third of the width.
							list.indices.forEach { i ->
								if (i % 3 == 0) {
									val layout = LinearLayout(this@SearchByAiEventActivity)
									layout.layoutParams = layoutParam
									layout.weightSum = 3f.toFloat()
									eventLineLayoutList.add(layout)
								}
								val button = generateRoundButton(list[i])
								button.layoutParams = buttonParam
								setClickAiOptionButton(button)
								buttonArrayAiBoxGenericEvent.add(button)
								// The button always goes into the newest row, which the i % 3
								// check has just created when one was needed.
								eventLineLayoutList.get(eventLineLayoutList.size - 1).addView(button)
								turnOnButton(button)
							}
							eventLineLayoutList.indices.forEach { i ->
								bind.aiSearchList.listAiSearchGenericEventOptionButtons.addView(
									eventLineLayoutList.get(i)
								)
							}
							// Selects the generic event type and opens its option panel as if the
							// user had tapped it.
							bind.aiSearchList.buttonTypeAiBoxGenericEvent.callOnClick()
						}
					}

					override fun onFailure(call: Call<String>, t: Throwable) {
						t.printStackTrace()
					}
				})
		}
		// Recorders with face and plate support load their group names from index 0 of the group
		// list.
		if (ITX.aiSupportType == 3.0 || ITX.aiSupportType == 4.0) {
			retrofitManager.enqueueGetAiGroup(
				conn!!.fullURL, conn!!.userId, conn!!.userPw,
				0,
				object : Callback<String> {

					override fun onResponse(
						call: Call<String>,
						response: Response<String>
					) {
						// Cleared first so that a repeated response does not duplicate entries.
						arrayListFaceRecognitionGroup.clear()
						val responseMap = StringResponseParser.parseStringBodyToMap(response.body())
						if (responseMap["return_message"] == "WEBSVR_ERR_RET_SUCCESS") {
							// fr_group_list0 holds the URL-encoded, comma-separated face groups.
							faceRecognitionGroupFilter =
								URLDecoder.decode(responseMap["fr_group_list0"])
							// Rebuilds the filter with Unregistered and Unassigned first and skips
							// them in the server list, so 'A,Unassigned,B' becomes
							// 'Unregistered,Unassigned,A,B', with every group checked.
							val sb = StringBuilder("$UNREGISTERED,$UNASSIGNED")
							arrayListFaceRecognitionGroup.add(FaceGroupData(UNREGISTERED, true))
							arrayListFaceRecognitionGroup.add(FaceGroupData(UNASSIGNED, true))
							if (faceRecognitionGroupFilter.length > 0) {
								for (group in faceRecognitionGroupFilter.split(",".toRegex())
									.dropLastWhile { it.isEmpty() }
									.toTypedArray()) {
									if (group == UNREGISTERED || group == UNASSIGNED) {
										continue
									}
									sb.append(",").append(group)
									arrayListFaceRecognitionGroup.add(FaceGroupData(group, true))
								}
							}
							faceRecognitionGroupFilter = sb.toString()
							bind.aiSearchList.labelAiBoxFaceRecognitionGroupFilter.text =
								faceRecognitionGroupFilter

							// The plate group buttons are looked up by name from _2 to _9, and
							// button _(i+1) shows lpr_group_list i; each one starts selected.
							turnOnButton(bind.aiSearchList.buttonAiBoxLicensePlateRecognitionGroupUnregistered)
							turnOnButton(bind.aiSearchList.buttonAiBoxLicensePlateRecognitionGroupAll)
							for (i in 1..8) {
								val button = findViewById<View?>(
									resources.getIdentifier(
										"button_ai_box_license_plate_recognition_group_" + (i + 1),
										"id",
										getPackageName()
									)
								) as Button
								button.setText(responseMap["lpr_group_list" + i])
								turnOnButton(button)
								buttonArrayAiBoxGroupLicensePlateRecognition.add(button)
							}
							// Unregistered joins the plate array last, so toggling the plate All
							// button toggles it too.
							buttonArrayAiBoxGroupLicensePlateRecognition.add(
								bind.aiSearchList.buttonAiBoxLicensePlateRecognitionGroupUnregistered
							)
							// Listeners go on the plate group buttons only after the buttons have
							// been filled; the plate All button is wired here rather than in
							// onCreate.
							setClickAiOptionButton(bind.aiSearchList.buttonAiBoxLicensePlateRecognitionGroupAll)
							setClickAiOptionButtons(buttonArrayAiBoxGroupFaceRecognition)
							setClickAiOptionButtons(buttonArrayAiBoxGroupLicensePlateRecognition)
						} else {
							// Reached for any response whose return_message is not the success
							// value; only a 401 status opens the permission dialog.
							if (response.code() == 401) {
								showPermissionDeniedAlertDialog()
							} else {
								Toast.makeText(
									this@SearchByAiEventActivity,
									"Failed to load group list",
									Toast.LENGTH_LONG
								).show()
							}
						}
					}

					override fun onFailure(call: Call<String>, t: Throwable) {
						t.printStackTrace()
					}
				})
		}
	}

	/**
	 * Recolours every child of the custom filter text layout except the none label to show whether
	 * the custom filter is in use, then refreshes the option summary; each child is cast to
	 * TextView.
	 */
	private fun setCustomFilterSelectChange() {
		val fixListener = CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
			val childCount = bind.aiSearchList.layoutAiBoxDetectorCustomFilterText.childCount
			var color = ContextCompat.getColor(this, R.color.common_google_signin_btn_text_light_default)
			if (bind.aiSearchList.checkUsingAiBoxDetectorCustomFilter.isChecked()) {
				color = ContextCompat.getColor(this, R.color.common_google_signin_btn_text_dark_focused)
			}
			for (i in 0 until childCount) {
				val tv: TextView = bind.aiSearchList.layoutAiBoxDetectorCustomFilterText.getChildAt(i) as TextView
				if (tv.id != R.id.label_ai_box_detector_custom_filter_none) {
					tv.setTextColor(color)
				}
			}
			setOptionLabel()
		}
		bind.aiSearchList.checkUsingAiBoxDetectorCustomFilter.setOnCheckedChangeListener(fixListener)
	}

	/**
	 * Builds the channel summary from runs of consecutive selected buttons, each shown as 'n' or
	 * 'a - b' and joined with commas, then sets the All button. Index 0 is the All button and
	 * joins runs like any other index. With only buttons 2, 3, 4 and 7 selected, the text is '2 -
	 * 4, 7' followed by the channel suffix.
	 */
	private fun setChannelLabel() {
		var labelChannel = ""
		var continuousCheckCount = 0
		var continuousStartChannel = 0
		var continuousEndChannel = 0

		buttonArrayChannel.forEachIndexed { channel, button ->
			if (button.isSelected) {
				if (continuousCheckCount == 0) {
					continuousStartChannel = channel
				}
				continuousEndChannel = channel
				continuousCheckCount += 1
			} else {
				if (continuousCheckCount > 0) {
					// A run closes at the first unselected button; the check after the loop closes
					// a run that reaches the last button.
					labelChannel += if (continuousStartChannel == continuousEndChannel) {
						"$continuousEndChannel, "
					} else {
						"$continuousStartChannel - $continuousEndChannel, "
					}
					continuousCheckCount = 0
					continuousStartChannel = 0
				}
			}
		}
		if (continuousCheckCount > 0) {
			labelChannel += if (continuousStartChannel == continuousEndChannel) {
				"$continuousEndChannel, "
			} else {
				"$continuousStartChannel - $continuousEndChannel, "
			}
		}
		// Drops the trailing ', '. With nothing selected, the label keeps only the space and the
		// suffix.
		if (labelChannel.length > 1) {
			labelChannel = labelChannel.substring(0, labelChannel.length - 2)
		}
		val channelText = "$labelChannel " + resources.getString(R.string.channel_short)
		bind.aiSearchList.labelSelectedAiChannel.setText(channelText)
		// All is on only when every channel from 1 to infoDVRChannel is selected.
		if ((1..minOf(ITX.infoDVRChannel, 16)).all { buttonArrayChannel[it].isSelected }) {
			// Also reached when infoDVRChannel is below 1, because all() on an empty range is
			// true; minOf keeps the index within the 17 buttons.
			turnOnButton(buttonArrayChannel.get(0))
		} else {
			turnOffButton(buttonArrayChannel.get(0))
		}
	}

	/**
	 * The built-in engine shows intrusion or illegal parking. For the AI box, the first selected
	 * type in the order detector, face, plate, generic wins. The method always ends by refreshing
	 * the option label.
	 */
	private fun setTypeLabel() {
		if (bind.aiSearchList.buttonAiEngineBuiltIn.isSelected()) {
			bind.aiSearchList.labelSelectedAiType.setText(
				if (bind.aiSearchList.buttonTypeBuiltInIllegal.isSelected()) {
					this.getString(R.string.ai_type_illegal_parking)
				} else {
					this.getString(R.string.ai_type_intrusion_detection)
				}
			)
		} else if (bind.aiSearchList.buttonTypeAiBoxDetector.isSelected()) {
			bind.aiSearchList.labelSelectedAiType.setText(this.getString(R.string.ai_type_detector))
		} else if (bind.aiSearchList.buttonTypeAiBoxFaceRecognition.isSelected()) {
			bind.aiSearchList.labelSelectedAiType.setText(this.getString(R.string.ai_type_face_recognition))
		} else if (bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.isSelected()) {
			bind.aiSearchList.labelSelectedAiType.setText(this.getString(R.string.ai_type_license_plate_recognition))
		} else if (bind.aiSearchList.buttonTypeAiBoxGenericEvent.isSelected()) {
			bind.aiSearchList.labelSelectedAiType.setText(this.getString(R.string.ai_type_generic_event))
		}
		setOptionLabel()
	}

	/**
	 * Calling this refreshes all three summaries, since it chains to setTypeLabel and then to
	 * setOptionLabel.
	 */
	private fun setEngineLabel() {
		if (bind.aiSearchList.buttonAiEngineBuiltIn.isSelected()) {
			bind.aiSearchList.labelSelectedAiEngine.setText(this.getString(R.string.ai_engine_built_in))
		} else {
			val currentPackageName = applicationInfo.processName

			var label = getString(R.string.ai_engine_ai_box_and_camera);
			if (currentPackageName.contains("videcon")) {
				label = getString(R.string.ai_engine_dlva_box_and_camera);
			}
			bind.aiSearchList.labelSelectedAiEngine.setText(label)
		}
		setTypeLabel()
	}

	/**
	 * Builds the option summary as '/'-joined parts from the engine, type and member flags. An All
	 * button that is on stands for its whole group; otherwise the texts of the selected members
	 * are listed. Face recognition and generic types leave the label empty. For built-in detection
	 * with Human on, the Vehicle All button off but Bike and Car on, and Animal on, the parts are
	 * human, Bike, Car and animal in that order.
	 */
	private fun setOptionLabel() {
		var label = ""
		if (bind.aiSearchList.buttonAiEngineBuiltIn.isSelected()) {
			if (bind.aiSearchList.buttonTypeBuiltInInstruction.isSelected()) {
				var optionHumanLabel = ""
				var optionVehicleLabel = ""
				var optionAnimalLabel = ""
				if (bind.aiSearchList.buttonBuiltInOptionDetectionHuman.isSelected()) {
					optionHumanLabel = this.getString(R.string.ai_option_human_detection)
				}
				if (bind.aiSearchList.buttonBuiltInOptionDetectionVehicle.isSelected()) {
					optionVehicleLabel = this.getString(R.string.ai_option_vehicle_detection)
				} else {
					buttonArrayBuiltInVehicle.indices.forEach { buttonArrayIndex ->
						if (buttonArrayBuiltInVehicle[buttonArrayIndex].isSelected()) {
							optionVehicleLabel = appendDelimiterToString(optionVehicleLabel)
							optionVehicleLabel += buttonArrayBuiltInVehicle[buttonArrayIndex].getText()
						}
					}
				}
				if (bind.aiSearchList.buttonBuiltInOptionDetectionAnimal.isSelected()) {
					optionAnimalLabel = this.getString(R.string.ai_option_animal_detection)
				}
				// appendDelimiterToString adds '/' only after non-empty text, so an empty human
				// part never leaves a leading slash.
				if (optionVehicleLabel.length > 0) {
					optionHumanLabel = appendDelimiterToString(optionHumanLabel)
				}
				optionHumanLabel += optionVehicleLabel
				if (optionAnimalLabel.length > 0) {
					optionHumanLabel = appendDelimiterToString(optionHumanLabel)
				}
				optionHumanLabel += optionAnimalLabel
				label = optionHumanLabel
			} else {
				buttonArrayBuiltInIllegal.indices.forEach { buttonArrayIndex ->
					if (buttonArrayBuiltInIllegal[buttonArrayIndex].isSelected()) {
						label = appendDelimiterToString(label)
						label += buttonArrayBuiltInIllegal[buttonArrayIndex].getText()
					}
				}
			}
		} else {
			if (bind.aiSearchList.buttonTypeAiBoxDetector.isSelected()) {
				if (bind.aiSearchList.buttonAiBoxDetectorOptionEventAll.isSelected()) {
					label = this.getString(R.string.ai_option_event_all)
				} else {
					buttonArrayAiBoxDetectorEvent.indices.forEach { buttonArrayIndex ->
						if (buttonArrayAiBoxDetectorEvent[buttonArrayIndex].isSelected()) {
							label = appendDelimiterToString(label)
							label += buttonArrayAiBoxDetectorEvent[buttonArrayIndex].getText()
						}
					}
				}
				if (bind.aiSearchList.buttonAiBoxDetectorOptionObjectAll.isSelected()) {
					label = appendDelimiterToString(label)
					label += this.getString(R.string.ai_option_object_all)
				} else {
					buttonArrayAiBoxDetectorObject.indices.forEach { buttonArrayIndex ->
						if (buttonArrayAiBoxDetectorObject[buttonArrayIndex].isSelected()) {
							label = appendDelimiterToString(label)
							label += buttonArrayAiBoxDetectorObject[buttonArrayIndex].getText()
						}
					}
				}
				// A checked custom filter adds its marker text whether or not any names were
				// entered.
				if(bind.aiSearchList.checkUsingAiBoxDetectorCustomFilter.isChecked() == true) {
					label = appendDelimiterToString(label)
					label += resources.getString(R.string.ai_option_added_filter)
				}
			} else if (bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.isSelected()) {
				// Only the plate type reaches this branch, so buttonAll always ends up as the
				// plate All button.
				var buttonArray = ArrayList<Button>()
				var buttonAll: Button? = null
				if (bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.isSelected()) {
					buttonAll = bind.aiSearchList.buttonAiBoxLicensePlateRecognitionGroupAll
					buttonArray = buttonArrayAiBoxGroupLicensePlateRecognition
				}
				if (buttonAll != null) {
					if (buttonAll.isSelected()) {
						label = buttonAll.getText().toString()
					} else {
						buttonArray.indices.forEach { buttonArrayIndex ->
							if (buttonArray[buttonArrayIndex].isSelected()) {
								label = appendDelimiterToString(label)
								label += buttonArray[buttonArrayIndex].getText()
							}
						}
					}
				}
			}
		}
		bind.aiSearchList.labelSelectedOption.setText(label)
	}

	/**
	 * Turns the All button on only when every member of its group is selected. An empty group
	 * counts as all selected, and an unknown button changes nothing. If one of the six detector
	 * events is turned off, the event All button turns off.
	 */
	private fun checkAllOptionSelected(paramAllButton: Button) {
		var buttonArray: ArrayList<Button>? = null
		if (paramAllButton.id == bind.aiSearchList.buttonBuiltInOptionDetectionVehicle.id) {
			buttonArray = buttonArrayBuiltInVehicle
		} else if (paramAllButton.id == bind.aiSearchList.buttonBuiltInOptionIllegalAll.id) {
			buttonArray = buttonArrayBuiltInIllegal
		} else if (paramAllButton.id == bind.aiSearchList.buttonAiBoxDetectorOptionEventAll.id) {
			buttonArray = buttonArrayAiBoxDetectorEvent
		} else if (paramAllButton.id == bind.aiSearchList.buttonAiBoxDetectorOptionObjectAll.id) {
			buttonArray = buttonArrayAiBoxDetectorObject
		} else if (paramAllButton.id == bind.aiSearchList.buttonAiBoxLicensePlateRecognitionGroupAll.id) {
			buttonArray = buttonArrayAiBoxGroupLicensePlateRecognition
		} else if (paramAllButton.id == bind.aiSearchList.buttonAiBoxGenericEventOptionAll.id) {
			buttonArray = buttonArrayAiBoxGenericEvent
		}
		if (buttonArray != null) {
			var flagAllChecked = true
			buttonArray.indices.forEach { buttonArrayIndex ->
				if (!buttonArray[buttonArrayIndex].isSelected()) {
					flagAllChecked = false
				}
			}
			if (flagAllChecked) {
				turnOnButton(paramAllButton)
			} else {
				turnOffButton(paramAllButton)
			}
		}
	}

	/**
	 * Adds '/' only to non-empty text: 'A' becomes 'A/' and '' stays ''.
	 */
	private fun appendDelimiterToString(paramString: String): String {
		var retVal = paramString
		if (retVal.length > 0) {
			retVal += "/"
		}
		return retVal
	}

	/**
	 * Tapping a channel flips only that button, while tapping All flips every channel including
	 * itself; setChannelLabel then recomputes the All state from the channels.
	 */
	fun _setChannelClickEventListener(paramChannelButton: Button) {
		for (i in this.buttonArrayChannel.indices) {
			paramChannelButton.setOnClickListener { v: View? ->
				if (paramChannelButton.isSelected) {
					turnOffButton(paramChannelButton)
					if (this.buttonArrayChannel.get(0).id == paramChannelButton.id) {
						turnOffButtons(this.buttonArrayChannel)
					}
				} else {
					turnOnButton(paramChannelButton)
					if (this.buttonArrayChannel.get(0).id == paramChannelButton.id) {
						turnOnButtons(this.buttonArrayChannel)
					}
				}
				setChannelLabel()
			}
		}
	}

	/**
	 * Flips the tapped button, and if it is an All button its whole group follows. Afterwards the
	 * All buttons of the current engine and type are rechecked, so turning off one member also
	 * turns off its All, and turning the last one back on restores it. The option label is rebuilt
	 * on every tap.
	 */
	fun setClickAiOptionButton(paramAiTypeButton: Button) {
		paramAiTypeButton.setOnClickListener { v: View? ->
			var buttonArray: ArrayList<Button>? = null
			if (paramAiTypeButton.id == bind.aiSearchList.buttonBuiltInOptionDetectionVehicle.id) {
				buttonArray = buttonArrayBuiltInVehicle
			} else if (paramAiTypeButton.id == bind.aiSearchList.buttonBuiltInOptionIllegalAll.id) {
				buttonArray = buttonArrayBuiltInIllegal
			} else if (paramAiTypeButton.id == bind.aiSearchList.buttonAiBoxDetectorOptionEventAll.id) {
				buttonArray = buttonArrayAiBoxDetectorEvent
			} else if (paramAiTypeButton.id == bind.aiSearchList.buttonAiBoxDetectorOptionObjectAll.id) {
				buttonArray = buttonArrayAiBoxDetectorObject
			} else if (paramAiTypeButton.id == bind.aiSearchList.buttonAiBoxLicensePlateRecognitionGroupAll.id) {
				buttonArray = buttonArrayAiBoxGroupLicensePlateRecognition
			} else if (paramAiTypeButton.id == bind.aiSearchList.buttonAiBoxGenericEventOptionAll.id) {
				buttonArray = buttonArrayAiBoxGenericEvent
			}
			if (paramAiTypeButton.isSelected()) {
				turnOffButton(paramAiTypeButton)
				if (buttonArray != null) {
					turnOffButtons(buttonArray)
				}
			} else {
				turnOnButton(paramAiTypeButton)
				if (buttonArray != null) {
					turnOnButtons(buttonArray)
				}
			}
			if (bind.aiSearchList.buttonAiEngineBuiltIn.isSelected()) {
				if (bind.aiSearchList.buttonTypeBuiltInInstruction.isSelected()) {
					checkAllOptionSelected(bind.aiSearchList.buttonBuiltInOptionDetectionVehicle)
				} else {
					checkAllOptionSelected(bind.aiSearchList.buttonBuiltInOptionIllegalAll)
				}
			} else {
				if (bind.aiSearchList.buttonTypeAiBoxDetector.isSelected()) {
					checkAllOptionSelected(bind.aiSearchList.buttonAiBoxDetectorOptionEventAll)
					checkAllOptionSelected(bind.aiSearchList.buttonAiBoxDetectorOptionObjectAll)
				} else if (bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.isSelected()) {
					checkAllOptionSelected(bind.aiSearchList.buttonAiBoxLicensePlateRecognitionGroupAll)
				} else if (bind.aiSearchList.buttonTypeAiBoxGenericEvent.isSelected()) {
					checkAllOptionSelected(bind.aiSearchList.buttonAiBoxGenericEventOptionAll)
				}
			}
			setOptionLabel()
		}
	}

	fun setClickAiOptionButtons(paramButtonArray: ArrayList<Button>) {
		for (button in paramButtonArray) {
			setClickAiOptionButton(button)
		}
	}

	/**
	 * Buttons made for server-supplied generic events start selected with the round background;
	 * the caller sets their layout params and listeners.
	 */
	private fun generateRoundButton(paramText: String): Button {
		val button = Button(this)
		button.setText(paramText)
		button.setBackgroundResource(R.drawable.round_button1)
		turnOnButton(button)
		return button
	}

	/**
	 * Maps buttons 1 to 16 to keys check_ch0 to check_ch15 with '1' or '0'; all 16 keys are
	 * present whatever the channel count.
	 */
	private fun generateChannelMap(): Map<String, String> {
		val map = mutableMapOf<String, String>()
		for (i in 1..16) {
			var v = 0
			if (buttonArrayChannel[i].isSelected) {
				v = 1
			}
			map["check_ch" + (i - 1)] = v.toString()
		}
		return map
	}

	/**
	 * Produces one character per recorder channel, so infoDVRChannel 4 with channels 1 and 3
	 * selected gives '1010'. It reads buttons 1 to infoDVRChannel and needs that count to be at
	 * most 16.
	 */
	private fun generateChannelMask(): String {
		var retVal = ""
		for (i in 1..ITX.infoDVRChannel) {
			if (buttonArrayChannel[i].isSelected) {
				retVal += "1"
			} else {
				retVal += "0"
			}
		}
		return retVal
	}

	/**
	 * ORs the flag of each selected detector event; with nothing selected the result is 0.
	 */
	private fun generateAiDetectorEventBitmask(): Int {
		var retVal = 0
		if (bind.aiSearchList.buttonAiBoxDetectorOptionEventForward.isSelected) {
			retVal = retVal or IVCA_ET_DIR_POS
		}
		if (bind.aiSearchList.buttonAiBoxDetectorOptionEventReverse.isSelected) {
			retVal = retVal or IVCA_ET_DIR_NEG
		}
		if (bind.aiSearchList.buttonAiBoxDetectorOptionEventStopped.isSelected) {
			retVal = retVal or IVCA_ET_STOPPED
		}
		if (bind.aiSearchList.buttonAiBoxDetectorOptionEventRemoved.isSelected) {
			retVal = retVal or IVCA_ET_REMOVED
		}
		if (bind.aiSearchList.buttonAiBoxDetectorOptionEventLoitering.isSelected) {
			retVal = retVal or IVCA_ET_LOITERED
		}
		if (bind.aiSearchList.buttonAiBoxDetectorOptionEventIntrusion.isSelected) {
			retVal = retVal or IVCA_ET_INTRUSION
		}
		return retVal
	}

	/**
	 * Each selected object is appended with a leading comma, which is cut off at the end: person
	 * and bike with custom filter 'dog,cat' checked give 'person,bike,dog,cat'. With nothing
	 * selected the result is ''.
	 */
	private fun generateAiDetectorObjectString(): String {
		var retVal = StringBuilder()
		if (bind.aiSearchList.buttonAiBoxDetectorOptionObjectHuman.isSelected) {
			retVal.append(",person")
		}
		if (bind.aiSearchList.buttonAiBoxDetectorOptionObjectCar.isSelected) {
			retVal.append(",car")
		}
		if (bind.aiSearchList.buttonAiBoxDetectorOptionObjectBike.isSelected) {
			retVal.append(",bike")
		}
		if(bind.aiSearchList.checkUsingAiBoxDetectorCustomFilter.isChecked && customFilterDetector != "") {
			retVal.append(",$customFilterDetector")
		}
		if (retVal.toString().length == 0) {
			return retVal.toString()
		}
		return retVal.toString().substring(1)
	}

	/**
	 * Always starts with DVA_AI_DETECTION. The two known display texts become their codes, and
	 * every other selected name is sent as shown, so 'Intrusion Detection' and 'Smoke' give
	 * 'DVA_AI_DETECTION,DVA_INTRUSION_DETECTION,Smoke'.
	 */
	private fun generateGenericEventSearchKeyword(): String {
		var retVal = StringBuilder()
		retVal.append("DVA_AI_DETECTION")
		buttonArrayAiBoxGenericEvent.filter {
			it.isSelected
		}.forEach {
			retVal.append(",")
			retVal.append(
				when (it.text) {
					"Intrusion Detection" -> "DVA_INTRUSION_DETECTION"
					"Illegal Parking" -> "DVA_ILLEGAL_PARKING"
					else -> it.text
				}
			)
		}
		return retVal.toString()
	}

	/**
	 * Compared by exact double equality; every other version value yields 999.
	 */
	private fun getGenericType(): Int {
		return if (ITX.supportAiVersion == 0.01) 1 else 999
	}

	/**
	 * Expects data.ai_search with result_count and one object per index under the keys '0', '1'
	 * and so on. Generic results join caption, discription and title with '/', skipping empty
	 * parts, so caption 'A', an empty discription and title 'T' give 'A/T'; other results use the
	 * topic and confidence. Box coordinates are 0. A missing key throws JSONException before
	 * anything is returned, so the caller adds nothing from that page.
	 */
	private fun convertAiDetectorJsonToEventModelList(paramSearchAiDetectorResult: JSONObject): ArrayList<EventModel> {
		val retVal = ArrayList<EventModel>()
		val jsonData = paramSearchAiDetectorResult.getJSONObject("data")
		val searchAi = jsonData.getJSONObject("ai_search")
		val resultCount = searchAi.getInt("result_count")
		for (i in 0 until resultCount) {
			val searchResult = searchAi.getJSONObject(i.toString())
			if (isSupportGenericEvent) {
				val builder = StringBuilder()
				if (searchResult.getString("caption").length > 0) {
					builder.append(searchResult.getString("caption"))
					builder.append("/")
				}
				if (searchResult.getString("discription").length > 0) {
					builder.append(searchResult.getString("discription"))
					builder.append("/")
				}
				builder.append(searchResult.getString("title"))
				retVal.add(
					EventModel(
						builder.toString(),
						searchResult.getInt("ch"),
						searchResult.getInt("log_id").toLong(),
						searchResult.getInt("log_id_overflow").toLong(),
						0,
						0,
						0.toDouble(),
						0.toDouble(),
						0.toDouble(),
						0.toDouble(),
						0.toDouble(),
						searchResult.getLong("timestamp"),
						searchResult.getLong("timestampl")
					)
				)
			} else {
				retVal.add(
					EventModel(
						searchResult.getString("topic"),
						searchResult.getInt("ch"),
						searchResult.getInt("log_id").toLong(),
						searchResult.getInt("log_id_overflow").toLong(),
						0,
						0,
						searchResult.getDouble("confidence"),
						0.toDouble(),
						0.toDouble(),
						0.toDouble(),
						0.toDouble(),
						searchResult.getLong("timestamp"),
						searchResult.getLong("timestampl")
					)
				)
			}
		}
		return retVal
	}

	/**
	 * Converts the form response of the legacy search: log_count entries, each with base64
	 * metadata in encode_data<i> plus log<i>_ch and log<i>_id. The two replace calls restore '='
	 * and '+' from their percent escapes before decoding. An exception in one entry is logged and
	 * that entry is skipped, so the rest of the page is still returned.
	 */
	private fun convertAiLegacyEventsResponseMapToEventModelList(responseMap: Map<String, String>): ArrayList<EventModel> {
		val retVal = ArrayList<EventModel>()
		val logCount = Integer.parseInt(responseMap["log_count"]!!)
		var i = 0
		while (i < logCount) {
			var label: String

			try {
				var typeMask: Int = 1
				var encodeData =
					responseMap["encode_data".plus(i)]
						?.replace("%3d", "=")
						?.replace("%2b", "+")
				var metadata = ByteUtils.convertBase64ToJSONObject(encodeData!!)
				val metadataAnnotations = metadata.getJSONObject("metadata").getJSONArray("annotations")
				val metadateJSONObject = metadataAnnotations.getJSONObject(0)
				val bbox = metadateJSONObject.getJSONArray("bbox")
				var score = metadateJSONObject.getDouble("score")
				val vClass = metadateJSONObject.getString("class")
				// Plate hits get type 3 and the plate text as their label.
				if(vClass == "lp") {
					typeMask = 3
					label = metadateJSONObject.getString("lp_text")
				} else if(vClass == "face" || vClass == "faceon") {
					// Face hits get type 2 and use search_score in place of score. Their label is
					// '[system id]' followed on the next line by 'name/age/gender', with
					// UNREGISTERED for an empty name.
					typeMask = 2
					val face = metadateJSONObject.getJSONObject("face")
					val attribute = face.getJSONObject("attribute")
					val labelBuilder = StringBuilder()
					var name = face.getString("name")
					score = metadateJSONObject.getDouble("search_score")
					if (name.length == 0) name = "UNREGISTERED"
					labelBuilder.append("[").append(ITX.getSystemID()).append("]").append("\n")
						.append(name).append("/")
						.append(attribute.getInt("age")).append("/")
						.append(attribute.getString("gender"))
					label = labelBuilder.toString()
				} else {
					// Other hits are labelled by topic. A crossed line reads FORWARD when
					// direction is Left and REVERSE otherwise, and an inside event adds INTRUSION
					// only when is_inside is 1. A crossed line with class person gives '[FORWARD]'
					// and 'person' on two lines, and an unlisted topic gives '[]'.
					val topic = metadata.getString("topic")
					var direction: String = "["
					when(topic) {
						"RuleEngine/LoiteringDetector/ObjectIsStopped" -> {
							direction += "STOPPED"
						}
						"RuleEngine/LineDetector/Crossed" -> {
							direction += if(metadateJSONObject.getString("direction") == "Left") "FORWARD" else "REVERSE"
						}
						"RuleEngine/LoiteringDetector/ObjectIsLoitering" -> {
							direction += "LOITERING"
						}
						"RuleEngine/LoiteringDetector/ObjectIsRemoved" -> {
							direction += "REMOVED"
						}
						"RuleEngine/FieldDetector/ObjectsInside" -> {
							if(metadateJSONObject.getInt("is_inside") == 1) {
								direction += "INTRUSION"
							}
						}
					}
					direction += "]"
					label = """
                          $direction
                          $vClass
                          """.trimIndent()
				}
				// Overflow is 0 on this path, and the bbox values fill the four box fields in
				// order. The timestamp string is parsed as a double and truncated, so '1234.75'
				// gives 1234.
				retVal.add(
					EventModel(
						label,
						Integer.parseInt(responseMap["log".plus(i).plus("_ch")]!!),
						java.lang.Long.parseLong(responseMap["log".plus(i).plus("_id")]!!),
						0,
						0,
						0,
						score,
						bbox.getDouble(0),
						bbox.getDouble(1),
						bbox.getDouble(2),
						bbox.getDouble(3),
						metadata.getString("timestamp").toDouble().toLong(),
						0
					).apply {
						setType(typeMask)
					}
				)
			} catch (e: Exception) {
				Log.e("License Plate", "Exception index : $i")
				Log.e("License Plate", responseMap["encode_data".plus(i)]!!)
			}
			i++
		}
		return retVal
	}

	/**
	 * Shows the type panel for the current engine. With generic support the AI box has no type
	 * choice, so its title is hidden, and only the built-in engine shows the title again.
	 */
	private fun expandTypePanel() {
		bind.aiSearchList.expandImageAiType.setBackgroundResource(R.drawable.ic_expand_less_black_24dp)
		if (bind.aiSearchList.buttonAiEngineBuiltIn.isSelected()) {
			bind.aiSearchList.expandContentTypeAiBox.setVisibility(View.GONE)
			bind.aiSearchList.expandContentTypeBuiltIn.setVisibility(View.VISIBLE)
			if (isSupportGenericEvent) {
				bind.aiSearchList.expandTitleAiType.setVisibility(View.VISIBLE)
			}
		} else {
			if (!isSupportGenericEvent) {
				bind.aiSearchList.expandContentTypeAiBox.setVisibility(View.VISIBLE)
			} else {
				bind.aiSearchList.expandTitleAiType.setVisibility(View.GONE)
			}
			bind.aiSearchList.expandContentTypeBuiltIn.setVisibility(View.GONE)
		}
	}

	private fun shrinkTypePanel() {
		bind.aiSearchList.expandImageAiType.setBackgroundResource(R.drawable.ic_expand_more_black_24dp)
		bind.aiSearchList.expandContentTypeAiBox.setVisibility(View.GONE)
		bind.aiSearchList.expandContentTypeBuiltIn.setVisibility(View.GONE)
	}

	/**
	 * Closes when either type panel is visible and opens otherwise.
	 */
	private fun toggleTypePanel() {
		if (isVisibleView(bind.aiSearchList.expandContentTypeBuiltIn)
			|| isVisibleView(bind.aiSearchList.expandContentTypeAiBox)
		) {
			shrinkTypePanel()
		} else {
			expandTypePanel()
		}
	}

	/**
	 * Hides every option panel, then shows the single one that matches the engine and type, so at
	 * most one is visible; opening the detector panel also refreshes the custom filter text.
	 */
	private fun expandOptionPanel() {
		bind.aiSearchList.expandImageOption.setBackgroundResource(R.drawable.ic_expand_less_black_24dp)
		bind.aiSearchList.expandContentBuiltInOptionIllegal.setVisibility(View.GONE)
		bind.aiSearchList.expandContentBuiltInOptionDetection.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxOptionDetector.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxOptionFaceRecognition.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxGroupLicensePlateRecognition.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxOptionGenericEvent.setVisibility(View.GONE)
		if (bind.aiSearchList.buttonAiEngineBuiltIn.isSelected()) {
			if (bind.aiSearchList.buttonTypeBuiltInInstruction.isSelected()) {
				bind.aiSearchList.expandContentBuiltInOptionDetection.setVisibility(View.VISIBLE)
			} else {
				bind.aiSearchList.expandContentBuiltInOptionIllegal.setVisibility(View.VISIBLE)
			}
		} else {
			if (bind.aiSearchList.buttonTypeAiBoxDetector.isSelected()) {
				bind.aiSearchList.expandContentAiBoxOptionDetector.setVisibility(View.VISIBLE)
				showCustomFilter()
			} else if (bind.aiSearchList.buttonTypeAiBoxFaceRecognition.isSelected()) {
				bind.aiSearchList.expandContentAiBoxOptionFaceRecognition.setVisibility(View.VISIBLE)
			} else if (bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.isSelected()) {
				bind.aiSearchList.expandContentAiBoxGroupLicensePlateRecognition.setVisibility(View.VISIBLE)
			} else if (bind.aiSearchList.buttonTypeAiBoxGenericEvent.isSelected()) {
				bind.aiSearchList.expandContentAiBoxOptionGenericEvent.setVisibility(View.VISIBLE)
			}
		}
	}

	private fun shrinkOptionPanel() {
		bind.aiSearchList.expandImageOption.setBackgroundResource(R.drawable.ic_expand_more_black_24dp)
		bind.aiSearchList.expandContentBuiltInOptionDetection.setVisibility(View.GONE)
		bind.aiSearchList.expandContentBuiltInOptionIllegal.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxOptionDetector.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxOptionFaceRecognition.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxGroupLicensePlateRecognition.setVisibility(View.GONE)
		bind.aiSearchList.expandContentAiBoxOptionGenericEvent.setVisibility(View.GONE)
	}

	/**
	 * Closes when any option panel is visible and opens otherwise.
	 */
	private fun toggleOptionPanel() {
		if (isVisibleView(bind.aiSearchList.expandContentBuiltInOptionDetection)
			|| isVisibleView(bind.aiSearchList.expandContentBuiltInOptionIllegal)
			|| isVisibleView(bind.aiSearchList.expandContentAiBoxOptionDetector)
			|| isVisibleView(bind.aiSearchList.expandContentAiBoxOptionFaceRecognition)
			|| isVisibleView(bind.aiSearchList.expandContentAiBoxGroupLicensePlateRecognition)
			|| isVisibleView(bind.aiSearchList.expandContentAiBoxOptionGenericEvent)
		) {
			shrinkOptionPanel()
		} else {
			expandOptionPanel()
		}
	}

	/**
	 * Hides the face, plate and generic type buttons, then shows what aiSupportType allows: 1.0
	 * hides the AI box engine, 3.0 shows face and plate, 4.0 shows them and hides built-in, and
	 * 7.0 hides built-in. The AI box engine is selected for every type except 1.0.
	 */
	private fun setAISupportTypeUI() {
		bind.aiSearchList.buttonTypeAiBoxFaceRecognition.visibility = View.GONE
		bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.visibility = View.GONE
		bind.aiSearchList.buttonTypeAiBoxGenericEvent.visibility = View.GONE
		// Built-in 만 사용할 수 있을 때
		if (ITX.aiSupportType == 1.0) {
			bind.aiSearchList.buttonAiEngineAiBox.visibility = View.GONE
		}
		// FaceRecognizor 사용 가능
		else if (ITX.aiSupportType == 3.0) {
			bind.aiSearchList.buttonTypeAiBoxFaceRecognition.visibility = View.VISIBLE
			bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.visibility = View.VISIBLE
		}
		else if (ITX.aiSupportType == 4.0) {
			bind.aiSearchList.buttonTypeAiBoxFaceRecognition.visibility = View.VISIBLE
			bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.visibility = View.VISIBLE
			bind.aiSearchList.buttonAiEngineBuiltIn.visibility = View.GONE
		} else if (ITX.aiSupportType == 7.0) {
			bind.aiSearchList.buttonAiEngineBuiltIn.visibility = View.GONE
		}
		var targetButton =
			if (ITX.aiSupportType == 1.0) bind.aiSearchList.buttonAiEngineBuiltIn else bind.aiSearchList.buttonAiEngineAiBox
		if (targetButton == bind.aiSearchList.buttonAiEngineAiBox) {
			bind.aiSearchList.buttonAiEngineBuiltIn.setSelected(false)
			bind.aiSearchList.buttonAiEngineAiBox.setSelected(true)
		} else {
			bind.aiSearchList.buttonAiEngineAiBox.setSelected(false)
			bind.aiSearchList.buttonAiEngineBuiltIn.setSelected(true)
		}
		setEngineLabel()
		setTypeLabel()
	}


	private fun setClickAiEvent() {
		// onPause is called directly so that the RTSP stream and decoder are released before
		// PlaybackActivity starts; selTime is passed as milliseconds.
		bind.aieventlistButtonPlayback.setOnClickListener {
			onPause()
			val intent = Intent().apply {
				setClass(this@SearchByAiEventActivity, PlaybackActivity::class.java)
				putExtra("conn", conn)
				putExtra("selTime", selectTimestamp * 1000)
				putExtra("chId", selectChannel)
				putExtra("back", PREV_STEP_AI_DTECT_ACTIVITY)
				putExtra("instanceState", null as Bundle?)
			}
			startActivity(intent)
		}

		// A new search resets the cursor and the list so that its response replaces earlier
		// results. It then toggles the filter panel, which closes it if it was open and shows the
		// result list.
		bind.aiSearchList.buttonAiSearch.setOnClickListener {
			initSearchConditionLastLogId()
			searchResultArrayList.clear()
			if (bind.aiSearchList.buttonAiEngineBuiltIn.isSelected()) {
				requestBuiltInEventsWithCondition()
			} else {
				if (isSupportGenericEvent) {
					this@SearchByAiEventActivity.requestAiBoxGenericEventsWithCondition()
				} else {
					this@SearchByAiEventActivity.requestAiBoxLegacyEventsWithCondition()
				}
			}
			this@SearchByAiEventActivity.toggleAiFilterContent()
		}

		bind.aiSearchList.expandLayoutAiFilterTitle.setOnClickListener {
			this@SearchByAiEventActivity.toggleAiFilterContent()
		}

		// The pickers open on the stored values; Calendar months are 0-based, which is what
		// DatePickerDialog expects.
		bind.aiSearchList.aieventButtonStartdate.setOnClickListener {
			var dpd = DatePickerDialog(
				this, android.R.style.Theme_Material_Light_Dialog_Alert,
				mDateSetListener1,
				startTime[YEAR],
				startTime[MONTH],
				startTime[DAY_OF_MONTH]
			)
			dpd.show()
		}

		// 24-hour time picker; its listener sets the seconds to zero.
		bind.aiSearchList.aieventButtonStarttime.setOnClickListener {
			val tpd = TimePickerDialog(
				ContextThemeWrapper(
					this,
					android.R.style.Theme_DeviceDefault_Light_Dialog
				),
				mTimeSetListener1,
				startTime[HOUR_OF_DAY],
				startTime[MINUTE],
				true
			)
			tpd.show()
		}

		bind.aiSearchList.aieventButtonTodate.setOnClickListener {
			val dpd = DatePickerDialog(
				this, android.R.style.Theme_Material_Light_Dialog_Alert,
				mDateSetListener2,
				endTime[YEAR],
				endTime[MONTH],
				endTime[DAY_OF_MONTH]
			)
			dpd.show()
		}

		bind.aiSearchList.aieventButtonTotime.setOnClickListener {
			val tpd = TimePickerDialog(
				ContextThemeWrapper(
					this,
					android.R.style.Theme_DeviceDefault_Light_Dialog
				),
				mTimeSetListener2,
				endTime[HOUR_OF_DAY],
				endTime[MINUTE],
				true
			)
			tpd.show()
		}

		bind.aiSearchList.expandLayoutAiChannelTitle.setOnClickListener {
			if (isVisibleView(bind.aiSearchList.expandLayoutAiChannelContent)) {
				bind.aiSearchList.expandLayoutAiChannelContent.setVisibility(View.GONE)
				bind.aiSearchList.expandImageAiChannel.setBackgroundResource(R.drawable.ic_expand_more_black_24dp)
			} else {
				bind.aiSearchList.expandLayoutAiChannelContent.setVisibility(View.VISIBLE)
				bind.aiSearchList.expandImageAiChannel.setBackgroundResource(R.drawable.ic_expand_less_black_24dp)
			}
		}

		bind.aiSearchList.expandTitleAiEngine.setOnClickListener {
			if (isVisibleView(bind.aiSearchList.expandContentAiEngine)) {
				bind.aiSearchList.expandContentAiEngine.setVisibility(View.GONE)
				bind.aiSearchList.expandImageAiEngine.setBackgroundResource(R.drawable.ic_expand_more_black_24dp)
			} else {
				bind.aiSearchList.expandContentAiEngine.setVisibility(View.VISIBLE)
				bind.aiSearchList.expandImageAiEngine.setBackgroundResource(R.drawable.ic_expand_less_black_24dp)
			}
		}

		bind.aiSearchList.expandTitleAiType.setOnClickListener {
			toggleTypePanel()
		}

		bind.aiSearchList.expandTitleOption.setOnClickListener {
			this@SearchByAiEventActivity.toggleOptionPanel()
		}

		// The two engine buttons act as one switch: tapping either flips both, so exactly one
		// stays selected, and then the labels and panels are rebuilt for the new engine.
		bind.aiSearchList.buttonAiEngineBuiltIn.setOnClickListener {
			if (bind.aiSearchList.buttonAiEngineBuiltIn.isSelected()) {
				bind.aiSearchList.buttonAiEngineBuiltIn.setSelected(false)
				bind.aiSearchList.buttonAiEngineAiBox.setSelected(true)
			} else {
				bind.aiSearchList.buttonAiEngineBuiltIn.setSelected(true)
				bind.aiSearchList.buttonAiEngineAiBox.setSelected(false)
			}
			setEngineLabel()
			expandTypePanel()
			expandOptionPanel()
		}

		bind.aiSearchList.buttonAiEngineAiBox.setOnClickListener {
			if (bind.aiSearchList.buttonAiEngineAiBox.isSelected()) {
				bind.aiSearchList.buttonAiEngineAiBox.setSelected(false)
				bind.aiSearchList.buttonAiEngineBuiltIn.setSelected(true)
			} else {
				bind.aiSearchList.buttonAiEngineAiBox.setSelected(true)
				bind.aiSearchList.buttonAiEngineBuiltIn.setSelected(false)
			}
			setEngineLabel()
			expandTypePanel()
			expandOptionPanel()
		}

		// The two built-in types flip together in the same way as the engine buttons.
		bind.aiSearchList.buttonTypeBuiltInInstruction.setOnClickListener {
			if (bind.aiSearchList.buttonTypeBuiltInInstruction.isSelected()) {
				bind.aiSearchList.buttonTypeBuiltInInstruction.setSelected(false)
				bind.aiSearchList.buttonTypeBuiltInIllegal.setSelected(true)
			} else {
				bind.aiSearchList.buttonTypeBuiltInInstruction.setSelected(true)
				bind.aiSearchList.buttonTypeBuiltInIllegal.setSelected(false)
			}
			setTypeLabel()
			expandOptionPanel()
		}

		bind.aiSearchList.buttonTypeBuiltInIllegal.setOnClickListener {
			if (bind.aiSearchList.buttonTypeBuiltInIllegal.isSelected()) {
				bind.aiSearchList.buttonTypeBuiltInIllegal.setSelected(false)
				bind.aiSearchList.buttonTypeBuiltInInstruction.setSelected(true)
			} else {
				bind.aiSearchList.buttonTypeBuiltInIllegal.setSelected(true)
				bind.aiSearchList.buttonTypeBuiltInInstruction.setSelected(false)
			}
			setTypeLabel()
			expandOptionPanel()
		}

		// AI box types are exclusive: the tapped one is always selected and the others are
		// cleared, even if it was already selected.
		bind.aiSearchList.buttonTypeAiBoxDetector.setOnClickListener {
			bind.aiSearchList.buttonTypeAiBoxDetector.setSelected(true)
			bind.aiSearchList.buttonTypeAiBoxGenericEvent.setSelected(false)
			bind.aiSearchList.buttonTypeAiBoxFaceRecognition.setSelected(false)
			bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.setSelected(false)
			bind.aiSearchList.expandContentAiBoxOptionDetector.setVisibility(View.VISIBLE)
			bind.aiSearchList.expandContentAiBoxOptionFaceRecognition.setVisibility(View.GONE)
			bind.aiSearchList.expandContentAiBoxGroupLicensePlateRecognition.setVisibility(View.GONE)
			setTypeLabel()
			expandOptionPanel()
		}

		bind.aiSearchList.buttonTypeAiBoxGenericEvent.setOnClickListener {
			bind.aiSearchList.buttonTypeAiBoxGenericEvent.setSelected(true)
			bind.aiSearchList.buttonTypeAiBoxDetector.setSelected(false)
			bind.aiSearchList.buttonTypeAiBoxFaceRecognition.setSelected(false)
			bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.setSelected(false)
			setTypeLabel()
			expandOptionPanel()
		}

		bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.setOnClickListener {
			bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.setSelected(true)
			bind.aiSearchList.buttonTypeAiBoxGenericEvent.setSelected(false)
			bind.aiSearchList.buttonTypeAiBoxDetector.setSelected(false)
			bind.aiSearchList.buttonTypeAiBoxFaceRecognition.setSelected(false)
			bind.aiSearchList.expandContentAiBoxOptionDetector.setVisibility(View.GONE)
			bind.aiSearchList.expandContentAiBoxOptionFaceRecognition.setVisibility(View.GONE)
			bind.aiSearchList.expandContentAiBoxGroupLicensePlateRecognition.setVisibility(View.VISIBLE)
			setTypeLabel()
			expandOptionPanel()
		}

		bind.aiSearchList.buttonTypeAiBoxFaceRecognition.setOnClickListener {
			bind.aiSearchList.buttonTypeAiBoxFaceRecognition.setSelected(true)
			bind.aiSearchList.buttonTypeAiBoxGenericEvent.setSelected(false)
			bind.aiSearchList.buttonTypeAiBoxDetector.setSelected(false)
			bind.aiSearchList.buttonTypeAiBoxLicensePlateRecognition.setSelected(false)
			bind.aiSearchList.expandContentAiBoxOptionDetector.setVisibility(View.GONE)
			bind.aiSearchList.expandContentAiBoxOptionFaceRecognition.setVisibility(View.VISIBLE)
			bind.aiSearchList.expandContentAiBoxGroupLicensePlateRecognition.setVisibility(View.GONE)
			setTypeLabel()
			expandOptionPanel()
		}

		// Adds one name to customFilterDetector. Blank input is ignored, and so is a name already
		// present in any letter case, so 'DOG' is dropped when 'Dog' exists. Otherwise the name is
		// appended as typed after a comma.
		bind.aiSearchList.buttonAddAiBoxDetectorCustomFilter.setOnClickListener {
			val existingGroupArray: Array<String> =
				customFilterDetector.split(",".toRegex()).dropLastWhile {
					it.isEmpty()
				}.toTypedArray()
			val inputGroup =
				bind.aiSearchList.editAiBoxDetectorCustomFilter.getText().toString()
			if (inputGroup.trim { it <= ' ' }.length == 0) {
				return@setOnClickListener
			}
			// 이미 있는 필터는 대소문자 구분 없이 중복 추가하지 않음
			for (group in existingGroupArray) {
				if (inputGroup.equals(group, ignoreCase = true)) {
					return@setOnClickListener
				}
			}
			if (customFilterDetector.length > 0) {
				customFilterDetector += ","
			}
			customFilterDetector += inputGroup
			bind.aiSearchList.editAiBoxDetectorCustomFilter.setText("")
			bind.aiSearchList.labelAiBoxDetectorCustomFilter.setText(customFilterDetector)
			bind.aiSearchList.labelAiBoxDetectorCustomFilterNone.setVisibility(View.GONE)
		}

		// Opens the custom filter editor in place of the basic filter, loaded with the current
		// names.
		bind.aiSearchList.buttonEditAiBoxDetectorCustomFilter.setOnClickListener {
			arrayListCustomFilter.clear()
			val groupArray: Array<String> =
				customFilterDetector.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
			if (customFilterDetector.length > 0) {
				if (groupArray.isNotEmpty()) {
					arrayListCustomFilter.addAll(groupArray.toList())
				}
			}
			bind.aiSearchList.expandLayoutAiFilterContentCustom.visibility = View.VISIBLE
			bind.aiSearchList.expandLayoutAiFilterContentBasic.visibility = View.GONE
			bind.aiSearchList.listAiSearchDetectorCustomFilter.adapter?.notifyDataSetChanged()
		}

		bind.aiSearchList.buttonAiBoxFaceRecognitionGroupFilter.setOnClickListener {
			bind.aiSearchList.expandLayoutAiFilterContentGroupList.setVisibility(View.VISIBLE)
			bind.aiSearchList.expandLayoutAiFilterContentBasic.setVisibility(View.GONE)
			bind.aiSearchList.listAiSearchFaceRecognitionGroupFilter.adapter?.notifyDataSetChanged()
		}

		// Joins the edited working list back into customFilterDetector, so removals made in the
		// editor take effect only here; an empty result shows the none label again.
		bind.aiSearchList.buttonCloseAiBoxCustomFilter.setOnClickListener {
			var groupString = StringBuilder()
			for (group in arrayListCustomFilter) {
				if (groupString.isNotEmpty()) {
					groupString.append(",")
				}
				groupString.append(group)
			}
			arrayListCustomFilter.clear()
			bind.aiSearchList.labelAiBoxDetectorCustomFilter.text = groupString.toString()
			bind.aiSearchList.expandLayoutAiFilterContentCustom.visibility = View.GONE
			bind.aiSearchList.expandLayoutAiFilterContentBasic.visibility = View.VISIBLE
			customFilterDetector = groupString.toString()
			if (groupString.toString().length == 0) {
				bind.aiSearchList.labelAiBoxDetectorCustomFilterNone.visibility = View.VISIBLE
			}
		}

		// Rebuilds faceRecognitionGroupFilter from the checked groups only: with just Unregistered
		// and A checked it becomes 'Unregistered,A', and with none checked it becomes ''.
		bind.aiSearchList.buttonCloseAiBoxFaceRecognitionGroupFilter.setOnClickListener {
			var groupString = StringBuilder()
			for (group in arrayListFaceRecognitionGroup) {
				if (group.checked == true) {
					if (groupString.isNotEmpty()) {
						groupString.append(",")
					}
					groupString.append(group.key)
				}
			}
			faceRecognitionGroupFilter = groupString.toString()
			bind.aiSearchList.labelAiBoxFaceRecognitionGroupFilter.text =
				faceRecognitionGroupFilter
			bind.aiSearchList.expandLayoutAiFilterContentGroupList.visibility = View.GONE
			bind.aiSearchList.expandLayoutAiFilterContentBasic.visibility = View.VISIBLE
		}

		// A blank entry is ignored; any other entry is added as checked and is sent once the group
		// panel closes.
		bind.aiSearchList.buttonAddAiBoxFrCustomFilter.setOnClickListener {
			var value = bind.aiSearchList.editAiBoxFrCustomFilter.text.toString()
			if (value.trim { it <= ' ' } == "") return@setOnClickListener
			arrayListFaceRecognitionGroup.add(FaceGroupData(value, true))
			bind.aiSearchList.listAiSearchFaceRecognitionGroupFilter.adapter?.notifyDataSetChanged()
			bind.aiSearchList.editAiBoxFrCustomFilter.setText("")
		}
	}

	/**
	 * Joins the texts of the selected plate group buttons with commas, including Unregistered when
	 * it is selected: G1 and G3 give 'G1,G3', and none gives ''.
	 */
	private fun getLicensePlateGroupList(): String {
		var groupList = ""
		buttonArrayAiBoxGroupLicensePlateRecognition.indices.forEach { index ->
			var button: Button = buttonArrayAiBoxGroupLicensePlateRecognition[index]
			if (button.isSelected()) groupList += button.getText().toString() + ","
		}
		if (groupList.length > 0) groupList = groupList.substring(0, groupList.length - 1)
		return groupList
	}

	private fun showCustomFilter() {
		bind.aiSearchList.labelAiBoxDetectorCustomFilter.setText(customFilterDetector)
	}

	/**
	 * The filter panel and the result list replace each other: opening one hides the other, and
	 * the arrow icon follows the change.
	 */
	private fun toggleAiFilterContent() {
		if (this.isVisibleView(bind.aiSearchList.expandLayoutAiFilterContent)) {
			bind.aiSearchList.expandLayoutAiFilterContent.visibility = View.GONE
			bind.listAiSearchResult.visibility = View.VISIBLE
			bind.aiSearchList.expandImageAiFilter.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp)
		} else {
			bind.aiSearchList.expandLayoutAiFilterContent.visibility = View.VISIBLE
			bind.listAiSearchResult.visibility = View.GONE
			bind.aiSearchList.expandImageAiFilter.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp)
		}
	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out, and it closes this activity for
	 * the device list, or for live view while a login group is known. The result code is set only
	 * when ITX.loginGroup is null.
	 */
	override fun displayAlertDialog(context: Context, title: String, message: String): Dialog {
		val builder = AlertDialog.Builder(context)
		builder.setIcon(R.drawable.alert_dialog_icon)

		builder.setTitle(title)
		builder.setMessage(message)
		builder.setPositiveButton(getString(R.string.ok)) { dialog: DialogInterface?, which: Int ->
			chkPause = 1
			// The target is the device list when no login group is known and live view otherwise.
			// This activity finishes first, and CLEAR_TOP closes any activities above an existing
			// instance of the target.
			val intent = Intent().setClass(baseContext,
				if (ITX.loginGroup == null) ConnectionListActivity::class.java else LiveViewActivity::class.java).putExtra("conn", conn)
			if (ITX.loginGroup == null) this@SearchByAiEventActivity.setResult(5011)
			finish()
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			startActivity(intent)
		}
		builder.setCancelable(false)
		return builder.create()
	}

	/**
	 * Handles one JSON detector page. The Gson body is parsed again as org.json. A zero cursor
	 * replaces the list, and otherwise items are appended at the current size. If the page added
	 * items, the cursor moves to the last item's log ids; if not, it resets to zero and a no-log
	 * message shows. A non-200 status shows the code with an error text.
	 */
	private val callbackSearchAiBoxEvents: Callback<JsonObject> = object : Callback<JsonObject> {
		override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
			progressDialogManager.close(this@SearchByAiEventActivity)
			if (response.code() == 200) {
				try {
					val searchAiDetectorResultsJsonObject =
						JSONObject(response.body().toString())

					// With 20 rows already loaded and 20 new ones, startIndex is 20 and rows 20 to
					// 39 are announced as inserted.
					var startIndex = 0

					if (searchConditionLastLogId == 0L) {
						searchResultArrayList.clear()
					} else {
						startIndex = searchResultArrayList.size
					}
					searchResultArrayList.addAll(
						convertAiDetectorJsonToEventModelList(
							searchAiDetectorResultsJsonObject
						)
					)
					// 검색 결과가 존재할 때
					if (searchResultArrayList.size > startIndex) {
						// 다음 검색범위 지정을 위한 로그아이디값 지정
						var lastItem = searchResultArrayList[searchResultArrayList.size - 1]
						this@SearchByAiEventActivity.setSearchConditionLastLogId(
							lastItem.getLogId().toLong(), lastItem.getLogIdOverflow().toLong()
						)
						if (startIndex == 0) {
							bind.listAiSearchResult.adapter?.notifyDataSetChanged()
						} else {
							bind.listAiSearchResult.adapter?.notifyItemRangeInserted(
								startIndex, searchResultArrayList.size - startIndex
							)
						}
					} else {
						initSearchConditionLastLogId()
						this@SearchByAiEventActivity.progressDialogManager.close()
						Toast.makeText(
							this@SearchByAiEventActivity,
							resources.getString(R.string.msg_log_not_available_log),
							Toast.LENGTH_LONG
						).show()
					}
				} catch (e: JSONException) {
					e.printStackTrace()
				}
			} else {
				Toast.makeText(
					this@SearchByAiEventActivity,
					response.code().toString() + getResources().getString(R.string.Error),
					Toast.LENGTH_LONG
				).show()
			}
		}

		override fun onFailure(call: Call<JsonObject>, t: Throwable) {
			progressDialogManager.close(this@SearchByAiEventActivity)
			Toast.makeText(
				this@SearchByAiEventActivity,
				resources.getString(R.string.Error),
				Toast.LENGTH_LONG
			).show()
		}
	}

	/**
	 * Second step of the JSON search: after a session login it builds the detector request from
	 * the current filter and sends it with the session cookie to callbackSearchAiBoxEvents. Any
	 * response marks LoginRequest as done, and a non-200 login only closes the dialog.
	 */
	private val callbackSessionLoginForSearchAiBoxEvents: Callback<LoginResponse> =
		object : Callback<LoginResponse> {

			override fun onResponse(
				call: Call<LoginResponse>,
				response: Response<LoginResponse>
			) {
				progressDialogManager.close(this@SearchByAiEventActivity)
				val statusCode = response.code()
				this@SearchByAiEventActivity.httpInitJobs["LoginRequest"] = true
				if (statusCode == 200) {
					// A 200 response without a body, data or session makes these !! throw.
					val loginResponse = response.body()!!
					val responseData = loginResponse.data!!
					val session = responseData._session!!
					val sid = session.ISESSIONID
					// The session id is sent as the cookie text 'ISESSIONID=<sid>;'.
					var sidString = StringBuilder("ISESSIONID=").append(sid).append(";")
					val channelMap = generateChannelMap()
					// Arguments in order: the 16 channel flags; start and end as year, 0-based
					// month, day, hour, minute and second; the event mask or the generic constant;
					// the object string or generic keyword; the generic type; the cursor overflow
					// and id; the value 20; and the typed keyword.
					val searchAiDetectorRequestData = SearchAiDetectorRequestData(
						channelMap["check_ch0"]?.toInt() ?: 0,
						channelMap["check_ch1"]?.toInt() ?: 0,
						channelMap["check_ch2"]?.toInt() ?: 0,
						channelMap["check_ch3"]?.toInt() ?: 0,
						channelMap["check_ch4"]?.toInt() ?: 0,
						channelMap["check_ch5"]?.toInt() ?: 0,
						channelMap["check_ch6"]?.toInt() ?: 0,
						channelMap["check_ch7"]?.toInt() ?: 0,
						channelMap["check_ch8"]?.toInt() ?: 0,
						channelMap["check_ch9"]?.toInt() ?: 0,
						channelMap["check_ch10"]?.toInt() ?: 0,
						channelMap["check_ch11"]?.toInt() ?: 0,
						channelMap["check_ch12"]?.toInt() ?: 0,
						channelMap["check_ch13"]?.toInt() ?: 0,
						channelMap["check_ch14"]?.toInt() ?: 0,
						channelMap["check_ch15"]?.toInt() ?: 0,
						startTime[YEAR],
						startTime[MONTH],
						startTime[DAY_OF_MONTH],
						startTime[HOUR_OF_DAY],
						startTime[MINUTE],
						startTime[SECOND],
						endTime[YEAR],
						endTime[MONTH],
						endTime[DAY_OF_MONTH],
						endTime[HOUR_OF_DAY],
						endTime[MINUTE],
						endTime[SECOND],
						if (isSupportGenericEvent) IVCA_ET_GENERIC else generateAiDetectorEventBitmask(),
						if (isSupportGenericEvent) generateGenericEventSearchKeyword() else generateAiDetectorObjectString(),
						0,
						if (isSupportGenericEvent) getGenericType() else 0,
						searchConditionLastLogIdOverflow,
						searchConditionLastLogId,
						0,
						20,
						bind.aiSearchList.editAiBoxGenericKeyword.text.toString(),
						"",
						"",
						0,
						0,
						false,
						false,
						false,
						false,
						false,
						"",
						"", "", "",
						0L
					)
					// Nothing is sent when conn is null.
					val connection = conn
					if (connection != null) {
						progressDialogManager.show(this@SearchByAiEventActivity)
						retrofitManager.requestAiDetectorRequest(
							connection.fullURL, connection.userId, connection.userPw
						).request(sidString.toString(), SearchAiDetectorRequest(searchAiDetectorRequestData))
							.enqueue(callbackSearchAiBoxEvents)
					}
				}
			}

			override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
				progressDialogManager.close(this@SearchByAiEventActivity)
				t.printStackTrace()
			}
		}

	// requestBuiltInEventsWithCondition
	private fun generateBuiltInSearchChannel(): String {
		// Always 16 characters, one per channel button 1 to 16: channels 1 and 16 give
		// '1000000000000001'.
		var buffer = StringBuilder()
		for (i in 1..16) {
			if (buttonArrayChannel[i].isSelected) {
				buffer.append("1")
			} else {
				buffer.append("0")
			}
		}
		return buffer.toString()
	}

	// requestBuiltInEventsWithCondition
	private fun generateBuiltInSearchKeyword(): String {
		// Each keyword is appended as ', name', so the result starts with ', ': human and car give
		// ', person, car'. The illegal bike option adds both bicycle and motorbike.
		var buffer = StringBuilder()
		if (bind.aiSearchList.buttonTypeBuiltInInstruction.isSelected()) {
			if (bind.aiSearchList.buttonBuiltInOptionDetectionHuman.isSelected()) {
				buffer.append(",").append(" ").append("person")
			}
			if (bind.aiSearchList.buttonBuiltInOptionDetectionVehicleBike.isSelected()) {
				buffer.append(",").append(" ").append("motorbike")
			}
			if (bind.aiSearchList.buttonBuiltInOptionDetectionVehicleBus.isSelected()) {
				buffer.append(",").append(" ").append("bus")
			}
			if (bind.aiSearchList.buttonBuiltInOptionDetectionVehicleCar.isSelected()) {
				buffer.append(",").append(" ").append("car")
			}
			if (bind.aiSearchList.buttonBuiltInOptionDetectionAnimal.isSelected()) {
				buffer.append(",").append(" ").append("animal")
			}
		} else if (bind.aiSearchList.buttonTypeBuiltInIllegal.isSelected()) {
			if (bind.aiSearchList.buttonBuiltInOptionIllegalBike.isSelected()) {
				buffer.append(",").append(" ").append("bicycle").append(",").append(" ")
					.append("motorbike")
			}
			if (bind.aiSearchList.buttonBuiltInOptionIllegalBus.isSelected()) {
				buffer.append(",").append(" ").append("bus")
			}
			if (bind.aiSearchList.buttonBuiltInOptionIllegalCar.isSelected()) {
				buffer.append(",").append(" ").append("car")
			}
		}
		// aiSupportType 6.0 에서는 bus, animal 키워드를 제외
		var removeStringArray: Array<String?> = arrayOfNulls(0)
		if (ITX.aiSupportType == 6.0) {
			removeStringArray = arrayOf(", bus", ", animal")
		}
		// Removes the first ', bus' and the first ', animal' found; each keyword is appended at
		// most once, so this removes it entirely.
		for (removeString in removeStringArray) {
			val removeIdx = buffer.indexOf(removeString!!)
			if (removeIdx >= 0) {
				buffer.delete(removeIdx, removeIdx + removeString.length)
			}
		}
		return buffer.toString()
	}

	/**
	 * Starts a first page with the cursor at zero.
	 */
	private fun requestBuiltInEventsWithCondition() {
		initSearchConditionLastLogId()
		requestBuiltInEvents(0, callbackBuiltInSearch)
	}

	/**
	 * The parameter shadows the field, so paging has to pass the field explicitly. Times are sent
	 * as epoch seconds, the type value is 0 for intrusion and 1 otherwise, and 20 is passed as the
	 * count.
	 */
	private fun requestBuiltInEvents(searchConditionLastLogId: Long, callback: Callback<String>) {
		val typeBuiltInIllegal = if(bind.aiSearchList.buttonTypeBuiltInInstruction.isSelected()) 0 else 1
		retrofitManager.enqueueSearchDva(
			conn!!.fullURL,
			conn!!.userId,
			conn!!.userPw,
			generateBuiltInSearchKeyword(),
			generateBuiltInSearchChannel(),
			(startTime.timeInMillis / 1000).toString(),
			0,
			(endTime.timeInMillis / 1000).toString(),
			0,
			1,
			0,
			typeBuiltInIllegal,
			searchConditionLastLogId.toString(),
			20,
			callback
		)
	}

	/* CALLBACK */
	private val callbackBuiltInSearch: Callback<String> = object : Callback<String> {

		// A 200 fills the list, a 401 opens the permission dialog, and any other status opens the
		// disconnect dialog; a network failure is only logged.
		override fun onResponse(call: Call<String>, response: Response<String>) {
			progressDialogManager.close(this@SearchByAiEventActivity)
			if (response.code() == 200) {
				val responseMap = StringResponseParser.parseStringBodyToMap(response.body())
				updateLogDisplay2(responseMap)
			} else if (response.code() == 401) {
				showPermissionDeniedAlertDialog()
			} else {
				showDisconnectAlertDialog()
			}
		}

		override fun onFailure(call: Call<String>, t: Throwable) {
			progressDialogManager.close(this@SearchByAiEventActivity)
			t.printStackTrace()
		}
	}

	/**
	 * ------공통
	 */
	fun showDisconnectAlertDialog() {
		// Both alert helpers go through displayAlertDialog, so confirming either one leaves this
		// screen.
		displayAlertDialog(
			this@SearchByAiEventActivity,
			resources.getString(R.string.connect_lost_title),
			resources.getString(R.string.connect_lost_detail)
		).show()
	}

	fun showPermissionDeniedAlertDialog() {
		displayAlertDialog(
			this@SearchByAiEventActivity,
			resources.getString(R.string.no_permission),
			resources.getString(R.string.user_auth_changed_msg)
		).show()
	}

	private fun updateLogDisplay2(map: Map<String, String>) {
		// The field still holds the cursor sent with this request, so zero means this is a first
		// page that replaces the list.
		if (searchConditionLastLogId == 0L) {
			searchResultArrayList.clear()
		}
		val listPos: Int = searchResultArrayList.size
		val logCount: Int = if (map["log_count"] != null) map["log_count"]!!.toInt() else 0
		// An empty page keeps the rows loaded by earlier pages, ends paging, and shows the no-log
		// message.
		if (logCount == 0) {
			initSearchConditionLastLogId()
			Toast.makeText(
				this,
				R.string.msg_log_not_available_log,
				Toast.LENGTH_SHORT
			).show()
		} else {
			// next_logid becomes the cursor, and a 0 there ends paging at the scroll listener.
			// Each row comes from the keys log<i>_keyword, _ch, _logid and the box and time keys;
			// a missing key other than keyword makes !! throw.
			searchConditionLastLogId = map["next_logid"]!!.toLong()
			for (i in 0 until logCount) {
				searchResultArrayList.add(
					EventModel(
						map["log" + i + "_keyword"],
						map["log" + i + "_ch"]!!.toInt(),
						map["log" + i + "_logid"]!!.toLong(),
						0,
						map["log" + i + "_width"]!!.toInt(),
						map["log" + i + "_height"]!!.toInt(),
						map["log" + i + "_confidence"]!!.toFloat().toDouble(),
						map["log" + i + "_x1"]!!.toFloat().toDouble(),
						map["log" + i + "_y1"]!!.toFloat().toDouble(),
						map["log" + i + "_x2"]!!.toFloat().toDouble(),
						map["log" + i + "_y2"]!!.toFloat().toDouble(),
						map["log" + i + "_time"]!!.toLong(),
						map["log" + i + "_msec"]!!.toLong()
					)
				)
			}
		}
		// A first page or an empty page refreshes everything, and a later page announces only its
		// new rows. With 20 loaded and 20 new, rows 20 to 39 are inserted; a first page of 20
		// makes logCount equal the list size and triggers a full refresh.
		if (logCount == 0 || logCount == searchResultArrayList.size) {
			bind.listAiSearchResult.adapter?.notifyDataSetChanged()
		} else {
			bind.listAiSearchResult.adapter?.notifyItemRangeInserted(
				listPos,
				searchResultArrayList.size - listPos
			)
		}
	}

	override fun onResume() {
		// Hides the title map button, shows the back button that finishes this screen, and rereads
		// conn; the extras must be present or !! throws.
		super.onResume();
		var ibtn = window.findViewById<ImageButton>(R.id.custom_title_map_button);
		ibtn.visibility = View.GONE;
		var btn = window.findViewById<Button>(R.id.custom_title_back_button);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener { finish() };

		val extras = intent.extras!!;
		this.conn = extras.getParcelable<Connection>("conn")

		ITX.currentViewChannel = 1;
		ITX.play_mode = 2;
	}

	/**
	 * Every pause releases the stream, including the pause the playback button triggers itself.
	 */
	override fun onPause() {
		super.onPause();
		closeActivity();
	}

	override fun closeActivity() {
		// Release order is decoder, drawer, then the RTSP task, whose stop may throw a state
		// exception that is only logged before the task and thread are destroyed; audio stops last
		// when present.
		chkPause = 1;
		destroyDecoder();
		var videoDrawer: VideoDrawer = bind.itxsurfaceview.getDrawer();
		videoDrawer.syncManager.setIsFirstFrame(true);
		videoDrawer.stopVideoDrawer();
		try {
			rtspTask.stop();
		} catch (e: CannotTransitStateException) {
			e.printStackTrace();
		}
		destroyRtspTask();
		destroyRtspThread();
		if (audio != null) {
			audio!!.stopAudio()
		}
	}

	override fun checkUserAuthority(): Boolean {
		// Delegates to the base check with the value 3.
		return super.checkUserAuthority(3);
	}

	/**
	 * The base class's live-view controls have no counterpart on this screen, so these overrides
	 * do nothing.
	 */
	override fun changeIconOn(ch: Int) {}

	override fun enterZoomMode() {}

	override fun fisheyeDewarpingModeToggle() {}

	override fun hideHDControl() {}

	override fun initControlItems() {}

	override fun onRtspTaskEOFreceived(msg: String?) {}

	override fun onRtspTaskFirstFrameReceived(what: Int, obj: Any?) {}

	override fun resetFisheyeControl() {}

	override fun showHideControls(isShow: Boolean) {}

	/**
	 * Draws searchResultArrayList rows and starts playback when a row is tapped.
	 */
	inner class CompleteRecyclerViewAdapter() :
		RecyclerView.Adapter<RecyclerView.ViewHolder>() {
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
			val layoutinflater = LayoutInflater.from(parent.context)
			val view = layoutinflater.inflate(R.layout.list_item_ai_search, parent, false)
			return EventViewHolder(view)
		}

		override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
			val model: EventModel = searchResultArrayList[position]
			// The timestamp is formatted in the zone of the calendar that ITX.timeZoneManager
			// returns, and the 0-based model channel is shown as 1-based.
			val calendar = ITX.timeZoneManager!!.getCalendar(model.getTimestampSec() * 1000)
			ITX.simpleDateFormat!!.timeZone = calendar.timeZone
			(holder as EventViewHolder).textDate.text = ITX.simpleDateFormat!!.format(calendar.time)
			holder.textDetectedObject.text = model.getDataLabel()
			holder.textChannel.text = (model.getChannel() + 1).toString()
			holder.contentLayout.setBackgroundColor(
				resources.getColor(
					if (selectedItemPosition == position) {
						R.color.selected_item
					} else {
						R.color.not_selected_item
					}
				)
			)
			val self = this
			// The position is read again at tap time, since rows may have moved after binding.
			// Channel and start time go to ITX, and notifyDataSetChanged rebinds every row so that
			// the highlight moves.
			holder.itemView.setOnClickListener {
				val position = holder.bindingAdapterPosition
				val model = searchResultArrayList[position]
				ITX.currentViewChannel = model.getChannel() + 1
				ITX.startTime = model.getTimestampSec()
				chkPause = 1

				selectedItemPosition = position
				self.notifyDataSetChanged()

				this@SearchByAiEventActivity.rtspTask.setChMask(setChannelMask())
				try {
					// Playback starts two seconds before the event, so an event at second T plays
					// from T - 2. The playback button appears only when playback starts without a
					// state exception.
					rtspTask.setStreamIndex(2)
					rtspTask.setChMask(setChannelMask())
					rtspTask.playback(model.getTimestampSec().toInt() - 2, 0, 1, 1)
					bind.aieventlistImageNovideo.setVisibility(View.GONE)
					bind.aieventlistButtonPlayback.setVisibility(View.VISIBLE)
				} catch (e: CannotTransitStateException) {
					e.printStackTrace()
				}
				// Stored for the playback button as seconds and a 1-based channel.
				selectTimestamp = model.getTimestampSec()
				selectChannel = model.getChannel() + 1
			}
		}

		override fun getItemCount(): Int {
			return searchResultArrayList.size
		}
	}

	/* DATEPICKER, TIMEPICKER */
	private val mDateSetListener1 =
		DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
			startTime[YEAR] = year
			// Writes the year, 0-based month and day into startTime in place and redraws the date
			// button; the time of day is kept.
			startTime[MONTH] = month
			startTime[DAY_OF_MONTH] = dayOfMonth
			updateDisplay(
				bind.aiSearchList.aieventButtonStartdate
			)
		}

	/**
	 * The seconds are set to zero, so picking 09:30 gives 09:30:00.
	 */
	private val mTimeSetListener1 = TimePickerDialog.OnTimeSetListener { view, hour, minute ->
		startTime[HOUR_OF_DAY] = hour
		startTime[MINUTE] = minute
		startTime[SECOND] = 0
		updateDisplay(
			bind.aiSearchList.aieventButtonStarttime
		)
	}

	/**
	 * Same as the start date listener, but for endTime and its date button.
	 */
	private val mDateSetListener2 =
		DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
			endTime[YEAR] = year
			endTime[MONTH] = month
			endTime[DAY_OF_MONTH] = dayOfMonth
			updateDisplay(
				bind.aiSearchList.aieventButtonTodate
			)
		}

	/**
	 * Same as the start time listener, but for endTime; the seconds are set to zero here too.
	 */
	private val mTimeSetListener2 = TimePickerDialog.OnTimeSetListener { view, hour, minute ->
		endTime[HOUR_OF_DAY] = hour
		endTime[MINUTE] = minute
		endTime[SECOND] = 0
		updateDisplay(
			bind.aiSearchList.aieventButtonTotime
		)
	}

	/**
	 * Pads to two digits: 7 gives '07' and 12 stays '12'.
	 */
	private fun pad(c: Int): String {
		return if (c >= 10) c.toString() else "0$c"
	}

	/*
	date, time 변경 반영
	 */
	private fun updateDisplay(v: View) {
		// Redraws only the button that changed. Dates show as year/month/day with the 0-based
		// month plus one, so January shows '01', and times show as hh:mm:ss.
		if (v.id == R.id.aievent_button_startdate) {
			(bind.aiSearchList.aieventButtonStartdate).text =
				StringBuilder()
					.append(startTime[YEAR])
					.append("/")
					.append(pad(startTime[MONTH] + 1))
					.append("/")
					.append(pad(startTime[DAY_OF_MONTH]))
		} else if (v.id == R.id.aievent_button_todate) {
			(bind.aiSearchList.aieventButtonTodate).text =
				StringBuilder()
					.append(endTime[YEAR])
					.append("/")
					.append(pad(endTime[MONTH] + 1))
					.append("/")
					.append(pad(endTime[DAY_OF_MONTH]))
		} else if (v.id == R.id.aievent_button_starttime) {
			(bind.aiSearchList.aieventButtonStarttime).text =
				StringBuilder()
					.append(pad(startTime[HOUR_OF_DAY]))
					.append(":")
					.append(pad(startTime[MINUTE]))
					.append(":")
					.append(pad(startTime[SECOND]))
		} else if (v.id == R.id.aievent_button_totime) {
			(bind.aiSearchList.aieventButtonTotime).text =
				StringBuilder()
					.append(pad(endTime[HOUR_OF_DAY]))
					.append(":")
					.append(pad(endTime[MINUTE]))
					.append(":")
					.append(pad(endTime[SECOND]))
		}
	}

	/*
	date, time 초기화
	 */
	private fun initDateTimeDisplay() {
		(bind.aiSearchList.aieventButtonStartdate).text =
			StringBuilder()
				.append(startTime[YEAR])
				.append("/")
				.append(pad(startTime[MONTH] + 1))
				.append("/")
				.append(pad(startTime[DAY_OF_MONTH]))
		(bind.aiSearchList.aieventButtonTodate).text =
			StringBuilder()
				.append(endTime[YEAR])
				.append("/")
				.append(pad(endTime[MONTH] + 1))
				.append("/")
				.append(pad(endTime[DAY_OF_MONTH]))
		(bind.aiSearchList.aieventButtonStarttime).text =
			StringBuilder()
				.append(pad(startTime[HOUR_OF_DAY]))
				.append(":")
				.append(pad(startTime[MINUTE]))
				.append(":")
				.append(pad(startTime[SECOND]))
		(bind.aiSearchList.aieventButtonTotime).text =
			StringBuilder()
				.append(pad(endTime[HOUR_OF_DAY]))
				.append(":")
				.append(pad(endTime[MINUTE]))
				.append(":")
				.append(pad(endTime[SECOND]))
	}

	/**
	 * First step of the generic search: marks LoginRequest as pending and logs in;
	 * callbackSessionLoginForSearchAiBoxEvents then builds and sends the actual search.
	 */
	private fun requestAiBoxGenericEventsWithCondition() {
		httpInitJobs["LoginRequest"] = false
		retrofitManager.requestSessionLogin(conn!!.fullURL, conn!!.userId, conn!!.userPw)
			.request(
				LoginRequest(LoginRequestData(conn!!.userId, conn!!.userPw, "86400"))
			).enqueue(
				callbackSessionLoginForSearchAiBoxEvents
			)
	}

	/**
	 * Builds the form fields of the legacy search from the selected AI box type; times are sent as
	 * epoch seconds and the cursor as search_logid.
	 */
	private fun requestAiBoxLegacyEventsWithCondition() {
		val fw = ITX.getCpFromFirmwareVersion()
		var bodyMap = mutableMapOf<String, String>()
		bodyMap["start_time"] = (startTime.timeInMillis / 1000).toString()
		bodyMap["start_msec"] = "0"
		bodyMap["end_time"] = (endTime.timeInMillis / 1000).toString()
		bodyMap["end_msec"] = "0"
		bodyMap["logsort"] = "1";
		bodyMap["search_logid"] = searchConditionLastLogId.toString()
		// For models whose name contains the checked marker and whose fw value is 30 to 39,
		// detector searches take the session-login JSON path instead, and this method returns
		// early.
		if (bind.aiSearchList.buttonTypeAiBoxDetector.isSelected()) {
			// IPX M4 3.0 ~ 4.0 만
			if(ITX.modelName != null && ITX.modelName!!.contains("_IPXM4_") && fw >= 30 && fw < 40) {
				httpInitJobs["LoginRequest"] = false
				retrofitManager.requestSessionLogin(conn!!.fullURL, conn!!.userId, conn!!.userPw)
					.request(
						LoginRequest(LoginRequestData(conn!!.userId, conn!!.userPw, "86400"))
					).enqueue(
						callbackSessionLoginForSearchAiBoxEvents
					)
				return
			}
			// Detector search: the object string as keyword, the event flags as topic mask, and
			// search_type 4.
			bodyMap["ch_mask"] = generateChannelMask()
			bodyMap["search_keyword"] = generateAiDetectorObjectString()
			bodyMap["search_topic_mask"] = Integer.toString(generateAiDetectorEventBitmask())
			bodyMap["gender"] = ""
			bodyMap["group"] = ""
			bodyMap["unassigned_grp"] = "0"
			bodyMap["unregist_grp"] = "0"
			bodyMap["search_topic"] = ""
			bodyMap["search_type"] = "4"
		} else if (bind.aiSearchList.buttonTypeAiBoxFaceRecognition.isSelected()) {
			// Gender is 0 when both are selected, 1 for male alone, and 2 for female alone or
			// neither.
			var genderCheck = 1
			if (bind.aiSearchList.buttonAiBoxFaceRecognitionOptionMale.isSelected() && bind.aiSearchList.buttonAiBoxFaceRecognitionOptionFemale.isSelected()) {
				genderCheck = 0
			} else if (!bind.aiSearchList.buttonAiBoxFaceRecognitionOptionMale.isSelected()) {
				genderCheck = 2
			}
			// Face search: the typed name, the joined groups, and two fixed-group flags set by
			// whether the filter contains those names; search_type 5.
			bodyMap["ch_mask"] = generateChannelMask()
			bodyMap["search_keyword"] =
				bind.aiSearchList.editAiBoxFaceRecognitionOptionName.getText().toString()
			bodyMap["search_topic"] = ""
			bodyMap["search_topic_mask"] = ""
			bodyMap["gender"] = genderCheck.toString()
			bodyMap["group"] = faceRecognitionGroupFilter
			bodyMap["unassigned_grp"] =
				if (faceRecognitionGroupFilter.contains(UNASSIGNED)) "1" else "0"
			bodyMap["unregist_grp"] =
				if (faceRecognitionGroupFilter.contains(UNREGISTERED)) "1" else "0"
			bodyMap["search_type"] = "5"
		} else {
			// Every other type gets the plate search: the typed plate, the selected plate groups,
			// the Unregistered flag, and the detector event bitmask as topic mask; search_type 6.
			val licensePlateNumber = bind.aiSearchList.editAiBoxLicensePlateRecognitionName.getText().toString()
			val unregistGroup = if(bind.aiSearchList.buttonAiBoxLicensePlateRecognitionGroupUnregistered.isSelected()) "1" else "0"
			bodyMap["ch_mask"] = generateChannelMask()
			bodyMap["search_keyword"] = licensePlateNumber
			bodyMap["search_topic"] = ""
			bodyMap["search_topic_mask"] = generateAiDetectorEventBitmask().toString()
			bodyMap["gender"] = ""
			bodyMap["group"] = getLicensePlateGroupList()
			bodyMap["unassigned_grp"] = "0"
			bodyMap["unregist_grp"] = unregistGroup
			bodyMap["search_type"] = "6"
		}
		// Each field is read back below with !!, and every branch above sets all of them.
		this.progressDialogManager.show(this)
		if (this.conn != null) {
			retrofitManager.enqueueSearchEventVa(
				this.conn!!.fullURL,
				this.conn!!.userId,
				this.conn!!.userPw,
				bodyMap["ch_mask"]!!,
				bodyMap["search_type"]!!,
				bodyMap["search_keyword"]!!,
				bodyMap["search_topic"]!!,
				bodyMap["search_topic_mask"]!!,
				bodyMap["search_logid"]!!,
				bodyMap["start_time"]!!,
				bodyMap["start_msec"]!!,
				bodyMap["end_time"]!!,
				bodyMap["end_msec"]!!,
				bodyMap["logsort"]!!,
				bodyMap["gender"]!!,
				bodyMap["group"]!!,
				bodyMap["unassigned_grp"]!!,
				bodyMap["unregist_grp"]!!,
				object : Callback<String?> {
					override fun onResponse(call: Call<String?>, response: Response<String?>) {
						progressDialogManager.close()
						if (response.code() == 200) {
							val responseMap = StringResponseParser.parseStringBodyToMap(response.body())
							var startIndex: Int = 0
							// log_count and next_logid default to 0 when absent.
							val logCnt =
								if(responseMap["log_count"] == null) 0 else responseMap["log_count"]!!.toInt()
							val nextLogId = if(responseMap["next_logid"] == null) 0L else responseMap["next_logid"]!!.toLong()
							try {
								// A non-empty page replaces the list when the cursor is zero and
								// is appended otherwise, and the cursor then moves to next_logid.
								// An empty page shows a message and resets the cursor, which stops
								// paging.
								if (logCnt > 0) {
									if (searchConditionLastLogId == 0L) {
										searchResultArrayList.clear()
									} else {
										startIndex = searchResultArrayList.size
									}
									this@SearchByAiEventActivity.searchResultArrayList.addAll(
										this@SearchByAiEventActivity.convertAiLegacyEventsResponseMapToEventModelList(
											responseMap
										)
									)
									searchConditionLastLogId = nextLogId
									if (startIndex == 0) {
										bind.listAiSearchResult.adapter?.notifyDataSetChanged()
									} else {
										bind.listAiSearchResult.adapter?.notifyItemRangeInserted(
											startIndex, searchResultArrayList.size - startIndex
										)
									}
								}
								else {
									Toast.makeText(
										this@SearchByAiEventActivity,
										R.string.msg_log_not_available_log,
										Toast.LENGTH_LONG
									).show()
									searchConditionLastLogId = 0
								}
							} catch (e: UnsupportedEncodingException) {
								e.printStackTrace()
							} catch (e: IllegalArgumentException) {
								e.printStackTrace()
							} catch (e: JSONException) {
								e.printStackTrace()
							}
						} else if (response.code() == 401) {
							showPermissionDeniedAlertDialog()
						} else {
							showDisconnectAlertDialog()
						}
					}

					override fun onFailure(call: Call<String?>, t: Throwable) {
						progressDialogManager.close()
						t.printStackTrace()
					}
				})
		}
	}
}

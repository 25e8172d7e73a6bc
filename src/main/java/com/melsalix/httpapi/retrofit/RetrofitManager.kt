/*
 * Builds a new Retrofit on every call from the one shared OkHttpClient. Device services get a copy
 * of that client carrying the Basic/Digest interceptor for the given id and password, while cloud
 * services get the client itself. Methods without a Callback parameter return a service or an
 * unsent Call for the caller to run. Methods that take a Callback create the service, make the
 * call and enqueue it at once. Nothing is kept between calls, so each request uses the credentials
 * and server URL setting current at that moment.
 */
package com.melsalix.httpapi.retrofit

import android.os.Handler
import android.os.Looper
import com.melsalix.httpapi.body.ipex.CommonResponse
import com.melsalix.httpapi.body.ipex.PostUserTokenInfoRequest
import com.melsalix.httpapi.body.ipex.UserInfoListResponse
import com.melsalix.httpapi.utils.InterceptorManager
import com.melsalix.nviewer.Initiator
import com.melsalix.nviewer.R
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Creates the HTTP services: those of a device at its full URL, signed in by the Basic/Digest
 * interceptor of InterceptorManager, and those of the cloud account server, whose base URL is the
 * setting R.string.sequrinet_server_url. Text replies use the scalars converter, JSON ones Gson.
 * Callbacks run on the main thread, where the callers touch their views.
 */
class RetrofitManager {

    /**
     * Kotlin callers use both forms; the getter keeps its own JVM name beside getRetrofitIpex().
     */
    val retrofitIpex: Retrofit
        /**
         * Each read builds a fresh Retrofit through getRetrofitIpex; nothing is kept between
         * reads.
         */
        @JvmName("retrofitIpex") get() = getRetrofitIpex()

    /**
     * The URL is read from the string resources on every call, so Initiator.application must be
     * set first; Retrofit rejects a base URL whose path does not end in a slash.
     */
    fun getRetrofitIpex(): Retrofit =
        build(Initiator.application.getString(R.string.sequrinet_server_url), client)

    /**
     * Retrofit asks converter factories in the order they were added, so the scalars converter
     * takes String and primitive bodies before Gson, which would otherwise claim every type. Each
     * callback is posted through a new Handler on the main looper.
     */
    private fun build(url: String, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(url)
        .client(okHttpClient)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build()

    private fun device(url: String, id: String, pw: String): Retrofit =
        build(url, client.newBuilder().addInterceptor(InterceptorManager.getAuthInterceptor(id, pw)).build())

    fun fetch(url: String, id: String, pw: String): SimpleRequest =
        device(url, id, pw).create(SimpleRequest::class.java)

    /**
     * ip goes in as the base URL, so it has to be a full URL with scheme, as with every device
     * service.
     */
    fun requestSessionLogin(ip: String, userName: String, password: String): RequestLoginToRecorder =
        device(ip, userName, password).create(RequestLoginToRecorder::class.java)

    fun requestSessionLoginToCamera(ip: String, userName: String, password: String): RequestLoginToCamera =
        device(ip, userName, password).create(RequestLoginToCamera::class.java)

    fun requestInfoDeviceToCamera(url: String, id: String, pw: String): RequestInfoDeviceToCamera =
        device(url, id, pw).create(RequestInfoDeviceToCamera::class.java)

    fun requestAiDetectorRequest(url: String, id: String, pw: String): RequestSearchAiDetector =
        device(url, id, pw).create(RequestSearchAiDetector::class.java)

    fun setRelayToggle(url: String, id: String, pw: String): RelayToggleRequest =
        device(url, id, pw).create(RelayToggleRequest::class.java)

    /**
     * The connection log goes to the cloud server; the device MAC travels in the request body.
     */
    fun request(mac: String): LogClientConnection = getRetrofitIpex().create(LogClientConnection::class.java)

    /**
     * Returns the service only; the caller makes and enqueues the call.
     */
    fun enqueueIpexLoginCheck(): PostUcgInfoUser = getRetrofitIpex().create(PostUcgInfoUser::class.java)

    /**
     * The token is passed through unchanged, and the Call comes back unsent, for enqueue or the
     * caller to run.
     */
    fun requestUserInfoList(token: String): Call<UserInfoListResponse> =
        getRetrofitIpex().create(GetUserInfoList::class.java).request(token)

    fun requestUserTokenInfo(token: String, body: PostUserTokenInfoRequest): Call<ResponseBody> =
        getRetrofitIpex().create(PostUserTokenInfo::class.java).request(token, body)

    fun requestIpexDeleteToken(token: String, tokenIndex: Int): Call<CommonResponse> =
        getRetrofitIpex().create(DeleteUserTokenInfo::class.java).request(token, tokenIndex)

    /**
     * Adapts two lambdas to a Retrofit Callback. Retrofit invokes exactly one of them per call,
     * and for calls from these services that happens on the main thread.
     */
    fun <T> enqueue(
        call: Call<T>,
        onResponse: (Call<T>, Response<T>) -> Unit,
        onFailure: (Call<T>, Throwable) -> Unit
    ) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) = onResponse(call, response)
            override fun onFailure(call: Call<T>, t: Throwable) = onFailure(call, t)
        })
    }

    /**
     * The scalars converter hands the info.js text to the callback as a String, unparsed.
     */
    fun enqueueInfoJS(url: String, id: String, pw: String, callback: Callback<String>) {
        device(url, id, pw).create(InfoJS::class.java).request().enqueue(callback)
    }

    /**
     * Replies login_usr, login_group and the authority flags (archusr, archman, ptzusr, …) that NfAuthChecker reads.
     */
    fun enqueueUserAuthority(ip: String, userName: String, password: String, callback: Callback<String>) {
        // fetch sends the selector as its request argument; SetupController sends the same one
        // through BaseController.
        fetch(ip, userName, password).request(API_USER_AUTHORITY).enqueue(callback)
    }

    /**
     * Replies macaddr, swver and sysname.
     */
    fun enqueueSystemManage(url: String, id: String, pw: String, callback: Callback<String>) {
        fetch(url, id, pw).request(API_SYSTEM_MANAGE).enqueue(callback)
    }

    fun enqueueSearchTimelineData(
        url: String, id: String, pw: String,
        startTime: Long, resolution: Int, count: Int, splitChannel: Int,
        callback: Callback<String>
    ) {
        // The selector search.timeline is fixed here and goes first, ahead of the caller's values.
        device(url, id, pw).create(SearchTimelineData::class.java)
            .request("search.timeline", startTime, resolution, count, splitChannel).enqueue(callback)
    }

    fun enqueueSearchEventLog(
        url: String, id: String, pw: String,
        startTime: Long, startTimeMsec: Int, endTime: Long, endTimeMsec: Int,
        alarmEvent: Int, motionEvent: Int, recordEvent: Int, setupEvent: Int,
        smartEvent: Int, systemEvent: Int, vlossEvent: Int, vaEvent: Int, logSort: Int,
        callback: Callback<String?>
    ) {
        // The event flags go before the times here, unlike in the parameter list, so the argument
        // order must follow the service's request and not this method's.
        device(url, id, pw).create(SearchEventLog::class.java).request(
            alarmEvent, motionEvent, recordEvent, setupEvent, smartEvent, systemEvent, vlossEvent, vaEvent,
            startTime, startTimeMsec, endTime, endTimeMsec, logSort
        ).enqueue(callback)
    }

    fun enqueueSearchEventVa(
        url: String, id: String, pw: String,
        chMask: String, searchType: String, searchKeyword: String, searchTopic: String,
        searchTopicMask: String, searchLogid: String, startTime: String, startMsec: String,
        endTime: String, endMsec: String, logsort: String, gender: String, group: String,
        unassignedGrp: String, unregistGrp: String,
        callback: Callback<String?>
    ) {
        // All values pass as strings, in the declared order.
        device(url, id, pw).create(SearchEventVa::class.java).request(
            chMask, searchType, searchKeyword, searchTopic, searchTopicMask, searchLogid, startTime,
            startMsec, endTime, endMsec, logsort, gender, group, unassignedGrp, unregistGrp
        ).enqueue(callback)
    }

    fun enqueueSearchDva(
        url: String, id: String, pw: String,
        searchKeyword: String, chMask: String, startTime: String, startMsec: Int,
        endTime: String, endMsec: Int, logSort: Int, searchMode: Int, type: Int,
        searchLogId: String, count: Int,
        callback: Callback<String>
    ) {
        // Arguments pass in the declared order; startMsec and endMsec stay Int while the times are
        // strings.
        device(url, id, pw).create(SearchDva::class.java).request(
            searchKeyword, chMask, startTime, startMsec, endTime, endMsec, logSort, searchMode, type,
            searchLogId, count
        ).enqueue(callback)
    }

    fun enqueueGetAiGroup(url: String, id: String, pw: String, reqType: Int, callback: Callback<String>) {
        device(url, id, pw).create(RequestAiGroup::class.java).request(reqType).enqueue(callback)
    }

    fun enqueuePtzCommand(
        url: String, id: String, pw: String,
        channel: Int, command: Int, param1: String, param2: String,
        callback: Callback<String>
    ) {
        // channel, command and both params pass straight through; this method checks none of them.
        device(url, id, pw).create(PtzCommandRequest::class.java)
            .request(channel, command, param1, param2).enqueue(callback)
    }

    fun enqueuePtzFocus(
        fullURL: String, username: String, password: String,
        channelID: Int, cnd: String, onResponse: Callback<String>
    ) {
        // Same pattern with other parameter names: fullURL is the base URL and cnd passes
        // unchanged.
        device(fullURL, username, password).create(PtzFocusRequest::class.java)
            .request(channelID, cnd).enqueue(onResponse)
    }

    companion object {
        /**
         * These selectors are shared with SetupController, which appends them to its api= path.
         */
        const val API_USER_AUTHORITY = "get_setup.usr.authority"
        const val API_SYSTEM_MANAGE = "get_setup.system.manage"

        /**
         * One connection pool and dispatcher for every service; device clients add their
         * interceptor on a copy.
         */
        private val client = OkHttpClient()
    }
}

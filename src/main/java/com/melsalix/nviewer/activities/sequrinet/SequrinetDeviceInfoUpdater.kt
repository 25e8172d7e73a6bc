/*
 * Pushes device records to the server and reports through a Handler.Callback once every record is
 * settled. checkAndUpdate gives each entry of seqServerList a waiting slot in checkArr. It sends a
 * PUT for each entry whose advanced flag is "m" and marks every other entry as passed. Each reply
 * overwrites its slot and, on success, adds the returned record to updatedServerInfo. doneCheck
 * runs after every slot change and sends the done message only when no slot is waiting.
 */
package com.melsalix.nviewer.activities.sequrinet

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message

import com.melsalix.httpapi.body.ipex.GetUserInfoData
import com.melsalix.httpapi.body.ipex.PutUcgInfoRequest
import com.melsalix.httpapi.body.ipex.UcgInfoData
import com.melsalix.httpapi.body.ipex.UcgInfoResponse
import com.melsalix.httpapi.retrofit.PutUcgInfo
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.nviewer.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SequrinetDeviceInfoUpdater(
    val activity: Activity,
    val seqServerList: ArrayList<GetUserInfoData>,
    val callback: Handler.Callback
) {

    companion object {
        /**
         * Matches a whole string of exactly twelve lowercase hex digits, the form convertMac
         * produces.
         */
        private val rightMacRegex = Regex("[0-9a-f]{12}")
        private val rightMacCharRegex = Regex("[0-9a-f]")

        /**
         * Any "m" record gives true. Otherwise the result is true only when conversion changes the
         * MAC into twelve digits: "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff", so true.
         * "aabbccddeeff" gives false, and "AB:CD" becomes "abcd", so false.
         */
        fun checkNeedToUpdate(seqServerInfo: GetUserInfoData): Boolean {
            if (seqServerInfo.advanced == "m")
                return true
            return if (rightMacRegex.matches(seqServerInfo.camMacAddress))
                false
            else rightMacRegex.matches(convertMac(seqServerInfo.camMacAddress))
        }

        // Keeps only lowercase hex digits of a MAC address that is not yet in plain 12-digit form
        private fun convertMac(beforeMac: String): String {
            if (rightMacRegex.matches(beforeMac))
                return beforeMac
            var mac = beforeMac
            // Lowercasing first lets uppercase hex digits pass the filter, while separators and
            // non-hex letters are dropped.
            mac = mac.lowercase()
            var afterMac = ""
            run {
                mac.indices.forEach { index ->
                    if (rightMacCharRegex.matches("${mac[index]}"))
                        afterMac += mac[index]
                }

            }
            return afterMac
        }
    }


    private val retrofitManager = RetrofitManager()

    /**
     * Slot states held in checkArr; only STATE_WAIT holds back the done message.
     */
    private val STATE_SUCCESS = 1
    private val STATE_WAIT = 2
    /**
     * A skipped record counts the same as a successful update, so checkArr cannot tell them apart.
     */
    private val STATE_PASSED = STATE_SUCCESS
    private val STATE_FAIL = -1
    private var checkArr = arrayListOf<Int>()
    /**
     * Only records the server confirmed are added, in reply order rather than list order.
     */
    private val updatedServerInfo = arrayListOf<GetUserInfoData>()

    /**
     * Once no slot is waiting, each call sends a message whose obj is the live updatedServerInfo
     * list.
     */
    private fun doneCheck() {
        checkArr.forEach {
            if (it == STATE_WAIT)
                return
        }
        // done update server
        val message = Message.obtain()
        message.obj = updatedServerInfo

        message.what = R.id.MSG_SEQURI_CHECK_AND_UPDATE_DONE
        callback.handleMessage(message)
    }

    /**
     * Sends the record with its MAC in plain form and reports one Message to resultCallback. Its
     * what is STATE_SUCCESS with the returned UcgInfoData in obj, or STATE_FAIL with no obj.
     */
    private fun doUpdate(seqInfo: GetUserInfoData, authToken: String, resultCallback: Handler.Callback) {
        retrofitManager.getRetrofitIpex()
            .create(PutUcgInfo::class.java)
            .request(
                authToken, PutUcgInfoRequest(
                    seqInfo.camName,
                    convertMac(seqInfo.camMacAddress),
                    1,
                    seqInfo.url,
                    seqInfo.camIdx,
                    seqInfo.httpPort,
                    seqInfo.rtspPort,
                    true,
                    ""
                )
            )
            .enqueue(object : Callback<UcgInfoResponse> {
                override fun onResponse(
                    call: Call<UcgInfoResponse>,
                    response: Response<UcgInfoResponse>
                ) {
                    val message = Message.obtain()
                    // Both the HTTP status and the code inside the body must be 200. A missing
                    // body or another body code counts as failure.
                    if (response.code() == 200) {
                        val code = response.body()?.code
                        val info = response.body()?.data
                        if (code == null || code != 200)
                            message.what = STATE_FAIL
                        else {
                            message.obj = info
                            message.what = STATE_SUCCESS
                        }
                    } else {
                        message.what = STATE_FAIL
                    }
                    resultCallback.handleMessage(message)
                }

                // Network or conversion errors end like a rejected reply, so the slot never stays
                // waiting.
                override fun onFailure(call: Call<UcgInfoResponse>, t: Throwable) {
                    val message = Message.obtain()
                    message.what = STATE_FAIL
                    resultCallback.handleMessage(message)
                }
            })
    }

    /**
     * Copies eighteen fields by position, so both classes must keep the same field order. Nulls in
     * fields 14 and 15 become "".
     */
    fun ucgInfoDataToUcgInfoUserData(ucgInfoData: UcgInfoData): GetUserInfoData {
        return ucgInfoData.run {
            GetUserInfoData(
                component1()
                , component2()
                , component3()
                , component4()
                , component5()
                , component6()
                , component7()
                , component8()
                , component9()
                , component10()
                , component11()
                , component12()
                , component13()
                , component14() ?: ""
                , component15() ?: ""
                , component16()
                , component17()
                , component18()
            )
        }
    }

    fun checkAndUpdate() {
        checkArr = ArrayList(seqServerList.size)

        // ArrayList(size) only reserves capacity, so each slot is filled here first, or the
        // indexed writes below would throw. With an empty list nothing is waited on, so doneCheck
        // runs at once and the done message is sent.
        seqServerList.forEach() { _ ->
            checkArr.add(STATE_WAIT)
        }
        if (seqServerList.isEmpty())
            doneCheck()
        seqServerList.forEachIndexed { index, seqInfo ->
            checkArr[index] = STATE_WAIT
            // A missing token is sent as an empty string; the request is still made.
            val authToken =
                activity.getSharedPreferences("PrefName", Context.MODE_PRIVATE)
                    .getString("X-AUTH-TOKEN", "") ?: ""
            val owner = activity.getSharedPreferences(
                "PrefName",
                Context.MODE_PRIVATE
            ).getString("SequriID", "1")
            if (seqInfo.advanced == "m") {
                doUpdate(seqInfo, authToken) {
                    // The slot takes the reply's what, so a failed update also ends the wait.
                    checkArr[index] = it.what
                    if (checkArr[index] == STATE_SUCCESS) {
                        updatedServerInfo.add(ucgInfoDataToUcgInfoUserData(it.obj as UcgInfoData))
                    }
                    doneCheck()
                    true
                }
            } else {
                // Records not marked "m" are settled at once, without a request.
                checkArr[index] = STATE_PASSED
                doneCheck()
            }
        }
    }
}

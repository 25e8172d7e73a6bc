/*
 * Lets a user request password recovery for an account id on the sequrinet server and then shows
 * the e-mail address the server returns. The find button shows a progress dialog and enqueues a
 * PostUserFindPasswordRequest. Its callback closes the dialog, then either swaps the request
 * layout for the result layout or maps an error code to a toast. Both the HTTP status and the code
 * inside the response body go through handleHttpStatusCode, and onResume restores the request
 * layout.
 */
package com.melsalix.nviewer.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.ipex.PostUserFindPasswordRequest
import com.melsalix.httpapi.body.ipex.PostUserFindPasswordResponse
import com.melsalix.httpapi.retrofit.PostUserFindPassword
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.util.ProgressDialogManager

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SequrinetFindPasswordActivity : Activity() {

    val progressDialogManager: ProgressDialogManager = ProgressDialogManager(this)

    private fun showShortToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shared by HTTP statuses and body codes. 400, 500 and 501 get their own messages, and any
     * other value shows the network-error toast; for example, HTTP 200 carrying body code 404
     * shows it.
     */
    private fun handleHttpStatusCode(httpStatusCode: Int) {
        when (httpStatusCode) {
            400 -> showShortToast(getString(R.string.parametererror))
            500 -> showShortToast(getString(R.string.servererror))
            501 -> showShortToast(getString(R.string.macaddrerror))
            else -> showShortToast(getString(R.string.networkerror))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.findpassword)

        // Each tap sends a new request with the id exactly as typed, even an empty one. The last
        // request field is "1" when ITX.isVendor matches the listed app name, otherwise "0".
        findViewById<Button>(R.id.btn_findpasswd).setOnClickListener {
            val username = findViewById<EditText>(R.id.edt_findpasswd_id).text.toString()

            progressDialogManager.show(this)

            val jsonObject = JSONObject()

            val type = "e"
            val language = "en"

            try {
                jsonObject.put("type", type)
                jsonObject.put("language", language)
                jsonObject.put("userId", username)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // requesting to sequrinet server.
            RetrofitManager().retrofitIpex
                .create(PostUserFindPassword::class.java)
                .request(
                    PostUserFindPasswordRequest(
                        type,
                        language,
                        username,
                        if (ITX.isVendor(this, ITX.APPNAME_ENEO)) "1" else "0")
                ).enqueue(object: Callback<PostUserFindPasswordResponse> {
                    override fun onResponse(call: Call<PostUserFindPasswordResponse>, response: Response<PostUserFindPasswordResponse>) {
                        // Closed before the response is inspected, so the spinner is gone on every
                        // outcome, including the error toasts.
                        progressDialogManager.close(this@SequrinetFindPasswordActivity)

                        if (response.code() == 200) {
                            // An HTTP 200 reply must carry a body; a null one makes the !! throw.
                            val jsonDataCode = response.body()!!.code

                            if (jsonDataCode == 200) {
                                val email = response.body()!!.data.email

                                findViewById<TextView>(R.id.txt_findpasswd_email).apply {
                                    setText("[ $email ] ${getString(R.string.findpasswdresult)}")
                                    invalidate()
                                }

                                // onResume undoes this swap from form to result panel when the
                                // activity comes back.
                                findViewById<LinearLayout>(R.id.layout_findpasswd_request).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.layout_findpasswd_result).visibility = View.VISIBLE

                            } else {
                                handleHttpStatusCode(jsonDataCode)
                            }

                        } else {
                            handleHttpStatusCode(response.code())
                        }
                    }

                    // Transport failures only show a toast, and the form stays in place so the
                    // user can try again.
                    override fun onFailure(call: Call<PostUserFindPasswordResponse>, t: Throwable) {
                        progressDialogManager.close(this@SequrinetFindPasswordActivity)
                        Toast.makeText(baseContext, R.string.networkerror, Toast.LENGTH_SHORT).show()
                    }
                })

        }

        // Both close controls, this button and the image button below, simply finish the activity.
        findViewById<Button>(R.id.btn_findpasswd_close).setOnClickListener {
            finish()
        }

        findViewById<ImageButton>(R.id.findpasswdclose).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so the result panel only appears after a
        // successful reply in the current session.
        findViewById<LinearLayout>(R.id.layout_findpasswd_request).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_findpasswd_result).visibility = View.GONE
    }
}

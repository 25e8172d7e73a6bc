/*
 * Runs the sign-up screen: an agreement step gates the form, text watchers on the ID, email,
 * password and confirmation fields show live warnings, and the done button re-runs the same
 * validators before posting the account over Retrofit. validateID, validatePassword and
 * validateEmail return the CODE_VALIDATE_ constants, which both the watchers and the submit
 * handler map to messages. The prg field is shared between requestSignUp, which shows it, and the
 * network callbacks, which dismiss it. On success the activity returns RESULT_OK with the new user
 * ID as the result Intent's data.
 */
package com.melsalix.nviewer.activities.sequrinet

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.dorvero.bigbrother.common.ITX
import com.melsalix.httpapi.body.ipex.PostUserInfoRequest
import com.melsalix.httpapi.body.ipex.UserInfoResponse
import com.melsalix.httpapi.retrofit.PostUserInfo
import com.melsalix.httpapi.retrofit.RetrofitManager
import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.ActivityEx

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpActivity : ActivityEx() {

    /**
     * Result codes of the validators, where only CODE_VALIDATE_OK means the input passes and every
     * other value selects a warning. CODE_VALIDATE_INVALID comes from validateEmail and also from
     * validatePassword for characters outside printable ASCII.
     */
    companion object {
        const val CODE_VALIDATE_OK = 100
        const val CODE_VALIDATE_TOO_SHORT = 101
        const val CODE_VALIDATE_BEGIN_LETTER = 102
        const val CODE_VALIDATE_ONLY_LETTER_NUM = 103
        const val CODE_VALIDATE_INVALID = 104
        const val CODE_VALIDATE_WEAK_PW = 105
        const val CODE_VALIDATE_TOO_LONG = 106

    }

    /**
     * Maps a failure code to a toast. It is called with either the HTTP status or the code field
     * inside a 200 response body, so both share this table. 400 and 500 give the duplicate-ID
     * message, 501 the MAC address error, and any other code, including an unexpected 2xx, the
     * network error.
     */
    private fun handleHttpStatusCode(httpStatusCode: Int) {
        when (httpStatusCode) {
            400 -> {
                showShortToastMessage(getString(R.string.idduplicate))
            }

            500 -> {
                showShortToastMessage(getString(R.string.idduplicate))
            }

            501 -> {
                showShortToastMessage(getString(R.string.macaddrerror))
            }

            else -> {
                showShortToastMessage(getString(R.string.networkerror))
            }
        }
    }

    /**
     * onCreate fills this with a dialog that is not shown here, and requestSignUp replaces it with
     * the shown dialog that the callbacks dismiss.
     */
    var prg: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.sign_up)
        // Apps targeting API 35 (VANILLA_ICE_CREAM) draw edge to edge on it. The root is padded by
        // the status bar height at the top and the navigation bar height at the bottom to keep the
        // form clear of them, and the insets are returned unconsumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val statusBarsInsets = insets.getInsets(WindowInsets.Type.statusBars())
                val navBarsInsets =
                    insets.getInsets(WindowInsets.Type.navigationBars())
                view.setPadding(0, statusBarsInsets.top, 0, navBarsInsets.bottom)
                insets
            }
        }

        // The watchers must be attached after setContentView, since each looks up its field by ID.
        applyValidateWatcherToId()
        applyValidateWatcherToEmail()
        applyValidateWatcherToPassword()
        applyValidateWatcherToPasswordConfirm()

        attachEventListenerToSignUp()
        attachEventListenerToSignUpAgree()

        prg = ProgressDialog(this@SignUpActivity)
    }

    private fun applyValidateWatcherToPasswordConfirm(): EditText {
        return findViewById<EditText>(R.id.edt_signup_pw_confirm).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Compares the confirmation with the current password on each edit of this field.
                // Editing only the password field does not re-run this comparison.
                override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                    val pw = getStringFrom(R.id.edt_signup_pw)
                    val pwConfirm = sequence.toString()
                    val notMatchedWithPW = pw != pwConfirm
                    if (notMatchedWithPW) {
                        // The mismatch message goes to the same warning view the password watcher
                        // uses, so whichever field changed last decides what that view shows.
                        updatePasswordConfirmWarningMessage(
                            true,
                            getString(R.string.signupwarningpwdismatch)
                        )
                    } else if (!notMatchedWithPW) {
                        updatePasswordConfirmWarningMessage(false, null)
                    }
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        }
    }

    private fun applyValidateWatcherToEmail(): EditText {
        return findViewById<EditText>(R.id.edt_signup_email).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                    val input = sequence.toString()
                    val (pass, msg) = when (validateEmail(input)) {
                        CODE_VALIDATE_INVALID -> {
                            Pair(true, getString(R.string.signupwarningemail))
                        }

                        CODE_VALIDATE_OK -> {
                            Pair(false, null)
                        }

                        else -> Pair(true, null)
                    }
                    updateTextView(R.id.validate_email_warning_msg, pass, msg)
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        }
    }

    private fun applyValidateWatcherToPassword(): EditText {
        return findViewById<EditText>(R.id.edt_signup_pw).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                    val input = sequence.toString()
                    // Example: "abc12" is TOO_SHORT and "abcdefg" is WEAK_PW. "abc 123" contains a
                    // space, so validatePassword returns INVALID and the else branch shows the
                    // generic password warning.
                    val (pass, msg) = when (validatePassword(input)) {
                        CODE_VALIDATE_TOO_SHORT -> {
                            Pair(true, getString(R.string.signupwarningpwshort))
                        }

                        CODE_VALIDATE_TOO_LONG -> {
                            Pair(true, getString(R.string.signupwarningpwlong))
                        }

                        CODE_VALIDATE_WEAK_PW -> {
                            Pair(true, getString(R.string.signupwarningpwweak))
                        }

                        CODE_VALIDATE_OK -> {
                            Pair(false, null)
                        }

                        else -> {
                            Pair(true, getString(R.string.signupwarningpwelse))
                        }
                    }
                    updateTextView(R.id.validate_pw_warning_msg, pass, msg)
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
        }
    }

    private fun applyValidateWatcherToId(): EditText {
        return findViewById<EditText>(R.id.edt_signup_id).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                    val input = sequence.toString()
                    // Example: "1abc" gives BEGIN_LETTER, "ab-c" gives ONLY_LETTER_NUM, "abc"
                    // gives TOO_SHORT and "abc_1" is OK.
                    val (pass, msg) = when (validateID(input)) {
                        CODE_VALIDATE_TOO_SHORT -> {
                            Pair(true, getString(R.string.signupwarningid))
                        }

                        CODE_VALIDATE_TOO_LONG -> {
                            Pair(true, getString(R.string.signupwarningidlength))
                        }

                        CODE_VALIDATE_OK -> {
                            Pair(false, null)
                        }

                        CODE_VALIDATE_BEGIN_LETTER -> {
                            Pair(true, getString(R.string.signupwarningbeginletter))
                        }

                        CODE_VALIDATE_ONLY_LETTER_NUM -> {
                            Pair(true, getString(R.string.signupwarningonlyletter))
                        }

                        else -> {
                            Pair(true, null)
                        }
                    }
                    updateTextView(R.id.validate_id_warning_msg, pass, msg)
                }

                override fun afterTextChanged(s: Editable) {
                }
            })
            // Requests that the soft keyboard be hidden for the window holding this field.
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Returns the TextView from updateTextView, which the confirmation watcher ignores.
     */
    private fun updatePasswordConfirmWarningMessage(
        showWarning: Boolean,
        warningMessage: String?
    ): TextView {
        return updateTextView(R.id.validate_pw_warning_msg, showWarning, warningMessage)
    }

    private fun attachEventListenerToSignUpAgree() {
        attachClickListenerTo(R.id.btn_signup_agree) {
            // A checked box hides the agreement layout and shows login_dialog, which holds the
            // sign-up form. An unchecked box shows a toast and keeps the agreement visible.
            val (agreeLayoutVisibility, signupLayoutVisibility) = if (isCheckedFrom(R.id.chk_signup_agree)) {
                Pair(View.GONE, View.VISIBLE)
            } else {
                showShortToastMessage(getString(R.string.signupwarningagree))
                Pair(View.VISIBLE, View.GONE)
            }
            updateVisibilityTo(R.id.layout_signupagreement, agreeLayoutVisibility)
            updateVisibilityTo(R.id.login_dialog, signupLayoutVisibility)
        }
    }

    private fun attachEventListenerToSignUp() {
        attachClickListenerTo(R.id.btn_signup_done) {
            val userId = getStringFrom(R.id.edt_signup_id)
            val userPW = getStringFrom(R.id.edt_signup_pw)
            val userPW_Confirm = getStringFrom(R.id.edt_signup_pw_confirm)
            val email = getStringFrom(R.id.edt_signup_email)

            // The submit path re-validates every field rather than relying on the watchers,
            // because those only set warning text and do not disable the button.
            val userIDValid = validateID(userId) == CODE_VALIDATE_OK
            val userPwValid = validatePassword(userPW) == CODE_VALIDATE_OK
            val userEmailValid = validateEmail(email) == CODE_VALIDATE_OK
            val userPwConfirmed = userPW == userPW_Confirm
            val request = (userIDValid && userPwValid && userEmailValid && userPwConfirmed)
            if (request) {
                requestSignUp(userId, userPW, email)
            } else {
                // when (false) picks the first flag that is false, in the order ID, password,
                // email. If all three hold, the only failure left is the confirmation mismatch,
                // which the else branch reports. Example: a valid ID with a bad password and a bad
                // email shows only the invalid-password toast.
                when (false) {
                    userIDValid -> showShortToastMessage(getString(R.string.signupwarninginvalidid))
                    userPwValid -> showShortToastMessage(getString(R.string.signupwarninginvalidpw))
                    userEmailValid -> showShortToastMessage(getString(R.string.signupwarninginvalidemail))
                    else -> showShortToastMessage(getString(R.string.signupwarninginvalidentry))
                }
            }
        }
    }

    // Character checks come first, so an invalid or leading-digit ID is reported before its length
    private fun validateID(str: String): Int {
        // Allowed characters are ASCII digits, ASCII letters and underscore, and the first one may
        // not be a digit. Example: "_ab1" passes because an underscore may lead, while "Ünder"
        // fails because Ü is outside the ranges.
        for (i in str.indices) {
            val char = str[i]
            if (!(char in '0'..'9' || char in 'A'..'Z' || char in 'a'..'z' || char == '_')) {
                return CODE_VALIDATE_ONLY_LETTER_NUM
            }
            if (char in '0'..'9' && i == 0) {
                return CODE_VALIDATE_BEGIN_LETTER
            }
        }
        // Length must be 4 to 16 inclusive. An empty string skips the loop and ends here as
        // TOO_SHORT.
        if (str.length < 4) {
            return CODE_VALIDATE_TOO_SHORT
        }
        if (str.length > 16) {
            return CODE_VALIDATE_TOO_LONG
        }
        return CODE_VALIDATE_OK
    }

    private fun validatePassword(str: String): Int {
        var hasDigit = false
        var hasLetter = false
        // A single pass both rejects bad characters and notes whether a digit and an ASCII letter
        // occur. The first bad character returns at once, so INVALID outranks length. Symbols such
        // as '!' are allowed but count as neither a digit nor a letter.
        for (char in str) {
            // Only printable ASCII without space is allowed
            if (char !in '!'..'~') {
                return CODE_VALIDATE_INVALID
            }
            if (char in '0'..'9') {
                hasDigit = true
            }
            if ((char in 'A'..'Z') || (char in 'a'..'z')) {
                hasLetter = true
            }
        }
        // Length must be 6 to 32 inclusive and is checked before strength, so "abc" is TOO_SHORT
        // even though it also lacks a digit.
        if (str.length < 6) {
            return CODE_VALIDATE_TOO_SHORT
        }
        if (str.length > 32) {
            return CODE_VALIDATE_TOO_LONG
        }
        if (hasLetter && hasDigit) {
            return CODE_VALIDATE_OK
        }
        return CODE_VALIDATE_WEAK_PW
    }

    private fun validateEmail(str: String): Int {
        var status = CODE_VALIDATE_OK
        val at = str.indexOf('@')
        if (at == -1) {
            status = CODE_VALIDATE_INVALID
        } else {
            val domainPart = str.substring(at)
            val hasDot = domainPart.indexOf('.') != -1
            if (!hasDot) {
                status = CODE_VALIDATE_INVALID
            }
        }
        return status
    }

    private fun requestSignUp(userId: String, userPW: String, email: String) {
        // A new RetrofitManager and service proxy are created for each request.
        val signUp = RetrofitManager().getRetrofitIpex().create(PostUserInfo::class.java)
        // The flag is sent as the string "1" or "0", depending on ITX.isVendor for this activity
        // and ITX.APPNAME_ENEO.
        val isVendor = if (ITX.isVendor(this@SignUpActivity, ITX.APPNAME_ENEO)) "1" else "0"
        // The arguments are positional: ID, email, password, then the fixed "U" and the vendor
        // flag. Reordering PostUserInfoRequest's parameters would swap the fields without any
        // error.
        val body = PostUserInfoRequest(userId, email, userPW, "U", isVendor)
        // enqueue returns at once and the callbacks arrive later. With Retrofit's default Android
        // executor they run on the main thread, after the progress dialog below has been assigned
        // to prg, which is why it can be shown after the call is queued.
        signUp.request(body).enqueue(object : Callback<UserInfoResponse> {
            override fun onResponse(
                call: Call<UserInfoResponse>,
                response: Response<UserInfoResponse>
            ) {
                prg?.dismiss()

                val httpStatusCode = response.code()
                // Success needs two 200s: the HTTP status and the code field of the body. A
                // non-200 body code is passed to the same handleHttpStatusCode table as HTTP
                // codes.
                if (httpStatusCode == 200) {
                    // body() is null when the response carried no body, and !! then throws inside
                    // the callback.
                    val userInfo = response.body()!!
                    val statusCode = userInfo.code
                    if (statusCode == 200) {
                        val completeResult = Intent()
                        // RESULT_OK is set before the dialog appears, so the caller already sees
                        // success if the activity ends some other way, but without the user ID
                        // that the OK button adds.
                        setResult(RESULT_OK, completeResult)
                        AlertDialog.Builder(this@SignUpActivity).setIcon(
                            R.drawable.alert_dialog_icon
                        ).setTitle(
                            getString(R.string.signupconfirmtitle)
                        ).setMessage(getString(R.string.completesignup)).setPositiveButton(
                            getString(R.string.ok)
                        ) { dialog, which ->
                            val result = Intent()
                            // The new ID is passed back as the result Intent's data Uri, parsed
                            // from the raw ID string.
                            result.setData(Uri.parse(userId))
                            setResult(RESULT_OK, result)
                            finish()
                        }.create().show()
                    } else {
                        handleHttpStatusCode(statusCode)
                    }
                } else {
                    handleHttpStatusCode(httpStatusCode)
                }
            }

            // Transport and conversion failures land here rather than in onResponse, and they show
            // the network error.
            override fun onFailure(call: Call<UserInfoResponse>, t: Throwable) {
                t.printStackTrace()
                showShortToastMessage(getString(R.string.networkerror))
                prg?.dismiss()
            }
        })
        // The dialog is shown indeterminate and cancelable. Cancelling it only hides the dialog,
        // and the queued request still completes and runs its callback.
        prg = ProgressDialog.show(
            this@SignUpActivity,
            getString(R.string.waittitle),
            getString(R.string.waitsignup),
            true,
            true
        )
    }
}

/*
 * Shows the sign-up agreement screen without a title bar. The agree button opens the sign-up
 * activity only when the agreement checkbox is checked; otherwise it shows a short toast asking
 * the user to agree. This screen is not finished when sign-up opens.
 */
package com.melsalix.nviewer.activities

import android.content.Intent
import android.os.Bundle
import android.view.Window

import com.melsalix.nviewer.R
import com.melsalix.nviewer.activities.sequrinet.SignUpActivity

class SignupAgreementActivity : ActivityEx() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.signupagreement)

        attachClickListenerTo(R.id.btn_signup_agree) {
            if (isCheckedFrom(R.id.chk_signup_agree)) {
                startActivity(Intent(this@SignupAgreementActivity, SignUpActivity::class.java))
            } else {
                val warningText = resources.getString(R.string.signupwarningagree)
                showShortToastMessage(warningText)
            }
        }

    }
}

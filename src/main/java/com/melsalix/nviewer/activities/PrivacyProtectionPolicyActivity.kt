package com.melsalix.nviewer.activities

import android.os.Bundle
import android.view.Window

import com.melsalix.nviewer.R

/**
 * Shows the privacy protection policy. The text is the privacy_protection_policy string; back
 * closes the screen.
 */
class PrivacyProtectionPolicyActivity : ActivityEx() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.privacy_protection_policy)
    }
}

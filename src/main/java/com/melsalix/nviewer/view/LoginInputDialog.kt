package com.melsalix.nviewer.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.melsalix.nviewer.databinding.LoginDialogBinding

/**
 * Asks for a device's id and password. OK hands the typed values to tryLogin, Cancel only closes
 * the dialog.
 */
class LoginInputDialog(
    activity: Activity,
    val title: String,
    val message: String,
    private val userId: String,
    private val userPw: String,
    private val tryLogin: TryLogin
) : Dialog(activity) {
    lateinit var bind: LoginDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = LoginDialogBinding.inflate(layoutInflater)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(bind.root)
        bind.loginDialogTitle.text = title
        bind.logindialogMsg.text = message
        bind.inputId.setText(userId)
        bind.inputPassword.setText(userPw)

        bind.btnLogindialogOk.setOnClickListener {
            tryLogin.tryLogin(bind.inputId.text.toString(), bind.inputPassword.text.toString())
            dismiss()
        }

        bind.btnLogindialogCancel.setOnClickListener {
            dismiss()
        }
    }

    interface TryLogin {
        fun tryLogin(userId: String, userPw: String)
    }
}

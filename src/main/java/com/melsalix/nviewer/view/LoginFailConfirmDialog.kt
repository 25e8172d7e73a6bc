package com.melsalix.nviewer.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.melsalix.nviewer.databinding.LoginFailConfirmDialogBinding

/**
 * Tells the user that a device login failed and offers a retry. Retry calls retryLogin, Cancel
 * calls failLogin; back and outside taps are ignored, so exactly one of them runs.
 */
class LoginFailConfirmDialog(
    context: Context,
    val title: String,
    val message: String,
    val userId: String?,
    val userPw: String?,
    val isTryAnotherQuestion: Boolean,
    private val retryLogin: RetryLogin
) : Dialog(context) {
    lateinit var bind: LoginFailConfirmDialogBinding

    constructor(
        context: Context,
        title: String,
        message: String,
        userId: String?,
        userPw: String?,
        retryLogin: RetryLogin
    ) : this(context, title, message, userId, userPw, false, retryLogin)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = LoginFailConfirmDialogBinding.inflate(layoutInflater)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(bind.root)
        bind.loginfailDialogTitle.text = title
        bind.loginfailDialogMsg.text = message

        bind.btnLoginfailRetry.setOnClickListener {
            // The callback runs before the dialog is dismissed.
            retryLogin.retryLogin()
            dismiss()
        }

        bind.btnLoginfailCancel.setOnClickListener {
            retryLogin.failLogin()
            dismiss()
        }

        setCancelable(false)
    }

    interface RetryLogin {
        fun retryLogin()
        fun failLogin()
    }
}

/*
 * Runs the login screen: after a length check on both fields, LoginViewModel logs in, and a true
 * result opens HomeActivity and finishes this one. A forgot-password dialog saves the entered
 * email to UserPreferences and asks the view model for a reset, whose outcome
 * PasswordResetCallback reports. Other links open ReachUsActivity or an external terms page.
 * onCreate sets the binding built by AccessAccountInflater as content, loads data, then wires the
 * listeners.
 */
package com.ralnovia.marshal.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.api.callback.ApiCallback
import com.ralnovia.marshal.R
import app.dialog.DialogHelper
import app.dialog.DirectionsLauncher
import app.prefs.UserPreferences
import app.control.UiUtils
import app.control.ViewStateHelper
import app.viewmodel.LoginViewModel

class AccessAccountActivity : BaseAccessAccountActivity(AccessAccountInflater) {
    /**
     * The reset dialog is kept here so submitPasswordReset can dismiss it after a valid request;
     * it stays null until the dialog is first shown.
     */
    private var dialog: AlertDialog? = null

    /**
     * This must be assigned before a reset email passes validation, since validateResetEmail
     * writes to it; otherwise the access throws.
     */
    lateinit var userStorage: UserPreferences

    private val presenter by lazy { ViewStateHelper(this) }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(bind().root)
        loadData()
        setupListeners()
    }

    override fun setupListeners() {
        super.setupListeners()
        bind().mbLogin.setOnClickListener {
            login()
        }
        bind().tvTermsAndConditions.setOnClickListener {
            DirectionsLauncher(this).openUrl("https://vendor.example/us/important/terms-conditions")
        }
        bind().tvFirstTimeHere.setOnClickListener {
            startActivity(Intent(this, ReachUsActivity::class.java))
        }
        bind().tvForgotPassword.setOnClickListener {
            showForgotPasswordDialog()
        }
    }

    override fun getViewModelClass(): Class<LoginViewModel> = LoginViewModel::class.java

    override fun onDestroy() {
        // Outstanding view-model requests are cancelled before the activity is torn down.
        getViewModel().cancelRequests()
        super.onDestroy()
    }

    private fun showForgotPasswordDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.forgot_password_dialog, null)

        dialog = DialogHelper().showEnterDialog(dialogView, this)
        val etEmail = dialogView.findViewById<EditText>(R.id.et_email_for_reset)
        val tvEmailError = dialogView.findViewById<TextView>(R.id.tv_email_for_reset_error)
        dialogView.findViewById<TextView>(R.id.tv_submit_email_reset).setOnClickListener { view ->
            submitPasswordReset(this, etEmail, tvEmailError, view)
        }
        // Tapping outside the dialog or pressing Back closes it without sending anything.
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
    }


    private fun login() {
        if (validateLoginFields()) {
            // The button stays disabled until either callback re-enables it, so repeated taps send
            // no second login.
            presenter.disableView(bind().mbLogin, bind().progress.progressBar, false)
            getViewModel().login(bind().etLoginEmail.text.toString(), bind().etLoginPassword.text.toString(), object : ApiCallback() {
                override fun onSuccess(result: Any) {
                    super.onSuccess(result)
                    // The result is cast to Boolean, so a result of any other type throws. A false
                    // result leaves the user on this screen, with the button back.
                    presenter.setViewsEnabled(arrayOf(bind().mbLogin), bind().progress.progressBar)
                    if (result as Boolean) {
                        startActivity(Intent(this@AccessAccountActivity, HomeActivity::class.java))
                        finish()
                    }
                }

                override fun onError(code: Any, errorBody: String?) {
                    super.onError(code, errorBody)
                    UiUtils.showSnackbar(this@AccessAccountActivity, errorBody)
                    presenter.setViewsEnabled(arrayOf(bind().mbLogin), bind().progress.progressBar)
                }

            })
        }
    }

    private fun submitPasswordReset(activity: AccessAccountActivity, et: EditText, tv: TextView, submitButton: View) {
        UiUtils.hideKeyboard(activity)
        if (validateResetEmail(et, tv)) {
            // The dialog closes as soon as the request is sent, not when it answers, and
            // PasswordResetCallback shows the outcome; an email that fails the check keeps the
            // dialog open.
            getViewModel().resetPassword(et.text.toString(), PasswordResetCallback(this))
            dialog?.dismiss()
        }
    }


    /**
     * Login goes ahead only when both validateMinLength calls return false, and the password is
     * checked only after the email call returns false.
     */
    private fun validateLoginFields(): Boolean {
        if (presenter.validateMinLength(bind().etLoginEmail, 5, findViewById<TextView>(R.id.tv_email_error))) {
            return false
        } else if (!presenter.validateMinLength(bind().etLoginPassword, 5, findViewById<TextView>(R.id.tv_password_error))) {
            return true
        }
        return false
    }

    private fun validateResetEmail(et: EditText, tv: TextView): Boolean {
        if (presenter.validateMinLength(et, 5, tv)) {
            return false
        } else {
            // The email is saved whenever it passes the check, before the reset request is made.
            userStorage.saveEmail(et.text.toString())
        }
        return true
    }

}

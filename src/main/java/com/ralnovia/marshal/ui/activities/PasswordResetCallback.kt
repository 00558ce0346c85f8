/*
 * Reports a password reset request: on success it shows a fixed confirmation snackbar, and on
 * failure it shows the error body as a snackbar, both on the AccessAccountActivity.
 */
package com.ralnovia.marshal.ui.activities

import app.api.callback.ApiCallback
import app.control.UiUtils

class PasswordResetCallback(private val activity: AccessAccountActivity) : ApiCallback() {
    override fun onSuccess(result: Any) {
        super.onSuccess(result)
        UiUtils.showSnackbar(activity, "We reset your password, Please check your Email Address for new password.")
    }

    override fun onError(code: Any, errorBody: String?) {
        super.onError(code, errorBody)
        UiUtils.showSnackbar(activity, errorBody)

    }

}

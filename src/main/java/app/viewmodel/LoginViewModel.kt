/*
 * Passes login and password-reset requests to AccountRepository, returning results through the
 * given ApiCallback, and lets the screen cancel them directly.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.account.AccountRepository
import app.api.callback.ApiCallback

class LoginViewModel(
    private val repo: AccountRepository,
) : ViewModel() {

    fun cancelRequests() {
        repo.cancelRequests()
    }

    fun login(
        username: String,
        password: String,
        listener: ApiCallback,
    ) {
        repo.login(username, password, listener)
    }

    fun resetPassword(
        email: String,
        listener: ApiCallback,
    ) {
        // The reset request is served by the repository's forgotPassword call.
        repo.forgotPassword(email, listener)
    }
}

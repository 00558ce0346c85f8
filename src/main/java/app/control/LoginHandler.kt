/*
 * Logs the user out through the account repository. Whether the server call succeeds or fails, it
 * then ends the local session, cancels notifications and opens the account access screen. The
 * caller's listener hears only about success.
 */
package app.control

import com.ralnovia.marshal.R
import android.app.Activity
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.account.AccountRepository
import app.api.callback.ApiCallback
import app.prefs.UserPreferences
import com.ralnovia.marshal.ui.activities.AccessAccountActivity

class LoginHandler {

    fun performLogout(
        userRepo: AccountRepository,
        userStorage: UserPreferences,
        activity: Activity,
        listener: ApiCallback
    ) {

        // Both branches call finishWithSuccess, so a failed server logout still clears the local
        // session. listener.onError is never invoked.
        userRepo.logout(object : ApiCallback() {
            override fun onSuccess(obj: Any) {
                super.onSuccess(obj)
                listener.onSuccess(obj)
                finishWithSuccess(activity, userStorage)
            }

            override fun onError(obj: Any, reason: String?) {
                super.onError(obj, reason)
                finishWithSuccess(activity, userStorage)
            }
        })
    }

    /**
     * The snackbar is shown on the current activity before local preferences are cleared and
     * notifications 1 and 2 are cancelled.
     */
    fun finishWithSuccess(activity: Activity, userStorage: UserPreferences) {
        UiUtils.showSnackbar(activity, activity.getString(R.string.logout_message))
        userStorage.logout()
        NotificationManagerCompat.from(activity).cancel(
            1
        )
        NotificationManagerCompat.from(activity).cancel(
            2
        )

        val resultIntent = Intent().putExtra("14", 1)
        // The result must be set before finish so it reaches the activity that started this one
        // for a result.
        activity.setResult(Activity.RESULT_OK, resultIntent)

        activity.startActivity(Intent(activity, AccessAccountActivity::class.java))
        activity.finish()
    }
}

/*
 * Stateless helpers for common UI chores: status bar styling, hiding the keyboard, toasts, styled
 * snackbars and debug logging. The keyboard and snackbar helpers swallow every exception, so they
 * do nothing instead of crashing when no view has focus or the layout lacks the snackbar
 * container.
 */
package app.control

import com.ralnovia.marshal.R
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

object UiUtils {
    fun makeStatusBarLight(window: Window) {
        // Assigning instead of OR-ing replaces any other system UI flags already set on the decor
        // view.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.WHITE
    }

    fun hideKeyboard(activity: Activity) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // currentFocus is null when no view holds focus. The !! then throws, and the catch
            // turns the call into a no-op.
            imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
        } catch (ignored: Exception) {
        }
    }

    fun showToast(context: Context?, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun showSnackbar(activity: Activity, message: String?) {
        try {
            // Requires a view with id snackbarContainer in the activity layout. A missing
            // container or a null message throws and is silently ignored.
            val snackbar = Snackbar.make(
                activity.findViewById(R.id.snackbarContainer),
                message!!,
                Snackbar.LENGTH_LONG
            )
            val snackbarView = snackbar.view
            snackbarView.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.snackbar_background
                )
            )
            snackbar.show()
        } catch (ignored: Exception) {
        }
    }

    fun logDebug(message: String) {
        Log.d("Jamun", message)
    }
}

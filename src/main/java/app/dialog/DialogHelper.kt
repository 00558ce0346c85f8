/*
 * Creates an AlertDialog around a caller-supplied view, gives its window a transparent background
 * and an enter or exit animation style, and shows it at once. The two methods differ only in that
 * style. Each returns the dialog already showing, so the caller keeps it to dismiss later.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.ralnovia.marshal.R

class DialogHelper {
    fun showEnterDialog(dialogView: View?, context: Context?): AlertDialog {
        // A null context throws a NullPointerException here before any dialog exists.
        val dialog = AlertDialog.Builder(context!!).create()
        dialog.setCancelable(true)
        val window: Window? = dialog.getWindow()
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val wlp: WindowManager.LayoutParams = window.getAttributes()
            // The animation style is written into the window's attributes before show(), while the
            // dialog is still being set up.
            wlp.windowAnimations = R.style.DialogEnterAnimation
        }

        // Back still cancels the dialog because setCancelable is true, but a tap outside it does
        // not.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setView(dialogView)

        dialog.show()
        return dialog
    }
    fun showExitDialog(dialogView: View?, context: Context?): AlertDialog {
        val dialog = AlertDialog.Builder(context!!).create()
        dialog.setCancelable(true)
        val window: Window? = dialog.getWindow()
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val wlp: WindowManager.LayoutParams = window.getAttributes()
            wlp.windowAnimations = R.style.DialogExitAnimation
        }

        dialog.setCanceledOnTouchOutside(false)
        dialog.setView(dialogView)

        dialog.show()
        return dialog
    }
}

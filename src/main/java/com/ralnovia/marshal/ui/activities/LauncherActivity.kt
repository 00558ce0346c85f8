/*
 * Splash screen that waits briefly, then opens the home screen for a logged-in user or the account
 * screen otherwise. onCreate wires the retry button and starts the splash. startSplash swaps the
 * visible layouts and schedules continueToNext after 500 ms on the main thread.
 */
package com.ralnovia.marshal.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.view.isVisible
import app.dialog.StatusBarUtil
import app.notification.NotificationChannelHelper
import app.prefs.TempPreferences
import com.ralnovia.marshal.R
import app.ui.binding.EmptyStateBinding
import com.ralnovia.marshal.utils.MyApplication

class LauncherActivity : BaseLauncherActivity<EmptyStateBinding>(
    EmptyStateBinding::inflate
) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupListeners()
        startSplash()
    }

    override fun setupListeners() {
        binding.actionButton.setOnClickListener {
            startSplash()
        }

        val tempPrefs = TempPreferences.instance
        // The flag is set after the helper is built, so this setup runs only on launches that find
        // the flag unset.
        if(!tempPrefs.isTempChannelEnabled) {
            NotificationChannelHelper(this)
            tempPrefs.setTempChannel(true)
        }
    }

    private fun startSplash() {
        StatusBarUtil.setStatusBarColor(this, R.color.status_bar)

        binding.contentLayout.isVisible = false
        binding.footerLayout.isVisible = true

        Handler(Looper.getMainLooper()).postDelayed(
            {
                continueToNext()
            }, 500
        )
    }

    private fun continueToNext() {
        if (MyApplication.isLoggedIn) {
            startActivity(
                Intent(this, HomeActivity::class.java)
            )
        } else {
            startActivity(
                Intent(this, AccessAccountActivity::class.java)
            )
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }
}

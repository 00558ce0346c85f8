/*
 * Closing screen after a duty, where the go-home button opens HomeActivity and finishes this
 * screen; onCreate sets content, wires listeners, then makes the status bar light.
 */
package com.ralnovia.marshal.ui.activities

import android.content.Intent
import android.os.Bundle
import app.control.UiUtils

class DutyFinishActivity : BaseDutyFinishActivity(DutyFinishInflater) {
    override fun setupListeners() {
        super.setupListeners()
        bind().mbGoHome.setOnClickListener {
            startActivity(Intent(this, HomeActivity::class.java))
            // Finishing removes this screen from the back stack, so Back from HomeActivity does
            // not return here.
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(bind().root)
        setupListeners()
        UiUtils.makeStatusBarLight(window)
    }
}

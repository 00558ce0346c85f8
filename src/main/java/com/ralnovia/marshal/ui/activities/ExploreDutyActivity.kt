package com.ralnovia.marshal.ui.activities

import android.os.Bundle
import app.dialog.AppBarScrollHelper
import app.prefs.UserPreferences
import app.viewmodel.JetpackViewModel
import com.ralnovia.marshal.jetpacks.entities.DutyModel

/**
 * Runs a duty at its checkpoint. HomeActivity opens it with the DutyModel under extra "13".
 */
class ExploreDutyActivity : BaseExploreDutyActivity(ExploreDutyInflater) {

    lateinit var userStorage: UserPreferences

    private var duty: DutyModel? = null

    override fun getViewModelClass(): Class<JetpackViewModel> = JetpackViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        duty = intent.getParcelableExtra("13")
        if (duty == null) {
            finish()
            return
        }
        setContentView(bind().root)
        setSupportActionBar(bind().toolbar)
        AppBarScrollHelper.setActionBarTitle(supportActionBar, duty!!.name ?: "")
    }

    fun onCountdownFinished() {}

    fun onDelayElapsed() {}
}

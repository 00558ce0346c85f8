/*
 * Shows the logs stored on one duty, which arrives in the intent under the same key "13" that
 * HomeActivity uses. onCreate reads the duty and finishes at once if it is missing, then fills the
 * header, the list and the toolbar in that order. Both the header and the list read the same duty
 * field.
 */
package com.ralnovia.marshal.ui.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.CompetitionAdapter
import app.api.callback.ApiCallback
import app.dialog.AppBarScrollHelper
import app.dialog.DateTimeUtils
import app.ui.binding.DetailBinding
import com.ralnovia.marshal.jetpacks.entities.DutyModel

class LogsActivity : BaseLogsActivity<DetailBinding>(
    DetailBinding::inflate
) {

    private var duty: DutyModel? = null
    private var adapter: CompetitionAdapter? = null

    override fun populateHeader() {
        super.populateHeader()
        binding.titleText.text = duty?.name
        binding.subtitleText.text = "Organiser : " + duty?.organizerName
        binding.detailText.text = duty?.eventName
        // eventDateTime must be non-null or the !! throws. A null organizer name is shown as the
        // text null after the prefix, because Kotlin string concatenation turns null into "null".
        binding.footerText.text = DateTimeUtils.getInstance()
            .convertUtcToLocal(duty?.eventDateTime!!)
    }

    override fun showEmptyState(isEmpty: Boolean) {
        super.showEmptyState(isEmpty)
        binding.includedPanel.apply {
            titleText.text = "No Duty Logs"
            messageText.text = "This is usually due to no logs are saved by you."
            emptyContainer.isVisible = isEmpty
        }
    }

    override fun setupList() {
        super.setupList()
        val logs = duty?.dutyLogs
        // An adapter is built only when the duty has at least one log; null or empty logs show the
        // empty panel instead.
        if (logs.isNullOrEmpty().not()) {
            binding.list.layoutManager = LinearLayoutManager(this)
            adapter = CompetitionAdapter(duty!!.dutyLogs.toList(),
                6, object : ApiCallback() {})
            binding.list.adapter = adapter
            // A duty without timeStampType uses type 0.
            adapter?.setTimeStampType(duty?.timeStampType ?: 0)
        } else {
            showEmptyState(true)
        }
    }

    fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        AppBarScrollHelper.setActionBarTitle(
            supportActionBar, "Duty Logs"
        )
    }

    override fun navigateBack() {
        super.navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        duty = intent.getParcelableExtra("13")
        // Nothing below runs without a duty, so the later !! reads of duty depend on this check.
        if (duty == null) {
            finish()
            return
        }
        setContentView(binding.root)

        populateHeader()
        setupList()
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        navigateBack()
        return super.onOptionsItemSelected(item)
    }
}

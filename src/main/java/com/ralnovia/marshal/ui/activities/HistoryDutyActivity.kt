package com.ralnovia.marshal.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.duty.DutyAction
import app.adapters.DutyAdapter
import app.api.callback.ApiCallback
import app.dialog.AppBarScrollHelper
import app.account.AccountRepository
import app.prefs.UserPreferences
import app.control.LoginHandler
import app.control.ViewStateHelper
import app.viewmodel.JetpackViewModel
import com.ralnovia.marshal.jetpacks.entities.DutyModel

class HistoryDutyActivity : BaseHistoryDutyActivity(HistoryDutyInflater) {

    private val presenter by lazy { ViewStateHelper(this) }
    /**
     * The view model's fetchDutyHistory adds each page to this list, and the adapter shows this list
     * itself.
     */
    private var duties: ArrayList<DutyModel> = ArrayList()
    private var adapter: DutyAdapter? = null
    /** A page is being fetched; no other load starts meanwhile. */
    private var isRefreshing = false
    /** The last page was full, so scrolling to the end asks for the next one. */
    private var isLoadingMore = false
    private var loadedCount = 0

    private fun setLoading(loading: Boolean) {
        isRefreshing = loading
    }

    /** The data source appended the page to duties; result only signals that it is done. */
    private fun setDuties(result: Any) {
        isLoadingMore = duties.size > loadedCount && duties.size % 25 == 0
        loadedCount = duties.size
    }

    lateinit var userRepo: AccountRepository
    lateinit var userStorage: UserPreferences


    override fun showEmptyState(isEmpty: Boolean) {
        presenter.hideImage()
        // A true value shows the empty layout and a false value hides it.
        bind().includedPanel.emptyContainer.visibility = if (isEmpty) View.VISIBLE else View.GONE
        bind().includedPanel.titleText.text = "Opps!! \n History Not Found!"
        bind().includedPanel.messageText.text = "You have not completed any duty."
    }


    override fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        bind().list.layoutManager = layoutManager
        adapter = DutyAdapter(5, object : ApiCallback() {
            override fun onUpdate(any: Any, action: DutyAction?, position: Int) {
                super.onUpdate(any, action, position)
                // Tapping an item opens LogsActivity with the DutyModel under extra key "13". The
                // cast throws for any other item type.
                startActivity(Intent(this@HistoryDutyActivity, LogsActivity::class.java).putExtra("13", any as DutyModel))
            }
        })
        bind().list.adapter = adapter
        adapter?.setItems(duties)
        bind().list.isNestedScrollingEnabled = false
        // The list is set up again after every load, so the listener of the last setup goes first.
        bind().list.clearOnScrollListeners()
        bind().list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // More is loaded only while isLoadingMore is true and the last visible row reaches
                // the end. For example, first 10 plus 5 children with a total of 15 triggers
                // loadData.
                if (isLoadingMore) {
                    val first = layoutManager.findFirstVisibleItemPosition()
                    val total = layoutManager.itemCount
                    if (first + layoutManager.childCount >= total) loadData()
                }
            }
        })
    }

    override fun loadData() {
        if (!isRefreshing) {
            // The adapter keeps the pages it shows, since they are the list the next page is
            // added to. The whole load is skipped while isRefreshing is true.
            presenter.showLoader()
            setLoading(true)
            getViewModel().fetchDutyHistory(duties, object : ApiCallback() {
                override fun onSuccess(result: Any) {
                    super.onSuccess(result)
                    setLoading(false)
                    setDuties(result)
                    showEmptyState(duties.isEmpty())
                    // The recycler and adapter are rebuilt after every successful load, once
                    // duties has been filled.
                    setupRecyclerView()
                    if (adapter?.itemCount == 0) adapter?.refreshCount() else adapter?.updateRange()
                }

                override fun onError(code: Any, errorBody: String?) {
                    super.onError(code, errorBody)
                    setLoading(false)
                    // An unauthorized code starts a re-login through LoginHandler. Other errors
                    // show the empty state when nothing was loaded.
                    if (presenter.isUnauthorized(code)) LoginHandler().performLogout(userRepo, userStorage, this@HistoryDutyActivity, HistoryEmptyCallback()) else showEmptyState(duties.isEmpty())
                }

            })
        }
    }

    override fun navigateBack() {
        super.navigateBack()
    }

    override fun getViewModelClass(): Class<JetpackViewModel> = JetpackViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(bind().root)
        setupToolbar()
        loadData()
    }

    fun setupToolbar() {
        setSupportActionBar(bind().toolbar)
        AppBarScrollHelper.setActionBarTitle(
            supportActionBar,
            "History"
        )
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu item, including the toolbar arrow, navigates back.
        navigateBack()
        return super.onOptionsItemSelected(item)
    }

}

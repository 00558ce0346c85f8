/*
 * Shows the signed-in user's duties in a list and opens the explore screen for a chosen duty.
 * onCreate sets up the toolbar and drawer, then loadDuties asks the view model for duties. On
 * success the shared dutyList is replaced and setupList builds a fresh adapter over it, while an
 * unauthorized error logs the user out. Pull-to-refresh calls loadDuties again, and the presenter
 * shows a loader at the start of each load and resets it when the call returns. A successful
 * result from the explore screen finishes this activity.
 */
package com.ralnovia.marshal.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.AccountRepository
import app.duty.DutyAction
import app.adapters.DutyAdapter
import app.api.callback.ApiCallback
import app.control.LoginHandler
import app.control.UiUtils
import app.control.ViewStateHelper
import app.dialog.AppBarScrollHelper
import app.dialog.DateTimeUtils
import app.notification.NotificationChannelHelper
import app.permission.NullChecks
import app.permission.PermissionHelper
import app.prefs.UserPreferences
import com.ralnovia.marshal.R
import app.viewmodel.JetpackViewModel
import app.ui.binding.DrawerMainBinding
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.ui.frags.NavigationFrag
import javax.inject.Inject

class HomeActivity : BaseHomeActivity<DrawerMainBinding>(
    DrawerMainBinding::inflate
) {

    @Inject
    lateinit var userRepo: AccountRepository

    @Inject
    lateinit var userStorage: UserPreferences

    /**
     * Built lazily on first use, so the helper is created once the activity exists rather than
     * during construction.
     */
    private val presenter: ViewStateHelper by lazy {
        ViewStateHelper(this)
    }

    /**
     * Backing list handed to the adapter; it holds whatever the most recent successful load
     * returned.
     */
    private val dutyList = ArrayList<DutyModel>()
    private var adapter: DutyAdapter? = null

    // A successful result from the explored duty closes this screen
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                finish()
            }
        }

    override fun getViewModelClass(): Class<JetpackViewModel> {
        return JetpackViewModel::class.java
    }

    /**
     * Each call shows the loader and starts one fetch; setupList runs again on every success, so
     * the adapter and refresh listener are rebuilt for each load.
     */
    override fun loadDuties() {
        presenter.showLoader()
        viewModel.fetchDuty(object : ApiCallback() {
            override fun onSuccess(any: Any) {
                super.onSuccess(any)
                dutyList.clear()
                // The result is cast to an array of DutyModel, and any other type throws here.
                // Clearing first makes a refresh replace the old rows instead of appending to
                // them.
                dutyList.addAll(any as Array<DutyModel>)
                showEmptyState(dutyList.isEmpty())
                setupList()
                presenter.resetState()
            }

            override fun onError(any: Any, message: String?) {
                super.onError(any, message)
                // An unauthorized response ends the session through LoginHandler with an empty
                // callback. Any other error keeps the previous rows and shows the empty panel only
                // if nothing was loaded before.
                if (presenter.isUnauthorized(any)) {
                    LoginHandler().performLogout(
                        userRepo, userStorage,
                        this@HomeActivity, object : ApiCallback() {}
                    )
                } else {
                    showEmptyState(dutyList.isEmpty())
                    presenter.resetState()
                }
            }
        })
    }

    /**
     * hideImage runs before the panel is toggled, so the presenter's image is hidden whether the
     * list is empty or not.
     */
    override fun showEmptyState(isEmpty: Boolean) {
        presenter.hideImage()
        binding.includedPanel.emptyContainer.isVisible = isEmpty
    }

    override fun setupList() {
        presenter.setupScrollView(R.id.nestedScroll)
        // setupSwipeRefresh must return a non-null view here, or the !! throws.
        presenter.setupSwipeRefresh()!!.apply {
            setOnRefreshListener {
                // The empty panel is hidden while refreshing; loadDuties shows it again if the new
                // result is empty.
                showEmptyState(false)
                loadDuties()
                presenter.hideImage()
            }
        }

        binding.list.layoutManager = LinearLayoutManager(this)
        adapter =
            DutyAdapter(4,
                object : ApiCallback() {
                    override fun onUpdate(any: Any, type: DutyAction?, id: Int) {
                        super.onUpdate(any, type, id)
                        if (type == DutyAction.ACTION_EXPLORE) {
                            // The explore callback passes a DutyModel whose start and end
                            // timestamps must both be non-null, or the !! below throws before any
                            // check runs.
                            val item = any as DutyModel
                            val isStarted = DateTimeUtils.getInstance().hasStarted(
                                item.startTimeStamp!!
                            )
                            val isEnded = DateTimeUtils.getInstance().hasEnded(
                                item.endTimeStamp!!
                            )
                            // The duty can only be explored while it is running
                            if (isStarted && isEnded) {
                                resultLauncher.launch(
                                    Intent(
                                        this@HomeActivity,
                                        ExploreDutyActivity::class.java
                                    )
                                        .putExtra(
                                            "13",
                                            item
                                        )
                                )
                            } else if (!isEnded) {
                                UiUtils.showSnackbar(
                                    this@HomeActivity,
                                    "Duty time is over."
                                )
                            } else {
                                UiUtils.showSnackbar(
                                    this@HomeActivity,
                                    "Duty is not started yet, Please Wait.."
                                )
                            }
                        }
                    }
                })
        binding.list.adapter = adapter
        adapter!!.setItems(dutyList)
        // Nested scrolling is turned off so the scroll view set up above handles scrolling for the
        // list.
        binding.list.isNestedScrollingEnabled = false
    }

    fun setupToolbar() {
        val toolbar = binding.toolbar
        toolbar.setTitle(R.string.app_name)
        setSupportActionBar(toolbar)

        // The drawer takes focus only when none of its children want it.
        binding.drawerLayout.descendantFocusability =
            ViewGroup.FOCUS_AFTER_DESCENDANTS

        val navFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentContainer)
                    as NavigationFrag?
        if (NullChecks.isNotNull(navFragment)) {
            navFragment!!.setupDrawer(
                binding.drawerLayout,
                toolbar
            )
        }

        // The title starts hidden. The scroll listener shows it together with the placeholder once
        // the app bar collapses, and hides both when it expands.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        AppBarScrollHelper.attachScrollListener(
            this@HomeActivity,
            0.9,
            object : AppBarScrollHelper.ScrollListener {
                override fun onExpanded() {
                    binding.placeholder.isVisible = false
                    supportActionBar?.setDisplayShowTitleEnabled(
                        false
                    )
                }

                override fun onCollapsed() {
                    binding.placeholder.isVisible = true
                    supportActionBar?.setDisplayShowTitleEnabled(
                        true
                    )
                }
            }
        )
    }

    override fun navigateBack() {
        super.navigateBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupToolbar()
        loadDuties()

        // The notification channel helper is created only when the permission check passes.
        if (PermissionHelper.checkPermission(
                this,
                125
            )
        ) {
            NotificationChannelHelper(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handleHomeClick decides when navigateBack is called; super still runs for every item.
        presenter.handleHomeClick(item) {
            navigateBack()
        }
        return super.onOptionsItemSelected(item)
    }
}

/*
 * Drives the navigation drawer's contents. Its views send taps through one click listener to web,
 * activity, share, launch and logout actions, and it shows the stored user name. The host calls
 * setupDrawer to attach a DrawerToggle. The fragment keeps that toggle to pass on configuration
 * changes and to sync the drawer icon once layout has run. The name is read again from
 * UserPreferences on each resume, so changes made elsewhere, such as a logout, show when the user
 * returns.
 */
package com.ralnovia.marshal.ui.frags

import app.account.AccountRepository
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import app.api.callback.ApiCallback
import com.ralnovia.marshal.databinding.FragNavigationBinding
import com.ralnovia.marshal.ui.activities.HistoryDutyActivity
import com.ralnovia.marshal.ui.activities.ReachUsActivity
import app.control.LoginHandler
import app.control.ShareContent
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.DirectionsLauncher
import com.ralnovia.marshal.R
import javax.inject.Inject
import app.prefs.UserPreferences

@AndroidEntryPoint
class NavigationFrag : BaseBindingFragment<FragNavigationBinding>(
    FragNavigationBinding::inflate
), View.OnClickListener {
    @Inject
    lateinit var userStorage: UserPreferences
    @Inject
    lateinit var userRepo: AccountRepository

    private var drawerToggle: ActionBarDrawerToggle? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        refreshUserName()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // setupDrawer must have run before a configuration change reaches this fragment, because
        // the !! throws when the toggle is still null.
        drawerToggle!!.onConfigurationChanged(newConfig)
    }

    fun setupDrawer(drawerLayout: DrawerLayout, toolbar: Toolbar?) {
        val toggle = DrawerToggle(
            drawerLayout,
            toolbar,
            this,
            activity,
            R.string.drawer_open,
            R.string.drawer_close
        )
        drawerToggle = toggle
        drawerLayout.addDrawerListener(toggle)
        // syncState is posted so that it runs after the drawer layout's current pass, once the
        // drawer's state is in place, rather than during setup.
        drawerLayout.post { syncToggleState() }
    }

    /**
     * Branches on the tapped view's id; an id that is not listed here does nothing.
     */
    override fun onClick(v: View) {
        val viewId = v.id
        if (viewId == R.id.terms) {
            DirectionsLauncher(requireActivity())
                .openUrl("https://dutyapp.example/us/important/terms-conditions")
        } else if (viewId == R.id.history) {
            startActivity(Intent(requireContext(), HistoryDutyActivity::class.java))
        } else if (viewId == R.id.reachUs) {
            startActivity(Intent(requireContext(), ReachUsActivity::class.java))
        } else if (viewId == R.id.share) {
            // ShareContent supplies the message and title that DirectionsLauncher passes to the
            // share action.
            val shareContent = ShareContent(requireActivity())
            DirectionsLauncher(requireActivity()).share(
                shareContent.getShareMessage(),
                shareContent.getShareTitle()
            )
        } else if (viewId == R.id.launch) {
            DirectionsLauncher(requireActivity()).launch()
        } else if (viewId == R.id.login) {
            val loginHandler = LoginHandler()
            // The callback is empty, so this screen reacts to no logout result. The shown name
            // updates on the next onResume.
            loginHandler.performLogout(userRepo, userStorage, requireActivity(), object : ApiCallback() {})
        }
    }

    /**
     * Every listed view shares this fragment as its listener, so onClick needs a branch for each
     * one.
     */
    override fun bindClickListeners() {
        binding!!.terms.setOnClickListener(this)
        binding!!.history.setOnClickListener(this)
        binding!!.reachUs.setOnClickListener(this)
        binding!!.share.setOnClickListener(this)
        binding!!.launch.setOnClickListener(this)
        binding!!.login.setOnClickListener(this)
    }

    override fun refreshUserName() {
        binding!!.userName.text = userStorage.getName()
    }

    private fun syncToggleState() {
        drawerToggle?.syncState()
    }

}

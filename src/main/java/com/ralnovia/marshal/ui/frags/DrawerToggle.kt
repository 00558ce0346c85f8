/*
 * Connects a DrawerLayout's open and close events to the options menu of the activity that hosts a
 * NavigationFrag, so that menu is rebuilt each time the drawer finishes opening or closing.
 */
package com.ralnovia.marshal.ui.frags

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity

class DrawerToggle(
    drawerLayout: DrawerLayout,
    toolbar: Toolbar?,
    private val frag: NavigationFrag,
    activity: FragmentActivity?,
    openRes: Int,
    closeRes: Int
) : ActionBarDrawerToggle(activity, drawerLayout, toolbar, openRes, closeRes) {

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        // frag.activity is null while the fragment is detached, and the safe call then skips the
        // rebuild.
        frag.activity?.invalidateOptionsMenu()
    }

    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        frag.activity?.invalidateOptionsMenu()
    }
}

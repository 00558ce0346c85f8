/*
 * Covers Home: listing a marshal's duties, the collapsing app bar, pull to refresh, and sign-out
 * on an unauthorized reply or from the drawer. It also checks what a tap on a duty row starts.
 * Each test starts a stub and usually signs in a marshal whose duties give the case wanted, then
 * builds HomeActivity and waits until loading ends. Pulls are simulated by calling the layout's
 * listener directly, and started intents are read back from the activity's shadow.
 */
package com.ralnovia.marshal.ui

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import androidx.core.app.NotificationCompat
import androidx.core.view.GravityCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralnovia.marshal.R
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.loginAs
import com.ralnovia.marshal.openNext
import com.ralnovia.marshal.serverAnswering
import com.ralnovia.marshal.row
import com.ralnovia.marshal.startStub
import com.ralnovia.marshal.ui.activities.AccessAccountActivity
import com.ralnovia.marshal.ui.activities.ExploreDutyActivity
import com.ralnovia.marshal.ui.activities.HistoryDutyActivity
import com.ralnovia.marshal.ui.activities.HomeActivity
import com.ralnovia.marshal.ui.activities.ReachUsActivity
import com.ralnovia.marshal.ui.frags.NavigationFrag
import com.ralnovia.marshal.utils.MyApplication
import com.ralnovia.marshal.visibleTexts
import com.ralnovia.marshal.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val stub = startStub()

    @After
    fun stop() = stub.stop()

    /**
     * The condition reads as (not refreshing and rows present) or (empty panel visible), since &&
     * binds tighter than ||, so it covers both a filled and an empty list.
     */
    private fun home(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil { home.binding.swipeRefresh.isRefreshing.not() && (home.binding.list.adapter?.itemCount ?: 0) > 0 || home.binding.includedPanel.emptyContainer.visibility == View.VISIBLE }
        row(home.binding.list)
        return home
    }

    /** A pull on the list, as SwipeRefreshLayout hands it on: refreshing, then the listener. */
    private fun pull(home: HomeActivity) {
        // isRefreshing is set first, as a real pull does before it calls the listener.
        home.binding.swipeRefresh.isRefreshing = true
        // SwipeRefreshLayout keeps the listener in its private field mListener, so it is read by
        // reflection because no pull gesture can be made here; renaming that field would break
        // this helper.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(home.binding.swipeRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun tapRow(home: HomeActivity, position: Int) {
        row(home.binding.list, position)!!.findViewById<View>(R.id.headerLayout).performClick()
    }

    @Test
    fun runningAndComingDutiesShowAsRows() {
        loginAs(stub, "anna@marshal.test", "secret1")
        val home = home()
        // anna's three duties each give a row, and the loader and the empty panel are hidden.
        assertEquals(3, home.binding.list.adapter!!.itemCount)
        assertEquals(View.GONE, home.binding.includedPanel.emptyContainer.visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.loaderImage).visibility)
        assertTrue(visibleTexts(home).containsAll(listOf("Start Line", "Organiser : Run Club", "200 meters", "Radius")))
    }

    @Test
    fun collapsingTheAppBarShowsThePlaceholderAndTitle() {
        loginAs(stub, "anna@marshal.test", "secret1")
        val home = home()
        // Expanding and collapsing without animation toggles the placeholder: it is gone when
        // expanded and visible once collapsed, with the title shown.
        home.binding.appBar.setExpanded(true, false)
        assertTrue(waitUntil { home.binding.placeholder.visibility == View.GONE })
        home.binding.appBar.setExpanded(false, false)
        assertTrue(waitUntil { home.binding.placeholder.visibility == View.VISIBLE })
        assertTrue(visibleTexts(home).contains("Control Marshal"))
    }

    @Test
    fun noDutiesShowTheEmptyPanel() {
        loginAs(stub, "cara@marshal.test", "secret3")
        val home = home()
        assertEquals(View.VISIBLE, home.binding.includedPanel.emptyContainer.visibility)
        assertEquals(0, home.binding.list.adapter!!.itemCount)
    }

    @Test
    fun pullToRefreshLoadsTheListAgain() {
        loginAs(stub, "anna@marshal.test", "secret1")
        val home = home()
        // Marking duty 102 finished on the stub before the pull leaves two rows once the list
        // reloads.
        stub.duty(102)["finished"] = true
        pull(home)
        assertTrue(waitUntil { home.binding.list.adapter!!.itemCount == 2 })
    }

    @Test
    fun aServerErrorOnRefreshKeepsTheDutiesListed() {
        loginAs(stub, "anna@marshal.test", "secret1")
        val home = home()
        // While serverAnswering(500) is in place the refresh fails. The test waits only until
        // refreshing stops, and then the earlier three rows must remain with no empty panel.
        val broken = serverAnswering(500)
        pull(home)
        assertTrue(waitUntil { !home.binding.swipeRefresh.isRefreshing })
        broken.stop(0)
        assertEquals(3, home.binding.list.adapter!!.itemCount)
        assertEquals(View.GONE, home.binding.includedPanel.emptyContainer.visibility)
    }

    @Test
    fun unauthorizedReplySignsOut() {
        // A stored token the stub does not accept gets an unauthorized reply on the first load.
        // Home then signs out, finishes and opens AccessAccountActivity.
        MyApplication.instance.userStorage.saveLogin("stale-token")
        val home = home()
        assertTrue(waitUntil { home.isFinishing })
        assertFalse(MyApplication.isLoggedIn)
        openNext(home, AccessAccountActivity::class.java)
    }

    @Test
    fun tapOpensARunningDutyAndTurnsAwayOneNotStarted() {
        loginAs(stub, "anna@marshal.test", "secret1")
        val home = home()
        // Row 2 is a duty not yet started, so a tap only shows a wait message. Row 0 is duty 101,
        // which opens ExploreDutyActivity for a result with the duty under key "13".
        tapRow(home, 2)
        assertTrue(waitUntil { visibleTexts(home).contains("Duty is not started yet, Please Wait..") })
        tapRow(home, 0)
        val explore = shadowOf(home).nextStartedActivityForResult
        assertEquals(ExploreDutyActivity::class.java.name, explore.intent.component!!.className)
        assertEquals(101, explore.intent.getParcelableExtra<DutyModel>("13")!!.checkPointId)
        // Handing back RESULT_OK makes Home finish, as after a finished duty.
        shadowOf(home).receiveResult(explore.intent, Activity.RESULT_OK, Intent())
        assertTrue(home.isFinishing)
    }

    @Test
    fun tapOnADutyThatIsOverSaysSo() {
        loginAs(stub, "ben@marshal.test", "secret2")
        val home = home()
        tapRow(home, 0)
        assertTrue(waitUntil { visibleTexts(home).contains("Duty time is over.") })
        // Drains every started activity until the shadow returns null and checks that none of them
        // was the duty screen.
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.none { it.component?.className == ExploreDutyActivity::class.java.name })
    }

    @Test
    fun drawerShowsTheMarshalAndItsItemsOpenTheirPages() {
        loginAs(stub, "anna@marshal.test", "secret1")
        val home = home()
        val nav = home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavigationFrag
        val menu = nav.binding!!
        assertEquals("Anna Berg", menu.userName.text)
        val toolbar = home.binding.toolbar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(waitUntil { home.binding.drawerLayout.run { computeScroll(); isDrawerOpen(GravityCompat.START) } })
        menu.history.performClick()
        openNext(home, HistoryDutyActivity::class.java)
        menu.reachUs.performClick()
        openNext(home, ReachUsActivity::class.java)
        menu.share.performClick()
        // Share goes through a chooser, so the actual share intent is the one under EXTRA_INTENT;
        // its text ends with the package name on its own line.
        val share = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\ncom.ralnovia.marshal"))
        menu.launch.performClick()
        assertEquals("market://details?id=com.ralnovia.marshal", shadowOf(home).nextStartedActivity.dataString)
        menu.terms.performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).nextStartedActivity.action)
    }

    @Test
    fun signOutEndsTheSessionEverywhere() {
        val token = loginAs(stub, "anna@marshal.test", "secret1")
        val home = home()
        val notifications = home.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A notification is posted so the test can see that sign-out cancels all of them.
        notifications.notify(1, NotificationCompat.Builder(home, "c").setSmallIcon(R.drawable.ic_launcher).build())
        (home.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as NavigationFrag).binding!!.login.performClick()
        assertTrue(waitUntil { home.isFinishing })
        openNext(home, AccessAccountActivity::class.java)
        assertFalse(MyApplication.isLoggedIn)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        // After sign-out, the old token sent straight to the stub gets 401, so the session ended
        // on the server side and not just in the app.
        val check = java.net.URL(stub.baseUrl() + "/api/marshal/get/duty").openConnection() as java.net.HttpURLConnection
        check.setRequestProperty("Authorization", "Bearer $token")
        assertEquals(401, check.responseCode)
    }
}

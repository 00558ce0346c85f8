/*
 * Checks where the launcher sends the user and what it sets up along the way. splashTarget builds
 * the launcher, runs one second of main-looper time so its delayed navigation fires, and returns
 * the class the launcher started. Tests change the stored login or the channel flag before calling
 * it.
 */
package com.ralnovia.marshal

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.prefs.TempPreferences
import com.ralnovia.marshal.ui.activities.AccessAccountActivity
import com.ralnovia.marshal.ui.activities.HomeActivity
import com.ralnovia.marshal.ui.activities.LauncherActivity
import com.ralnovia.marshal.utils.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    private fun splashTarget(): String {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A launcher that navigates but stays open fails here.
        assertTrue(launcher.isFinishing)
        // component!! throws if the started intent names no component, so the test fails instead
        // of getting a null.
        return shadowOf(launcher).nextStartedActivity.component!!.className
    }

    @Test
    fun splashOpensSignInWhenLoggedOut() {
        assertEquals(AccessAccountActivity::class.java.name, splashTarget())
    }

    @Test
    fun splashOpensHomeWhenLoggedIn() {
        // Storing a token is enough to make isLoggedIn true, and authToken returns the token with
        // "Bearer " in front: token-1 becomes "Bearer token-1".
        MyApplication.instance.userStorage.saveLogin("token-1")
        assertTrue(MyApplication.isLoggedIn)
        assertEquals("Bearer token-1", MyApplication.authToken)
        assertEquals(HomeActivity::class.java.name, splashTarget())
    }

    @Test
    fun retryRunsTheSplashAgain() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Takes the first navigation off the queue, so the read after the click sees only the one
        // the retry caused.
        shadowOf(launcher).nextStartedActivity
        launcher.binding.actionButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(AccessAccountActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    @Test
    fun notificationChannelIsMadeOnce() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Clears the flag so the first run creates the channel and sets the flag.
        TempPreferences.instance.setTempChannel(false)
        splashTarget()
        assertTrue(TempPreferences.instance.isTempChannelEnabled)
        assertEquals(1, manager.notificationChannels.size)
        // The channel is deleted but the flag is still set, so a second run must not create the
        // channel again and the count stays at zero.
        manager.deleteNotificationChannel(manager.notificationChannels[0].id)
        splashTarget()
        assertEquals(0, manager.notificationChannels.size)
    }
}

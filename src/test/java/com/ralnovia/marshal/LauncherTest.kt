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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    @Test
    fun splashOpensSignInWhenLoggedOut() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(AccessAccountActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }
}

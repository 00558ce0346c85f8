/*
 * Drives the app's real start path on Robolectric against a local MarshalApiStub server and prints
 * each screen as it opens. The launcher's delayed step runs once the main looper is idled, and the
 * sign-in screen is built from the intent the launcher started. When a login is given, the fields
 * are filled and the button clicked. The main looper then runs until Home opens and its list has
 * rows, and the server is stopped on every path.
 */
package com.ralnovia.marshal

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import com.ralnovia.marshal.ui.activities.AccessAccountActivity
import com.ralnovia.marshal.ui.activities.HomeActivity
import com.ralnovia.marshal.ui.activities.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app's start on Robolectric, its Android host here: the API stand-in, then MyApplication and
 * LauncherActivity as the launcher starts them. Prints each screen that opens and its texts. With
 * -Dmarshal.login=e-mail:password it signs in on the sign-in screen and goes on to Home.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    /**
     * Prints the activity's class name, then each shown text in view tree order.
     */
    private fun show(activity: Activity) {
        println("Screen: ${activity.javaClass.simpleName}")
        visibleTexts(activity).forEach { println("  | $it") }
    }

    @Test
    fun start() {
        val stub = startStub()
        println("API stand-in: ${stub.baseUrl()}")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        show(launcher)
        // Advances the main looper by one second of Robolectric time so the launcher's pending
        // step runs and starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val signIn = openNext(launcher, AccessAccountActivity::class.java)
        show(signIn)
        // Without the property the run ends at the sign-in screen; return stub.stop() stops the
        // server and returns Unit.
        val login = System.getProperty("marshal.login") ?: return stub.stop()
        signIn.bind().etLoginEmail.setText(login.substringBefore(':'))
        signIn.bind().etLoginPassword.setText(login.substringAfter(':'))
        signIn.bind().mbLogin.performClick()
        // Home is started only after the server replies, so this waits up to ten seconds for any
        // started activity.
        waitUntil { shadowOf(signIn).peekNextStartedActivity() != null }
        val home = openNext(signIn, HomeActivity::class.java)
        waitUntil { home.bind().list.adapter?.itemCount ?: 0 > 0 }
        // Lays the list out so its rows exist before show reads the screen; the returned row is
        // not used.
        row(home.bind().list)
        show(home)
        stub.stop()
    }
}

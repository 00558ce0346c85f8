/*
 * Exercises the sign-in screen: signing in, server refusals and errors, the field checks, the
 * forgotten-password dialog and the links. The screen is built as a field, so each test gets a
 * fresh one next to a fresh stub. The helpers type into its fields and press its buttons. Results
 * are read from the visibility of the progress bar and the sign-in button, from visible texts,
 * from storage and from the activities it starts.
 */
package com.ralnovia.marshal.ui

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralnovia.marshal.R
import com.ralnovia.marshal.openNext
import com.ralnovia.marshal.serverAnswering
import com.ralnovia.marshal.startStub
import com.ralnovia.marshal.ui.activities.AccessAccountActivity
import com.ralnovia.marshal.ui.activities.HomeActivity
import com.ralnovia.marshal.ui.activities.ReachUsActivity
import com.ralnovia.marshal.utils.MyApplication
import com.ralnovia.marshal.visibleTexts
import com.ralnovia.marshal.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val stub = startStub()
    /**
     * Built when the test instance is built, after the stub is started, so every test begins on a
     * new sign-in screen.
     */
    private val screen = Robolectric.buildActivity(AccessAccountActivity::class.java).setup().get()

    @After
    fun stop() = stub.stop()

    private fun signIn(email: String, password: String) {
        screen.bind().etLoginEmail.setText(email)
        screen.bind().etLoginPassword.setText(password)
        screen.bind().mbLogin.performClick()
    }

    /** Asks for a new password from the sign-in screen's dialog and returns the dialog. */
    private fun askForReset(email: String): Dialog {
        // Opens the reset dialog, takes it as the latest dialog, writes the email into it and
        // submits.
        screen.bind().tvForgotPassword.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.et_email_for_reset).text = email
        dialog.findViewById<View>(R.id.tv_submit_email_reset).performClick()
        return dialog
    }

    @Test
    fun signInOpensHome() {
        signIn("anna@marshal.test", "secret1")
        // The progress bar shows right after the press, while the request is still out.
        assertEquals(View.VISIBLE, screen.bind().progress.progressBar.visibility)
        assertTrue(waitUntil { screen.isFinishing })
        openNext(screen, HomeActivity::class.java)
        assertTrue(MyApplication.isLoggedIn)
        // A successful sign-in stores the marshal's name from the reply.
        assertEquals("Anna Berg", MyApplication.instance.userStorage.getName())
    }

    @Test
    fun refusalShowsTheServersMessage() {
        // A wrong password leaves the screen open with the stub's message, the button back and the
        // progress bar hidden.
        signIn("anna@marshal.test", "wrong1")
        assertTrue(waitUntil { "Invalid e-mail or password." in visibleTexts(screen) })
        assertFalse(screen.isFinishing)
        assertEquals(View.VISIBLE, screen.bind().mbLogin.visibility)
        assertEquals(View.GONE, screen.bind().progress.progressBar.visibility)
    }

    @Test
    fun bothFieldsAreCheckedBeforeSending() {
        signIn("ann", "secret1")
        // "ann" is below the minimum of 5 characters, so the email error shows. The second try has
        // a valid email and an empty password, so only the password error shows.
        assertEquals("Please enter minimum 5 Characters.", screen.findViewById<TextView>(R.id.tv_email_error).text)
        signIn("anna@marshal.test", "")
        assertEquals(View.GONE, screen.findViewById<TextView>(R.id.tv_email_error).visibility)
        assertEquals(screen.getString(R.string.error_empty_field), screen.findViewById<TextView>(R.id.tv_password_error).text)
        // Lets 300 ms pass, then checks that nothing was started, so neither try got through.
        waitUntil(300) { false }
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun forgottenPasswordIsSentFromTheDialog() {
        val dialog = askForReset("ben@marshal.test")
        // Submitting closes the dialog at once and stores the email; the reply's message shows
        // later.
        assertFalse(dialog.isShowing)
        assertEquals("ben@marshal.test", MyApplication.instance.userStorage.getEmail())
        assertTrue(waitUntil { visibleTexts(screen).any { it.startsWith("We reset your password") } })
    }

    @Test
    fun aServerErrorEndsTheWaitOfSignInAndOfTheReset() {
        // While serverAnswering(500) is in place, both the reset and the sign-in must end their
        // wait: the snackbar appears, the progress bar hides and the button comes back.
        val broken = serverAnswering(500)
        askForReset("ben@marshal.test")
        assertTrue(waitUntil { screen.findViewById<View>(com.google.android.material.R.id.snackbar_text)?.isShown == true })
        signIn("anna@marshal.test", "secret1")
        assertTrue(waitUntil { screen.bind().progress.progressBar.visibility == View.GONE })
        assertEquals(View.VISIBLE, screen.bind().mbLogin.visibility)
        assertFalse(screen.isFinishing)
        broken.stop(0)
        // A 200 reply whose status is false, even though it carries a token and a name, ends the
        // wait the same way: the progress bar is hidden and the button is back.
        val declining = serverAnswering(200, "{\"status\":false,\"token\":\"t-1\",\"name\":\"Anna Berg\",\"UID\":\"M-1\"}")
        signIn("anna@marshal.test", "secret1")
        assertTrue(waitUntil { screen.bind().progress.progressBar.visibility == View.GONE })
        assertEquals(View.VISIBLE, screen.bind().mbLogin.visibility)
        declining.stop(0)
    }

    @Test
    fun termsAndFirstTimeHereOpenTheirPages() {
        screen.bind().tvTermsAndConditions.performClick()
        val terms = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, terms.action)
        // The terms link opens a view intent whose data ends with terms-conditions; the
        // first-time-here link opens ReachUsActivity.
        assertTrue(terms.dataString!!.endsWith("terms-conditions"))
        screen.bind().tvFirstTimeHere.performClick()
        openNext(screen, ReachUsActivity::class.java)
    }
}

/*
 * Tests the feedback screen: a helper fills the form, checks are read from the error views, and
 * what was sent is read from the stub's feedback list. The stub records each feedback as name,
 * email and message, with isLogin telling whether a marshal was signed in. Tests cover a plain
 * send, the order of the field checks, a signed-in sender and a failed request.
 */
package com.ralnovia.marshal.ui

import android.view.View
import com.ralnovia.marshal.R
import com.ralnovia.marshal.loginAs
import com.ralnovia.marshal.startStub
import com.ralnovia.marshal.ui.activities.ReachUsActivity
import com.ralnovia.marshal.visibleTexts
import com.ralnovia.marshal.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReachUsTest {
    private val stub = startStub()

    @After
    fun stop() = stub.stop()

    private fun open() = Robolectric.buildActivity(ReachUsActivity::class.java).setup().get()

    /**
     * Writes the name into phoneInput, the email into nameInput and the message into emailInput,
     * then submits; the tests rely on this mapping.
     */
    private fun ReachUsActivity.fill(name: String, email: String, message: String) {
        binding.phoneInput.setText(name)
        binding.nameInput.setText(email)
        binding.emailInput.setText(message)
        binding.submitButton.performClick()
    }

    @Test
    fun feedbackIsSentThankedAndClosed() {
        // Valid values in all three fields send one feedback with isLogin "0", show the thank-you
        // toast and close the screen.
        val screen = open()
        screen.fill("Dora", "dora@mail.test", "The map was wrong.")
        assertTrue(waitUntil { screen.isFinishing })
        assertEquals(screen.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast())
        val sent = stub.feedback.single()
        assertEquals(listOf("Dora", "dora@mail.test", "The map was wrong.", "0"),
            listOf(sent["name"], sent["email"], sent["message"], sent["isLogin"]))
    }

    @Test
    fun checksRunInTheirOrder() {
        val screen = open()
        // The error views are listed in check order, thirdField first, so index 0 is the name
        // check, 1 the email check and 2 the message check.
        val errors = with(screen.binding) { listOf(thirdField, firstField, secondField).map { it.errorText } }
        fun shown() = errors.map { it.visibility == View.VISIBLE }
        // Only the first failing check shows. "Do" has 2 characters, under the minimum of 3, so
        // the later fields are not reported; fixing each field in turn moves the error to the next
        // one.
        screen.fill("Do", "not-an-email", "short")
        assertEquals(listOf(true, false, false), shown())
        assertEquals("Please enter minimum 3 Characters.", errors[0].text)
        screen.fill("Dora", "not-an-email", "short")
        assertEquals(listOf(false, true, false), shown())
        assertEquals(screen.getString(R.string.error_invalid_email), errors[1].text)
        screen.fill("Dora", "dora@mail.test", "short")
        assertEquals(listOf(false, false, true), shown())
        // Nothing may reach the stub while a check fails; the 300 ms pause gives a stray request
        // time to arrive.
        waitUntil(300) { false }
        assertTrue(stub.feedback.isEmpty())
    }

    @Test
    fun aSignedInMarshalHasTheNameFilledAndNoEmailCheck() {
        loginAs(stub, "anna@marshal.test", "secret1")
        val screen = open()
        // A signed-in marshal's name is filled in and the email field is empty. An empty email
        // then passes, and the feedback is marked with isLogin "1".
        assertEquals("Anna Berg", screen.binding.phoneInput.text.toString())
        assertEquals("", screen.binding.nameInput.text.toString())
        screen.fill("Anna Berg", "", "Please call me back.")
        assertTrue(waitUntil { screen.isFinishing })
        assertEquals("1", stub.feedback.single()["isLogin"])
    }

    @Test
    fun errorBringsTheButtonBackWithTheMessage() {
        val screen = open()
        // The stub is stopped before sending, so the request fails. The button hides while sending
        // and comes back, with an error text that names the local host.
        stub.stop()
        screen.fill("Dora", "dora@mail.test", "The map was wrong.")
        assertEquals(View.GONE, screen.binding.submitButton.visibility)
        assertTrue(waitUntil { screen.binding.submitButton.visibility == View.VISIBLE })
        assertTrue(visibleTexts(screen).any { it.contains("127.0.0.1") })
    }
}

/*
 * Checks ViewStateHelper's validators and its 401 check. A validator returns true when the field
 * fails and then shows the error text; it returns false, with the error view hidden, when the
 * field passes. A DutyFinishActivity is set up only to supply a context and string resources.
 */
package app.control

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralnovia.marshal.R
import com.ralnovia.marshal.ui.activities.DutyFinishActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewStateHelperTest {
    private val activity = Robolectric.buildActivity(DutyFinishActivity::class.java).setup().get()
    private val helper = ViewStateHelper(activity)
    private val field = EditText(activity)
    private val error = TextView(activity)

    private fun email(text: String): Boolean {
        field.setText(text)
        return helper.validateEmail(field, error)
    }

    private fun minLength(text: String, min: Int): Boolean {
        field.setText(text)
        return helper.validateMinLength(field, min, error)
    }

    @Test
    fun minimumLengthRule() {
        // Empty input fails even with a minimum of 0, so emptiness is checked apart from length.
        assertTrue(minLength("", 0))
        assertEquals(activity.getString(R.string.error_empty_field), error.text)
        assertTrue(minLength("abc", 6))
        assertEquals("Please enter minimum 6 Characters.", error.text)
        assertEquals(View.VISIBLE, error.visibility)
        assertFalse(minLength("abc", 0))
        assertFalse(minLength("abcdef", 6))
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun emailRule() {
        // Whitespace-only input gets the empty-field error rather than the invalid-email one.
        assertTrue(email("  "))
        assertEquals(activity.getString(R.string.error_empty_field), error.text)
        assertTrue(email("anna.marshal.test"))
        assertEquals(activity.getString(R.string.error_invalid_email), error.text)
        assertTrue(email("a@b.c"))
        assertTrue(email("a".repeat(60) + "@mail.test"))
        // Spaces around an otherwise valid address are accepted.
        assertFalse(email(" anna@marshal.test "))
        assertEquals(View.GONE, error.visibility)
    }

    @Test
    fun onlyTheNumber401IsUnauthorized() {
        assertTrue(helper.isUnauthorized(401))
        // Only an Int 401 matches; Long and String forms of 401 do not.
        assertFalse(helper.isUnauthorized(401L))
        assertFalse(helper.isUnauthorized("401"))
        assertFalse(helper.isUnauthorized(3))
    }
}

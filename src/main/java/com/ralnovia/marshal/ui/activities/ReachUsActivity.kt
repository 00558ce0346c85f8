/*
 * Contact form that sends a feedback message through AccountRepository. onCreate must create
 * contactForm and presenter before populateFields, because the click handler and validation
 * dereference both with !!. On submit, validateForm checks the fields and copies them into
 * contactForm. The request then runs with the button hidden until it fails, and success shows a
 * thank-you toast and navigates back.
 */
package com.ralnovia.marshal.ui.activities

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.core.view.isVisible
import app.account.AccountRepository
import app.api.callback.ApiCallback
import app.control.UiUtils
import app.control.ViewStateHelper
import app.dialog.AppBarScrollHelper
import app.prefs.UserPreferences
import com.ralnovia.marshal.R
import app.ui.binding.FormBinding
import com.ralnovia.marshal.jetpacks.entities.ContactModel
import com.ralnovia.marshal.utils.MyApplication
import javax.inject.Inject

class ReachUsActivity : BaseReachUsActivity<FormBinding>(
    FormBinding::inflate
) {

    @Inject
    lateinit var userRepo: AccountRepository

    @Inject
    lateinit var userStorage: UserPreferences

    private var contactForm: ContactModel? = null
    private var presenter: ViewStateHelper? = null

    private fun submitForm() {
        if (validateForm()) {
            UiUtils.hideKeyboard(this)
            presenter!!.showLoader()
            // Hidden so it cannot be pressed again while the request is pending. Only onError
            // shows it again, because onSuccess leaves the screen.
            binding.submitButton.isVisible = false
            userRepo.sendFeedback(contactForm!!, object : ApiCallback() {
                override fun onSuccess(any: Any) {
                    super.onSuccess(any)
                    presenter!!.hideImage()
                    Toast.makeText(
                        this@ReachUsActivity,
                        getString(R.string.thank_you), Toast.LENGTH_SHORT
                    ).show()
                    navigateBack()
                }

                override fun onError(any: Any, message: String?) {
                    super.onError(any, message)
                    presenter!!.hideImage()
                    binding.submitButton.isVisible = true
                    UiUtils.showSnackbar(
                        this@ReachUsActivity,
                        message
                    )
                }
            })
        }
    }

    private fun validateForm(): Boolean {
        // Each presenter check returns true on failure, and that makes this return false. The
        // branches run in order and stop at the first failing field, so later fields are not
        // checked. For a logged-in user the e-mail check is skipped.
        return when {
            presenter!!.validateMinLength(
                binding.phoneInput,
                resources.getInteger(R.integer.name_min_length),
                binding.thirdField.errorText
            ) -> false

            // The e-mail is only asked for when no user is logged in
            !MyApplication.isLoggedIn &&
                    presenter!!.validateEmail(
                        binding.nameInput,
                        binding.firstField.errorText
                    ) -> false

            presenter!!.validateMinLength(
                binding.emailInput,
                resources.getInteger(R.integer.message_min_length),
                binding.secondField.errorText
            ) -> false

            else -> {
                // Values are copied only after every check passes: the name comes from phoneInput,
                // the message from emailInput and the e-mail from nameInput.
                contactForm!!.setName(binding.phoneInput.text.toString())
                contactForm!!.setMessage(binding.emailInput.text.toString())
                contactForm!!.setEmail(binding.nameInput.text.toString())
                return true
            }
        }
    }

    fun populateFields() {
        // For a logged-in user, the stored name and e-mail prefill the fields that validateForm
        // later reads as the name and the e-mail.
        if(MyApplication.isLoggedIn) {
            binding.phoneInput.setText(userStorage.getName())
            binding.nameInput.setText(userStorage.getEmail())
        }
        binding.submitButton.setOnClickListener {
            submitForm()
        }
    }

    fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        AppBarScrollHelper.setActionBarTitle(
            supportActionBar, getString(R.string.reach_us)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        contactForm = ContactModel()
        presenter = ViewStateHelper(this)
        populateFields()
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        navigateBack()
        return super.onOptionsItemSelected(item)
    }
}

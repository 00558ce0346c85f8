/*
 * Manages loading and form-error state for one activity: a loader image with an animated drawable,
 * a swipe-refresh layout, disabling controls while work runs, and inline validation messages. Each
 * lookup searches rootView when it is non-null and otherwise the activity. A typical flow calls
 * disableView or showLoader before a request, then setViewsEnabled or resetState afterwards.
 * showLoader keeps the loader in imageView for hideImage and resetState, while disableView and
 * setViewsEnabled look the loader up themselves. The validators return true when the field has an
 * error.
 */
package app.control

import com.ralnovia.marshal.R
import android.app.Activity
import android.graphics.drawable.AnimatedVectorDrawable
import android.text.TextUtils
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.permission.NullChecks.isNotNull
import app.permission.NullChecks.isNull

class ViewStateHelper(private val activity: Activity) {

    /**
     * When non-null, every view lookup searches inside this view instead of the activity.
     */
    private var rootView: View? = null


    /**
     * The view must exist and be a NestedScrollView, otherwise the !! or the cast throws. The
     * focus settings let the scroll view take focus before any of its children.
     */
    fun setupScrollView(id: Int) {
        val scrollView = if (rootView != null) {
            rootView!!.findViewById<View?>(id)
        } else {
            activity.findViewById<View?>(id)
        }
        val nestedScrollView = scrollView!! as NestedScrollView
        nestedScrollView.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        nestedScrollView.isFocusableInTouchMode = true
    }

    /**
     * Set only by showLoader, so hideImage does not affect a loader shown through disableView.
     */
    private var imageView: AppCompatImageView? = null
    /**
     * Set only by setupSwipeRefresh. stopRefreshing does nothing until that has been called.
     */
    private var swipeRefresh: SwipeRefreshLayout? = null


    /**
     * Returns null if the layout has no swipeRefresh view. The four colours are cycled by the
     * progress spinner.
     */
    fun setupSwipeRefresh(): SwipeRefreshLayout? {
        swipeRefresh = if (rootView != null) {
            rootView!!.findViewById<SwipeRefreshLayout?>(R.id.swipeRefresh)
        } else {
            activity.findViewById<SwipeRefreshLayout?>(R.id.swipeRefresh)
        }
        swipeRefresh?.setColorSchemeColors(
            ContextCompat.getColor(activity, R.color.refresh_first),
            ContextCompat.getColor(activity, R.color.refresh_second),
            ContextCompat.getColor(activity, R.color.refresh_third),
            ContextCompat.getColor(activity, R.color.refresh_fourth),
        )
        return swipeRefresh
    }


    /**
     * Undoes disableView. It hides the given loader, or the one found by id, and restores each
     * view to full alpha and enabled. With shouldHide true, the views are set GONE but are still
     * enabled. Null entries are skipped.
     */
    fun setViewsEnabled(
        views: Array<View?> = arrayOf(),
        imageView: AppCompatImageView? = null,
        shouldHide: Boolean? = false
    ) {
        if (isNotNull(imageView)) {
            imageView!!.visibility = View.GONE
        } else {
            if (isNull(rootView)) {
                activity.findViewById<AppCompatImageView>(R.id.loaderImage).visibility = View.GONE
            } else {
                rootView!!.findViewById<AppCompatImageView>(R.id.loaderImage).visibility = View.GONE
            }
        }

        for (view in views) {
            // A button dimmed to 0.5 alpha and disabled by disableView comes back visible, at
            // alpha 1 and enabled.
            view?.visibility = if (shouldHide!!) View.GONE else View.VISIBLE
            view?.alpha = 1.0f
            view?.isEnabled = true
        }
    }

    /**
     * Shows and animates the loader, then either removes viewToHide from the layout or dims it to
     * half alpha. In both cases the view is disabled. A null viewToHide only shows the loader.
     */
    fun disableView(
        viewToHide: View?,
        imageView: AppCompatImageView?,
        shouldRemoveViewFromLayout: Boolean
    ) {
        if (isNotNull(imageView)) {
            imageView!!.visibility = View.VISIBLE
            // The resource is set before the animation starts, so the drawable being started is
            // the fresh loader_animation.
            imageView.setImageResource(R.drawable.loader_animation)
            runIconAnimation(imageView)
        } else {
            val image = if (isNull(rootView)) {
                activity.findViewById<AppCompatImageView?>(R.id.loaderImage)
            } else {
                rootView!!.findViewById<AppCompatImageView?>(R.id.loaderImage)
            }
            image!!.visibility = View.VISIBLE
            image.setImageResource(R.drawable.loader_animation)
            runIconAnimation(image)
        }

        viewToHide?.let {
            if (shouldRemoveViewFromLayout) {
                it.visibility = View.GONE
            } else {
                it.alpha = 0.5f
            }
            it.isEnabled = false
        }
    }

    /**
     * Does the same as the loader part of disableView but keeps the reference for hideImage. If
     * the layout lacks loaderImage, startIconAnimation throws on its !!.
     */
    fun showLoader() {
        imageView = if (rootView != null) {
            rootView!!.findViewById<AppCompatImageView?>(R.id.loaderImage)
        } else {
            activity.findViewById<AppCompatImageView?>(R.id.loaderImage)
        }
        imageView?.visibility = View.VISIBLE
        imageView?.setImageResource(R.drawable.loader_animation)
        startIconAnimation(imageView)
    }

    fun hideImage() {
        imageView?.visibility = View.GONE
    }

    /**
     * The flag is cleared only while a refresh is in progress.
     */
    private fun stopRefreshing() {
        swipeRefresh?.let {
            if (it.isRefreshing) it.isRefreshing = false
        }
    }

    /**
     * Ends both loading indicators: the loader from showLoader and any pull-to-refresh spinner.
     */
    fun resetState() {
        hideImage()
        stopRefreshing()
    }

    /**
     * Restores the input_text colour and the unselected state. The message view is hidden only if
     * one was given.
     */
    private fun clearError(editText: EditText?, textView: TextView?) {
        editText?.setTextColor(
            ContextCompat.getColor(activity, R.color.input_text)
        )
        editText?.isSelected = false
        if (isNotNull(textView)) {
            textView?.visibility = View.GONE
        }
    }

    /**
     * Focus moves to the failing field, and its selected state marks the error. The message
     * appears only when a TextView is supplied.
     */
    private fun showError(editText: EditText?, errorMessage: String, tv: TextView?) {
        editText?.requestFocus()
        editText?.isSelected = true
        if (isNotNull(tv)) {
            tv?.visibility = View.VISIBLE
            tv?.text = errorMessage
        }
    }

    private fun showErrorRes(editText: EditText?, errorRes: Int, tv: TextView?) {
        val errorMessage = activity.getString(errorRes)
        showError(editText, errorMessage, tv)
    }

    /**
     * Checks run in order: empty after trimming, pattern mismatch, then the length bounds from
     * integer resources. The first failure shows its message and returns true. For example, "abc"
     * fails the pattern and shows error_invalid_email. Out-of-range lengths reuse that same
     * message.
     */
    fun validateEmail(editText: EditText, textView: TextView?): Boolean {
        val email = editText.text.toString().trim()
        return when {
            TextUtils.isEmpty(email) -> {
                showErrorRes(editText, R.string.error_empty_field, textView)
                true
            }
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                showErrorRes(editText, R.string.error_invalid_email, textView)
                true
            }
            email.length < activity.resources.getInteger(R.integer.email_min_length) || email.length > activity.resources.getInteger(
                R.integer.email_max_length
            ) -> {
                showErrorRes(editText, R.string.error_invalid_email, textView)
                true
            }
            else -> {
                clearError(editText, textView)
                false
            }
        }
    }

    /**
     * Returns true on error. With minLength 6, "abc" has 3 characters, which is fewer than 6, so
     * it shows "Please enter minimum 6 Characters." A minLength of 0 or less skips the length
     * check, so any non-empty text passes.
     */
    fun validateMinLength(editText: EditText?, minLength: Int, textView: TextView?): Boolean {
        val text = editText?.text.toString()
        return when {
            TextUtils.isEmpty(text) -> {
                showErrorRes(editText, R.string.error_empty_field, textView)
                true
            }
            isNotNull(text) && minLength > 0 && text.length < minLength -> {
                showError(editText, "Please enter minimum $minLength Characters.", textView)
                true
            }
            else -> {
                clearError(editText, textView)
                false
            }
        }
    }

    /**
     * True only for an Int equal to 401. A String "401" or a Long 401 returns false.
     */
    fun isUnauthorized(obj: Any?): Boolean {
        return (obj is Int && obj == 401)
    }



    /**
     * Only the toolbar home/up item triggers the listener, and it receives a null view, so the
     * listener must not use its argument. Other items are ignored.
     */
    fun handleHomeClick(item: MenuItem, onClickListener: View.OnClickListener) {
        if (item.itemId == android.R.id.home) {
            onClickListener.onClick(null)
        }
    }

    /**
     * Starts the drawable if it is a platform or compat animated vector. Other drawable types stay
     * static, and a null imageView throws.
     */
    private fun startIconAnimation(imageView: AppCompatImageView?) {
        when (val drawable = imageView!!.drawable) {
            is AnimatedVectorDrawable -> {
                drawable.start()
            }

            is androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat -> {
                drawable.start()
            }
        }
    }

    /**
     * Same as startIconAnimation but takes a non-null view, as used by disableView.
     */
    private fun runIconAnimation(imageView: AppCompatImageView) {
        when (val drawable = imageView.drawable) {
            is AnimatedVectorDrawable -> {
                drawable.start()
            }

            is AnimatedVectorDrawableCompat -> {
                drawable.start()
            }
        }
    }
}

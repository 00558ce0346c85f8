package app.dialog

import android.app.Activity
import androidx.appcompat.app.ActionBar
import com.ralnovia.marshal.R
import app.permission.NullChecks.isNotNull
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

object AppBarScrollHelper {
    /**
     * This lives on a shared object, so every layout attached through attachScrollListener reads
     * and flips the same flag. Attaching resets it, as a newly laid out bar starts expanded.
     */
    private var collapsed = false

    // Notifies the listener once when the scrolled fraction crosses the threshold in either direction
    private fun dispatchScrollState(percent: Double, scrollingListener: ScrollListener, appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is zero or negative as the bar scrolls up, hence abs. For example, an
        // offset of -120 over a range of 200 gives 0.6, which counts as collapsed when percent is
        // 0.5.
        if (abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange >= percent) {
            if (!collapsed) {
                collapsed = true
                scrollingListener.onCollapsed()
            }
        }
        else if (collapsed) {
            collapsed = false
            scrollingListener.onExpanded()
        }
    }

    fun attachScrollListener(
            activity: Activity,
            percent: Double,
            scrollingListener: ScrollListener,
    ): AppBarLayout {
        // The activity layout must contain R.id.appBarLayout.
        val appBarLayout = activity.findViewById<AppBarLayout>(R.id.appBarLayout)
        collapsed = false
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            dispatchScrollState(percent, scrollingListener, layout, verticalOffset)
        })
        return appBarLayout
    }

    fun setActionBarTitle(actionBar: ActionBar?, title: String): ActionBar? {
        // A null action bar is returned as is, with no title or flags set.
        if (isNotNull(actionBar)) {
            actionBar!!.setDisplayHomeAsUpEnabled(true)
            actionBar.setTitle(title)
            actionBar.setDisplayShowTitleEnabled(true)
        }
        return actionBar
    }

    interface ScrollListener {
        fun onExpanded()
        fun onCollapsed()
    }
}

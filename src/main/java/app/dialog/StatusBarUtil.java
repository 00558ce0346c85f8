/*
 * Resolves a color resource to its value and sets it as the activity window's status bar color,
 * doing nothing when BuildChecks reports no support.
 */
package app.dialog;

import android.app.Activity;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public abstract class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, @ColorRes int color) {
        if (BuildChecks.supportsStatusBarColor()) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }
}

/*
 * Decides by platform level alone: useAlternateIcon returns true on API level 21 (Lollipop) and
 * above.
 */
package platform;

import android.os.Build;

/** Notifications from Lollipop on draw their small icon as a silhouette, so they take the alternate one. */
public final class IconCheck {
    private IconCheck() {}

    public static boolean useAlternateIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

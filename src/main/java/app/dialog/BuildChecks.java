/*
 * Compares the running device's SDK level against fixed platform releases, so callers can gate
 * features; each check is a static comparison with no state, and the class can't be instantiated.
 */
package app.dialog;

import android.os.Build;

/** The platform features that the running SDK offers. */
public final class BuildChecks {
    private BuildChecks() {}

    public static boolean supportsStatusBarColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean supportsBackgroundLocation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}

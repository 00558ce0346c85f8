/*
 * Declares the inject entry for LauncherActivity on the activity component.
 */
package injectors;

import com.ralnovia.marshal.ui.activities.LauncherActivity;

/** Implemented by the activity component: writes the injected members of LauncherActivity. */
public interface LauncherActivityInjector {
    void inject(LauncherActivity activity);
}

/*
 * Declares the inject entry for LogsActivity on the activity component.
 */
package injectors;

import com.ralnovia.marshal.ui.activities.LogsActivity;

/** Implemented by the activity component: writes the injected members of LogsActivity. */
public interface LogsActivityInjector {
    void inject(LogsActivity activity);
}

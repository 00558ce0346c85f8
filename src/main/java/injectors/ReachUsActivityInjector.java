/*
 * Declares injection for ReachUsActivity; ReachUsActivityMembers performs the field writes.
 */
package injectors;

import com.ralnovia.marshal.ui.activities.ReachUsActivity;

/** Implemented by the activity component: writes the injected members of ReachUsActivity. */
public interface ReachUsActivityInjector {
    void inject(ReachUsActivity activity);
}

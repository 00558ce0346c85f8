/*
 * Declares injection for ExploreDutyActivity; its field write lives in ExploreDutyActivityMembers.
 */
package injectors;

import com.ralnovia.marshal.ui.activities.ExploreDutyActivity;

/** Implemented by the activity component: writes the injected members of ExploreDutyActivity. */
public interface ExploreDutyActivityInjector {
    void inject(ExploreDutyActivity activity);
}

/*
 * The single inject method the activity component uses for DutyFinishActivity's members.
 */
package injectors;

import com.ralnovia.marshal.ui.activities.DutyFinishActivity;

/** Implemented by the activity component: writes the injected members of DutyFinishActivity. */
public interface DutyFinishActivityInjector {
    void inject(DutyFinishActivity activity);
}

/*
 * Declares injection for HomeActivity; HomeActivityMembers performs the field writes.
 */
package injectors;

import com.ralnovia.marshal.ui.activities.HomeActivity;

/** Implemented by the activity component: writes the injected members of HomeActivity. */
public interface HomeActivityInjector {
    void inject(HomeActivity activity);
}

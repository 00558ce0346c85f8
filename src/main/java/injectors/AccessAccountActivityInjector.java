/*
 * The contract through which AccessAccountActivity's injected members are set, one activity per
 * call.
 */
package injectors;

import com.ralnovia.marshal.ui.activities.AccessAccountActivity;

/** Implemented by the activity component: writes the injected members of AccessAccountActivity. */
public interface AccessAccountActivityInjector {
    void inject(AccessAccountActivity activity);
}

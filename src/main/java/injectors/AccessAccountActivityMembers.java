/*
 * Assigns the injected UserPreferences straight into AccessAccountActivity's field; each call
 * simply overwrites the value already there.
 */
package injectors;

import app.prefs.UserPreferences;

import com.ralnovia.marshal.ui.activities.AccessAccountActivity;

/** Writes the injected fields of AccessAccountActivity. */
public final class AccessAccountActivityMembers {
    private AccessAccountActivityMembers() {}

    public static void injectUserStorage(AccessAccountActivity instance, UserPreferences userStorage) {
        instance.userStorage = userStorage;
    }
}

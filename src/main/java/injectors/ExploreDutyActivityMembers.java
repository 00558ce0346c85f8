/*
 * Assigns the injected UserPreferences to ExploreDutyActivity's public userStorage, the lateinit
 * field that activity reads throughout.
 */
package injectors;

import app.prefs.UserPreferences;

import com.ralnovia.marshal.ui.activities.ExploreDutyActivity;

/** Writes the injected fields of ExploreDutyActivity. */
public final class ExploreDutyActivityMembers {
    private ExploreDutyActivityMembers() {}

    public static void injectUserStorage(ExploreDutyActivity instance, UserPreferences userStorage) {
        instance.userStorage = userStorage;
    }
}

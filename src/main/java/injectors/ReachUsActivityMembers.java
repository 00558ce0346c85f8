/*
 * Static setters placing the injected AccountRepository and UserPreferences directly into
 * ReachUsActivity's fields; the class only holds these setters and cannot be created.
 */
package injectors;

import app.account.AccountRepository;
import app.prefs.UserPreferences;

import com.ralnovia.marshal.ui.activities.ReachUsActivity;

/** Writes the injected fields of ReachUsActivity. */
public final class ReachUsActivityMembers {
    private ReachUsActivityMembers() {}

    public static void injectAccountRepository(ReachUsActivity instance, AccountRepository userRepo) {
        instance.userRepo = userRepo;
    }

    public static void injectUserStorage(ReachUsActivity instance, UserPreferences userStorage) {
        instance.userStorage = userStorage;
    }
}

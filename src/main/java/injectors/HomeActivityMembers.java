/*
 * Static setters placing the injected AccountRepository and UserPreferences directly into
 * HomeActivity's fields; each call overwrites the earlier value.
 */
package injectors;

import app.account.AccountRepository;
import app.prefs.UserPreferences;

import com.ralnovia.marshal.ui.activities.HomeActivity;

/** Writes the injected fields of HomeActivity. */
public final class HomeActivityMembers {
    private HomeActivityMembers() {}

    public static void injectAccountRepository(HomeActivity instance, AccountRepository userRepo) {
        instance.userRepo = userRepo;
    }

    public static void injectUserStorage(HomeActivity instance, UserPreferences userStorage) {
        instance.userStorage = userStorage;
    }
}

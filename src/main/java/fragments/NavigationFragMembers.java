/*
 * Static setters that place the injected AccountRepository and UserPreferences into
 * NavigationFrag's fields; they assign the fields directly, so those fields must stay reachable
 * from this package.
 */
package fragments;

import app.account.AccountRepository;
import app.prefs.UserPreferences;

import com.ralnovia.marshal.ui.frags.NavigationFrag;

/** Writes the injected fields of NavigationFrag. */
public final class NavigationFragMembers {
    private NavigationFragMembers() {}

    public static void injectAccountRepository(NavigationFrag instance, AccountRepository userRepo) {
        instance.userRepo = userRepo;
    }

    public static void injectUserStorage(NavigationFrag instance, UserPreferences userStorage) {
        instance.userStorage = userStorage;
    }
}

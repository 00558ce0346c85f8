/*
 * Static setters placing the injected AccountRepository and UserPreferences directly into
 * HistoryDutyActivity's fields; the class only holds these setters and cannot be created.
 */
package injectors;

import app.account.AccountRepository;
import app.prefs.UserPreferences;

import com.ralnovia.marshal.ui.activities.HistoryDutyActivity;

/** Writes the injected fields of HistoryDutyActivity. */
public final class HistoryDutyActivityMembers {
    private HistoryDutyActivityMembers() {}

    public static void injectAccountRepository(HistoryDutyActivity instance, AccountRepository userRepo) {
        instance.userRepo = userRepo;
    }

    public static void injectUserStorage(HistoryDutyActivity instance, UserPreferences userStorage) {
        instance.userStorage = userStorage;
    }
}

/*
 * Static setters that write the worker factory and UserPreferences straight into MyApplication's
 * fields; AppComponentImpl.injectApplication calls both of them.
 */
package app.control;

import app.prefs.UserPreferences;

import com.ralnovia.marshal.utils.MyApplication;

import androidx.hilt.work.HiltWorkerFactory;

public abstract class ApplicationMembersInjector {
    public static void injectUserStorage(MyApplication instance, UserPreferences userStorage) {
        instance.userStorage = userStorage;
    }

    public static void injectWorkerFactory(MyApplication instance,
            HiltWorkerFactory workerFactory) {
        instance.workerFactory = workerFactory;
    }
}

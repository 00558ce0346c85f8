/*
 * Makes repeated initialize calls harmless: only a call made while no FirebaseApp exists sets up
 * the default app, which would otherwise throw on a second setup.
 */
package services

import android.content.Context
import com.google.firebase.FirebaseApp

/**
 * Starts Firebase with the options in the app's resources, once per process.
 */
object ServiceInitializer {
    @JvmStatic
    fun initialize(context: Context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context)
        }
    }
}

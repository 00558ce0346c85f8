/*
 * Sets up the process at start. It exposes itself and its context through companion fields and
 * gives WorkManager a Hilt worker factory. It then tries to update the security provider and
 * prepare TLS 1.2, initializes services and restores a saved session. restoreSession copies the
 * login flag and a bearer token from UserPreferences into companion fields that other code reads,
 * then rebuilds the API client's service.
 */
package com.ralnovia.marshal.utils

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.hilt.work.HiltWorkerFactory
import androidx.multidex.MultiDex
import androidx.work.Configuration
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import app.control.InjectingApplication
import dagger.hilt.android.HiltAndroidApp
import app.network.ApiClient
import app.prefs.UserPreferences
import services.ServiceInitializer
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.inject.Inject
import javax.net.ssl.SSLContext

@HiltAndroidApp
class MyApplication : InjectingApplication(), Configuration.Provider {
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var userStorage: UserPreferences

    companion object {
        /**
         * Only restoreSession assigns this, and it stays empty while no session is stored.
         */
        var authToken: String = ""
            private set
        var isLoggedIn: Boolean = false
            private set

        /**
         * Assigned in onCreate, so it is null before the application has been created.
         */
        var appContext: Context? = null

        /**
         * Any read before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var instance: MyApplication

        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    fun restoreSession() {
        isLoggedIn = userStorage.isLoggedIn
        if (isLoggedIn) {
            // Example: a stored authorization of abc gives an authToken of "Bearer abc".
            authToken = "Bearer " + userStorage.authorization
            // Reset the cached service and create it again
            ApiClient.getInstance().setService(null)
            ApiClient.getInstance().getService()
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = instance.applicationContext
        try {
            // Update the security provider and make sure TLS 1.2 is available
            ProviderInstaller.installIfNeeded(applicationContext)
            val sslContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, null, null)
            sslContext.createSSLEngine()
        } catch (e: GooglePlayServicesRepairableException) {
            // Each failure is only printed, so startup goes on to ServiceInitializer and
            // restoreSession even when the provider update or TLS setup fails.
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        ServiceInitializer.initialize(this)
        restoreSession()
    }
}

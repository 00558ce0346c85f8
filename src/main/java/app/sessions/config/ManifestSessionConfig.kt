/*
 * Reads session settings from the app's manifest meta-data once, at construction. If the manifest
 * has no meta-data, an empty bundle is used instead. Each getter returns null when its key is
 * missing, so an unset value stays distinct from false or zero.
 */
package app.sessions.config

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import app.sessions.SessionConfigSource
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ManifestSessionConfig(context: Context) : SessionConfigSource {

    private val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData ?: Bundle.EMPTY

    override fun getSessionsEnabled()
            = metaData.takeIf { it.containsKey("firebase_sessions_enabled") }?.getBoolean("firebase_sessions_enabled")

    override fun getSamplingRate()
            = metaData.takeIf { it.containsKey("firebase_sessions_sampling_rate") }?.getDouble("firebase_sessions_sampling_rate")

    /**
     * The stored integer counts seconds, so a value of 1800 becomes a 30-minute duration.
     */
    override fun getRestartTimeout()
            = metaData.takeIf { it.containsKey("firebase_sessions_sessions_restart_timeout") }?.getInt("firebase_sessions_sessions_restart_timeout")?.toDuration(DurationUnit.SECONDS)
}

/*
 * Reads three nullable session settings, so an unset value can be told apart from false or zero.
 */
package app.sessions

import kotlin.time.Duration

/**
 * Session settings; null where the source sets none.
 */
interface SessionConfigSource {
    fun getSessionsEnabled(): Boolean?

    fun getSamplingRate(): Double?

    fun getRestartTimeout(): Duration?
}

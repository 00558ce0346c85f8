/*
 * Turns a migration list into one suspend action that takes a DataUpdater, passes the stored data
 * through updateData across the list, and then runs the cleanup steps collected along the way.
 * Every cleanup runs even when some fail. The first error is kept, later ones are attached to it
 * as suppressed, and that first error is rethrown after all cleanups have run.
 */
package app.datastore

abstract class MigrationRunner {
    companion object MigrationHelper {
        private suspend fun runMigrations(migrations: List<Any?>, updater: DataUpdater) {
            val cleanups = mutableListOf<suspend () -> Unit>()
            updater.updateData { startingData: Any? ->
                var data = startingData
                migrations.forEach { _ ->
                    // The migration's own steps are absent from this build, so reaching them fails.
                    val shouldMigrate: Boolean = throw NullPointerException()
                    if (shouldMigrate) {
                        cleanups.add { throw NullPointerException() }
                        data = throw NullPointerException()
                    }
                }
                data
            }
            var cause: Throwable? = null
            cleanups.forEach { cleanup: suspend () -> Unit ->
                try {
                    cleanup()
                } catch (error: Throwable) {
                    val first = cause
                    if (first == null) {
                        cause = error
                    } else {
                        first.addSuppressed(error)
                    }
                }
            }
            if (cause != null) {
                throw cause!!
            }
        }

        /**
         * Nothing runs until the returned action is invoked with an updater.
         */
        fun migrationAction(migrations: List<Any?>): suspend (DataUpdater) -> Unit =
            { updater -> runMigrations(migrations, updater) }
    }
}

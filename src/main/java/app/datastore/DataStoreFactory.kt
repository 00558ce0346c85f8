/*
 * Builds a DataStoreImpl, wrapping the whole migration list into one migration action and falling
 * back to DefaultFunctionProducer when producer is null.
 */
package app.datastore

import app.flow.DefaultFunctionProducer
import app.flow.FunctionProducer
import i4.N_2

object DataStoreFactory {
    fun create(
        serializer: Serializer,
        producer: FunctionProducer?,
        migrations: List<Any?>,
        scope: N_2,
        produceFile: () -> Any?,
    ): DataStore {
        val migrationActions = listOf(MigrationRunner.migrationAction(migrations))
        return DataStoreImpl(
            produceFile,
            serializer,
            migrationActions,
            producer ?: DefaultFunctionProducer(),
            scope
        )
    }
}

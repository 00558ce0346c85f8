/*
 * Adapts a plain function into a DataProducer, calling it with each StorageException passed to
 * produce.
 */
package app.flow

import app.datastore.DataProducer
import app.datastore.StorageException

class FunctionProducer(
    private val producer: (StorageException) -> Any?,
) : DataProducer {

    override suspend fun produce(storageException: StorageException): Any? {
        return producer(storageException)
    }
}

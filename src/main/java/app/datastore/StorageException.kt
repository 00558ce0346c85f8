/*
 * An IOException subtype with a message and an optional cause.
 */
package app.datastore

import java.io.IOException

class StorageException(message: String, cause: Throwable? = null) : IOException(message, cause)

/*
 * A StoreState that holds a throwable as readException.
 */
package app.datastore

internal class ReadFailure(val readException: Throwable) : StoreState()

/*
 * A StoreState that holds a throwable as finalException.
 */
package app.datastore

internal class FinalFailure(val finalException: Throwable) : StoreState()

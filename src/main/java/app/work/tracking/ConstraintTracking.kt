/*
 * Adds shortcuts that complete a worker's settable future with a failure or retry result, plus a
 * prefixed log tag.
 */
package app.work.tracking

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.Logger

private val TAG = Logger.tagWithPrefix("ConstraintTrkngWrkr")

fun SettableFuture<ListenableWorker.Result>.setFailed() = set(ListenableWorker.Result.failure())
fun SettableFuture<ListenableWorker.Result>.setRetry() = set(ListenableWorker.Result.retry())

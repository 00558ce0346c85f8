package app.work.tracking

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import work.WorkLogger

private val TAG = WorkLogger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Only the first set on a SettableFuture takes effect; later calls do nothing.
 */
fun SettableFuture<ListenableWorker.Result>.setPrimaryResult() = set(ListenableWorker.Result.a())
fun SettableFuture<ListenableWorker.Result>.setSecondaryResult() = set(ListenableWorker.Result.b())

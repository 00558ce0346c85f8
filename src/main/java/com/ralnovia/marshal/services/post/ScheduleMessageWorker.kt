/*
 * Runs queued checkpoint uploads in the background under WorkManager. enqueueUpload packs a task
 * type, checkpoint id, participant number, title and duty type into a request that needs a network
 * connection. doWork reads these values back, finds the stored checkpoint record in
 * UserPreferences and posts it through the remote data sources, adding race-start or race-complete
 * calls depending on the duty type. The upload callbacks report through showNotification, a local
 * "br_data_upload" broadcast and finish, which releases the latch that doWork blocks on before it
 * picks success or retry. Each run uses one notification id, so every status notice replaces the
 * progress notice.
 */
package com.ralnovia.marshal.services.post

import app.account.DutyRemoteDataSource
import app.account.RaceRemoteDataSource
import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.api.callback.ApiCallback
import com.ralnovia.marshal.jetpacks.entities.DutyModel
import com.ralnovia.marshal.jetpacks.entities.ParticipantModel
import com.ralnovia.marshal.ui.activities.HomeActivity
import com.ralnovia.marshal.utils.MyApplication
import java.util.Random
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import platform.IconCheck
import app.prefs.UserPreferences
import com.ralnovia.marshal.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import dagger.hilt.android.EntryPointAccessors

/**
 * Because a Worker only receives a context and parameters, its data sources are fetched through
 * EntryPoint inside doWork. Input keys are written by enqueueUpload: "1" checkpoint id, "13"
 * participant number, "14" task type, "15" notification title, "type" duty type.
 */
class ScheduleMessageWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    /**
     * doWork reads one instance of each of these per run through
     * EntryPointAccessors.fromApplication, using the application context.
     */
    interface EntryPoint {
        fun getApi(): RaceRemoteDataSource
        fun getUploader(): DutyRemoteDataSource
        fun getDao(): UserPreferences
    }

    /** Counted down when the started upload has its outcome; doWork waits on it. */
    private val outcome = CountDownLatch(1)

    /**
     * The upload callback that calls finish writes this, and doWork's thread reads it after
     * outcome.await returns.
     */
    @Volatile
    private var retry = false

    /** Ends the wait; an upload that failed on the way (code 3) is tried again later. */
    private fun finish(error: Any? = null) {
        // The check passes only when error is the Int 3. For example, onError data 3 gives
        // Result.retry, while data "3" or null gives Result.success.
        retry = error == 3
        outcome.countDown()
    }

    private fun uploadTimestamp(
        model: ParticipantModel,
        notificationId: Int,
        mDutyRemoteDataSource: DutyRemoteDataSource
    ) {

        // The checkpoint id comes from input "1" and is dereferenced with !!, so a request
        // enqueued with a null checkPointId throws here.
        mDutyRemoteDataSource.postParticipantTime(
            inputData.getString("1")!!,
            model,
            object : ApiCallback() {
                override fun onSuccess(data: Any) {
                    super.onSuccess(data)
                    // Reusing notificationId replaces the indeterminate progress notice from
                    // doWork with this final one.
                    WorkerHelper.showNotification(
                        context,
                        notificationId,
                        "Timestamp Uploaded!!",
                        "Timestamp uploaded for " + inputData.getString("15"),
                        false
                    )
                    // Success and error both send the same action and extras, so a listener gets
                    // the same signal whatever the outcome.
                    val intent = Intent("br_data_upload")
                    intent.putExtra("1", inputData.getString("1")!!)
                    intent.putExtra(
                        "14",
                        "br_data_upload"
                    )
                    LocalBroadcastManager.getInstance(MyApplication.instance.applicationContext).sendBroadcast(intent)
                    // Called with no argument, so retry is false and the run ends in success.
                    finish()
                }

                override fun onError(data: Any, error: String?) {
                    super.onError(data, error)
                    val intent = Intent("br_data_upload")
                    intent.putExtra("1", inputData.getString("1")!!)
                    intent.putExtra(
                        "14",
                        "br_data_upload"
                    )
                    LocalBroadcastManager.getInstance(MyApplication.instance.applicationContext).sendBroadcast(intent)
                    WorkerHelper.showNotification(
                        context,
                        notificationId,
                        "Timestamp Uploading Failed!!",
                        "Timestamp uploaded for " + inputData.getString("15"),
                        false
                    )
                    // The callback's data goes to finish, so a failure code of 3 makes WorkManager
                    // run this request again later.
                    finish(data)
                }
            })
    }

    /**
     * A started timestamp upload is waited for: the work ends when its callbacks finish, and one
     * that failed on the way is retried. A refused upload shows a notification and ends in
     * success, as does a missing or unknown task type.
     */
    override fun doWork(): Result {

        // The data sources come from the application graph, not from constructor injection,
        // because WorkManager creates this worker with only a context and parameters.
        val entryPoint = EntryPointAccessors.fromApplication(context, EntryPoint::class.java)

        val api = entryPoint.getApi()
        val mDutyRemoteDataSource = entryPoint.getUploader()
        val dao = entryPoint.getDao()

        // Sets the shared application context only if it is still null; an existing value is never
        // overwritten.
        MyApplication.appContext
            ?: kotlin.run { MyApplication.appContext = context }

        // nextInt(61) returns 0 to 60, so the id falls between 20 and 80. Two runs can therefore
        // draw the same id and replace each other's notice.
        val notificationId = Random().nextInt(61) + 20
        // Stays false unless a matching record is found, so runs that start no callback-driven
        // upload return at once and never block on the latch.
        var started = false
        // A missing task type skips every branch and the run ends in success.
        if (inputData.getString("14") != null) {
            when (inputData.getString("14")) {
                WorkerHelper.TASK_TYPE_UPLOAD_TIMESTAMP -> {
                    // Takes the first stored checkpoint for id "1" whose upload flag is set and
                    // whose participant number equals input "13". enqueueUpload writes "" there
                    // when no model is given, so only a record with an empty participant number
                    // matches in that case.
                    val model =
                        dao.getCheckPoints(inputData.getString("1")!!).toList()
                            .firstOrNull { it.upload && it.participantNumber == inputData.getString("13") }
                    // No matching record means nothing is uploaded and no notice is shown, and
                    // doWork returns success without waiting.
                    if (model != null) {
                        // Set before any asynchronous call starts, so doWork always reaches await
                        // once one of the branches below can call finish.
                        started = true
                        WorkerHelper.showNotification(
                            context,
                            notificationId,
                            inputData.getString("15"),
                            "Uploading timestamps...",
                            true
                        )

                        // A request without "type" reads 0 here. It falls through to the plain
                        // timestamp upload unless 0 equals one of the clue types.
                        if (inputData.getInt("type", 0) == DutyModel.getTypeClueStart()) {
                            CoroutineScope(Dispatchers.IO).launch {
                                // With an empty participant number, finish is called straight
                                // away, so the latch is released and the run succeeds without
                                // contacting the server.
                                if (!model.participantNumber.isNullOrEmpty()) {
                                    launch {
                                        // A null participant uid is sent as an empty string here,
                                        // as in the last-clue branch.
                                        api.postRaceStart(
                                            model.participantUid ?: "",
                                            object : ApiCallback() {
                                                // Success and failure of the race-start call both
                                                // continue to the timestamp upload. The checkpoint
                                                // time is posted either way, and only its outcome
                                                // decides retry.
                                                override fun onSuccess(data: Any) {
                                                    uploadTimestamp(
                                                        model,
                                                        notificationId,
                                                        mDutyRemoteDataSource
                                                    )
                                                }

                                                override fun onError(data: Any, error: String?) {
                                                    uploadTimestamp(
                                                        model,
                                                        notificationId,
                                                        mDutyRemoteDataSource
                                                    )
                                                }
                                            })
                                    }
                                    // This only holds the outer coroutine open for 2 s. doWork waits
                                    // on the upload's outcome, not on this.
                                    delay(2000)
                                } else finish()
                            }
                        } else if (inputData.getInt("type", 0) == DutyModel.getTypeClueLast()) {
                            CoroutineScope(Dispatchers.IO).launch {
                                if (!model.participantNumber.isNullOrEmpty()) {
                                    launch {
                                        // For the last clue, the checkpoint time is posted first,
                                        // and race completion is reported only after the server
                                        // accepts that time.
                                        mDutyRemoteDataSource.postParticipantTime(
                                            inputData.getString("1")!!,
                                            model,
                                            object : ApiCallback() {
                                                override fun onSuccess(data: Any) {
                                                    super.onSuccess(data)
                                                    // Passes the record's timeStampType together with
                                                    // the participant uid, which becomes "" when null.
                                                    api.postRaceComplete(
                                                        model.participantUid ?: "",
                                                        model.timeStampType,
                                                        object : ApiCallback() {
                                                            override fun onSuccess(data: Any) {

                                                                // Same final notice and broadcast as in
                                                                // uploadTimestamp's success path.
                                                                WorkerHelper.showNotification(
                                                                    context,
                                                                    notificationId,
                                                                    "Timestamp Uploaded!!",
                                                                    "Timestamp uploaded for " + inputData.getString(
                                                                        "15"
                                                                    ),
                                                                    false
                                                                )
                                                                val intent =
                                                                    Intent(
                                                                        "br_data_upload"
                                                                    )
                                                                intent.putExtra(
                                                                    "1",
                                                                    inputData.getString("1")!!
                                                                )
                                                                intent.putExtra(
                                                                    "14",
                                                                    "br_data_upload"
                                                                )
                                                                LocalBroadcastManager.getInstance(
                                                                    MyApplication.instance.applicationContext
                                                                )
                                                                    .sendBroadcast(intent)
                                                                // No argument is passed, so this path ends in
                                                                // success.
                                                                finish()
                                                            }

                                                            // A failed race-complete call shows the failure
                                                            // notice and sends the refresh broadcast, so the
                                                            // progress notification ends. The time itself is
                                                            // posted, so nothing is retried.
                                                            override fun onError(
                                                                data: Any,
                                                                error: String?
                                                            ) {
                                                                WorkerHelper.showNotification(
                                                                    context,
                                                                    notificationId,
                                                                    "Timestamp Uploading Failed!!",
                                                                    "Timestamp uploaded for " + inputData.getString("15"),
                                                                    false
                                                                )
                                                                val intent = Intent("br_data_upload")
                                                                intent.putExtra("1", inputData.getString("1")!!)
                                                                intent.putExtra("14", "br_data_upload")
                                                                LocalBroadcastManager.getInstance(
                                                                    MyApplication.instance.applicationContext
                                                                ).sendBroadcast(intent)
                                                                finish()
                                                            }
                                                        })
                                                }

                                                // If the time post is refused, race completion is
                                                // never attempted. finish(data) then decides retry
                                                // by whether data is 3.
                                                override fun onError(data: Any, error: String?) {
                                                    super.onError(data, error)
                                                    WorkerHelper.showNotification(
                                                        context,
                                                        notificationId,
                                                        "Timestamp Uploading Failed!!",
                                                        "Timestamp uploaded for " + inputData.getString(
                                                            "15"
                                                        ),
                                                        false
                                                    )
                                                    finish(data)
                                                }


                                            })
                                    }
                                    delay(2000)
                                } else finish()
                            }
                        } else {
                            // Any other duty type only posts the timestamp, with no race-start or
                            // race-complete call.
                            uploadTimestamp(model, notificationId, mDutyRemoteDataSource)
                        }
                    }
                }

                WorkerHelper.TASK_TYPE_UPLOAD_MARSHAL_TIMESTAMP -> {

                    // No callback is passed and started stays false, so doWork returns success
                    // right after this call returns, whatever the server answers later.
                    mDutyRemoteDataSource.postActiveTime(inputData.getString("1")!!)
                }
            }
        }

        // await has no timeout, so the worker thread stays blocked until one of the upload
        // callbacks reaches finish.
        if (started) outcome.await()
        // retry is read only after await, or is still false when nothing was started.
        return if (retry) Result.retry() else Result.success()
    }

    companion object WorkerHelper {

        /**
         * Each task type value serves both as input "14", matched in doWork, and as the unique
         * work name in enqueueUpload.
         */
        const val TASK_TYPE_UPLOAD_TIMESTAMP = "task_upload_timestamp"
        const val TASK_TYPE_UPLOAD_MARSHAL_TIMESTAMP = "task_upload_marshal_timestamp"

        fun showNotification(
            context: Context,
            notificationId: Int,
            title: String?,
            message: String?,
            progress: Boolean
        ) {


            // Tapping the notification opens HomeActivity. Request code 0 is the same on every
            // call, so all notices share one PendingIntent.
            val intent =
                PendingIntent.getActivity(
                    context,
                    0,
                    Intent(context, HomeActivity::class.java),
                    PendingIntent.FLAG_MUTABLE
                )

            // The notice is posted to this channel id, so the channel has to exist on Android 8
            // and later for it to show.
            val notification = NotificationCompat.Builder(
                context,
                "com.ralnovia.marshal.one.channel.one"
            )
                .setContentTitle(title)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.ic_launcher
                    )
                )
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentText(message)
                .setContentIntent(intent)
                .setProgress(if (progress) 100 else 0, 0, progress)
                .setColor(
                    ContextCompat.getColor(
                        context,
                        R.color.notification_color

                    )
                )
                .setSmallIcon(if (IconCheck.useAlternateIcon()) R.drawable.ic_notification_alt else R.drawable.ic_launcher)
                .setGroup("com.ralnovia.marshal.group.one")
                .build()

            // Without the POST_NOTIFICATIONS grant, the built notice is dropped without error and
            // the upload goes on unaffected.
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // Posting with an id that is already shown updates that notice in place, and
            // setOnlyAlertOnce keeps the update silent.
            NotificationManagerCompat.from(context).notify(notificationId, notification)
        }

        /**
         * Both context and taskType must be non-null, or the !! below throws. A null checkPointId
         * becomes an empty tag but is stored as a null "1" value. doWork dereferences that value
         * with !!.
         */
        fun enqueueUpload(
            context: Context?,
            taskType: String?,
            checkPointId: String?,
            title: String?,
            type: Int,
            model: ParticipantModel? = null,
        ) {
            // The request waits until a network connection is available, and only then is doWork
            // called.
            val constraint = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

            // The tag is the checkpoint id, or "" when it is null, so work can be looked up by
            // checkpoint.
            val request = OneTimeWorkRequest.Builder(ScheduleMessageWorker::class.java)
                .addTag(checkPointId ?: "")
                .setConstraints(constraint)
                .setInputData(
                    Data.Builder()
                        .putString("14", taskType)
                        .putString("15", title)
                        .putString(
                            "1",
                            checkPointId
                        )
                        .putString(
                            "13",
                            model?.participantNumber ?: ""
                        )
                        .putInt(
                            "type",
                            type
                        )
                        .build()
                )
                .build()

            // APPEND chains requests with the same task type, so each runs only after the earlier
            // ones finish. Under WorkManager's rules, an earlier request that fails or is
            // cancelled also fails or cancels the ones appended after it.
            WorkManager.getInstance(context!!)
                .enqueueUniqueWork(
                    taskType!!,
                    ExistingWorkPolicy.APPEND,
                    request
                )
        }
    }
}

/*
 * Maps a file name to filesDir/datastore/<name> under the application context.
 */
@file:JvmName("DataStoreFiles")

package app.storage

import android.content.Context
import java.io.File

fun Context.getDataStoreFile(fileName: String): File {
    return File(applicationContext.filesDir, "datastore/$fileName")
}

package app.datastore

import androidx.datastore.dataStoreFile
import android.content.Context
import java.io.File

/**
 * Gets the preferences datastore file with the given name for this Context.
 */
fun Context.preferencesDataStoreFile(name: String): File = this.dataStoreFile("$name.preferences_pb")

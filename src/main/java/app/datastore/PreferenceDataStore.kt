package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Create a preferences dataStore delegate with the given parameters
 *
 * @param name The Preferences file name
 * @param corruptionHandler The corruption handler for this file.
 * @param produceMigrations A function to provide default migrations
 * @param scope The coroutine scope in which IO operations and transform functions will execute.
 */
fun preferencesDataStore(
	name: String,
	corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
	produceMigrations: (Context) -> List<DataMigration<Preferences>> = { listOf() },
	scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
): ReadOnlyProperty<Context, DataStore<Preferences>> {
	// Each call builds a separate delegate with its own cached store, so declare it once per file
	// name. The default scope uses SupervisorJob, so one failed child does not cancel the others.
	return DataStoreDelegate(
		name,
		corruptionHandler,
		produceMigrations,
		scope
	)
}

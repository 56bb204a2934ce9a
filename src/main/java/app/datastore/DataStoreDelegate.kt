/*
 * Lazily builds one preferences DataStore per delegate instance, shared by every Context that
 * reads the property. The first getValue call creates it from the application context with the
 * stored corruption handler, migrations and scope, and later calls return the cached instance.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope

/**
 * Delegate used in the [preferencesDataStore] top-level property delegate.
 */
internal class DataStoreDelegate(
	private val name: String,
	private val corruptionHandler: ReplaceFileCorruptionHandler<Preferences>?,
	private val produceMigrations: (Context) -> List<DataMigration<Preferences>>,
	private val scope: CoroutineScope
) : ReadOnlyProperty<Context, DataStore<Preferences>> {

	private val lock = Any()

	/**
	 * Volatile so that the unlocked read in getValue sees an instance published by another thread.
	 */
	@Volatile
	private var INSTANCE: DataStore<Preferences>? = null

	@Suppress("DEPRECATION")
	override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
		return INSTANCE ?: synchronized(lock) {
			// Checked again under the lock because another thread may have created the store
			// between the unlocked read and taking the lock.
			if (INSTANCE == null) {
				val applicationContext = thisRef.applicationContext
				INSTANCE = PreferenceDataStoreFactory.create(
					corruptionHandler = this.corruptionHandler,
					migrations = produceMigrations(applicationContext),
					scope = scope
				) { applicationContext.preferencesDataStoreFile(name) }
			}

			INSTANCE!!
		}
	}
}

/*
 * Parses a preferences protobuf map from a stream and turns protobuf parse failures into a
 * DataStore CorruptionException.
 */
package app.datastore

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.PreferencesProto
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import java.io.InputStream

internal abstract class PreferencesSerializer {
	companion object {
		@Throws(CorruptionException::class)
		fun readFrom(input: InputStream): PreferencesProto.PreferenceMap {
			try {
				return PreferencesProto.PreferenceMap.parseFrom(input)
			} catch (exception: InvalidProtocolBufferException) {
				// The parse error is kept as the cause.
				throw CorruptionException("Unable to parse preferences proto.", exception)
			}
		}
	}
}

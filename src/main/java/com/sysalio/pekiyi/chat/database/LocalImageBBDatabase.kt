/*
 * Room database, version 1, holding only the local_image_bb table. Its registered converter stores
 * each ImageInfo column as Gson JSON text.
 */
package com.sysalio.pekiyi.chat.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.sysalio.pekiyi.chat.database.entity.LocalImageBBEntity

@Database(entities = [LocalImageBBEntity::class], version = 1, exportSchema = false)
@TypeConverters(LocalImageBBEntity.Converter::class)
abstract class LocalImageBBDatabase : RoomDatabase() {

    companion object {
    }

}

/*
 * Room database, version 1, over the local_user table. Setting exportSchema to false skips writing
 * a schema file, and Room generates the userDao implementation.
 */
package com.sysalio.pekiyi.chat.database

import dao.UserDao
import androidx.room.Database
import androidx.room.RoomDatabase
import com.sysalio.pekiyi.chat.database.entity.LocalUserEntity

@Database(entities = [LocalUserEntity::class], version = 1, exportSchema = false)
abstract class LocalUserDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    companion object {

    }

}

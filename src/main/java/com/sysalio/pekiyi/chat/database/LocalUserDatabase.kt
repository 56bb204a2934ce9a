package com.sysalio.pekiyi.chat.database

import dao.UserDao
import androidx.room.RoomDatabase

abstract class LocalUserDatabase : RoomDatabase() {

    /**
     * Abstract, so a concrete subclass must supply the UserDao instance.
     */
    abstract fun userDao(): UserDao

    companion object {

    }

}

/*
 * Abstract Room database type for stories that declares no DAOs or members.
 */
package com.sysalio.pekiyi.chat.database

import androidx.room.RoomDatabase

abstract class LocalStoryDatabase : RoomDatabase() {

    companion object {
    }

}

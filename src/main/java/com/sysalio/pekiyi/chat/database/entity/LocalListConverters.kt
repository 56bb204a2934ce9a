/*
 * Room converter pairs that store a list of strings as one JSON text column and read it back with
 * a type token. A null list is written as Gson's null text, and a null column reads back as null.
 * Each call builds a new Gson.
 */
package com.sysalio.pekiyi.chat.database.entity

import androidx.room.TypeConverter
import com.google.gson.Gson

/** Room converters of LocalRoom: the member ids as JSON. */
class LocalRoomConverter {
    @TypeConverter
    fun fromListMember(members: List<String>?): String? = Gson().toJson(members)

    @TypeConverter
    fun toListMember(json: String?): List<String>? = Gson().fromJson(json, MemberListTypeToken().type)
}

/** Room converters of LocalStory: the ids of its LocalImageBB rows as JSON. */
class LocalStoryConverter {
    @TypeConverter
    fun fromListLocalImageBBIds(ids: List<String>?): String? = Gson().toJson(ids)

    @TypeConverter
    fun toListLocalImageBBIds(json: String?): List<String>? =
        Gson().fromJson(json, ImageBBIdListTypeToken().type)
}

/*
 * Room row in local_user, keyed by userId, that carries a name, photo URI, about text and token,
 * and can also travel in a Parcel. writeToParcel writes the five fields in a fixed order, and
 * LocalUserCreator reads them back in that same order. The creator is exposed through the static
 * CREATOR field.
 */
package com.sysalio.pekiyi.chat.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "local_user")
data class LocalUserEntity(
    @PrimaryKey
    var userId: String = "default-user",

    var name: String? = "",

    var photoUri: String? = "",

    var about: String? = "",

    var token: String? = ""
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(userId)
        writeString(name)
        writeString(photoUri)
        writeString(about)
        writeString(token)
    }

    override fun describeContents() = 0

    override fun toString(): String =
        "LocalUser(id=$userId, name=$name, photoUri=$photoUri, about=$about, token=$token)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocalUserEntity> = LocalUserCreator()
    }

    class LocalUserCreator : Parcelable.Creator<LocalUserEntity> {
        /**
         * Reads follow the order used by writeToParcel. The !! on userId throws
         * NullPointerException if the first string in the parcel is null.
         */
        override fun createFromParcel(parcel: Parcel): LocalUserEntity = LocalUserEntity(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<LocalUserEntity?> = arrayOfNulls(size)
    }

}

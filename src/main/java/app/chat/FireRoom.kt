/*
 * Describes one chat room: two maps of keys to longs, a last date, question and exam labels, a
 * status, two flags and an unread count. toMap gives the subset of fields written to Firebase.
 * writeToParcel and the Parcel constructor carry the whole room between Android components, so
 * they must write and read fields in the same order and encoding, or later fields are taken from
 * the wrong bytes.
 */
package app.chat

import app.chat.status.ChatStatus
import app.timeago.TimeAgo
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView
import com.google.firebase.database.Exclude

data class FireRoom(
    var id: String = "jordan-blake",
    var chatsMap: Map<String, Long> = HashMap(),
    var apprMap: Map<String, Long> = HashMap(),
    var lastDate: Long? = 0,
    var qNo: String? = "",
    var subtitle: String? = "",
    var examKey: String? = "",
    var testKey: String? = "",
    var chatStatus: ChatStatus = ChatStatus.NONE,
    var isBook: Boolean=false,
    var imageBadge:Boolean=false,
    var unReadCount: Int = 0
) : Parcelable {

    @Exclude
    fun setTime(dateText: TextView, time: Long) {
        TimeAgo.setTimeAgo(dateText, time)
    }

    @Exclude
    fun toMap(): Map<String, Any> {
        // Only the two maps, chatStatus, imageBadge and the non-null lastDate and subtitle go in;
        // id, qNo, examKey, testKey, isBook and unReadCount are left out.
        val result = HashMap<String, Any>()
        result["chatsMap"] = this.chatsMap
        result["apprMap"] = this.apprMap
        result["chatStatus"] = this.chatStatus

        if (this.lastDate != null)
            result["lastDate"] = this.lastDate!!
        if (this.subtitle != null)
            result["subtitle"] = this.subtitle.toString()
        result["imageBadge"] = this.imageBadge
        return result
    }

    // Parcelable implementation
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        LinkedHashMap<String, Long>().apply {
            // Each map is read as a count followed by that many key/value pairs, rebuilt into a
            // LinkedHashMap so entries keep the order they were written in.
            val size = parcel.readInt()
            for (i in 0 until size) {
                put(parcel.readString()!!, parcel.readLong())
            }
        },
        LinkedHashMap<String, Long>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) {
                put(parcel.readString()!!, parcel.readLong())
            }
        },
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        ChatStatus.valueOf(parcel.readString()!!),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt()

    ) {

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as 1 or 0 ints because the constructor decodes them with != 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(chatsMap.size)
        for ((key, value) in chatsMap) {
            parcel.writeString(key)
            parcel.writeLong(value)
        }
        parcel.writeInt(apprMap.size)
        for ((key, value) in apprMap) {
            parcel.writeString(key)
            parcel.writeLong(value)
        }
        if (lastDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastDate!!)
        }
        parcel.writeString(qNo)
        parcel.writeString(subtitle)
        parcel.writeString(examKey)
        parcel.writeString(testKey)
        // The status is sent by name, so the reader's ChatStatus.valueOf throws if the name is not
        // a constant of that enum.
        parcel.writeString(chatStatus.name)
        parcel.writeInt(if (isBook) 1 else 0)
        parcel.writeInt(if (imageBadge) 1 else 0)
        parcel.writeInt(unReadCount)

    }

    /**
     * Android uses this creator to rebuild a FireRoom from a Parcel; newArray returns an array
     * filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<FireRoom> {
        override fun createFromParcel(parcel: Parcel): FireRoom {
            return FireRoom(parcel)
        }

        override fun newArray(size: Int): Array<FireRoom?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Models room-list rows as either a room entry or an empty placeholder, each tagged with its
 * RoomType.
 */
package app.chat

enum class RoomType { ITEM, EMPTY }

sealed class RoomItem(val rowRoomType: RoomType) {
    data class Item(var lastDate: Long? = 0, var unReadCount: Int = 0, var imageBadge: Boolean = false) : RoomItem(RoomType.ITEM)
    data class Empty(var text: String = "Empty") : RoomItem(RoomType.EMPTY)
}

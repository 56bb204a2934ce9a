/*
 * Each helper creates a default instance of a model type, runs the block with that object as
 * receiver and returns the object. toFireChat copies a chat item's fields into a new FireChat.
 */
package app.builder

import app.attachment.ChatImage
import app.chat.ChatRow
import app.chat.FireChat
import app.photo.PhotoItem
import chat.payload.MessageBody
import com.sysalio.pekiyi.chat.database.entity.LocalUserEntity

fun chatItem(block: ChatRow.ChatItem.() -> Unit) = ChatRow.ChatItem().apply(block)

fun imageAttachment(block: ChatImage.() -> Unit) = ChatImage().apply(block)

fun localUser(block: LocalUserEntity.() -> Unit) = LocalUserEntity().apply(block)

fun messageBody(block: MessageBody.() -> Unit) = MessageBody().apply(block)

fun photo(block: PhotoItem.() -> Unit) = PhotoItem().apply(block)

/**
 * Arguments are passed by position, so they must follow FireChat's parameter order.
 */
fun ChatRow.ChatItem.toFireChat() =
    FireChat(id, message, from, fromName, time, roomId, eKey, eName, image, url, chatStatus)

/*
 * Serializes the body to JSON with a new Gson and passes the string to ChatServer.receive on the
 * caller's thread. onSuccess runs once receive has returned.
 */
package messaging

import android.content.Context
import chat.payload.MessageBody
import chatserver.ChatServer
import com.google.gson.Gson

/** Delivers a MessageBody to the chat server as JSON. */
class MessageSender {
    fun send(context: Context, body: MessageBody, listener: Listener) {
        ChatServer.receive(Gson().toJson(body))
        listener.onSuccess()
    }

    interface Listener {
        fun onSuccess()
        fun onFailure(message: String)
    }
}

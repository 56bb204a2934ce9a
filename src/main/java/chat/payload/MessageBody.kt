/*
 * Message envelope; by default empty strings, DEVICE_REGISTER type and a null payload.
 */
package chat.payload

import chat.model.MessageType

data class MessageBody(
    var key: String? = "",
    var fromMessage: String? = "",
    var toMessage: String? = "",
    var typeMessage: MessageType? = MessageType.DEVICE_REGISTER,
    var payload: Any? = null
)

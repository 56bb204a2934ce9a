/*
 * Message kinds; a device registration is the only one defined.
 */
package chat.model

enum class MessageType { DEVICE_REGISTER }

/*
 * Lists the three chat statuses SEND, NONE and APPROVED as an enum.
 */
package app.chat.status

enum class ChatStatus { SEND, NONE, APPROVED }

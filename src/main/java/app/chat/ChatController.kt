/*
 * Declares ChatController as an empty class with no state or behaviour.
 */
package app.chat

class ChatController

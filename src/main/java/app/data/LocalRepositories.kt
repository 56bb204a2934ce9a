/*
 * Declares room and chat repository classes that each keep a Context privately and define no
 * members.
 */
package app.data

import android.content.Context

class LocalRoomRepository(private val context: Context)

class LocalChatRepository(private val context: Context)

/*
 * Writes the chat user's id and name to the private chat_user preferences file with apply, so the
 * disk write completes in the background.
 */
package app.home

import android.content.Context
import org.koin.core.context.GlobalContext

/** The chat user's id and name, kept in SharedPreferences of the app's context (from Koin). */
object UserPrefs {
    /**
     * A getter, so Koin is asked for the Context on every call and must be started first.
     */
    private val prefs get() = GlobalContext.get().get<Context>().getSharedPreferences("chat_user", Context.MODE_PRIVATE)

    fun setUserId(id: String) = prefs.edit().putString("user_id", id).apply()

    fun setUserName(name: String?) = prefs.edit().putString("user_name", name).apply()
}

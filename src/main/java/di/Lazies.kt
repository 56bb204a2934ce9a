package di

import android.content.ComponentCallbacks
import app.home.UserPrefs
import org.koin.android.ext.android.inject

inline fun <reified T : Any> ComponentCallbacks.activityHelper(): Lazy<T> = inject()

inline fun <reified T : Any> ComponentCallbacks.lazyTracker(): Lazy<T> = inject()

fun lazyPrefs(): Lazy<UserPrefs> = lazyOf(UserPrefs)

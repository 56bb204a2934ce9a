/*
 * lazyOf wraps the existing UserPrefs object, so the Lazy counts as initialized from the start and
 * has no factory to run.
 */
package di

import app.home.UserPrefs

fun lazyPrefs(): Lazy<UserPrefs> = lazyOf(UserPrefs)

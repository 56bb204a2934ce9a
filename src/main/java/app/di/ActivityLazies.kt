/*
 * Extension delegates that build an ActivityHelper or ActivityTracker for the receiving Activity
 * once, on first access, under a lock.
 */
package app.di

import android.app.Activity
import app.common.ActivityHelper
import app.common.ActivityTracker

fun Activity.lazyActivityHelper() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    ActivityHelper(this)
}

fun Activity.lazyActivityTracker() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    ActivityTracker(this)
}

/*
 * Declares two classes that each keep an Activity privately and define no members.
 */
package app.common

import android.app.Activity

class ActivityHelper(private val activity: Activity)

class ActivityTracker(private val activity: Activity)

/*
 * Process-wide list of live activities in creation order, kept up to date by BaseAppActivity, so
 * the last entry is the newest activity.
 */
package com.renbevia.evideo.manager

import android.app.Activity

class ActivityStackManager private constructor() {
    private val mActivities = ArrayList<Activity>()

    fun add(activity: Activity) {
        mActivities.add(activity)
    }

    fun remove(activity: Activity) {
        mActivities.remove(activity)
    }

    /** Closes the activity on top of the stack. */
    fun finish() {
        mActivities.lastOrNull()?.finish()
    }

    companion object {
        /**
         * Created along with the companion: one list per process.
         */
        val instances = ActivityStackManager()
    }
}

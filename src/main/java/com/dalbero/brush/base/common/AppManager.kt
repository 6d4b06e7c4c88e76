package com.dalbero.brush.base.common

import android.app.Activity
import java.util.Stack

/**
 * The stack of open activities: each adds itself when created and leaves when destroyed, and
 * finishAllActivity closes them all (sign out, start over).
 */
class AppManager private constructor() {

    private val activityStack: Stack<Activity> = Stack()

    companion object {
        private val appManager: AppManager by lazy { AppManager() }

        @JvmStatic
        fun getInstance(): AppManager = appManager
    }

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun finishActivity(activity: Activity) {
        activity.finish()
        activityStack.remove(activity)
    }

    fun finishAllActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }
}

/*
 * Holds a process-wide reference to the Application, set in onCreate and null before it, plus a
 * screen-visibility flag that activities flip through activityResumed and activityPaused.
 */
package com.mivovo.recruiter

import android.app.Application

class AppController : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        val TAG = AppController::class.java.simpleName

        @get:Synchronized
        var instance: AppController? = null
            private set

        var isScreenVisible = false
            private set

        fun activityResumed() {
            isScreenVisible = true
        }

        fun activityPaused() {
            isScreenVisible = false
        }
    }
}

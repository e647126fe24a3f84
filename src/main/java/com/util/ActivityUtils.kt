package com.util

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * Activities of the app, tracked through the lifecycle callbacks that Utils.init registers.
 */
object ActivityUtils {
    /**
     * Created activities in start order; an activity leaves the list when it is destroyed.
     */
    internal val activityList: MutableList<Activity> = ArrayList()

    internal val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityList.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            activityList.remove(activity)
        }
    }

    /**
     * Finishes every open activity, the newest first. Called off the main thread (e.g. from an
     * OkHttp interceptor) it is posted to the main thread.
     */
    fun finishAllActivities() {
        runOnMain {
            for (activity in activityList.reversed()) {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }

    /**
     * The launch intent of the activity the manifest marks as MAIN/LAUNCHER.
     */
    fun getLauncherActivity(): Intent {
        val app = Utils.getApp()!!
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /**
     * Starts the intent from the application in a new task, on the main thread.
     */
    fun startActivity(intent: Intent) {
        val app = Utils.getApp()!!
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runOnMain { app.startActivity(intent) }
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            Handler(Looper.getMainLooper()).post { block() }
        }
    }
}

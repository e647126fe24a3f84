package com.util

import android.app.Application

/**
 * Holds the application for the other utils. Set by PurchaseApplication.onCreate; a later init
 * (a new Application) replaces it. Code that runs earlier in onCreate (IMManager reads
 * RequestConst, and so SPUtils) gets the application from ActivityThread instead.
 */
object Utils {
    private var sApp: Application? = null

    /**
     * Property form of getApp().
     */
    val app: Application?
        @JvmName("app") get() = getApp()

    /**
     * Stores the application and starts tracking its activities for ActivityUtils.
     */
    fun init(app: Application) {
        if (sApp === app) {
            return
        }
        sApp?.unregisterActivityLifecycleCallbacks(ActivityUtils.lifecycleCallbacks)
        ActivityUtils.activityList.clear()
        sApp = app
        app.registerActivityLifecycleCallbacks(ActivityUtils.lifecycleCallbacks)
    }

    /**
     * The application; before init, the one ActivityThread has created (which is then inited).
     */
    fun getApp(): Application? {
        sApp?.let { return it }
        val current = currentApplication() ?: return null
        init(current)
        return current
    }

    private fun currentApplication(): Application? {
        return try {
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

package com.util

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 崩溃日志捕获：未捕获的异常写入 crash 目录下的日志文件，再交给系统原来的处理器
 */
class CrashHandlerUtil private constructor() : Thread.UncaughtExceptionHandler {
    private var context: Context? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Installs this handler once; a later init only replaces the context (e.g. a new Application).
     */
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !== this) {
            defaultHandler = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            saveCrashLog(t, e)
        } catch (ex: Exception) {
            Log.e(TAG, "save crash log failed", ex)
        }
        defaultHandler?.uncaughtException(t, e)
    }

    /**
     * Writes device info and the stack trace to crash/crash-<time>.log in the app's external files
     * directory, or in its internal files directory when there is no external one.
     */
    private fun saveCrashLog(t: Thread, e: Throwable) {
        val ctx = context ?: return
        val dir = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "crash")
        if (!dir.exists() && !dir.mkdirs()) return
        val time = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(Date())
        val stack = StringWriter()
        e.printStackTrace(PrintWriter(stack))
        val text = StringBuilder()
            .append("time: ").append(time).append('\n')
            .append("thread: ").append(t.name).append('\n')
            .append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
            .append("android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n")
            .append(stack.toString())
        File(dir, "crash-$time.log").writeText(text.toString())
    }

    companion object {
        private const val TAG = "CrashHandlerUtil"
        private val sInstance = CrashHandlerUtil()

        fun getInstance(): CrashHandlerUtil = sInstance
    }
}

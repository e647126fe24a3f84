package com.util

import android.util.Log

/**
 * 日志：tag 为调用处的类名，内容用空格连接
 */
object LogUtils {
    fun d(vararg contents: Any?) {
        Log.d(callerTag(), join(contents))
    }

    fun e(vararg contents: Any?) {
        Log.e(callerTag(), join(contents))
    }

    private fun join(contents: Array<out Any?>): String = contents.joinToString(" ") { it.toString() }

    /**
     * Simple name of the first class on the stack outside LogUtils, without any $-suffix of
     * lambdas or inner classes.
     */
    private fun callerTag(): String {
        val element = Throwable().stackTrace.firstOrNull { it.className != LogUtils::class.java.name }
            ?: return "LogUtils"
        return element.className.substringAfterLast('.').substringBefore('$')
    }
}

package com.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日期格式
 */
object DateUtil {
    /**
     * The current time in the given pattern, e.g. "yyyy-MM" gives "2021-06".
     */
    fun getCurrentTime(pattern: String): String = getSimpleDateFormat(pattern).format(Date())

    /**
     * A new SimpleDateFormat for the pattern in the default locale (a new one each call, since the
     * class is not thread-safe).
     */
    fun getSimpleDateFormat(pattern: String): DateFormat = SimpleDateFormat(pattern, Locale.getDefault())
}

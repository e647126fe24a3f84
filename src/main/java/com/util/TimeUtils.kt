package com.util

import java.text.DateFormat
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间转换
 */
object TimeUtils {
    // 服务端时间格式
    private const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"

    private const val SEC = 1000L
    private const val MIN = 60 * SEC
    private const val HOUR = 60 * MIN
    private const val DAY = 24 * HOUR

    /**
     * Parses the string with the format; null when it does not match.
     */
    fun string2Date(time: String, format: DateFormat): Date? {
        return try {
            format.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    fun date2String(date: Date, format: DateFormat): String = format.format(date)

    /**
     * Milliseconds of the parsed string; -1 when it does not match.
     */
    fun string2Millis(time: String, format: DateFormat): Long = string2Date(time, format)?.time ?: -1

    fun getNowMills(): Long = System.currentTimeMillis()

    /**
     * Splits a span into 天/小时/分钟/秒/毫秒; [precision] 1..5 is the smallest unit used (4 = 秒).
     * Zero units are left out, except with [showZero] after the first shown one. For example,
     * 600000 ms with precision 4 gives "10分钟", or "10分钟0秒" with showZero.
     */
    fun millis2FitTimeSpan(millis: Long, precision: Int, showZero: Boolean): String {
        if (precision <= 0) return ""
        val prec = Math.min(precision, 5)
        val units = arrayOf("天", "小时", "分钟", "秒", "毫秒")
        val unitLen = longArrayOf(DAY, HOUR, MIN, SEC, 1)
        val sb = StringBuilder()
        var rest = millis
        if (rest < 0) {
            sb.append("-")
            rest = -rest
        }
        var shown = false
        for (i in 0 until prec) {
            val mode = rest / unitLen[i]
            rest -= mode * unitLen[i]
            if (mode > 0 || (showZero && shown)) {
                sb.append(mode).append(units[i])
                shown = true
            }
        }
        // Less than the smallest unit: 0 of it
        if (!shown) sb.append(0).append(units[prec - 1])
        return sb.toString()
    }

    /**
     * A span from a "yyyy-MM-dd HH:mm:ss" time to now: 刚刚 under a second, n秒前 under a minute,
     * n分钟前 under an hour, 今天/昨天 HH:mm, else the date yyyy-MM-dd. A time that cannot be parsed
     * is returned as it is.
     */
    fun getFriendlyTimeSpanByNow(time: String): String {
        val millis = string2Millis(time, DateUtil.getSimpleDateFormat(DEFAULT_PATTERN))
        if (millis == -1L) return time
        val now = getNowMills()
        val span = now - millis
        if (span < 0) {
            return String.format(Locale.getDefault(), "%tF", millis)
        }
        if (span < SEC) {
            return "刚刚"
        } else if (span < MIN) {
            return String.format(Locale.getDefault(), "%d秒前", span / SEC)
        } else if (span < HOUR) {
            return String.format(Locale.getDefault(), "%d分钟前", span / MIN)
        }
        // 今天零点
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val wee = cal.timeInMillis
        return if (millis >= wee) {
            String.format(Locale.getDefault(), "今天%tR", millis)
        } else if (millis >= wee - DAY) {
            String.format(Locale.getDefault(), "昨天%tR", millis)
        } else {
            String.format(Locale.getDefault(), "%tF", millis)
        }
    }
}

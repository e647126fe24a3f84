package com.util

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * 金额输入：整数部分最多 integerDigits 位，小数部分最多 decimalDigits 位
 */
class DecimalDigitsInputFilter(integerDigits: Int, decimalDigits: Int) : InputFilter {
    private val pattern: Pattern = Pattern.compile("^\\d{0,$integerDigits}(\\.\\d{0,$decimalDigits})?$")

    /**
     * Rejects the edit (returns "") when the text after it would not match; null keeps it. For
     * example, with (13, 2) "12.3" may become "12.34" but not "12.345".
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        return if (pattern.matcher(result).matches()) null else ""
    }
}

/*
 * Checks input against whole-string regexes for a mobile number, a 4-digit or 6-digit code, and a
 * 6-16 character password.
 */
package com.util

import java.util.regex.Pattern

/**
 * 输入校验
 */
object RegexUtils {
    // 手机号：1 开头的 11 位数字
    private const val REGEX_MOBILE_SIMPLE = "^1\\d{10}$"

    // 4 位数字验证码
    private const val REGEX_NUM_4 = "^\\d{4}$"

    // 6 位数字验证码
    private const val REGEX_NUM_6 = "^\\d{6}$"

    // 密码：6-16 位字符（please_input_pwe_by_rule_6_16）
    private const val REGEX_PWD = "^.{6,16}$"

    fun isMobileSimple(input: CharSequence?): Boolean = isMatch(REGEX_MOBILE_SIMPLE, input)

    fun isNum4(input: CharSequence?): Boolean = isMatch(REGEX_NUM_4, input)

    fun isNum6(input: CharSequence?): Boolean = isMatch(REGEX_NUM_6, input)

    fun isPwd(input: CharSequence?): Boolean = isMatch(REGEX_PWD, input)

    private fun isMatch(regex: String, input: CharSequence?): Boolean {
        // Null and empty input are rejected before matching. Pattern.matches needs the whole input
        // to match, so a 12-digit number fails isMobileSimple.
        return input != null && input.isNotEmpty() && Pattern.matches(regex, input)
    }
}

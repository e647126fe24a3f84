package com.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import java.util.Locale

class StringUtils private constructor() {
    init {
        // Throwing here blocks instantiation even through reflection, which bypasses the private
        // constructor.
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    companion object {
        /**
         * Return whether the string is null or 0-length.
         *
         * @param s The string.
         * @return `true`: yes<br></br>`false`: no
         */
        fun isEmpty(s: CharSequence?): Boolean {
            return s == null || s.length == 0
        }

        /**
         * Return whether the string is null or whitespace.
         *
         * @param s The string.
         * @return `true`: yes<br></br>`false`: no
         */
        fun isTrimEmpty(s: String?): Boolean {
            if (s == null) {
                return true
            }
            var st = 0
            var len = s.length - 1
            var isST = false
            while (st <= len) {
                val cc = if (!isST) {
                    s[st]
                } else {
                    s[len]
                }
                if (!isST) {
                    if (cc <= ' ') {
                        st++
                    } else {
                        isST = true
                    }
                } else if (cc <= ' ') {
                    len--
                } else {
                    break
                }
            }
            return s.subSequence(st, len + 1).toString().length == 0
        }

        /**
         * Return whether the string is null or white space.
         *
         * @param s The string.
         * @return `true`: yes<br></br>`false`: no
         */
        fun isSpace(s: String?): Boolean {
            if (s == null)
                return true
            var i = 0
            val len = s.length
            while (i < len) {
                if (!Character.isWhitespace(s[i])) {
                    return false
                }
                ++i
            }
            return true
        }

        /**
         * Return whether string1 is equals to string2.
         *
         * @param s1 The first string.
         * @param s2 The second string.
         * @return `true`: yes<br></br>`false`: no
         */
        fun equals(s1: CharSequence?, s2: CharSequence?): Boolean {
            if (s1 === s2)
                return true
            var length = 0
            // The also stores s1's length as the loop bound. Different lengths return false
            // without comparing any chars.
            if (s1 != null && s2 != null && s1.length.also { length = it } == s2.length) {
                // Two Strings use String equality. Any other mix, such as a StringBuilder against
                // a String, is compared char by char, so equal content counts as equal whatever
                // the types.
                return if (s1 is String && s2 is String) {
                    s1 == s2
                } else {
                    for (i in 0 until length) {
                        if (s1[i] != s2[i]) {
                            return false
                        }
                    }
                    true
                }
            }
            return false
        }

        /**
         * Return whether string1 is equals to string2, ignoring case considerations.
         *
         * @param s1 The first string.
         * @param s2 The second string.
         * @return `true`: yes<br></br>`false`: no
         */
        fun equalsIgnoreCase(s1: String?, s2: String?): Boolean {
            // Two nulls are equal. One null against a non-null string is not.
            return s1?.equals(s2, ignoreCase = true) ?: (s2 == null)
        }

        /**
         * Null to 0-length string.
         *
         * @param s The string.
         * @return the string if not null, or 0-length string if null
         */
        fun null2Length0(s: String?): String {
            return s ?: ""
        }

        /**
         * Return the length of the string.
         *
         * @param s the string.
         * @return the length of the string, or 0 if null
         */
        fun length(s: CharSequence?): Int {
            return s?.length ?: 0
        }

        /**
         * Set the first letter of string upper.
         *
         * @param s The string.
         * @return the string with first letter upper
         */
        fun upperFirstLetter(s: String?): String {
            // Null input returns "", never null.
            if (s == null || s.isEmpty()) {
                return ""
            }
            // Only a char that isLowerCase is shifted down by 'a' - 'A' (32). For example, 'b'
            // (98) becomes 'B' (66).
            return if (!s[0].isLowerCase()) {
                s
            } else (s[0].toInt() - ('a'.toInt() - 'A'.toInt())).toChar().toString() + s.substring(1)
        }

        /**
         * Set the first letter of string lower.
         *
         * @param s The string.
         * @return the string with first letter lower
         */
        fun lowerFirstLetter(s: String?): String {
            if (s == null || s.isEmpty()) {
                return ""
            }
            return if (!s[0].isUpperCase()) {
                s
            } else (s[0].toInt() + ('a'.toInt() - 'A'.toInt())).toChar().toString() + s.substring(1)
        }

        /**
         * Reverse the string.
         *
         * @param s The string.
         * @return the reverse string
         */
        fun reverse(s: String?): String {
            if (s == null) {
                return ""
            }
            val len = s.length
            if (len <= 1) return s
            // Swaps pairs up to len / 2. For odd lengths the middle char stays put, as the 'c' in
            // "abcde".
            val mid = len shr 1
            val chars = s.toCharArray()
            var c: Char
            for (i in 0 until mid) {
                c = chars[i]
                chars[i] = chars[len - i - 1]
                chars[len - i - 1] = c
            }
            return String(chars)
        }

        /**
         * Convert full-angle to half-angle.
         *
         * @param s The string.
         * @return the half-angle string
         */
        fun toDBC(s: String?): String {
            if (s.isNullOrEmpty()) {
                return ""
            }
            val chars = s.toCharArray()
            val len = chars.size
            for (i in 0 until len) {
                // The ideographic space U+3000 becomes an ASCII space.
                if (chars[i].toInt() == 0x3000) {
                    chars[i] = 0x0020.toChar()
                } else if (chars[i].toInt() in 0xFF01..0xFF5E) {
                    chars[i] = (chars[i].toInt() - 0xfee0).toChar()
                } else {
                    chars[i] = chars[i]
                }
            }
            return String(chars)
        }

        /**
         * Convert half-angle to full-angle.
         *
         * @param s The string.
         * @return the full-angle string
         */
        fun toSBC(s: String?): String {
            if (s.isNullOrEmpty()) {
                return ""
            }
            val chars = s.toCharArray()
            val len = chars.size
            for (i in 0 until len) {
                if (chars[i].toInt() == 0x0020) {
                    chars[i] = 0x3000.toChar()
                } else if (chars[i].toInt() in 0x21..0x7E) {
                    chars[i] = (chars[i].toInt() + 0xfee0).toChar()
                } else {
                    chars[i] = chars[i]
                }
            }
            return String(chars)
        }

        /**
         * 获取小数点后的位数
         */
        fun strDecimalDigits(str: String): Int {
            var digits = 0

            if (str.isEmpty()) return digits

            if (!str.contains(".")) return digits

            // Counts chars after the last '.', so "3.140" gives 3, "1.2.34" gives 2 and "12."
            // gives 0.
            val num = str.substring(str.lastIndexOf(".") + 1, str.length)
            digits = num.length

            return digits
        }

        /**电话号码加密*/
        fun phoneEncrypt(phone: String): String {
            if (phone.isEmpty()) {
                return ""
            }

            // Keeps indices 0..2 and 7 onward and masks 3..6. "12345678901" becomes "123****8901".
            // Input of 1 to 6 chars throws StringIndexOutOfBoundsException.
            val sFirst = phone.substring(0, 3)
            val sLast = phone.substring(7, phone.length)

            return "$sFirst****$sLast"
        }

        /**身份证号码加密*/
        fun identityIDEncrypt(identityID: String): String {
            if (identityID.isEmpty()) {
                return ""
            }

            val result = StringBuilder()
            val sLast: String

            // An 18-char ID keeps 4 chars, masks 10 and keeps the last 4. A 15-char ID keeps 4,
            // masks 7 and keeps 4. Both keep their length. Any other non-empty input shorter than
            // 11 chars throws.
            if (identityID.length > 15) {
                val sFirst = identityID.substring(0, 4)
                result.append(sFirst)
                result.append("**********")
                sLast = identityID.substring(14, identityID.length)
            } else {
                val sFirst = identityID.substring(0, 4)
                result.append(sFirst)
                result.append("*******")
                sLast = identityID.substring(11, identityID.length)
            }

            result.append(sLast)

            return result.toString()
        }

        fun copyString(context: Context, str: String){
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // "code" is only the clip's description label, not pasted text.
            val mClipData = ClipData.newPlainText("code", str)
            cm.setPrimaryClip(mClipData)
        }

        /**保留多少位小数*/
        @JvmOverloads
        fun formatStr(decimalDigits: Int, d: Double, separator: String = ""): String {
            //先多保留一位防止四舍五入
            val s = String.format(Locale.ROOT, "%." + (decimalDigits + 1) + "f", d)
            //去掉多余的位数
            var result = if (s.contains(".")) {
                // Formatting keeps decimalDigits + 1 places and this drops the last one, so the
                // value is rounded at the extra place and then cut. 1.239 with 2 digits gives
                // "1.239", then "1.23". A carry still shows: 1.9996 gives "2.00". With no decimal
                // digits the point goes too: 1.96 gives "2.0", then "2".
                s.substring(0, s.length - 1).removeSuffix(".")
            } else {
                s
            }
            // A blank separator means no grouping at all.
            if (separator.isNotBlank()) {
                var str = result

                val builder = StringBuilder(str)
                // A leading minus sign is no digit, so the separators are placed after it.
                val sign = if (str.startsWith("-")) 1 else 0

                if (result.contains(".")) {

                    // The integer digit count mod 3 is the first separator position. For
                    // "1234567.89" with 2 digits there are 7 integer digits, so index 1.
                    var index = (str.length - decimalDigits - 1 - sign) % 3

                    // A multiple of three would put a separator at position 0. Starting at 3 gives
                    // "123,456.78".
                    if (index == 0) {
                        index = 3
                    }

                    for ((integer, value) in (index + sign..str.length - decimalDigits - 4 step 3).withIndex()) {
                        // Each earlier insert shifts later positions, so the loop count is added.
                        // Positions 1 and 4 become inserts at 1 and 5, giving "1,234,567.89".
                        builder.insert(value + integer, separator)
                    }

                } else {
                    var index = (str.length - sign) % 3
                    if (index == 0) {
                        index = 3
                    }
                    for ((integer, value) in (index + sign..str.length - 3 step 3).withIndex()) {
                        builder.insert(value + integer, separator)
                    }
                }
                result = builder.toString()
            }
            return result
        }


        fun formatStr(decimalDigits: Int, f: Float): String {
            //先多保留一位防止四舍五入
            val s = String.format(Locale.ROOT, "%." + (decimalDigits + 1) + "f", f)
            //去掉多余的位数
            return if (s.contains(".")) {
                s.substring(0, s.length - 1).removeSuffix(".")
            } else {
                s
            }
        }
    }
}

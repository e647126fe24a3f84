package com.renromex.purchase.pay

import android.text.TextUtils

/**
 * 支付宝授权结果. Picks resultStatus from the result map and result_code from its "result" text
 * ("key=value&key=value"). With removeBrackets set, quotes around the value are dropped. A null map
 * or a missing key leaves that field null.
 */
class AuthResult(rawResult: Map<String?, String?>?, removeBrackets: Boolean) {
    var resultStatus: String? = null
    var resultCode: String? = null

    init {
        if (rawResult != null) {
            for (key in rawResult.keys) {
                when {
                    TextUtils.equals(key, "resultStatus") -> {
                        resultStatus = rawResult[key]
                    }
                    TextUtils.equals(key, "result") -> {
                        for (item in rawResult[key]?.split("&") ?: emptyList()) {
                            if (item.startsWith("result_code=")) {
                                val value = item.substring("result_code=".length)
                                resultCode = if (removeBrackets) value.removeSurrounding("\"") else value
                            }
                        }
                    }
                }
            }
        }
    }
}

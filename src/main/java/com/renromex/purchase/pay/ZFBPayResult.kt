/*
 * Reads the key-value map returned by an Alipay payment call into three nullable fields. Only the
 * keys resultStatus, result and memo are read and any other key is ignored. A null map leaves all
 * three fields null.
 */
package com.renromex.purchase.pay

import android.text.TextUtils

class ZFBPayResult(rawResult: Map<String?, String?>?) {
    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null

    init {
        if (rawResult != null) {
            // A null key matches none of the three names under TextUtils.equals, so it is skipped.
            for (key in rawResult.keys) {
                when {
                    TextUtils.equals(key, "resultStatus") -> {
                        resultStatus = rawResult[key]
                    }
                    TextUtils.equals(key, "result") -> {
                        result = rawResult[key]
                    }
                    TextUtils.equals(key, "memo") -> {
                        memo = rawResult[key]
                    }
                }
            }
        }
    }

    override fun toString(): String {
        // The braces are literal text around each value; for example, status "9000", a null memo
        // and an empty result print resultStatus={9000};memo={null};result={}.
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}

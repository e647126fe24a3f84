/*
 * Holds the log tag, the three token header names and the mutable DEBUG switch that
 * TokenInterceptor reads.
 */
package com.http

class HttpConfig {

    companion object {
        /**
         * Log tag
         */
        const val TAG = "httpClient"

        const val TOKEN_FLAG = "x-tt8-token"

        const val TOKEN_REFRESH_FLAG = "x-tt8-refresh-token"

        const val TOKEN_EXPIRED_FLAG = "x-tt8-get-token"

        var DEBUG = true
    }
}

package com.data

/**
 * The general response entity returned by the interface
 */
data class HttpResult<T>(
    val code: Int, val message: String, val body: T
)
